/*
 * Drives the backend diff editor provider by hand and prints what it sees. It registers
 * BackendServerDiffManager with the project's editor manager, opens four kinds of file and prints
 * the chain model of each remote editor. Next it moves a chain editor to request 1 with a two-side
 * caret and turns that into a navigatable. It closes the file and navigates, so a reopened editor
 * gets the same place back. It also builds a navigatable from a local DiffEditorViewerFileEditor
 * and prints tab names for three titles; shown formats each editor's index and viewer.
 */
package example

import com.intellij.diff.chains.DiffRequest
import com.intellij.diff.chains.DiffRequestProducer
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.tools.util.side.Side
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.vcs.backend.split.diff.BackendDiffFileEditorNavigatable
import com.intellij.platform.vcs.backend.split.diff.BackendServerDiffManager
import com.intellij.platform.vcs.backend.split.diff.DiffRequestRemoteEditor
import com.intellij.platform.vcs.backend.split.diff.createDiffNavigatable
import com.intellij.platform.vcs.backend.split.diff.getDiffEditorTabName
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState

/** The host's part for the remote diff editors: opens diff files, navigates back to them, names their tabs. */
fun diffExample() {
  val project = Project("demo")
  val editors = FileEditorManager.getInstance(project)
  // Registered before any file is opened, so the openFile calls below go through it.
  editors.registerProvider(BackendServerDiffManager())

  // A and B carry two texts and C one, so viewerModel gives two-side, two-side and one-side models
  // for them.
  val requests = listOf(DiffRequest("A.kt", "val a = 1", "val a = 2"), DiffRequest("B.kt", "fun b() {}", "fun b() = 0"), DiffRequest("C.kt", "class C"))
  val chainFile = ChainDiffVirtualFile(SimpleDiffRequestChain.fromProducers(requests.map { DiffRequestProducer { it } }), "Local Changes")
  // The preview's chain holds only request C, so its editor shows a one-side viewer.
  val preview = object : ChainBackedDiffPreviewProvider { override fun createDiffRequestChain() = SimpleDiffRequestChain(requests[2]) }
  val files = listOf(SimpleDiffVirtualFile(DiffRequest("README.md", "# Old", "# New")), chainFile,
                     PreviewDiffVirtualFile(preview, "Preview"), VirtualFile("/src/Main.kt", "fun main() {}"))
  // singleOrNull with a safe cast turns a file with no remote editor, such as the plain Main.kt,
  // into "no editor" instead of throwing.
  for (file in files) println("open ${file.name}: ${shown(editors.openFile(file).singleOrNull() as? DiffRequestRemoteEditor)}")

  val remote = editors.openFile(chainFile).single() as DiffRequestRemoteEditor
  val model = remote.handler!!.chainModel!!
  // Setting the index fires the handler's advise, which replaces the viewer with the model of
  // request B, so the cast below sees a two-side model.
  model.index.set(1)
  (model.viewer.valueOrNull as TwoSideDiffViewerModel).state.set(TwoSideState(1, 4))
  println("client moves ${chainFile.name}: ${shown(remote)}")
  val navigatable = createDiffNavigatable(project, chainFile, remote) as BackendDiffFileEditorNavigatable
  println("navigatable: index ${navigatable.index}, state ${navigatable.state}")
  // Closing first shows that navigate restores the place on a freshly opened editor, not on the
  // old one.
  editors.closeFile(chainFile)
  // navigate opens the file again and calls show on each remote editor, which sets the index first
  // and then the state on the matching viewer.
  navigatable.navigate(true)
  val reopened = editors.openFile(chainFile).single() as DiffRequestRemoteEditor
  println("navigated, new editor ${reopened !== remote}: ${shown(reopened)}")

  val changes = requests.map { ChangeViewDiffRequestProcessor.Wrapper(it.title) }
  val processor = ChangeViewDiffRequestProcessor(changes)
  processor.currentChange = changes[1]
  val right = Editor(project, Document("fun b() = 0"), null)
  // Offset 8 is in the right editor, and the right side is the active one below, so that caret is
  // the one the state is taken from.
  right.caretModel.moveToOffset(8)
  processor.activeViewer = TwosideTextDiffViewer(listOf(Editor(project, Document("fun b() {}"), null), right), Side.RIGHT)
  val local = createDiffNavigatable(project, chainFile, DiffEditorViewerFileEditor(chainFile, processor)) as BackendDiffFileEditorNavigatable
  println("local editor navigatable: index ${local.index}, state ${local.state}")

  for (name in listOf("Main.kt", "Changes of the login form and session", "ChangesOfTheLoginFormAndTheSessionStore.kt")) {
    println("tab name of \"$name\": \"${getDiffEditorTabName(name)}\"")
  }
}

/**
 * Returns "no editor" for null, for a disposed editor and for an empty chain; a request with
 * neither one nor two contents prints "no viewer".
 */
private fun shown(editor: DiffRequestRemoteEditor?): String {
  val model = editor?.handler?.chainModel ?: return "no editor"
  val viewer = when (val v = model.viewer.valueOrNull) {
    is OneSideDiffViewerModel -> "one side \"${v.text}\", state ${v.state.valueOrNull}"
    is TwoSideDiffViewerModel -> "two sides \"${v.left}\" / \"${v.right}\", state ${v.state.valueOrNull}"
    else -> "no viewer"
  }
  return "request ${model.index.valueOrNull}, $viewer"
}
