/*
 * Builds a navigatable that can reopen a diff editor at the same change and caret position, and
 * shortens long diff tab titles. createDiffNavigatable reads the change index and viewer state
 * either from a remote chain model or from a local change processor, then hands them with the
 * project and file to BackendDiffFileEditorNavigatable. Two private helpers test whether a diff
 * virtual file kind can yield a DiffRequestChain and extract that chain.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.editor.DiffVirtualFileWithProducers
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.DiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.util.string.IPrintable

fun createDiffNavigatable(
  project: Project,
  file: DiffViewerVirtualFile,
  editor: FileEditor
): FileEditorNavigatable? {
  val index: Int
  val state: IPrintable?
  val chainEditor = editor as? DiffRequestRemoteEditor
  // On the remote path, a missing handler, chain model, index or viewer model returns null, so no
  // navigatable is created.
  if (chainEditor != null) {
    val handler = chainEditor.handler ?: return null
    val chainModel = handler.chainModel ?: return null
    index = chainModel.index.valueOrNull ?: return null
    val viewerModel: DiffViewerModel = chainModel.viewer.valueOrNull ?: return null
    // Only one-side and two-side viewer models carry a state; any other viewer still yields a
    // navigatable, just with a null state.
    state = when (viewerModel) {
      is OneSideDiffViewerModel -> viewerModel.state.valueOrNull
      is TwoSideDiffViewerModel -> viewerModel.state.valueOrNull
      else -> null
    }
  }
  else {
    val chainViewer = editor as? DiffEditorViewerFileEditor ?: return null
    val processor = chainViewer.editorViewer as? ChangeViewDiffRequestProcessor ?: return null

    // If the current change is not among the iterated changes, indexOf gives -1 and that value is
    // passed on unchanged.
    index = processor.iterateAllChanges().indexOf(processor.currentChange)

    val viewer = processor.activeViewer ?: return null
    // The state records the caret offset, and for a two-side viewer also which side has focus.
    state = when (viewer) {
      is OnesideTextDiffViewer -> OneSideState(viewer.editor.caretModel.offset)
      is TwosideTextDiffViewer -> TwoSideState(viewer.currentSide.index, viewer.currentEditor.caretModel.offset)
      else -> null
    }
  }
  return BackendDiffFileEditorNavigatable(project, file, index, state)
}

private fun canExtractRequestChain(file: VirtualFile): Boolean {
  // Accepts the same four file kinds that extractRequestChain handles.
  return file is SimpleDiffVirtualFile ||
         file is ChainDiffVirtualFile ||
         file is PreviewDiffVirtualFile ||
         file is DiffVirtualFileWithProducers
}

private fun extractRequestChain(file: VirtualFile): DiffRequestChain? {
  if (file is SimpleDiffVirtualFile) {
    return SimpleDiffRequestChain(file.request)
  }
  if (file is ChainDiffVirtualFile) {
    return file.chain
  }
  if (file is DiffVirtualFileWithProducers) {
    // A null producer list means no chain can be built.
    val producers = file.collectDiffProducers(false) ?: return null
    return SimpleDiffRequestChain.fromProducers(producers)
  }
  if (file is PreviewDiffVirtualFile) {
    // Other provider types give null through the safe call.
    val provider = file.provider as? ChainBackedDiffPreviewProvider
    return provider?.createDiffRequestChain()
  }
  return null
}

// Long names are cut to their first word when it is short enough, otherwise shortened with an ellipsis
fun getDiffEditorTabName(tabName: String): String {
  val maxTabNameLength = 30
  if (tabName.length <= maxTabNameLength) return tabName
  val firstSpaceIndex = tabName.indexOf(' ')
  // A 40-character title whose first space is at index 11 becomes its first 11 characters; with no
  // space (index -1) or a leading space, it is shortened to 30 instead.
  return if (firstSpaceIndex < 1 || firstSpaceIndex >= maxTabNameLength) {
    StringUtil.shortenTextWithEllipsis(tabName, maxTabNameLength, 0)
  }
  else {
    tabName.substring(0, firstSpaceIndex)
  }
}
