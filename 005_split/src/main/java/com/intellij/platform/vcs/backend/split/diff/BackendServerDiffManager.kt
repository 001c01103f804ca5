/*
 * Turns diff virtual files into remote diff editors and records where the user is in a diff so
 * that spot can be navigated to again. The provider first checks the file type with
 * canExtractRequestChain, then builds the request chain with extractRequestChain and wraps it in a
 * DiffRequestRemoteEditor. createDiffNavigatable reads the current change index and caret state,
 * either from a remote editor's chain model or from a local diff editor's request processor.
 * getDiffEditorTabName shortens long tab titles.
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
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.util.string.IPrintable

/** Opens a remote diff editor, shown to the client, on a diff file whose request chain can be extracted. */
class BackendServerDiffManager : FileEditorProvider {
  override fun createEditor(project: Project, file: VirtualFile): FileEditor? {
    if (!canExtractRequestChain(file)) return null
    // The type check alone does not ensure a chain exists. A preview file whose provider is not a
    // ChainBackedDiffPreviewProvider passes the check but yields null here, so no editor is
    // created.
    val chain = extractRequestChain(file) ?: return null
    return DiffRequestRemoteEditor(file, chain)
  }
}

fun createDiffNavigatable(project: Project, file: DiffViewerVirtualFile, editor: FileEditor): FileEditorNavigatable? {
  val requestEditor = editor as? DiffRequestRemoteEditor
  if (requestEditor != null) {
    val viewerHandler = requestEditor.handler ?: return null
    val model = viewerHandler.chainModel ?: return null
    // If any reactive value is still unset, no navigatable is returned at all rather than a
    // partial one.
    val currentIndex = model.index.valueOrNull ?: return null
    val viewerModel = model.viewer.valueOrNull ?: return null
    val caretState: IPrintable? = when (viewerModel) {
      is TwoSideDiffViewerModel -> viewerModel.state.valueOrNull
      is OneSideDiffViewerModel -> viewerModel.state.valueOrNull
      else -> null
    }
    // The caret state may be null for other viewer models; the navigatable still keeps the change
    // index.
    return BackendDiffFileEditorNavigatable(project, file, currentIndex, caretState)
  } else {
    val diffEditor = editor as? DiffEditorViewerFileEditor ?: return null
    val processor = diffEditor.editorViewer as? ChangeViewDiffRequestProcessor ?: return null
    // indexOf gives -1 when the current change is not among the iterated changes, and that -1 is
    // passed on unchanged.
    val currentIndex = processor.iterateAllChanges().indexOf(processor.currentChange)

    val activeViewer = processor.activeViewer ?: return null
    // A one-side viewer stores only the caret offset. A two-side viewer also stores which side
    // holds focus, so the offset refers to that side's editor.
    val caretState: IPrintable? = when (activeViewer) {
      is OnesideTextDiffViewer -> OneSideState(activeViewer.editor.caretModel.offset)
      is TwosideTextDiffViewer -> TwoSideState(activeViewer.currentSide.index, activeViewer.currentEditor.caretModel.offset)
      else -> null
    }
    return BackendDiffFileEditorNavigatable(project, file, currentIndex, caretState)
  }
}

internal fun canExtractRequestChain(file: VirtualFile): Boolean {
  return when (file) {
    is SimpleDiffVirtualFile -> true
    is ChainDiffVirtualFile -> true
    is PreviewDiffVirtualFile -> true
    is DiffVirtualFileWithProducers -> true
    else -> false
  }
}

internal fun extractRequestChain(file: VirtualFile): DiffRequestChain? {
  // Cases match in order, so a file that is both a preview file and a file with producers takes
  // the producers branch.
  return when (file) {
    is SimpleDiffVirtualFile -> SimpleDiffRequestChain(file.request)
    is ChainDiffVirtualFile -> {
      file.chain
    }
    is DiffVirtualFileWithProducers -> {
      // Passing false to collectDiffProducers and getting null back yields no chain, so no editor
      // is opened.
      val producers = file.collectDiffProducers(false) ?: return null
      return SimpleDiffRequestChain.fromProducers(producers)
    }
    is PreviewDiffVirtualFile -> {
      (file.provider as? ChainBackedDiffPreviewProvider)?.createDiffRequestChain()
    }
    else -> null
  }
}

fun getDiffEditorTabName(tabName: String): String {
  val maxLength = 30

  if (tabName.length <= maxLength) return tabName

  // Prefer the first word when it is short enough, otherwise shorten with an ellipsis
  val spaceIndex = tabName.indexOf(' ')
  // For example, "Commit changes for selected module files" is 40 characters long and its first
  // space is at index 6, so the tab shows "Commit". If there is a leading space (index 0), or no
  // space within the first 30 characters, the title is cut with an ellipsis at the end instead.
  if (spaceIndex >= 1 && spaceIndex < maxLength) {
    return tabName.substring(0, spaceIndex)
  }
  else {
    return StringUtil.shortenTextWithEllipsis(tabName, maxLength, 0)
  }
}
