/*
 * Mirrors the IDE's local-changes tree into the RD model `LocalChangesWindowModel` for one client
 * session. `rebuildTree` builds a `TreeModelBuilder` tree from the change list manager and walks
 * it into `Node` objects with integer ids. It then applies only the added and removed ids to
 * `model.tree.nodes` and publishes the root ids. Change-list events go through a merging queue and
 * also refresh the title; grouping changes rebuild at once. `showDiff` calls from the model
 * resolve ids through `idToDataMap`, which every rebuild replaces.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.vcs.VcsBundle
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListAdapter
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.actions.diff.ShowDiffAction
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.intellij.openapi.vcs.changes.ui.ChangesTree
import com.intellij.openapi.vcs.changes.ui.ChangesViewContentManager
import com.intellij.openapi.vcs.changes.ui.TreeModelBuilder
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.ide.model.RdLocalChangesItem
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.tree.DefaultMutableTreeNode

internal class BackendLocalChangesWindowHandler(
  private val session: ClientProjectSession,
  lifetime: Lifetime,
  val model: LocalChangesWindowModel
) {
  /**
   * Child of the lifetime: when the lifetime ends, the queue and the change-list listener
   * registered with it are disposed too.
   */
  private val disposable = lifetime.createNestedDisposable()
  /**
   * Waits 300 ms before running queued updates, so a burst of change-list events leads to one
   * rebuild.
   */
  private val queue = MergingUpdateQueue(decryptString(-1013015101, -1012997243, 116514885797869L.toInt()), 300, true, null, disposable)

  val groupingSupport = ChangesGroupingSupport(session.project, this, false)

  /**
   * Running id counter that is never reset. Every non-root node of every rebuild takes the next
   * value, so fresh ids do not repeat ids handed out earlier.
   */
  private var lastNodeId = 0

  /**
   * Maps ids of the latest build to their browser nodes, leaving out helper nodes; it is replaced
   * as a whole at the end of each rebuild.
   */
  private var idToDataMap: Map<Int, ChangesBrowserNode<*>> = emptyMap()
  /**
   * The previous build's forest, kept so the next rebuild can compare against it.
   */
  private var roots: List<Node> = emptyList()

  init {
    // Registered before the first build; until ids exist, or for any unknown id, `showDiffForNode`
    // returns without doing anything.
    model.showDiff.set { nodeId -> showDiffForNode(this, nodeId) }

    groupingSupport.setGroupingKeysOrSkip(ChangesTree.DEFAULT_GROUPING_KEYS.toSet())

    // Grouping changes rebuild at once, bypassing the queue and without updating the title.
    groupingSupport.addPropertyChangeListener { rebuildTree() }

    // Registered with `disposable`, so the listener is removed when the lifetime ends; every
    // change-list event only schedules work.
    ChangeListManager.getInstance(session.project).addChangeListListener(object : ChangeListAdapter() {
      override fun changeListsChanged() {
        scheduleUpdate()
      }
    }, disposable)

    rebuildTree()
    updateTitle()
  }

  /**
   * Returns null for helper nodes and for ids not present in the latest build.
   */
  fun getNodeById(id: Int): ChangesBrowserNode<*>? {
    return idToDataMap[id]
  }

  private fun scheduleUpdate() {
    // The update keeps the same identity each time, so the queue merges pending requests into one
    // rebuild plus title update.
    queue.queue(Update.create(decryptString(190891970, 190884181, 100291590446570L.toInt())) {
      rebuildTree()
      updateTitle()
    })
  }

  private fun updateTitle() {
    // Uses the display name of the matching changes-view content when it exists, otherwise a
    // bundle message.
    model.title.set(ChangesViewContentManager.getInstance(session.project)
                      .findContent(decryptString(-378993127, -378963722, 52343145405490L.toInt()))
                      ?.displayName ?: VcsBundle.message(decryptString(-378993128, -378972246, 52343145405490L.toInt())))
  }

  /**
   * Runs under the session's client id so the project services read here act for that client.
   */
  private fun rebuildTree() = ClientId.withClientId(session.clientId) {
    val changeListManager = ChangeListManagerImpl.getInstanceImpl(session.project)

    val treeModel = TreeModelBuilder(session.project, groupingSupport.grouping)
      .setChangeLists(changeListManager.changeLists, false, null)
      .setLocallyDeletedPaths(changeListManager.deletedFiles)
      .setModifiedWithoutEditing(changeListManager.modifiedWithoutEditing)
      .setSwitchedFiles(changeListManager.switchedFilesMap)
      .setSwitchedRoots(changeListManager.switchedRoots)
      .setLockedFolders(changeListManager.lockedFolders)
      .setLogicallyLockedFiles(changeListManager.logicallyLockedFolders)
      .setUnversioned(changeListManager.unversionedFilesPaths)
      .build()

    val roots = mutableListOf<Node>()

    val node2RdNodeMap = mutableMapOf<ChangesBrowserNode<*>, Node>()
    val idToNodeMap = mutableMapOf<Int, Node>()
    val presentationModelRenderer = NodeModelRenderer(session.project)

    // Pre-order visits each parent before its children, so `node2RdNodeMap[node.parent]` is
    // already filled; children of the skipped root find no parent and become roots.
    TreeUtil.treeNodeTraverser(treeModel.root as DefaultMutableTreeNode).preOrderDfsTraversal().forEach { node ->
      node as ChangesBrowserNode<*>
      if (node == treeModel.root) return@forEach

      // For example, with `lastNodeId` at 10, a three-node tree gets ids 11, 12 and 13, and the
      // counter ends at 13.
      val nodeId = ++lastNodeId

      val rdNode = Node(nodeId, node.toPresentationModel(presentationModelRenderer))
      node2RdNodeMap[node] = rdNode
      idToNodeMap[nodeId] = rdNode

      val parent = node2RdNodeMap[node.parent]
      if (parent == null) {
        roots.add(rdNode)
      }
      else {
        parent.children.add(rdNode)
      }
    }

    // Both calls read the previous `roots`, so they must run before the field is overwritten
    // below; everything after them reads `rdNode.nodeId` as these calls leave it.
    tryReuseOldIds(this@BackendLocalChangesWindowHandler.roots, roots)
    tryReuseOldLeafNodes(this@BackendLocalChangesWindowHandler.roots, roots)

    this@BackendLocalChangesWindowHandler.roots = roots

    val map = mutableMapOf<Int, ChangesBrowserNode<*>>()
    for ((node, rdNode) in node2RdNodeMap) {
      // Helper nodes get ids in the RD tree but are never reachable through `getNodeById` or
      // `showDiff`.
      if (rdNode.presentation.isHelperNode) continue
      val previous = map.put(rdNode.nodeId, node)
      // Checked only when JVM assertions are enabled; otherwise a repeated id silently keeps the
      // later node.
      assert(previous == null) {
        "${decryptString(2037147457, -2037133851, 30427806170466L.toInt())}$rdNode${decryptString(2037147456, 2037143951, 30427806170466L.toInt())}$previous"
      }
    }
    idToDataMap = map

    // Includes helper nodes, since they are still sent to the model as items.
    val nodeIds = node2RdNodeMap.values.mapTo(mutableSetOf()) { it.nodeId }

    val oldNodeIds = model.tree.nodes.keys
    // Example: with old ids {1,2,3} and new ids {2,3,4}, id 1 is removed and 4 is added. Entries 2
    // and 3 are left as they are, and their stored children and text are not rewritten.
    val removedIds = oldNodeIds - nodeIds
    for (id in removedIds) {
      model.tree.nodes.remove(id)
    }

    val addedIds = nodeIds - oldNodeIds
    for (id in addedIds) {
      val rdNode = idToNodeMap[id]!!

      // The item stores child ids rather than nested items, so the client rebuilds the hierarchy
      // from the flat `nodes` map.
      model.tree.nodes[rdNode.nodeId] = RdLocalChangesItem(
        rdNode.children.map { it.nodeId },
        rdNode.presentation.text,
        rdNode.presentation.icon,
        rdNode.presentation.isHelperNode,
        rdNode.presentation.backgroundColor
      )
    }

    // Set last, after every added id has its item, so each published root id already resolves in
    // `nodes`.
    model.tree.roots.set(roots.map { it.nodeId })
  }

  companion object {
    /**
     * Encoded string table filled once by the companion `init`, with 16 slots.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Per-slot cache of decoded strings, parallel to `encryptedStrings`.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the two packed string blobs into the encoded string table.
    init {
      val strings = arrayOfNulls<String>(16)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      // Length of the first chunk; each later chunk length is read from the character that follows
      // the previous chunk.
      var chunkLength = 7
      var offset = -1
      var key = 118
      var secondBlob = false
      while (blobLength > 0) {
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var pos = 0
        do {
          // The mask cycles over seven values by position within the chunk, and is combined with
          // the current blob's key.
          val mask = when (pos % 7) {
            0 -> 40
            1 -> 46
            2 -> 24
            3 -> 116
            4 -> 4
            5 -> 25
            else -> 77
          }
          chars[pos] = (chars[pos].code xor (key xor mask)).toChar()
          pos++
        }
        while (pos < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < blobLength) {
          chunkLength = blob[offset].code
          continue
        }
        // After the first blob, one more pass runs over the second blob with key 61 and a first
        // chunk length of 24; the loop ends after that.
        if (secondBlob) break
        blob = ""
        blobLength = blob.length
        chunkLength = 24
        offset = -1
        key = 61
        secondBlob = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(16)
    }

    // Decodes one entry of the string table on first use and caches it.
    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // Only the low 16 bits of the three mixed values select the slot.
      val slot = (index xor seed xor 0xffff9a2d.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        // A slot outside the table yields an empty string, and nothing is cached for it.
        val chars = (encryptedStrings.getOrNull(slot) ?: return "").toCharArray()
        // The first character's low byte picks a shift from this fixed table; both running keys
        // are reduced by that shift, modulo 256.
        val shift = when (chars[0].code and 0xff) {
          0 -> 55; 1 -> 13; 2 -> 240; 3 -> 22; 4 -> 15; 5 -> 149; 6 -> 175; 7 -> 101
          8 -> 39; 9 -> 21; 10 -> 145; 11 -> 140; 12 -> 170; 13 -> 84; 14 -> 70; 15 -> 255
          16 -> 212; 17 -> 113; 18 -> 119; 19 -> 122; 20 -> 71; 21 -> 104; 22 -> 231; 23 -> 95
          24 -> 173; 25 -> 57; 26 -> 159; 27 -> 200; 28 -> 230; 29 -> 221; 30 -> 4; 31 -> 72
          32 -> 118; 33 -> 17; 34 -> 216; 35 -> 158; 36 -> 236; 37 -> 232; 38 -> 229; 39 -> 147
          40 -> 177; 41 -> 210; 42 -> 2; 43 -> 58; 44 -> 67; 45 -> 24; 46 -> 116; 47 -> 204
          48 -> 171; 49 -> 65; 50 -> 43; 51 -> 238; 52 -> 115; 53 -> 225; 54 -> 126; 55 -> 190
          56 -> 53; 57 -> 35; 58 -> 96; 59 -> 167; 60 -> 163; 61 -> 214; 62 -> 239; 63 -> 75
          64 -> 131; 65 -> 11; 66 -> 60; 67 -> 233; 68 -> 184; 69 -> 199; 70 -> 107; 71 -> 189
          72 -> 10; 73 -> 194; 74 -> 155; 75 -> 146; 76 -> 215; 77 -> 18; 78 -> 209; 79 -> 61
          80 -> 219; 81 -> 68; 82 -> 203; 83 -> 19; 84 -> 166; 85 -> 49; 86 -> 148; 87 -> 38
          88 -> 181; 89 -> 83; 90 -> 244; 91 -> 134; 92 -> 129; 93 -> 64; 94 -> 73; 95 -> 90
          96 -> 217; 97 -> 112; 98 -> 0; 99 -> 152; 100 -> 133; 101 -> 7; 102 -> 59; 103 -> 63
          104 -> 186; 105 -> 106; 106 -> 94; 107 -> 124; 108 -> 128; 109 -> 192; 110 -> 28; 111 -> 86
          112 -> 249; 113 -> 205; 114 -> 46; 115 -> 117; 116 -> 120; 117 -> 26; 118 -> 111; 119 -> 97
          120 -> 103; 121 -> 34; 122 -> 114; 123 -> 143; 124 -> 243; 125 -> 141; 126 -> 224; 127 -> 164
          128 -> 135; 129 -> 80; 130 -> 110; 131 -> 241; 132 -> 76; 133 -> 40; 134 -> 62; 135 -> 213
          136 -> 16; 137 -> 169; 138 -> 226; 139 -> 6; 140 -> 191; 141 -> 33; 142 -> 156; 143 -> 182
          144 -> 82; 145 -> 88; 146 -> 250; 147 -> 1; 148 -> 102; 149 -> 137; 150 -> 136; 151 -> 223
          152 -> 227; 153 -> 127; 154 -> 161; 155 -> 185; 156 -> 183; 157 -> 42; 158 -> 162; 159 -> 132
          160 -> 234; 161 -> 52; 162 -> 92; 163 -> 160; 164 -> 208; 165 -> 195; 166 -> 198; 167 -> 25
          168 -> 247; 169 -> 3; 170 -> 74; 171 -> 93; 172 -> 12; 173 -> 48; 174 -> 130; 175 -> 174
          176 -> 77; 177 -> 220; 178 -> 248; 179 -> 139; 180 -> 108; 181 -> 44; 182 -> 202; 183 -> 69
          184 -> 251; 185 -> 188; 186 -> 206; 187 -> 87; 188 -> 123; 189 -> 41; 190 -> 9; 191 -> 154
          192 -> 99; 193 -> 20; 194 -> 125; 195 -> 157; 196 -> 79; 197 -> 78; 198 -> 138; 199 -> 165
          200 -> 31; 201 -> 98; 202 -> 151; 203 -> 222; 204 -> 37; 205 -> 153; 206 -> 179; 207 -> 5
          208 -> 100; 209 -> 211; 210 -> 144; 211 -> 254; 212 -> 180; 213 -> 121; 214 -> 51; 215 -> 54
          216 -> 197; 217 -> 30; 218 -> 29; 219 -> 193; 220 -> 47; 221 -> 246; 222 -> 105; 223 -> 45
          224 -> 56; 225 -> 253; 226 -> 27; 227 -> 187; 228 -> 50; 229 -> 178; 230 -> 218; 231 -> 207
          232 -> 237; 233 -> 23; 234 -> 252; 235 -> 109; 236 -> 176; 237 -> 36; 238 -> 235; 239 -> 14
          240 -> 242; 241 -> 89; 242 -> 32; 243 -> 91; 244 -> 168; 245 -> 196; 246 -> 150; 247 -> 245
          248 -> 172; 249 -> 85; 250 -> 81; 251 -> 142; 252 -> 66; 253 -> 8; 254 -> 201
          else -> 228
        }
        // The even key comes from the low byte of `key xor seed` and the odd key from its second
        // byte.
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each character, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character. For example, key
        // 1 becomes 32 before that XOR.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * Shows a diff only when the id is known and the node wraps a `Change`; folders, helper nodes
     * and stale ids are ignored silently.
     */
    private fun showDiffForNode(handler: BackendLocalChangesWindowHandler, nodeId: Int) {
      val node = handler.idToDataMap[nodeId] ?: return

      val change = node.userObject as? Change ?: return

      ShowDiffAction.showDiffForChange(handler.session.project, listOf(change))
    }

  }
}
