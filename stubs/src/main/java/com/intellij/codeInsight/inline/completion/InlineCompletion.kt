// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.openapi.editor.Editor

object InlineCompletion {
  fun getHandlerOrNull(editor: Editor): InlineCompletionHandler? = InlineCompletionHandler(editor)
}

/** The host's own inline completion of an editor: hiding closes the editor's session of the context. */
class InlineCompletionHandler(private val editor: Editor) {
  fun hide(context: InlineCompletionContext, finishType: FinishType) {
    InlineCompletionSession.getOrNull(editor)?.takeIf { it.context === context }?.hide(finishType)
  }
}
