/*
 * Sets up and drives the host side of the inline completion example. startInlineCompletion wires
 * up the part's editor listener, a word provider and the remote API registry. openEditor then
 * registers a file and opens an editor whose id the API is addressed by. The scenario types a
 * prefix, asks for suggestions at the current and a stale version and for an unknown editor, runs
 * a tooltip action, hides the session, and reads the event sent to the client.
 */
package example

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.backend.split.BackendInlineCompletionEditorListener
import com.intellij.codeInsight.inline.completion.backend.split.BackendInlineCompletionRemoteApiProvider
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.EditorRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.PsiFileBase
import fleet.rpc.core.RemoteApiRegistry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The host's provider: completes the word at the caret with a longer word of the file. */
class WordCompletionProvider : InlineCompletionProvider {
  override suspend fun getSuggestion(request: InlineCompletionRequest): String? {
    val text = request.document.text
    // The prefix is the run of letters and digits right before the offset; in the scenario, that
    // is "gree" after "print(".
    val prefix = text.substring(0, request.offset).takeLastWhile { it.isLetterOrDigit() }
    if (prefix.isEmpty()) return null
    // Words are searched in file order, and a word equal to the prefix is skipped. For "gree",
    // "Greeter" fails the case-sensitive test, so "greeting" wins and "ting" is returned.
    val word = Regex("\\w+").findAll(text).map { it.value }.firstOrNull { it.startsWith(prefix) && it != prefix } ?: return null
    return word.removePrefix(prefix)
  }
}

/** Does the host's start: the part's editor listener, the provider, and the part's registration in an RPC registry; gives the registered API. */
fun startInlineCompletion(): BackendInlineCompletionRemoteApi {
  // Both lists are global, and each call adds another listener and another provider.
  EditorRegistry.listeners += BackendInlineCompletionEditorListener()
  InlineCompletionProvider.extensions += WordCompletionProvider()
  val registry = RemoteApiRegistry()
  BackendInlineCompletionRemoteApiProvider().register(registry)
  // The non-null assertion throws if the provider did not register the API.
  return registry.get(BackendInlineCompletionRemoteApi::class)!!
}

/** Opens an editor on a new file of [project], the caret at the end. */
fun openEditor(project: Project, path: String, text: String): Pair<Editor, EditorId> {
  val file = VirtualFile(path, text)
  // Registers with the project's PsiManager a PSI file for the virtual file, whose one element
  // holds the whole text.
  PsiManager.getInstance(project).registerFile(PsiFileBase(project, file, JavaLanguage.INSTANCE, PsiElementBase(JavaLanguage.INSTANCE, text)))
  val editor = Editor(project, Document(text), file)
  editor.caretModel.moveToOffset(text.length)
  // EditorRegistry.open gives the id the API is addressed by. Every caller here runs
  // startInlineCompletion first, so the editor listener it adds is already in place.
  return editor to EditorRegistry.open(editor)
}

fun runInlineCompletionScenario(): Unit = runBlocking {
  val api = startInlineCompletion()
  val (editor, editorId) = openEditor(Project("demo"), "/demo/Greeter.java", "class Greeter { String greeting; void greet() { print(")
  editor.document.insertString(editor.document.textLength, "gree")
  editor.caretModel.moveToOffset(editor.document.textLength)
  val version = editor.document.modificationStamp.toInt()
  val sessionId = InlineCompletionSessionId(1)
  val request = InlineCompletionRequestRpc(editorId, editor.caretModel.offset, sessionId)
  println("suggestion at version $version: " + api.getBackendSuggestion(request, version))
  // The previous stamp no longer matches the document.
  println("suggestion at stale version ${version - 1}: " + api.getBackendSuggestion(request, version - 1))
  println("suggestion for an unknown editor: " + api.getBackendSuggestion(request.copy(editorId = EditorId(-1)), version))
  api.invokeTooltipAction(editorId, sessionId) { context ->
    println("tooltip action ran with: ${context.getData(CommonDataKeys.PROJECT)}, ${context.getData(CommonDataKeys.EDITOR)}, file ${context.getData(CommonDataKeys.PSI_FILE)?.name}")
  }
  api.hideFromFrontend(editorId, sessionId, FinishType.REJECTED)
  println("session alive after hide: " + (InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId) != null))
  // first() suspends until the editor's flow yields an event.
  println("event sent to the client: " + api.getBackendEvents(editorId).first())
}
