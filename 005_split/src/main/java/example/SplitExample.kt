/*
 * Runs the Local Changes backend against a hand-built project with one change list, holding
 * Main.kt and a Change for Util.kt with no before file, plus an unversioned notes.txt. It starts
 * the window handler for a client session, then prints the title and the tree. It adds New.kt,
 * waits until the model's roots object is replaced and prints the rebuilt tree. It then calls
 * showDiff for a change node and for a change list node. Finally it terminates the lifetime and
 * runs the diff example.
 */
package example

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.ui.ChangesViewContentManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.vcs.backend.split.BackendLocalChangesWindowStarter
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.util.lifetime.Lifetime

// Plays the host: a project's change lists, a client session whose Local Changes model the part's start serves.
fun main() {
  val project = Project("demo")
  val manager = ChangeListManagerImpl()
  project.registerService(ChangeListManager::class.java, manager)
  project.registerService(ChangesViewContentManager::class.java, ChangesViewContentManager())
  val list = manager.addChangeList("Changes")
  val main = VirtualFile("/src/Main.kt")
  manager.addChange(list, Change(main, main))
  manager.addChange(list, Change(null, VirtualFile("/src/Util.kt")))
  manager.addUnversionedFile(VirtualFile("/notes.txt"))

  val lifetime = Lifetime()
  val model = LocalChangesWindowModel()
  BackendLocalChangesWindowStarter().start(ClientProjectSession(project, ClientId("client-1")), lifetime, model)
  // The content name and message key of the title are hidden strings (empty here), so the title is empty.
  println("Title: \"${model.title.valueOrNull}\"")
  printTree(model)

  val roots = model.tree.roots.valueOrNull
  manager.addChange(list, Change(null, VirtualFile("/src/New.kt")))
  // The rebuild happens on another thread, so the only signal is a new roots object; this loop
  // spins forever if no rebuild comes.
  while (model.tree.roots.valueOrNull === roots) Thread.sleep(20)
  println("After adding /src/New.kt (changed nodes get new ids, untouched ones keep theirs):")
  printTree(model)

  // Ids are looked up by text because a rebuild can give nodes new ids.
  val changeId = model.tree.nodes.entries.first { it.value.text == "Main.kt" }.key
  val listId = model.tree.nodes.entries.first { it.value.text == "Changes" }.key
  println("showDiff(#$changeId):")
  model.showDiff.sync(changeId)
  println("showDiff(#$listId), a change list, holds no change:")
  model.showDiff.sync(listId)
  // Ends the handler's lifetime, after which the test expects later changes not to reach the
  // model.
  lifetime.terminate()
  diffExample()
}

/**
 * Prints each node with its id, indented by depth and marked when it is a helper; it needs roots
 * to be set, so it runs only after start.
 */
private fun printTree(model: LocalChangesWindowModel) {
  fun print(id: Int, depth: Int) {
    val item = model.tree.nodes.getValue(id)
    println("  ".repeat(depth + 1) + "#$id ${item.text}" + if (item.isHelper) " (helper)" else "")
    item.children.forEach { print(it, depth + 1) }
  }
  model.tree.roots.valueOrNull!!.forEach { print(it, 0) }
}
