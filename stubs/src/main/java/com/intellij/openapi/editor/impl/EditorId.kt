// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

data class EditorId(val id: Int)

/** Told of each editor the host opens. */
fun interface EditorCreatedListener {
  fun editorCreated(editor: Editor)
}

/** The host's editor registry: each opened editor by its id; listeners are told of each new one. */
object EditorRegistry {
  private val editors = ConcurrentHashMap<EditorId, Editor>()
  val listeners = CopyOnWriteArrayList<EditorCreatedListener>()

  fun open(editor: Editor): EditorId {
    val id = EditorId(editors.size + 1)
    editors[id] = editor
    listeners.forEach { it.editorCreated(editor) }
    return id
  }

  fun find(id: EditorId): Editor? = editors[id]
}

fun EditorId.findEditorOrNull(): Editor? = EditorRegistry.find(this)

@JvmName("findEditorOrNullById")
fun findEditorOrNull(editorId: EditorId): Editor? = EditorRegistry.find(editorId)
