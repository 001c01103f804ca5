package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.DiffRequest
import com.intellij.diff.chains.DiffRequestChain
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.DiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.string.IPrintable

/** The backend's editor of a diff file whose request chain the client shows; the handler is dropped on dispose. */
class DiffRequestRemoteEditor(override val file: VirtualFile, chain: DiffRequestChain) : FileEditor {
  var handler: DiffRequestRemoteHandler? = DiffRequestRemoteHandler(chain)
    private set

  override fun dispose() {
    handler = null
  }
}

/** What the client sees of a chain: the index of the current request and the viewer model of that request. */
class DiffRequestChainModel {
  val index = OptProperty<Int>()
  val viewer = OptProperty<DiffViewerModel>()
}

/** Keeps the chain model in step with the chain; an empty chain has no model. */
class DiffRequestRemoteHandler(private val chain: DiffRequestChain) {
  val chainModel: DiffRequestChainModel? = if (chain.requests.isEmpty()) null else DiffRequestChainModel()

  init {
    chainModel?.let { model ->
      model.index.advise { index -> model.viewer.set(index?.let { chain.requests.getOrNull(it) }?.let { viewerModel(it.process()) }) }
      model.index.set(0)
    }
  }

  /** Puts the chain at [index] and the viewer of that request at the caret [state]. */
  fun show(index: Int, state: IPrintable?) {
    val model = chainModel ?: return
    model.index.set(index)
    when (val viewer = model.viewer.valueOrNull) {
      is OneSideDiffViewerModel -> if (state is OneSideState) viewer.state.set(state)
      is TwoSideDiffViewerModel -> if (state is TwoSideState) viewer.state.set(state)
    }
  }

  private fun viewerModel(request: DiffRequest): DiffViewerModel? = when (request.contents.size) {
    1 -> OneSideDiffViewerModel(request.contents[0])
    2 -> TwoSideDiffViewerModel(request.contents[0], request.contents[1])
    else -> null
  }
}

/** Opens the file again and puts its chain back at [index] and the caret [state]. */
class BackendDiffFileEditorNavigatable(
  private val project: Project,
  override val file: VirtualFile,
  val index: Int,
  val state: IPrintable?,
) : FileEditorNavigatable {
  override fun navigate(requestFocus: Boolean) {
    for (editor in FileEditorManager.getInstance(project).openFile(file)) {
      (editor as? DiffRequestRemoteEditor)?.handler?.show(index, state)
    }
  }
}
