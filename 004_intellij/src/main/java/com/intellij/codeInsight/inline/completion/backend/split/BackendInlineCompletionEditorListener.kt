package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorCreatedListener

/** Puts a [BackendInlineCompletionHandler] on each editor the host opens. */
class BackendInlineCompletionEditorListener : EditorCreatedListener {
  override fun editorCreated(editor: Editor) = BackendInlineCompletionHandler.install(editor)
}
