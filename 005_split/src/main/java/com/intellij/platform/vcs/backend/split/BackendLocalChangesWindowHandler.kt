/*
 * Mirrors the local VCS changes tree into a remote model for one client session. On construction
 * and after each update it builds a tree from the change list manager's state and numbers its
 * nodes in pre-order. It then removes model entries whose ids are gone and adds entries only for
 * ids the model lacks. The model's diff callback maps an id back to its tree node. Change list
 * events are merged through a 300 ms queue before a rebuild, while grouping changes rebuild at
 * once; label texts come from a companion table filled at class load and decoded per slot on first
 * use.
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

class BackendLocalChangesWindowHandler(
  private val session: ClientProjectSession,
  lifetime: Lifetime,
  val model: LocalChangesWindowModel,
) {
  /**
   * The queue and the change list listener are both registered against this disposable, so both
   * stop once the given lifetime ends.
   */
  private val disposable = lifetime.createNestedDisposable()

  /**
   * Merges requests queued within 300 ms into one run; it starts active and has no component tied
   * to its modality state.
   */
  private val queue =
    MergingUpdateQueue(decodeString(465076259, -465079679, 465095215), 300, true, null, disposable)

  /**
   * Never reset, so every rebuild first hands out fresh ids: a first build of 3 nodes uses 1..3
   * and the next one starts at 4.
   */
  private var lastNodeId = 0

  val groupingSupport = ChangesGroupingSupport(
    session.project,
    this,
    false,
  )

  /**
   * Replaced as a whole on each rebuild, so lookups see either the old tree or the new one.
   */
  private var idToDataMap: Map<Int, ChangesBrowserNode<*>> = mapOf()

  /**
   * Kept as the baseline that the next rebuild compares against when reusing ids.
   */
  private var roots: List<Node> = listOf()

  init {
    // An unknown id, a helper node, or a node whose user object is not a Change leaves the
    // callback doing nothing.
    model.showDiff.set { id ->
      val change = getNodeById(id)?.userObject as? Change
      if (change != null) {
        ShowDiffAction.showDiffForChange(session.project, listOf(change))
      }
    }

    groupingSupport.setGroupingKeysOrSkip(ChangesTree.DEFAULT_GROUPING_KEYS.toSet())

    // A grouping change rebuilds at once, without the queue and without touching the title.
    groupingSupport.addPropertyChangeListener {
      rebuildTree()
    }

    ChangeListManager.getInstance(session.project).addChangeListListener(object : ChangeListAdapter() {
      override fun changeListsChanged() {
        scheduleUpdate()
      }
    }, disposable)

    // The first build and title are set here so the model is filled before any change list event
    // arrives.
    rebuildTree()
    updateTitle()
  }

  fun getNodeById(id: Int): ChangesBrowserNode<*>? = idToDataMap[id]

  private fun scheduleUpdate() {
    // Every call passes the same arguments and so the same update identity, which lets a burst of
    // events merge into one rebuild.
    queue.queue(Update.create(decodeString(-314139679, -314146102, -314125845)) {
      rebuildTree()
      updateTitle()
    })
  }

  private fun updateTitle() {
    val changesView = ChangesViewContentManager.getInstance(session.project)
      .findContent(decodeString(267729624, 267731906, 267743441))
    // Falls back to the bundle message when the content is not found or its display name is null.
    model.title.set(changesView?.displayName ?: VcsBundle.message(decodeString(267729625, 267746725, 267743441)))
  }

  private fun rebuildTree() {
    // The whole build runs under the session's client id.
    ClientId.withClientId(session.clientId) {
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

      val modelRoots = mutableListOf<Node>()
      val nodes = mutableMapOf<ChangesBrowserNode<*>, Node>()
      val idToNodeMap = mutableMapOf<Int, Node>()
      val presentationModelRenderer = NodeModelRenderer(session.project)

      // Pre-order visits each parent before its children, so the parent lookup below always finds
      // an already built node, except for children of the skipped root.
      for (node in TreeUtil.treeNodeTraverser(treeModel.root as DefaultMutableTreeNode).preOrderDfsTraversal()) {
        node as ChangesBrowserNode<*>
        if (node == treeModel.root) continue

        // The counter is bumped before use, so id 0 is never given out.
        lastNodeId++
        val id = lastNodeId
        val modelNode = Node(id, node.toPresentationModel(presentationModelRenderer))
        nodes[node] = modelNode
        idToNodeMap[id] = modelNode
        // Children of the skipped root have no entry in the map, and so they become the top-level
        // roots.
        val parent = nodes[node.parent]
        if (parent != null) {
          parent.children += modelNode
        }
        else {
          modelRoots += modelNode
        }
      }

      // Both reuse steps must run before the old roots are replaced, because they compare against
      // them.
      tryReuseOldIds(roots, modelRoots)
      tryReuseOldLeafNodes(roots, modelRoots)
      roots = modelRoots

      val newIdToDataMap = mutableMapOf<Int, ChangesBrowserNode<*>>()
      for ((node, modelNode) in nodes) {
        // Helper nodes are left out, so getNodeById returns null for them.
        if (!modelNode.presentation.isHelperNode) {
          val previous = newIdToDataMap.put(modelNode.nodeId, node)
          // Two non-helper nodes holding one id after the reuse steps would trip this assertion.
          assert(previous == null) {
            decodeString(-1623303035, -1623295151, -1623320956) + modelNode +
            decodeString(-1623303036, -1623324123, -1623320956) + previous
          }
        }
      }
      idToDataMap = newIdToDataMap

      // With model ids {1,2,3} and new ids {2,3,4}, entry 1 is removed and entry 4 is written;
      // entries 2 and 3 keep their old items.
      val ids = nodes.values.map { it.nodeId }.toSet()
      val existingIds = model.tree.nodes.keys
      val changedIds = ids - existingIds
      val removedIds = existingIds - ids
      for (removedId in removedIds) {
        model.tree.nodes.remove(removedId)
      }

      for (changedId in changedIds) {
        val changedNode = idToNodeMap[changedId]!!
        val presentation = changedNode.presentation
        model.tree.nodes[changedNode.nodeId] = RdLocalChangesItem(
          children = changedNode.children.map { it.nodeId },
          text = presentation.text,
          icon = presentation.icon,
          isHelper = presentation.isHelperNode,
          backgroundColor = presentation.backgroundColor
        )
      }
      // The roots are set last, after every entry they refer to has been written.
      model.tree.roots.set(modelRoots.map { it.nodeId })
    }
  }

  companion object {
    /**
     * Cycles by character position, so position 7 uses the same entry as position 0.
     */
    private val XOR_KEYS = intArrayOf(10, 17, 29, 106, 81, 68, 90)

    /**
     * Has 256 entries, one for each possible low byte of an entry's first character.
     */
    private val SHIFT_TABLE = intArrayOf(
      221, 95, 190, 19, 138, 12, 111, 132, 61, 237,
      114, 129, 96, 255, 141, 17, 139, 66, 234, 20,
      188, 177, 119, 91, 89, 81, 63, 4, 208, 245,
      204, 5, 203, 59, 51, 57, 178, 166, 64, 14,
      99, 151, 240, 195, 49, 211, 40, 187, 22, 23,
      149, 236, 189, 207, 209, 98, 52, 226, 250, 197,
      123, 217, 216, 9, 251, 70, 1, 103, 181, 46,
      10, 173, 152, 131, 147, 28, 253, 168, 248, 69,
      34, 90, 39, 214, 175, 116, 153, 170, 231, 156,
      186, 97, 37, 206, 117, 41, 83, 112, 150, 44,
      222, 225, 242, 192, 35, 124, 254, 194, 25, 84,
      212, 42, 128, 31, 36, 176, 127, 180, 110, 45,
      171, 105, 213, 241, 11, 205, 47, 0, 155, 143,
      50, 126, 7, 60, 210, 228, 158, 229, 137, 174,
      167, 235, 140, 113, 145, 13, 230, 247, 15, 120,
      101, 154, 53, 227, 200, 48, 202, 55, 109, 29,
      73, 24, 87, 243, 142, 220, 183, 201, 134, 30,
      218, 164, 108, 232, 148, 193, 130, 18, 223, 62,
      115, 94, 67, 65, 219, 58, 43, 146, 93, 162,
      199, 107, 2, 133, 21, 86, 184, 196, 179, 165,
      121, 72, 238, 3, 144, 77, 233, 163, 102, 157,
      106, 249, 38, 76, 160, 185, 71, 56, 246, 68,
      92, 239, 80, 32, 118, 75, 88, 100, 54, 159,
      191, 169, 125, 78, 122, 27, 79, 85, 252, 182,
      33, 244, 224, 198, 26, 16, 82, 135, 8, 161,
      104, 215, 74, 6, 172, 136
    )

    private val stringTable: Array<String?>
    private val stringCache: Array<String?>

    // Splits the packed data into length-prefixed chunks and unmasks each of them into the string table.
    init {
      val strings = arrayOfNulls<String>(16)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 7
      var position = -1
      var key = 99
      var lastPart = false
      // Each chunk's length is taken from the character that follows it; the first chunk of each
      // part has a fixed length instead.
      while (dataLength > 0) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // Each character is XORed with the part's key combined with the XOR_KEYS entry for its
          // position.
          chars[j] = (chars[j].code xor (key xor XOR_KEYS[j % 7])).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
        }
        else if (lastPart) {
          break
        }
        else {
          // Moves on to the second part, which has its own first-chunk length and key, and marks
          // it as the last one.
          data = ""
          dataLength = data.length
          chunkLength = 24
          position = -1
          key = 31
          lastPart = true
        }
      }
      stringTable = strings
      stringCache = arrayOfNulls(16)
    }

    // Decodes a string table entry once and caches the result.
    private fun decodeString(indexSeed: Int, keySeed: Int, salt: Int): String {
      val slot = (indexSeed xor salt xor 0x4a0f) and 0xffff
      if (stringCache[slot] == null) {
        // A missing entry returns an empty string and is not cached.
        val chars = (stringTable.getOrNull(slot) ?: return "").toCharArray()
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val seed = keySeed xor salt
        // Both keys are lowered by the shift and wrapped into 0..255: a low byte of 10 with a
        // shift of 20 gives -10, then 246.
        var evenKey = (seed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd key comes from the second byte of the combined seed.
        var oddKey = ((seed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then XORed with the decoded
            // character, so each key depends on the previous output: 0x81 rotates to 0x30.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Caching makes later calls with the same slot skip the decoding.
        stringCache[slot] = String(chars).intern()
      }
      return stringCache[slot]!!
    }
  }
}
