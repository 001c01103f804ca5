/*
 * Tests the server's inline completion remote API of this part through the registry that
 * startInlineCompletion builds. Each test opens its own editor on "val total = tot" with the caret
 * at 15, starts session 3 by asking for a suggestion, and then checks the session, the editor's
 * event flow or the actions the API ran.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.project.Project
import example.openEditor
import example.startInlineCompletion
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

// This part's own paths: hide through the host's handler, tooltip actions by their id.
class BackendInlineCompletionRemoteApi002Test {
  companion object {
    /**
     * startInlineCompletion adds another editor listener and provider to global lists on every
     * call, so the companion calls it only once for the class.
     */
    private val api = startInlineCompletion()
  }

  private val project = Project("p")
  private val sessionId = InlineCompletionSessionId(3)
  private val editorAndId = openEditor(project, "/p/A.kt", "val total = tot")
  private val editor = editorAndId.first
  private val editorId = editorAndId.second

  private fun session() = InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId)

  /**
   * The version defaults to the document's current modification stamp, so a plain suggest() always
   * asks at the live version.
   */
  private fun suggest(version: Int = editor.document.modificationStamp.toInt()) =
    runBlocking { api.getBackendSuggestion(InlineCompletionRequestRpc(editorId, 15, sessionId), version)?.text }

  private fun tooltip(id: String) = object : InlineCompletionTooltipAction {
    override val actionId = id
    // Failing in perform shows that the API runs a tooltip action through the action registered
    // under its actionId, not through perform.
    override fun perform(dataContext: DataContext) = fail<Unit>("run by id only")
  }

  @Test
  fun `getBackendSuggestion gives the provider's suggestion at the editor's version only`() {
    assertNull(suggest(-1))
    // The prefix before offset 15 is "tot", and the first longer word of the file that starts with
    // it is "total", which leaves "al".
    assertEquals("al", suggest())
  }

  @Test
  fun `hideFromFrontend closes the session through the host's handler and sends no event`() = runBlocking {
    suggest()
    api.hideFromFrontend(editorId, sessionId, FinishType.REJECTED)
    assertNull(session())
    // No event arrives within 100 ms, so hiding from the client does not send a Hide event back to
    // it.
    assertNull(withTimeoutOrNull(100) { api.getBackendEvents(editorId).first() })
  }

  @Test
  fun `invokeTooltipAction runs the action registered under its id, for a live session only`() = runBlocking {
    suggest()
    var seen: List<Any?> = emptyList()
    ActionManager.getInstance().registerAction("Test.Tooltip") { seen = listOf(it.getData(CommonDataKeys.PROJECT), it.getData(CommonDataKeys.EDITOR), it.getData(CommonDataKeys.PSI_FILE)?.name) }
    api.invokeTooltipAction(editorId, sessionId, tooltip("Test.Tooltip"))
    api.invokeTooltipAction(editorId, sessionId, tooltip("Test.Unknown"))
    api.invokeTooltipAction(editorId, InlineCompletionSessionId(4), tooltip("Test.Tooltip"))
    // These are the project, editor and file name that the data context handed to the action
    // registered as Test.Tooltip.
    assertEquals(listOf(project, editor, "A.kt"), seen)
  }

  @Test
  fun `getBackendEvents carries what the server's handler sent, nothing for an unknown editor`() = runBlocking {
    suggest()
    BackendInlineCompletionHandler.getOrNull(editor)!!.hide(session()!!.context, FinishType.INSERTED)
    assertEquals(InlineCompletionBackendEvent.Hide(sessionId, FinishType.INSERTED), api.getBackendEvents(editorId).first())
    // The flow for an editor that was never opened completes at once with nothing in it, so toList
    // returns.
    assertEquals(emptyList<InlineCompletionBackendEvent>(), api.getBackendEvents(EditorId(-1)).toList())
  }
}
