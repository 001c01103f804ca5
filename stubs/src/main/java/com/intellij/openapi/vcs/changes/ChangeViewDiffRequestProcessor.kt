// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.vcs.changes

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.editor.DiffEditorViewer
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.tools.util.side.DiffViewer

/** Shows one of its changes at a time, in its active viewer. */
class ChangeViewDiffRequestProcessor(private val changes: List<Wrapper>) : DiffEditorViewer {
  class Wrapper(val name: String)

  var currentChange: Wrapper? = null
  var activeViewer: DiffViewer? = null

  fun iterateAllChanges(): List<Wrapper> = changes
}

interface DiffPreviewProvider

interface ChainBackedDiffPreviewProvider : DiffPreviewProvider {
  fun createDiffRequestChain(): DiffRequestChain?
}

class PreviewDiffVirtualFile(val provider: DiffPreviewProvider, name: String) : DiffViewerVirtualFile(name)
