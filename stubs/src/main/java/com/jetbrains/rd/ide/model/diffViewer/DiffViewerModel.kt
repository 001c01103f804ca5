// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.string.IPrintable

data class OneSideState(val offset: Int) : IPrintable

data class TwoSideState(val side: Int, val offset: Int) : IPrintable

abstract class DiffViewerModel

class OneSideDiffViewerModel(val text: String) : DiffViewerModel() {
  val state = OptProperty<OneSideState>()
}

class TwoSideDiffViewerModel(val left: String, val right: String) : DiffViewerModel() {
  val state = OptProperty<TwoSideState>()
}
