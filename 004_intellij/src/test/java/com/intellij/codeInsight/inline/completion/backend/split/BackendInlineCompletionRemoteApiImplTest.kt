/*
 * Checks the backend inline completion remote API against one editor holding "val total = tot" and
 * session id 7. Each test first asks for a suggestion through requestSuggestion, which blocks on
 * getBackendSuggestion at the end of the document. It then calls hideFromFrontend,
 * invokeTooltipAction or getBackendEvents and reads the editor's alive session through session().
 * The api is built once and shared by every test, while the project, editor and request are made
 * again for each test instance. Order matters here: the later calls act on a session that exists
 * only after a suggestion was requested at the current version.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.project.Project
import example.openEditor
import example.startInlineCompletion
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class BackendInlineCompletionRemoteApiImplTest {
  companion object {
    /**
     * Started once for the class, so every test talks to the same api instance while each test
     * instance opens its own project and editor.
     */
    private val api = startInlineCompletion()
  }

  private val project = Project("test")
  private val sessionId = InlineCompletionSessionId(7)
  private val editorAndId = openEditor(project, "/test/A.kt", "val total = tot")
  private val editor: Editor = editorAndId.first
  private val editorId = editorAndId.second
  /**
   * The offset is the document's text length, 15 for "val total = tot", so the request asks at the
   * very end of the line.
   */
  private val request = InlineCompletionRequestRpc(editorId, editor.document.textLength, sessionId)

  private fun session() = InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId)

  /**
   * The version defaults to the document's current modification stamp, so a plain call is never
   * stale; passing another number acts as a frontend that saw an older document.
   */
  private fun requestSuggestion(version: Int = editor.document.modificationStamp.toInt()) = runBlocking { api.getBackendSuggestion(request, version) }

  @Test
  fun `getBackendSuggestion starts the session and gives the provider's suggestion`() {
    assertEquals(SignedInlineCompletionSuggestionRpc(sessionId, "al", 0), requestSuggestion())
    assertNotNull(session())
  }

  @Test
  fun `hideFromFrontend closes the session`() = runBlocking {
    requestSuggestion()
    api.hideFromFrontend(editorId, sessionId, FinishType.INSERTED)
    assertNull(session())
  }

  @Test
  fun `invokeTooltipAction runs the action with the project, editor and file`() = runBlocking {
    requestSuggestion()
    var seen: List<Any?> = emptyList()
    // The lambda records the data context's project, editor and PSI file name, so one assertion
    // checks that all three come from the request's editor.
    api.invokeTooltipAction(editorId, sessionId) { seen = listOf(it.getData(CommonDataKeys.PROJECT), it.getData(CommonDataKeys.EDITOR), it.getData(CommonDataKeys.PSI_FILE)?.name) }
    assertEquals(listOf(project, editor, "A.kt"), seen)
  }

  @Test
  fun `getBackendEvents carries the hide the server sent`() = runBlocking {
    requestSuggestion()
    api.hideFromFrontend(editorId, sessionId, FinishType.REJECTED)
    // first() takes the earliest event of the editor's flow, which is expected to be the REJECTED
    // hide sent just above.
    assertEquals(InlineCompletionBackendEvent.Hide(sessionId, FinishType.REJECTED), api.getBackendEvents(editorId).first())
  }

  @Test
  fun `a request at a stale version gives nothing and starts no session`() {
    // The insertion changes the document's modification stamp, so version 0 is expected to be
    // stale.
    editor.document.insertString(0, "// ")
    assertNull(requestSuggestion(0))
    assertNull(session())
  }

  @Test
  fun `an unknown editor gives no suggestion, no events, and runs nothing`() = runBlocking {
    // Trace logging is on for this test only and is reset in finally, so the other tests sharing
    // the api run without it.
    Logger.traceEnabled = true
    val unknown = EditorId(-1)
    var ran = false
    try {
      assertNull(api.getBackendSuggestion(request.copy(editorId = unknown), 0))
      // toList() returns only if the flow for an unknown editor completes; a flow that never ends
      // would hang the test here.
      assertEquals(emptyList<InlineCompletionBackendEvent>(), api.getBackendEvents(unknown).toList())
      api.invokeTooltipAction(unknown, sessionId) { ran = true }
      assertEquals(false, ran)
    }
    finally {
      Logger.traceEnabled = false
    }
  }

  @Test
  fun `an unknown session is neither hidden nor given to an action`() = runBlocking {
    requestSuggestion()
    // Session 8 is not the id 7 of the editor's live session, so both calls below must leave that
    // session alone.
    val other = InlineCompletionSessionId(8)
    var ran = false
    api.invokeTooltipAction(editorId, other) { ran = true }
    api.hideFromFrontend(editorId, other, FinishType.REJECTED)
    assertEquals(false, ran)
    assertNotNull(session())
  }
}
