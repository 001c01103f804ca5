// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion.split.rpc

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.intellij.psi.PsiManager

data class InlineCompletionRequestRpc(val editorId: EditorId, val offset: Int, val sessionId: InlineCompletionSessionId)

data class SignedInlineCompletionSuggestionRpc(val sessionId: InlineCompletionSessionId, val text: String, val editorVersion: Int)

/** The request on the server's editor and file, or null when the server has no such editor or file. */
fun InlineCompletionRequestRpc.fromRpc(): InlineCompletionRequest? {
  val editor = editorId.findEditorOrNull() ?: return null
  val file = editor.project?.let { PsiManager.getInstance(it).findFile(editor.virtualFile) } ?: return null
  return InlineCompletionRequest(editor, file, editor.document, offset)
}

fun SignedInlineCompletionSuggestion.toRpc(editor: Editor) = SignedInlineCompletionSuggestionRpc(sessionId, text, editor.document.modificationStamp.toInt())
