/*
 * Tests the Local Changes window handler through its model, and the id-matching helpers on Node
 * trees. start registers the services and fills the manager before the handler starts, so the
 * first tree already holds A.kt under a directory helper and u.txt under Unversioned Files. tree()
 * flattens the model into "id text[children]", with "!" marking a helper, so a single string
 * compares a whole tree and its ids. The last test builds Node trees by hand with node and prints
 * their ids with ids.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.ui.ChangesViewContentManager
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class BackendLocalChangesWindowHandlerTest {
  private val project = Project("p")
  private val manager = ChangeListManagerImpl()
  private val list = manager.addChangeList("Changes")
  private val model = LocalChangesWindowModel()
  private val lifetime = Lifetime()

  private fun start() {
    project.registerService(ChangeListManager::class.java, manager)
    project.registerService(ChangesViewContentManager::class.java, ChangesViewContentManager())
    manager.addChange(list, Change(VirtualFile("/a/A.kt"), VirtualFile("/a/A.kt")))
    manager.addUnversionedFile(VirtualFile("/u.txt"))
    BackendLocalChangesWindowStarter().start(ClientProjectSession(project, ClientId("c")), lifetime, model)
  }

  private fun tree(id: Int): String = model.tree.nodes.getValue(id).let { item ->
    "$id ${item.text}${if (item.isHelper) "!" else ""}" + item.children.joinToString(",", "[", "]") { tree(it) }
  }

  private fun tree() = model.tree.roots.valueOrNull!!.joinToString(" ") { tree(it) }

  @Test
  fun `builds the tree with a title and rebuilds it keeping the ids of untouched nodes`() {
    start()
    assertEquals("", model.title.valueOrNull) // the content name and message key are hidden strings
    // The first build numbers the nodes depth first from 1.
    assertEquals("1 Changes[2 /a![3 A.kt[]]] 4 Unversioned Files![5 u.txt[]]", tree())
    val roots = model.tree.roots.valueOrNull
    manager.addChange(list, Change(null, VirtualFile("/a/B.kt")))
    while (model.tree.roots.valueOrNull === roots) Thread.sleep(10)
    // B.kt changes the children of /a and Changes, so both get new ids 6 and 7, while A.kt keeps 3
    // and the untouched Unversioned Files subtree keeps 4 and 5.
    assertEquals("6 Changes[7 /a![3 A.kt[],9 B.kt[]]] 4 Unversioned Files![5 u.txt[]]", tree())
    assertEquals(setOf(3, 4, 5, 6, 7, 9), model.tree.nodes.keys)
    lifetime.terminate()
    manager.addChange(list, Change(null, VirtualFile("/C.kt")))
    // After terminate, the new change must not reach the model; the sleep gives any stray rebuild
    // time to show up.
    Thread.sleep(400)
    assertEquals(setOf(3, 4, 5, 6, 7, 9), model.tree.nodes.keys)
  }

  @Test
  fun `showDiff shows the change of a node and nothing for other ids`() {
    start()
    val out = ByteArrayOutputStream()
    val stdout = System.out
    System.setOut(PrintStream(out))
    try {
      // Ids 1 and 2 are the change list and the directory and 42 is no node, so only id 3, the
      // A.kt change, should print anything.
      for (id in listOf(3, 1, 2, 42)) model.showDiff.sync(id)
    }
    finally {
      System.setOut(stdout)
    }
    assertEquals("Diff shown in p: modified /a/A.kt", out.toString().trim())
  }

  private fun node(id: Int, text: String, vararg children: Node) =
    Node(id, NodePresentation(text, null, false, null)).apply { this.children += children }

  private fun ids(roots: List<Node>): String = roots.joinToString(",") { "${it.nodeId}" + if (it.children.isEmpty()) "" else "(${ids(it.children)})" }

  @Test
  fun `reuses the ids of matching nodes, of unchanged parents only, and of moved leaves`() {
    val old = listOf(node(1, "L1", node(2, "x"), node(3, "y")), node(4, "L2", node(5, "z")))
    // L1 loses y, so 12 takes 2 but 11 stays new because its children differ; L2 gains y and w, so
    // 14 takes 5 and 13 stays new; the root x matches no old root.
    val new = listOf(node(11, "L1", node(12, "x")), node(13, "L2", node(14, "z"), node(15, "y"), node(16, "w")), node(17, "x"))
    tryReuseOldIds(old, new)
    assertEquals("11(2),13(5,15,16),17", ids(new))
    // Old leaf y (3) is still free, so new leaf 15 with the same text takes it; w finds no old
    // leaf, and x's old leaf 2 is already used by 12.
    tryReuseOldLeafNodes(old, new)
    assertEquals("11(2),13(5,3,16),17", ids(new))
  }
}
