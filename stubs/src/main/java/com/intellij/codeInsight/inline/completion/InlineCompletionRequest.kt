// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

/** A request for inline completion at an offset of an editor's file. */
class InlineCompletionRequest(val editor: Editor, val file: PsiFile, val document: Document, val offset: Int)

/** The extension computing the text to insert for a request, or null when it has none. */
fun interface InlineCompletionProvider {
  suspend fun getSuggestion(request: InlineCompletionRequest): String?

  companion object {
    val extensions: MutableList<InlineCompletionProvider> = java.util.concurrent.CopyOnWriteArrayList()
  }
}
