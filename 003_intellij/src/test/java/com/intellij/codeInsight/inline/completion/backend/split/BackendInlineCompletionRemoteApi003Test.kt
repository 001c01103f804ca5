/*
 * Tests this part's remote API together with the trailing-space trim. The editor holds "val total
 * = tot \t \nval x = 1" and requests are made at offset 15, just after "tot", so a space, a tab
 * and a space follow on that line. Each test starts session 5 with a suggestion and checks the
 * text, the session, the focus listeners or the event flow.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction.ClickOnInsert
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.project.Project
import example.openEditor
import example.startInlineCompletion
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.awt.event.FocusEvent

// This part's own paths: the trim of trailing spaces on insert and on focus lost, hide through the session.
class BackendInlineCompletionRemoteApi003Test {
  companion object {
    private val api = startInlineCompletion()
  }

  private val project = Project("p")
  private val sessionId = InlineCompletionSessionId(5)
  private val editorAndId = openEditor(project, "/p/A.kt", "val total = tot \t \nval x = 1")
  private val editor = editorAndId.first
  private val editorId = editorAndId.second

  private fun session() = InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId)

  private fun suggest(version: Int = editor.document.modificationStamp.toInt()) =
    runBlocking { api.getBackendSuggestion(InlineCompletionRequestRpc(editorId, 15, sessionId), version)?.text }

  /**
   * Calls focusLost directly on every listener of the content component, as a real focus change
   * would.
   */
  private fun loseFocus() = editor.contentComponent.focusListeners.forEach { it.focusLost(FocusEvent(editor.contentComponent, FocusEvent.FOCUS_LOST)) }

  @Test
  fun `getBackendSuggestion gives the suggestion at the editor's version, and focus lost then trims the line`() {
    assertNull(suggest(-1))
    // The stale request started no session, so losing focus leaves the text as it was.
    loseFocus()
    assertEquals("val total = tot \t \nval x = 1", editor.document.text)
    assertEquals("al", suggest())
    // Now the suggestion is shown, so losing focus removes the " \t " between offset 15 and the
    // line end.
    loseFocus()
    assertEquals("val total = tot\nval x = 1", editor.document.text)
  }

  @Test
  fun `hideFromFrontend closes the session and takes the trim listener off`() = runBlocking {
    suggest()
    api.hideFromFrontend(editorId, sessionId, FinishType.REJECTED)
    assertNull(session())
    assertEquals(0, editor.contentComponent.focusListeners.size)
  }

  @Test
  fun `invokeTooltipAction trims and inserts on ClickOnInsert, performs another action, for a live session only`() = runBlocking {
    suggest()
    var seen: List<Any?> = emptyList()
    // A SAM lambda serves as the tooltip action. In this part, an action other than ClickOnInsert
    // is performed with a data context for the editor.
    api.invokeTooltipAction(editorId, InlineCompletionSessionId(6)) { seen = listOf("unknown session") }
    api.invokeTooltipAction(editorId, sessionId) { seen = listOf(it.getData(CommonDataKeys.PROJECT), it.getData(CommonDataKeys.PSI_FILE)?.name) }
    assertEquals(listOf(project, "A.kt"), seen)
    editor.caretModel.moveToOffset(15)
    // ClickOnInsert at caret 15 removes " \t " and inserts "al", which makes the first line "val
    // total = total", and it ends the session.
    api.invokeTooltipAction(editorId, sessionId, ClickOnInsert("al"))
    assertEquals("val total = total\nval x = 1", editor.document.text)
    assertNull(session())
  }

  @Test
  fun `getBackendEvents carries what the server's handler sent, nothing for an unknown editor`() = runBlocking {
    suggest()
    BackendInlineCompletionHandler.getOrNull(editor)!!.hide(session()!!.context, FinishType.INSERTED)
    // Hiding through the server's handler queues a Hide event with the session id and finish type,
    // and first() takes that event.
    assertEquals(InlineCompletionBackendEvent.Hide(sessionId, FinishType.INSERTED), api.getBackendEvents(editorId).first())
    // EditorId(-1) names no open editor, so its flow ends empty.
    assertEquals(emptyList<InlineCompletionBackendEvent>(), api.getBackendEvents(EditorId(-1)).toList())
  }
}
