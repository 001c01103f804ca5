/*
 * Resolves an editor id to its backend inline completion handler and returns that handler's
 * backend event stream as an RPC flow, or an empty flow when the editor or handler is missing.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc

class BackendInlineCompletionRemoteApiImplGetBackendEvents(private val editorId: EditorId) {
    suspend operator fun invoke() : RpcFlow<InlineCompletionBackendEvent> {
        val editor = findEditorOrNull(editorId) ?: return RpcFlow.empty()
        // An editor without a handler gives an empty flow rather than an error, so the caller just
        // receives no events.
        val handler = BackendInlineCompletionHandler.getOrNull(editor) ?: return RpcFlow.empty()
        return handler.backendEvents.toRpc()
    }
}
