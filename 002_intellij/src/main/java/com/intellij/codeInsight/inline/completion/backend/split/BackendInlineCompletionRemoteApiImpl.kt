/*
 * Serves the backend side of inline completion over RPC: it produces suggestions for a frontend
 * request, hides a live session, runs a tooltip action, and exposes a per-editor event flow. Most
 * entry points wrap their body in logAndIgnoreExceptions, switch to the EDT, resolve the editor
 * from its id, and then resolve the session or handler, returning a neutral value at the first
 * miss. The suggestion path converts its request before the EDT switch. Trace messages are
 * assembled from a companion string table that is decoded once per entry and cached.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletion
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
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.jetbrains.rdserver.requests.awaitPatchEngine

import fleet.rpc.core.RemoteApiProvider
import fleet.rpc.core.RemoteApiRegistry
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

import org.jetbrains.concurrency.errorIfNotMessage

/**
 * Every override answers with a default (null, Unit or an empty flow) instead of throwing, so RPC
 * callers only see cancellation propagate.
 */
private class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {
  override suspend fun getBackendSuggestion(
    requestRpc: InlineCompletionRequestRpc,
    expectedEditorVersion: Int,
  ): SignedInlineCompletionSuggestionRpc? = logAndIgnoreExceptions(null) {
    awaitPatchEngine()
    val request = requestRpc.fromRpc()
    // A request that fromRpc cannot rebuild ends the call with no suggestion; the raw RPC object
    // is logged only when trace is enabled.
    if (request == null) {
      if (LOG.isTraceEnabled) {
        LOG.trace(decryptString(-153797810, -153803989, 84546585026820L.toInt()) + requestRpc +
                  decryptString(-153797809, 153785681, 84546585026820L.toInt()))
      }
      return@logAndIgnoreExceptions null
    }

    val sessionId = requestRpc.sessionId
    val handler = BackendInlineCompletionHandler.getOrNullLogging(request.editor) ?: return@logAndIgnoreExceptions null

    // Only the channel is built and invoked on the EDT; firstOrNull runs after withContext
    // returns, on the caller's dispatcher, takes one suggestion and converts it against the same
    // editor. A null channel and an empty flow both yield null.
    return@logAndIgnoreExceptions withContext(Dispatchers.EDT) {
      BackendInlineCompletionRemoteApiImplGetBackendSuggestionSignedSuggestionChannel(request, expectedEditorVersion, handler, sessionId)()
    }?.firstOrNull()?.toRpc(request.editor)
  }

  /**
   * The action sees the project, editor and PSI file of the session's own request, not whatever
   * editor currently has focus.
   */
  private fun constructDataContextForAction(session: InlineCompletionSession): DataContext {
    val request = session.request
    val project = request.file.project
    return SimpleDataContext.builder()
      .add(CommonDataKeys.PROJECT, project)
      .add(CommonDataKeys.EDITOR, request.editor)
      .add(CommonDataKeys.PSI_FILE, request.file)
      .build()
  }

  /**
   * Like the other Logging helpers, it checks isTraceEnabled first, so the message string is only
   * built and decoded when tracing is on.
   */
  private fun EditorId.findEditorOrNullLogging(): Editor? {
    return this.findEditorOrNull() ?: run {
      if (LOG.isTraceEnabled) {
        LOG.trace(decryptString(82027765, 82029604, 35665326407354L.toInt()) + this)
      }
      return null
    }
  }

