/*
 * Hides an inline completion session on the backend when the frontend asks, passing the finish
 * type on to the handler. The editor, the alive session with the given id and the editor's handler
 * are looked up in turn, and the call returns silently if any one is missing.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.impl.EditorId

internal class BackendInlineCompletionRemoteApiImplHideFromFrontend(private val outer: BackendInlineCompletionRemoteApiImpl, private val editorId: EditorId, private val sessionId: InlineCompletionSessionId, private val finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) {
    suspend operator fun invoke() {
        // with(outer) brings the outer API object's logging lookup helpers into scope for each
        // step.
        val editor = with(outer) { editorId.findEditorOrNullLogging() } ?: return
        val session = with(outer) { InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) } ?: return
        val handler = with(outer) { BackendInlineCompletionHandler.getOrNullLogging(editor) } ?: return
        handler.hide(session.context, finishType)
    }
}
