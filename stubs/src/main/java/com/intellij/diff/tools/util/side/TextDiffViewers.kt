// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.diff.tools.util.side

import com.intellij.openapi.editor.Editor

interface DiffViewer

enum class Side { LEFT, RIGHT; val index: Int get() = ordinal }

class OnesideTextDiffViewer(val editor: Editor) : DiffViewer

class TwosideTextDiffViewer(private val editors: List<Editor>, var currentSide: Side) : DiffViewer {
  val currentEditor: Editor get() = editors[currentSide.index]
}
