// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

data class InlineCompletionSessionId(val id: Long)

class InlineCompletionContext(val editor: Editor)

/** The inline completion session of an editor: at most one per editor, alive until removed. */
class InlineCompletionSession(val id: InlineCompletionSessionId, val request: InlineCompletionRequest) {
  val context = InlineCompletionContext(request.editor)

  fun hide(finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) { if (getOrNull(request.editor) === this) remove(request.editor) }

  companion object {
    private val KEY = Key.create<InlineCompletionSession>("inline.completion.session")

    fun getOrNull(editor: Editor): InlineCompletionSession? = editor.getUserData(KEY)

    fun init(id: InlineCompletionSessionId, request: InlineCompletionRequest): InlineCompletionSession =
      InlineCompletionSession(id, request).also { request.editor.putUserData(KEY, it) }

    fun remove(editor: Editor) = editor.putUserData(KEY, null)
  }
}
