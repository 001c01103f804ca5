/*
 * Runs the diff demo, then an inline completion session against this part's API on "int total =
 * tot   \nint x;", asking at offset 15, right after "tot". It shows the trailing spaces trimmed
 * when the editor loses focus, trimmed again on ClickOnInsert, and the trim listener gone once the
 * session is hidden.
 */
package example

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction.ClickOnInsert
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking
import java.awt.event.FocusEvent

// 005's diff scenario and 004's inline completion start, each served at run time by this part's classes.
fun main(args: Array<String>): Unit = runBlocking {
  diffExample()

  val api = startInlineCompletion()
  val (editor, editorId) = openEditor(Project("demo"), "/demo/A.java", "int total = tot   \nint x;")
  val sessionId = InlineCompletionSessionId(1)
  val request = InlineCompletionRequestRpc(editorId, 15, sessionId)
  val version = editor.document.modificationStamp.toInt()
  println("suggestion at version $version: " + api.getBackendSuggestion(request, version))
  println("suggestion at stale version ${version - 1}: " + api.getBackendSuggestion(request, version - 1))
  val component = editor.contentComponent
  // Firing focusLost on each listener while a suggestion is shown removes the three spaces after
  // "tot", leaving "int total = tot\nint x;".
  component.focusListeners.forEach { it.focusLost(FocusEvent(component, FocusEvent.FOCUS_LOST)) }
  println("after focus lost with the suggestion shown: " + editor.document.text.replace("\n", "\\n"))

  // The two new spaces change the modification stamp, so the next request is made at the new
  // version to open a live session again.
  editor.document.insertString(15, "  ")
  api.getBackendSuggestion(request, editor.document.modificationStamp.toInt())
  editor.caretModel.moveToOffset(15)
  api.invokeTooltipAction(editorId, sessionId, ClickOnInsert("al"))
  println("after ClickOnInsert: " + editor.document.text.replace("\n", "\\n") + ", session alive: " + (InlineCompletionSession.getOrNull(editor) != null))

  api.getBackendSuggestion(request, editor.document.modificationStamp.toInt())
  api.hideFromFrontend(editorId, sessionId, FinishType.REJECTED)
  println("after hide: session alive: " + (InlineCompletionSession.getOrNull(editor) != null) + ", trim listeners: " + component.focusListeners.size)
}
