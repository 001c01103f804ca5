// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import fleet.rpc.core.RpcFlow

/** What the client asks of the server about inline completion. */
interface BackendInlineCompletionRemoteApi {
  suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc?
  suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType)
  suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction)
  suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent>
}

/** An event the server sends the client. */
sealed interface InlineCompletionBackendEvent {
  data class Hide(val sessionId: InlineCompletionSessionId, val finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) : InlineCompletionBackendEvent
}

/** An action of the completion tooltip, run on the server. */
fun interface InlineCompletionTooltipAction {
  fun perform(dataContext: DataContext)
  val actionId: String get() = javaClass.name

  /** The host's part after the action in the session: an insert finishes the session, another action is performed on its file. */
  fun handleTooltipAction(session: InlineCompletionSession, sessionId: InlineCompletionSessionId) {
    if (session.id != sessionId) return
    if (this is ClickOnInsert) return session.hide(InlineCompletionUsageTracker.ShownEvents.FinishType.INSERTED)
    perform(SimpleDataContext.builder().add(CommonDataKeys.PROJECT, session.request.file.project).add(CommonDataKeys.EDITOR, session.request.editor)
              .add(CommonDataKeys.PSI_FILE, session.request.file).build())
  }

  /** The user's click on the tooltip's insert: puts the suggestion at the caret. */
  data class ClickOnInsert(val text: String) : InlineCompletionTooltipAction {
    override fun perform(dataContext: DataContext) = accept(dataContext)

    fun accept(dataContext: DataContext) {
      val editor = dataContext.getData(CommonDataKeys.EDITOR) ?: return
      editor.document.insertString(editor.caretModel.offset, text)
      editor.caretModel.moveToOffset(editor.caretModel.offset + text.length)
    }
  }
}

/** A suggestion signed with the session it was computed for. */
data class SignedInlineCompletionSuggestion(val sessionId: InlineCompletionSessionId, val text: String)

fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNull(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? =
  getOrNull(editor)?.takeIf { it.id == sessionId }
