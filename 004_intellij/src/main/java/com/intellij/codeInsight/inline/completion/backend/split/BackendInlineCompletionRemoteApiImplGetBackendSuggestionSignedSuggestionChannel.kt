/*
 * Runs a frontend-requested completion only when the backend editor is at the version the frontend
 * expected, returning the handler's signed suggestion flow, or null when the versions differ.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.jetbrains.rdserver.editors.BackendEditorHost
import kotlinx.coroutines.flow.Flow

class BackendInlineCompletionRemoteApiImplGetBackendSuggestionSignedSuggestionChannel(private val request: InlineCompletionRequest, private val expectedEditorVersion: Int, private val handler: BackendInlineCompletionHandler, private val sessionId: InlineCompletionSessionId) {
    suspend operator fun invoke() : Flow<SignedInlineCompletionSuggestion>? {
        // An editor with no synchronizer counts as a mismatch, so the result is null and no
        // request is sent to the handler.
        val isTextMatchedEqual = BackendEditorHost.getSynchronizer(request.editor)?.isVersionEqualTo(expectedEditorVersion) ?: false
        return if (isTextMatchedEqual) handler.invokeFrontendRequest(sessionId, request) else null
    }
}
