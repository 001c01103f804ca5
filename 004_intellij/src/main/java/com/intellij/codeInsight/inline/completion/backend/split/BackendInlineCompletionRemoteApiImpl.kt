/*
 * Serves the backend side of remote inline completion: the frontend calls in over RPC to request a
 * suggestion, hide a session, run a tooltip action or subscribe to backend events. Each entry
 * point runs inside logAndIgnoreExceptions, so any failure other than cancellation is logged and
 * replaced by a default (null, Unit or an empty flow). Editor, session and handler lookups mostly
 * go through logging variants that emit a trace and return null, which ends the call quietly when
 * the target is gone. Editor and session work is moved onto the EDT with withContext. The
 * companion's init block sets up the logger and the string tables that the trace messages use.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.split.rpc.toRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.jetbrains.rdserver.requests.awaitPatchEngine
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import org.jetbrains.concurrency.errorIfNotMessage

internal class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {

  /**
   * Goes through these stages in order: wait in awaitPatchEngine, convert the request, find the
   * editor's handler, build a signed suggestion channel on the EDT, take its first element and
   * convert that to RPC form against the request's editor. Any stage that yields null makes the
   * whole call return null.
   */
  override suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc? = logAndIgnoreExceptions(null) {
    val key = 58018286614306L
    awaitPatchEngine()
    val request = requestRpc.fromRpc() ?: run {
      LOG.trace {
        decodeString(-1868402850 - -30163, 1868402850 - 21245, key.toInt()) +
        requestRpc +
        decodeString(-1868402850 - -30162, 1868402850 - (-32326).toChar().code, key.toInt())
      }
      // This is a non-local return from getBackendSuggestion, which is allowed because
      // logAndIgnoreExceptions is inline. The trace text is built only when trace logging is
      // enabled.
      return null
    }
    val sessionId = requestRpc.sessionId
    val handler = BackendInlineCompletionHandler.getOrNullLogging(request.editor) ?: return null

    // Only building the channel runs on the EDT. Reading it with firstOrNull happens after
    // withContext returns; firstOrNull suspends until the first element arrives and gives null if
    // the flow completes empty.
    val signedSuggestionChannel = withContext(Dispatchers.EDT) {
      BackendInlineCompletionRemoteApiImplGetBackendSuggestionSignedSuggestionChannel(request, expectedEditorVersion, handler, sessionId)()
    } ?: return null
    val suggestion = signedSuggestionChannel.firstOrNull() ?: return null
    suggestion.toRpc(request.editor)
  }

  /**
   * Hides the session only if the editor exists, the session with this id is still alive and the
   * editor has a backend handler. Otherwise it does nothing beyond the trace lines.
   */
  override suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType): Unit = logAndIgnoreExceptions(Unit) {
    withContext(Dispatchers.EDT) {
      // return@withContext leaves only the EDT block, so the function still completes normally
      // with Unit.
      val editor = editorId.findEditorOrNullLogging() ?: return@withContext
      val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
      BackendInlineCompletionHandler.getOrNullLogging(editor)?.hide(session.context, finishType)
    }
  }

  override suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction): Unit = logAndIgnoreExceptions(Unit) {
    withContext(Dispatchers.EDT) {
      val editor = editorId.findEditorOrNullLogging() ?: return@withContext
      val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
      // The action gets a data context built from the session's own request, not from the current
      // focus.
      action.perform(constructDataContextForAction(session))
    }
  }

  /**
   * Unlike the other entry points, this one uses the non-logging lookups, so a missing editor or
   * handler silently gives an empty flow, as does any exception.
   */
  override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> = logAndIgnoreExceptions(RpcFlow.empty()) {
    withContext(Dispatchers.EDT) {
      val editor = editorId.findEditorOrNull() ?: return@withContext RpcFlow.empty()
      BackendInlineCompletionHandler.getOrNull(editor)?.backendEvents ?: RpcFlow.empty()
    }
  }

  private fun constructDataContextForAction(session: InlineCompletionSession): DataContext = SimpleDataContext.builder()
    .add(CommonDataKeys.PROJECT, session.request.file.project)
    .add(CommonDataKeys.EDITOR, session.request.editor)
    .add(CommonDataKeys.PSI_FILE, session.request.file)
    .build()

  /**
   * findEditorOrNull with a trace on failure. The message lambda runs only when trace logging is
   * on.
   */
  internal fun EditorId.findEditorOrNullLogging(): Editor? {
    val key = 121698030998527L
    return findEditorOrNull() ?: run {
      LOG.trace { decodeString(-132642840 + -(-31233).toChar().code, -132642840 - 25672, key.toInt()) + this }
      null
    }
  }

  /**
   * A session that is not alive or has a different id gives null. The trace names both the session
   * id and the editor.
   */
  internal fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? {
    val key = 75581013718213L
    return getAliveSessionWithIdOrNull(editor, sessionId) ?: run {
      LOG.trace {
        decodeString(1820824440 - (-4952).toChar().code, -1820824440 - -(-6372).toChar().code, key.toInt()) +
        sessionId +
        decodeString(1820824440 - (-4953).toChar().code, -1820824440 - -(-851).toChar().code, key.toInt()) +
        editor
      }
      null
    }
  }

  internal fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
    val key = 33291730520414L
    return getOrNull(editor) ?: run {
      LOG.trace { decodeString(-1439017530 - -1407, -1439017530 - 978, key.toInt()) + editor }
      null
    }
  }

  /**
   * CancellationException is rethrown so that coroutine cancellation still propagates to the
   * caller. Every other Throwable goes to errorIfNotMessage, and defaultValue is returned. Because
   * the function is inline, the callers' blocks can return from the enclosing function.
   */
  private inline fun <T> logAndIgnoreExceptions(defaultValue: T, block: () -> T): T {
    return try {
      block()
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      LOG.errorIfNotMessage(e)
      defaultValue
    }
  }

  companion object {
    // Key table of the string cipher, indexed by the low byte of the first encoded character
    private val STRING_CIPHER_TABLE = intArrayOf(
      242, 159, 83, 29, 186, 21, 163, 89, 113, 52,
      146, 16, 95, 41, 170, 233, 112, 117, 193, 85,
      63, 44, 168, 187, 33, 71, 227, 210, 55, 179,
      126, 73, 103, 213, 121, 219, 77, 236, 180, 188,
      160, 82, 18, 200, 31, 6, 133, 154, 119, 39,
      72, 22, 19, 2, 20, 69, 105, 114, 60, 238,
      228, 98, 102, 25, 158, 164, 234, 87, 156, 194,
      97, 145, 176, 209, 80, 61, 132, 252, 86, 17,
      245, 237, 232, 62, 190, 27, 211, 150, 47, 115,
      140, 181, 138, 222, 169, 70, 5, 171, 43, 92,
      10, 23, 93, 88, 122, 217, 28, 59, 104, 76,
      197, 123, 40, 32, 79, 148, 199, 248, 244, 249,
      106, 185, 167, 207, 46, 84, 57, 212, 96, 204,
      223, 220, 198, 34, 3, 221, 129, 54, 45, 37,
      162, 182, 56, 175, 177, 135, 116, 75, 66, 101,
      149, 137, 108, 24, 51, 230, 78, 184, 120, 239,
      68, 4, 81, 7, 226, 109, 183, 13, 225, 42,
      12, 65, 94, 142, 134, 50, 0, 35, 136, 229,
      15, 218, 254, 11, 189, 202, 67, 173, 155, 143,
      215, 224, 100, 255, 8, 14, 127, 118, 1, 9,
      139, 165, 64, 74, 231, 110, 125, 166, 53, 196,
      130, 107, 48, 90, 205, 161, 36, 144, 30, 191,
      157, 141, 208, 203, 58, 201, 246, 241, 206, 99,
      26, 240, 147, 124, 250, 195, 243, 49, 128, 91,
      111, 131, 38, 172, 153, 216, 178, 174, 151, 251,
      247, 235, 192, 214, 253, 152
    )
    /**
     * Companion properties initialize in declaration order, so STRING_CIPHER_TABLE is ready before
     * init, and LOG must be assigned in init before any method logs.
     */
    private val encodedStrings: Array<String?>
    /**
     * Cache of results, one slot per index of encodedStrings, filled lazily by decodeString.
     */
    private val decodedStrings: Array<String?>
    private val LOG: Logger

    init {
      // Splits two length-prefixed blobs into chunks and unmasks each chunk
      val strings = arrayOfNulls<String>(10)
      // Has room for ten chunks across both blobs; strings[count++] indexes it directly.
      var count = 0
      var blob = ""
      var chunkLength = 28
      // Starts at -1 because the loop increments before reading, so the first chunk starts at 0.
      // On later passes the increment steps past the length character.
      var position = -1
      var mask = 86
      var lastBlob = false
      while (true) {
        position++
        if (position + chunkLength > blob.length) break
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The key for character j is mask xor one of seven constants chosen by j % 7. For
          // example, with mask 86, j = 8 picks 88, giving 86 xor 88 = 14.
          val cycle = when (j % 7) {
            0 -> 75
            1 -> 88
            2 -> 119
            3 -> 56
            4 -> 77
            5 -> 72
            else -> 48
          }
          chars[j] = (chars[j].code xor (mask xor cycle)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < blob.length) {
          // The character right after a chunk is read as the length of the next chunk.
          chunkLength = blob[position].code
          continue
        }
        // lastBlob lets the loop switch to the second blob exactly once, with its own starting
        // length and mask, and then stop.
        if (lastBlob) break
        lastBlob = true
        blob = ""
        chunkLength = 41
        position = -1
        mask = 98
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(10)
      LOG = Logger.getInstance(BackendInlineCompletionRemoteApiImpl::class.java)
    }

    // Decodes and caches an encoded string selected by the given numbers
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // The low 16 bits of selector xor key xor a constant choose the slot.
      val index = (selector xor key xor 0xffffd213.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      // An index with no encoded string, whether out of range or a null slot, returns "" without
      // caching.
      val chars = (encodedStrings.getOrNull(index) ?: return "").toCharArray()
      val tableKey = STRING_CIPHER_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // Subtraction wraps into 0..255. For example, a low byte of 10 with tableKey 20 gives -10,
      // which becomes 246. oddKey does the same with the second byte of mixed.
      var evenKey = (mixed and 0xff) - tableKey
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - tableKey
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // After each character, its key is rotated right by 3 within 8 bits and xored with the
          // just-decoded character. Each key therefore depends on all earlier characters at the
          // same even or odd position.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // Later calls with the same index return this interned value from the cache.
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
