// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor

object BackendEditorHost {
  fun getSynchronizer(editor: Editor): Synchronizer? = Synchronizer(editor.document)

  /** Compares the client's version of a document with the server's. */
  class Synchronizer(private val document: Document) {
    fun isVersionEqualTo(version: Int): Boolean = document.modificationStamp.toInt() == version
  }
}
