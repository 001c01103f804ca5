// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.actionSystem.DataContext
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
}

/** A suggestion signed with the session it was computed for. */
data class SignedInlineCompletionSuggestion(val sessionId: InlineCompletionSessionId, val text: String)

fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNull(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? =
  getOrNull(editor)?.takeIf { it.id == sessionId }
