/*
 * Runs two demos in turn: first the static main of example.SplitExampleKt, looked up by
 * reflection, then an inline completion session against this part's remote API. The second demo
 * asks for a suggestion at the current and at a stale document version, runs tooltip actions for a
 * registered and an unknown id, hides the session from the client side, and checks whether an
 * event reached the client.
 */
package example

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

// 005's Local Changes scenario and 004's inline completion start, each served at run time by this part's classes.
fun main(args: Array<String>): Unit = runBlocking {
  Class.forName("example.SplitExampleKt").getMethod("main").invoke(null)

  val api = startInlineCompletion()
  // The text is 15 characters long and the caret ends at 15, right after "tot", so the provider
  // offers "al" to make "total".
  val (editor, editorId) = openEditor(Project("demo"), "/demo/A.java", "int total = tot")
  val sessionId = InlineCompletionSessionId(1)
  val version = editor.document.modificationStamp.toInt()
  val request = InlineCompletionRequestRpc(editorId, editor.caretModel.offset, sessionId)
  println("suggestion at version $version: " + api.getBackendSuggestion(request, version))
  println("suggestion at stale version ${version - 1}: " + api.getBackendSuggestion(request, version - 1))
  ActionManager.getInstance().registerAction("Demo.Tooltip") { println("  Demo.Tooltip ran on file ${it.getData(CommonDataKeys.PSI_FILE)?.name}") }
  for (id in listOf("Demo.Tooltip", "Demo.Unknown")) {
    println("tooltip action $id (run by its id, not by perform):")
    api.invokeTooltipAction(editorId, sessionId, object : InlineCompletionTooltipAction {
      override val actionId = id
      override fun perform(dataContext: DataContext) = println("  perform ran")
    })
  }
  api.hideFromFrontend(editorId, sessionId, FinishType.REJECTED)
  println("session alive after hide: " + (InlineCompletionSession.getOrNull(editor) != null))
  // The flow is read for at most 300 ms, and null is printed when no event arrives in that time.
  println("event sent to the client (the host's own handler hid the session): " + withTimeoutOrNull(300) { api.getBackendEvents(editorId).first() })
}
