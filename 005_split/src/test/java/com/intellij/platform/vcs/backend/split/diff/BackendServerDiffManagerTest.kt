/*
 * Tests the backend diff file editors through a file editor manager with BackendServerDiffManager
 * registered. It checks which files get a DiffRequestRemoteEditor, how createDiffNavigatable
 * captures a place from remote and from local diff editors, and how getDiffEditorTabName shortens
 * titles. open returns null for any file without exactly one remote editor, and navigatable's cast
 * keeps a null as null. The requests hold two texts, one text and none, giving two-side, one-side
 * and no viewer models.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.*
import com.intellij.diff.editor.*
import com.intellij.diff.tools.util.side.*
import com.intellij.openapi.editor.*
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.*
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BackendServerDiffManagerTest {
  private val project = Project("p")
  private val editors = FileEditorManager.getInstance(project).apply { registerProvider(BackendServerDiffManager()) }
  private val requests = listOf(DiffRequest("a", "a1", "a2"), DiffRequest("b", "b1"), DiffRequest("c"))
  private fun chainFile(rs: List<DiffRequest> = requests) = ChainDiffVirtualFile(SimpleDiffRequestChain.fromProducers(rs.map { DiffRequestProducer { it } }), "chain")
  private fun open(file: VirtualFile) = editors.openFile(file).singleOrNull() as? DiffRequestRemoteEditor
  private fun navigatable(file: ChainDiffVirtualFile, editor: FileEditor) = createDiffNavigatable(project, file, editor) as BackendDiffFileEditorNavigatable?

  @Test
  fun opensRemoteEditorsOnlyForDiffFilesWithAChain() {
    // The preview provider's chain holds request b with one text, so a one-side viewer is
    // expected.
    val preview = object : ChainBackedDiffPreviewProvider { override fun createDiffRequestChain() = SimpleDiffRequestChain(requests[1]) }
    assertTrue(open(SimpleDiffVirtualFile(requests[0]))!!.handler!!.chainModel!!.viewer.valueOrNull is TwoSideDiffViewerModel)
    assertEquals(0, open(chainFile())!!.handler!!.chainModel!!.index.valueOrNull)
    assertTrue(open(PreviewDiffVirtualFile(preview, "p"))!!.handler!!.chainModel!!.viewer.valueOrNull is OneSideDiffViewerModel)
    // collectDiffProducers returns a fresh chain's producers, whose first request a has two texts.
    val producers = object : DiffVirtualFileWithProducers("w") { override fun collectDiffProducers(selectedOnly: Boolean) = chainFile().chain.requests }
    assertTrue(open(producers)!!.handler!!.chainModel!!.viewer.valueOrNull is TwoSideDiffViewerModel)
    // A preview provider that builds no chain, and a plain file, both get no remote editor.
    assertNull(open(PreviewDiffVirtualFile(object : DiffPreviewProvider {}, "q")))
    assertNull(open(VirtualFile("/a.txt")))
  }

  @Test
  fun remoteNavigatableRestoresIndexAndCaretInNewEditor() {
    val file = chainFile()
    val editor = open(file)!!
    // Index 1 switches the viewer to request b's one-side model before the caret state is set on
    // it.
    editor.handler!!.chainModel!!.index.set(1)
    (editor.handler!!.chainModel!!.viewer.valueOrNull as OneSideDiffViewerModel).state.set(OneSideState(3))
    val nav = navigatable(file, editor)!!
    assertEquals(1 to OneSideState(3), nav.index to nav.state)
    // Closing drops the editor, so navigate has to restore the place on a new one opened from the
    // file.
    editors.closeFile(file)
    nav.navigate(true)
    val model = open(file)!!.handler!!.chainModel!!
    assertEquals(1, model.index.valueOrNull)
    assertEquals(OneSideState(3), (model.viewer.valueOrNull as OneSideDiffViewerModel).state.valueOrNull)
  }

  @Test
  fun localNavigatableTakesCurrentChangeAndCaret() {
    val changes = requests.map { ChangeViewDiffRequestProcessor.Wrapper(it.title) }
    val processor = ChangeViewDiffRequestProcessor(changes).apply { currentChange = changes[1] }
    val file = chainFile()
    val editor = DiffEditorViewerFileEditor(file, processor)
    // The processor has no active viewer yet, so no navigatable is made.
    assertNull(navigatable(file, editor))
    val left = Editor(project, Document("x"), null).apply { caretModel.moveToOffset(1) }
    processor.activeViewer = TwosideTextDiffViewer(listOf(left, Editor(project, Document("y"), null)), Side.LEFT)
    // Current change 1 gives the index, and the active left side with its caret at offset 1 gives
    // TwoSideState(0, 1).
    assertEquals(1 to TwoSideState(0, 1), navigatable(file, editor)!!.let { it.index to it.state })
    processor.activeViewer = OnesideTextDiffViewer(left)
    assertEquals(OneSideState(1), navigatable(file, editor)!!.state)
    // A viewer of neither text kind still yields a navigatable, only without a state.
    processor.activeViewer = object : DiffViewer {}
    assertNull(navigatable(file, editor)!!.state)
    // An editor whose viewer is not a change processor yields none.
    assertNull(navigatable(file, DiffEditorViewerFileEditor(file, object : DiffEditorViewer {})))
  }

  @Test
  fun noRemoteNavigatableWithoutHandlerModelOrViewer() {
    val file = chainFile()
    val editor = open(file)!!
    // Index 0 shows the two-side request a with no caret state set, so the state is null.
    assertNull(navigatable(file, editor)!!.state)
    editor.handler!!.chainModel!!.index.set(2)
    // Request c has no contents, so it has no viewer and no navigatable.
    assertNull(navigatable(file, editor))
    editors.closeFile(file)
    // dispose sets the handler to null, so an editor closed this way gives no navigatable.
    assertNull(navigatable(file, editor))
    val empty = chainFile(listOf())
    // An empty chain has no chain model, so it gives none either.
    assertNull(navigatable(empty, open(empty)!!))
  }

  @Test
  fun tabNamesAreCutAtAnEarlySpaceOrShortened() {
    // A short title stays whole, and a long one is cut at an early space. With no space, the first
    // 29 characters are kept plus an ellipsis, and a leading space does not count as a cut point.
    assertEquals("Short name", getDiffEditorTabName("Short name"))
    assertEquals("Changes", getDiffEditorTabName("Changes of the login form and session"))
    assertEquals("ChangesOfTheLoginFormAndTheSe…", getDiffEditorTabName("ChangesOfTheLoginFormAndTheSessionStore.kt"))
    assertEquals(" Changes of the login form an…", getDiffEditorTabName(" Changes of the login form and session"))
  }
}
