// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.diff.editor

import com.intellij.diff.chains.DiffRequest
import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.DiffRequestProducer
import com.intellij.openapi.vfs.VirtualFile

/** A file that opens in a diff editor. */
abstract class DiffViewerVirtualFile(name: String) : VirtualFile(name)

class SimpleDiffVirtualFile(val request: DiffRequest) : DiffViewerVirtualFile(request.title)

class ChainDiffVirtualFile(val chain: DiffRequestChain, name: String) : DiffViewerVirtualFile(name)

abstract class DiffVirtualFileWithProducers(name: String) : DiffViewerVirtualFile(name) {
  abstract fun collectDiffProducers(selectedOnly: Boolean): List<DiffRequestProducer>?
}

/** What a local diff editor shows. */
interface DiffEditorViewer