  /**
   * Returns null when the editor has no alive session with this id, which lets the caller stop
   * quietly after a stale frontend request.
   */
  private fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(
    editor: Editor,
    sessionId: InlineCompletionSessionId,
  ): InlineCompletionSession? {
    return InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId) ?: run {
      if (LOG.isTraceEnabled) {
        LOG.trace(decryptString(-909415604, -909410527, 119186251886848L.toInt()) + sessionId +
                  decryptString(-909415603, 909431846, 119186251886848L.toInt()) + editor)
      }
      return null
    }
  }

  private fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
    val handler = BackendInlineCompletionHandler.getOrNull(editor)
    if (handler == null) {
      if (LOG.isTraceEnabled) {
        LOG.trace(decryptString(-1874321133, -1874315344, 86833228151633L.toInt()) + editor)
      }
      return null
    }
    return handler
  }

  /**
   * Being inline lets the block call suspend functions and use labelled returns such as
   * return@logAndIgnoreExceptions. CancellationException is rethrown so coroutine cancellation
   * still propagates; any other Throwable goes to errorIfNotMessage and the default is returned.
   */
  private inline fun <T> logAndIgnoreExceptions(defaultValue: T, block: () -> T): T {
    return try {
      block()
    } catch (e: CancellationException) {
      throw e
    } catch (t: Throwable) {
      LOG.errorIfNotMessage(t)
      defaultValue
    }
  }

  override suspend fun hideFromFrontend(
    editorId: EditorId,
    sessionId: InlineCompletionSessionId,
    finishType: InlineCompletionUsageTracker.ShownEvents.FinishType,
  ): Unit = logAndIgnoreExceptions(Unit) {
    // A missing editor, session or InlineCompletion handler makes the call a silent no-op; the
    // hide uses the backend session's context and the frontend's finish type.
    withContext(Dispatchers.EDT) {
      val editor = editorId.findEditorOrNullLogging() ?: return@withContext
      val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
      InlineCompletion.getHandlerOrNull(editor)?.hide(session.context, finishType)
    }
  }

  override suspend fun invokeTooltipAction(
    editorId: EditorId,
    sessionId: InlineCompletionSessionId,
    action: InlineCompletionTooltipAction,
  ): Unit = logAndIgnoreExceptions(Unit) {
    withContext(Dispatchers.EDT) {
      val editor = editorId.findEditorOrNullLogging() ?: return@withContext
      val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
      val dataContext = constructDataContextForAction(session)
      // An unknown action id is ignored; the action runs at ActionPlaces.UNKNOWN with no input
      // event.
      val anAction = ActionManager.getInstance().getAction(action.actionId) ?: return@withContext
      ActionUtil.invokeAction(anAction, dataContext, ActionPlaces.UNKNOWN, null, null)
    }
  }

  override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> = logAndIgnoreExceptions(RpcFlow.empty()) {
    withContext(Dispatchers.EDT) {
      // Unlike the other entry points, these misses are not traced and simply give an empty flow.
      val editor = editorId.findEditorOrNull() ?: return@withContext RpcFlow.empty()
      val handler = BackendInlineCompletionHandler.getOrNull(editor) ?: return@withContext RpcFlow.empty()
      handler.backendEvents.toRpc()
    }
  }

  companion object {
    // The string table is packed in blobs of chunks; every chunk after the first is prefixed by its length
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(10).also { table ->
      val positionKeys = intArrayOf(49, 121, 60, 3, 27, 7, 66)
      // Fills table slots in order across both blobs, so the first blob's chunks take the lowest
      // indices.
      var count = 0
      // Each triple is the blob text, the length of its first chunk, and a key applied to every
      // character of that blob.
      for ((blob, firstLength, blobKey) in listOf(Triple("", 28, 127), Triple("", 41, 66))) {
        var start = 0
        var length = firstLength
        while (true) {
          // A chunk that would run past the blob's end is dropped and ends that blob.
          if (start + length > blob.length) break
          val chars = blob.substring(start, start + length).toCharArray()
          for (index in chars.indices) {
            // The position key cycles every seven characters and restarts with each chunk, so
            // character 8 of a chunk uses positionKeys[1].
            chars[index] = (chars[index].code xor (blobKey xor positionKeys[index % 7])).toChar()
          }
          table[count++] = String(chars).intern()
          start += length
          if (start >= blob.length) break
          // The character at start holds the next chunk's length, and start then steps past it.
          length = blob[start].code
          start++
        }
      }
    }
    /**
     * This cache runs parallel to encryptedStrings and uses the same index.
     */
    private val decryptedStrings = arrayOfNulls<String>(10)

    private val LOG = logger<BackendInlineCompletionRemoteApiImpl>()

    /**
     * There are 256 entries, which matches the 0..255 range of the low byte of an entry's first
     * character used to pick the shift.
     */
    private val STRING_KEY_TABLE = intArrayOf(
      236, 11, 24, 12, 0, 159, 216, 84, 108, 200,
      167, 247, 183, 124, 61, 113, 1, 232, 56, 198,
      136, 241, 195, 8, 99, 85, 176, 153, 92, 210,
      244, 54, 16, 18, 233, 119, 67, 88, 129, 205,
      253, 45, 181, 201, 238, 25, 106, 191, 4, 111,
      225, 59, 160, 13, 32, 156, 118, 242, 50, 172,
      86, 224, 94, 197, 64, 83, 70, 49, 188, 164,
      42, 77, 144, 52, 44, 57, 93, 33, 190, 30,
      5, 150, 132, 103, 184, 220, 69, 239, 115, 37,
      207, 110, 68, 46, 125, 223, 249, 154, 217, 43,
      73, 87, 227, 208, 248, 141, 72, 131, 199, 196,
      157, 245, 228, 28, 255, 74, 62, 229, 170, 34,
      189, 19, 82, 182, 211, 48, 112, 215, 97, 60,
      22, 122, 109, 218, 149, 65, 158, 95, 212, 203,
      2, 40, 139, 179, 137, 145, 123, 101, 193, 194,
      177, 161, 143, 23, 31, 91, 116, 151, 127, 152,
      53, 162, 100, 17, 51, 174, 254, 80, 219, 204,
      187, 96, 9, 147, 3, 14, 166, 235, 214, 243,
      35, 213, 78, 114, 15, 105, 120, 102, 98, 26,
      135, 81, 66, 130, 36, 171, 71, 117, 192, 39,
      58, 209, 178, 134, 234, 202, 186, 55, 41, 168,
      79, 133, 251, 230, 104, 142, 165, 27, 20, 185,
      148, 180, 47, 21, 10, 206, 6, 240, 252, 222,
      90, 76, 221, 89, 7, 126, 155, 173, 226, 128,
      146, 250, 163, 138, 121, 175, 38, 63, 169, 231,
      107, 246, 237, 29, 75, 140,
    )

    // Decrypts an entry of the string table once and caches the result
    private fun decryptString(id: Int, seed: Int, methodKey: Int): String {
      // Only the low 16 bits of the combined value are used as the table index.
      val index = (id xor methodKey xor 0xffffda4a.toInt()) and 0xffff
      // The cache is keyed on index alone, so seed only affects the first decode of each entry.
      decryptedStrings[index]?.let { return it }
      val chars = (encryptedStrings.getOrNull(index) ?: return "").toCharArray()
      val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
      val mixed = seed xor methodKey
      // The low byte of the mixed seed minus the shift gives the key for even positions, wrapped
      // into 0..255; for example, 10 minus 20 becomes 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The second byte of the mixed seed gives the odd-position key, wrapped the same way.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // The key rotates right by 3 within one byte and then XORs in the character just
          // decoded, so each position depends on the earlier same-parity ones and must be decoded
          // front to back; a key of 1 becomes 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Interning and caching mean later calls for this index return the same instance without
      // decoding again.
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }
  }
}

/** Hands this part's server inline completion API to the host's RPC registry. */
class BackendInlineCompletionRemoteApiProvider : RemoteApiProvider {
  override fun register(registry: RemoteApiRegistry) {
    // One implementation instance is registered under the interface class; it holds no instance
    // fields, and its lookup tables and caches live in the companion.
    registry.register(BackendInlineCompletionRemoteApi::class, BackendInlineCompletionRemoteApiImpl())
  }
}
