package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The server's side of inline completion for one editor: runs the sessions the client asks for
 * and queues the events the client is to get.
 */
class BackendInlineCompletionHandler(private val editor: Editor) {
  private val events = Channel<InlineCompletionBackendEvent>(Channel.UNLIMITED)

  val backendEvents: RpcFlow<InlineCompletionBackendEvent> = events.receiveAsFlow().toRpc()

  /** Starts the session [sessionId] for [request]; the flow gives each provider's suggestion, signed with the session. */
  fun invokeFrontendRequest(sessionId: InlineCompletionSessionId, request: InlineCompletionRequest): Flow<SignedInlineCompletionSuggestion> {
    InlineCompletionSession.init(sessionId, request)
    return InlineCompletionProvider.extensions.asFlow()
      .mapNotNull { it.getSuggestion(request) }
      .map { SignedInlineCompletionSuggestion(sessionId, it) }
  }

  /** Closes the editor's session of [context] and tells the client. */
  fun hide(context: InlineCompletionContext, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) {
    val session = InlineCompletionSession.getOrNull(editor)?.takeIf { it.context === context } ?: return
    session.hide(finishType)
    events.trySend(InlineCompletionBackendEvent.Hide(session.id, finishType))
  }

  companion object {
    private val KEY = Key.create<BackendInlineCompletionHandler>("backend.inline.completion.handler")

    fun getOrNull(editor: Editor): BackendInlineCompletionHandler? = editor.getUserData(KEY)

    internal fun install(editor: Editor) {
      if (getOrNull(editor) == null) editor.putUserData(KEY, BackendInlineCompletionHandler(editor))
    }
  }
}
