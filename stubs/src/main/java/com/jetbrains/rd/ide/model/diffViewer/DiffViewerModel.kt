// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.string.IPrintable

/** A protocol property: an optional value, set from either side, and its listeners. */
class OptProperty<T : Any> {
  var valueOrNull: T? = null
    private set
  private val listeners = mutableListOf<(T?) -> Unit>()

  fun set(value: T?) { valueOrNull = value; listeners.forEach { it(value) } }

  fun advise(listener: (T?) -> Unit) { listeners += listener }
}

data class OneSideState(val offset: Int) : IPrintable

data class TwoSideState(val side: Int, val offset: Int) : IPrintable

abstract class DiffViewerModel

class OneSideDiffViewerModel(val text: String) : DiffViewerModel() {
  val state = OptProperty<OneSideState>()
}

class TwoSideDiffViewerModel(val left: String, val right: String) : DiffViewerModel() {
  val state = OptProperty<TwoSideState>()
}
