/*
 * Keeps at most one focus listener per editor, stored in the editor's user data under KEY. Adding
 * a listener for a request first removes the old one, and removal detaches it from the content
 * component and clears the key. On focus lost, the listener trims only while the editor's current
 * session still holds this very request object.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent

/** Trims the trailing spaces of the request's line when the editor loses focus while its suggestion is shown. */
class InlineCompletionTrimOnFocusLostListener(private val request: InlineCompletionRequest) : FocusAdapter() {
  override fun focusLost(e: FocusEvent) {
    if (InlineCompletionSession.getOrNull(request.editor)?.request === request) TrailingSpacesTrimmer.trimTrailingSpaces(request)
  }

  companion object {
    private val KEY = Key.create<InlineCompletionTrimOnFocusLostListener>("inline.completion.trim.on.focus.lost")

    fun addTrimListener(request: InlineCompletionRequest) {
      // Removing first keeps two listeners from piling up on one component.
      removeTrimListener(request.editor)
      val listener = InlineCompletionTrimOnFocusLostListener(request)
      request.editor.contentComponent.addFocusListener(listener)
      request.editor.putUserData(KEY, listener)
    }

    fun removeTrimListener(editor: Editor) {
      val listener = editor.getUserData(KEY) ?: return
      editor.contentComponent.removeFocusListener(listener)
      editor.putUserData(KEY, null)
    }
  }
}
