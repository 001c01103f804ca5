/*
 * Builds navigation state and tab titles for diff editors. createDiffNavigatable takes a change
 * index and caret state from either a remote editor's chain model or a local processor's active
 * viewer, then wraps them with the project and file. canExtractRequestChain and
 * extractRequestChain accept the same four diff file kinds.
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
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.util.string.IPrintable

fun createDiffNavigatable(project: Project, file: DiffViewerVirtualFile, editor: FileEditor): FileEditorNavigatable? {
    val index: Int
    val state: IPrintable?
    if (editor is DiffRequestRemoteEditor) {
        // If the handler, index or viewer is missing, no navigatable is returned rather than a
        // partial one.
        val model = editor.handler?.chainModel ?: return null
        index = model.index.valueOrNull ?: return null
        val viewer = model.viewer.valueOrNull ?: return null
        // For viewer types other than one-side or two-side, the state is null, but a navigatable
        // is still built with the index.
        state = when (viewer) {
            is OneSideDiffViewerModel -> viewer.state.valueOrNull
            is TwoSideDiffViewerModel -> viewer.state.valueOrNull
            else -> null
        }
    }
    else if (editor is DiffEditorViewerFileEditor) {
        val processor = editor.editorViewer as? ChangeViewDiffRequestProcessor ?: return null
        // If the current change is not among the iterated changes, indexOf gives -1, and that -1
        // is passed on unchanged.
        index = processor.iterateAllChanges().indexOf(processor.currentChange)
        val viewer = processor.activeViewer ?: return null
        state = when (viewer) {
            is OnesideTextDiffViewer -> OneSideState(viewer.editor.caretModel.offset)
            is TwosideTextDiffViewer -> TwoSideState(viewer.currentSide.index, viewer.currentEditor.caretModel.offset)
            else -> null
        }
    }
    else {
        return null
    }
    return BackendDiffFileEditorNavigatable(project, file, index, state)
}

internal fun canExtractRequestChain(file: VirtualFile): Boolean {
    return file is SimpleDiffVirtualFile || file is ChainDiffVirtualFile || file is PreviewDiffVirtualFile || file is DiffVirtualFileWithProducers
}

internal fun extractRequestChain(file: VirtualFile): DiffRequestChain? {
    return when (file) {
        is SimpleDiffVirtualFile -> SimpleDiffRequestChain(file.request)
        is ChainDiffVirtualFile -> file.chain
        is DiffVirtualFileWithProducers -> file.collectDiffProducers(false)?.let { SimpleDiffRequestChain.fromProducers(it) }
        is PreviewDiffVirtualFile -> (file.provider as? ChainBackedDiffPreviewProvider)?.createDiffRequestChain()
        else -> null
    }
}

// Long names are cut at the first space if it comes early enough, otherwise shortened with an ellipsis.
fun getDiffEditorTabName(tabName: String): String {
    val maxLength = 30
    if (tabName.length <= maxLength) return tabName
    val spaceIndex = tabName.indexOf(' ')
    // For example, "Refactor service layer and tests" has 32 characters and its first space is at
    // index 8, so the tab shows "Refactor"; a space at index 0 is skipped so the name is never
    // empty.
    if (spaceIndex in 1 until maxLength) return tabName.substring(0, spaceIndex)
    // Reached when there is no space, or none before index 30; the name is cut to 30 characters
    // ending in an ellipsis.
    return StringUtil.shortenTextWithEllipsis(tabName, maxLength, 0)
}
