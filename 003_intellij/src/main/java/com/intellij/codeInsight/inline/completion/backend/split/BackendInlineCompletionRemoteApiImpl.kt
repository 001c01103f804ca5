/*
 * Serves the backend side of the inline completion remote API. It turns RPC requests into local
 * requests, asks the editor's backend handler for a signed suggestion on the EDT, and passes hide
 * and tooltip actions to the alive session found by editor and session id. Each public entry point
 * runs inside logAndIgnoreExceptions, so any failure other than cancellation is logged and
 * replaced by a default (null, Unit or an empty flow). Editor, session and handler lookups go
 * through helpers that trace a miss and return null, so a call stops quietly when something is
 * gone. Trace texts come from decryptString, which fills a per-index cache on first use.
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
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promises

internal class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {

  /**
   * Returns null in four cases: the request cannot be converted, the editor has no handler, the
   * EDT step yields no channel, or the channel closes without an element. The early return null
   * calls exit the whole method because logAndIgnoreExceptions is inline.
   */
  override suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc? {
    return logAndIgnoreExceptions<SignedInlineCompletionSuggestionRpc?>(null) {
      awaitPatchEngine()
      val localRequest = requestRpc.fromRpc()
      if (localRequest == null) {
        LOG.trace {
          decryptString(-663869550 - 27909, 663869550 + 32092, 130945626805351L.toInt()) + requestRpc +
          decryptString(-663869550 - 27910, 663869550 + 18094, 130945626805351L.toInt())
        }
        return null
      }
      val sessionId = requestRpc.sessionId
      val handler = BackendInlineCompletionHandler.getOrNullLogging(localRequest.editor) ?: return null
      // Only creating the channel runs on the EDT. Waiting for its first element with firstOrNull
      // happens after the withContext block returns, and only that first suggestion is used.
      val signedSuggestionChannel = withContext(Dispatchers.EDT) {
        BackendInlineCompletionRemoteApiImplGetBackendSuggestionSignedSuggestionChannel(localRequest, expectedEditorVersion, handler, sessionId)()
      } ?: return null
      val signedSuggestion = signedSuggestionChannel.firstOrNull() ?: return null
      // The trim listener is added only once a suggestion exists. hideFromFrontend removes it
      // again.
      InlineCompletionTrimOnFocusLostListener.addTrimListener(localRequest)
      signedSuggestion.toRpc(localRequest.editor)
    }
  }

  /**
   * The trim listener is removed before the session lookup, so it is dropped even when the session
   * is no longer alive.
   */
  override suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) {
    logAndIgnoreExceptions(Unit) {
      withContext(Dispatchers.EDT) {
        val editor = editorId.findEditorOrNullLogging() ?: return@withContext
        InlineCompletionTrimOnFocusLostListener.removeTrimListener(editor)
        val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
        session.hide(finishType)
      }
    }
  }

  override suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction) {
    logAndIgnoreExceptions(Unit) {
      withContext(Dispatchers.EDT) {
        val editor = editorId.findEditorOrNullLogging() ?: return@withContext
        val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext

        // Only ClickOnInsert has extra work here. Trailing spaces in the request are trimmed
        // before accept gets a data context built from the session.
        when (action) {
          is InlineCompletionTooltipAction.ClickOnInsert -> {
            TrailingSpacesTrimmer.trimTrailingSpaces(session.request)
            action.accept(constructDataContextForAction(session))
          }
        }
        // This runs for every action, ClickOnInsert included, after any branch above has finished.
        action.handleTooltipAction(session, sessionId)
      }
    }
  }

  /**
   * If building the event flow throws, the frontend gets an empty flow instead of an error.
   */
  override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> {
    return logAndIgnoreExceptions(defaultValue = RpcFlow.empty()) {
      withContext(Dispatchers.EDT) {
        BackendInlineCompletionRemoteApiImplGetBackendEvents(editorId)()
      }
    }
  }

  /**
   * The project, editor and PSI file all come from the session's request, so an action sees the
   * same file and editor the completion was requested for.
   */
  private fun constructDataContextForAction(session: InlineCompletionSession): DataContext {
    return SimpleDataContext.builder()
      .add(CommonDataKeys.PROJECT, session.request.file.project)
      .add(CommonDataKeys.EDITOR, session.request.editor)
      .add(CommonDataKeys.PSI_FILE, session.request.file)
      .build()
  }

  /**
   * This returns the lookup result unchanged and only adds a trace entry with the EditorId when no
   * editor is found.
   */
  private fun EditorId.findEditorOrNullLogging(): Editor? {
    val result = findEditorOrNull()
    result ?: LOG.trace {
      decryptString(1249097100 - 37337, 1249097100 - 16497, 85563089390940L.toInt()) + this
    }
    return result
  }

  /**
   * The trace names both the session id and the editor, so a missing session can be told apart
   * from a missing editor.
   */
  private fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? {
    val result = getAliveSessionWithIdOrNull(editor, sessionId)
    result ?: LOG.trace {
      decryptString(-391243950 + 55681, 391243950 - 44085, 46188469509695L.toInt()) + sessionId +
      decryptString(-391243950 + 55680, 391243950 - 39198, 46188469509695L.toInt()) + editor
    }
    return result
  }

  private fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
    val result = getOrNull(editor)
    result ?: LOG.trace {
      decryptString(1781110230 - 27387, 1781110230 - 24140, 56021772305465L.toInt()) + editor
    }
    return result
  }

  /**
   * CancellationException is rethrown so coroutine cancellation still propagates to the caller.
   * Every other Throwable goes to Promises.errorIfNotMessage, and defaultValue is returned.
   */
  private inline fun <T> logAndIgnoreExceptions(defaultValue: T, block: () -> T): T {
    try {
      return block()
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (t: Throwable) {
      Promises.errorIfNotMessage(LOG, t)
      return defaultValue
    }
  }

  companion object {
    // Encoded message table; entries are decoded lazily by decryptString.
    private val encryptedStrings = arrayOfNulls<String>(10)
    /**
     * This caches one result per index of encryptedStrings. Both arrays hold 10 slots, so valid
     * indices are 0 to 9.
     */
    private val decodedStrings = arrayOfNulls<String>(10)

    /**
     * There are 256 entries, indexed by the low byte of an entry's first character in
     * decryptString.
     */
    private val CHAR_OFFSETS = intArrayOf(
      175, 101, 104, 26, 13, 136, 103, 255, 201, 51,
      226, 97, 239, 147, 79, 197, 5, 195, 8, 125,
      46, 211, 21, 4, 64, 27, 100, 9, 61, 18,
      34, 106, 204, 11, 55, 94, 14, 37, 135, 209,
      113, 246, 169, 74, 150, 249, 114, 155, 248, 153,
      17, 202, 92, 69, 44, 36, 1, 237, 234, 110,
      182, 134, 188, 250, 109, 144, 149, 128, 102, 53,
      52, 39, 76, 75, 159, 107, 66, 12, 105, 208,
      68, 81, 99, 59, 166, 132, 205, 200, 152, 168,
      122, 20, 35, 71, 254, 57, 185, 230, 192, 85,
      138, 45, 217, 243, 40, 86, 233, 154, 238, 160,
      137, 0, 95, 241, 148, 87, 126, 89, 140, 184,
      220, 62, 98, 130, 253, 72, 16, 203, 91, 22,
      213, 146, 247, 60, 129, 177, 151, 33, 117, 63,
      120, 43, 115, 199, 240, 206, 191, 228, 58, 163,
      210, 189, 143, 124, 28, 174, 190, 49, 139, 73,
      108, 50, 145, 65, 141, 25, 244, 6, 156, 180,
      93, 70, 80, 96, 171, 162, 235, 193, 172, 183,
      38, 78, 181, 142, 229, 131, 84, 10, 216, 223,
      19, 164, 207, 67, 48, 56, 32, 157, 24, 15,
      118, 231, 224, 77, 194, 42, 251, 119, 173, 31,
      176, 252, 187, 221, 186, 245, 219, 23, 232, 215,
      41, 178, 170, 133, 167, 222, 54, 127, 242, 227,
      7, 123, 47, 158, 198, 112, 111, 179, 214, 121,
      218, 161, 165, 212, 116, 3, 83, 88, 236, 2,
      225, 82, 30, 29, 196, 90
    )

    /**
     * The loop walks one blob in segments. The first segment's length is preset, and each later
     * length is read from the character that follows a segment. Character j is XORed with key xor
     * maskKeys[j % 7], and the results are stored in encryptedStrings in order.
     */
    init {
      // Splits the two length-prefixed blobs into table entries, each char masked by a rotating key.
      val maskKeys = intArrayOf(94, 100, 64, 83, 72, 91, 84)
      var blob = ""
      var blobLength = blob.length
      var segmentLength = 28
      var key = 29
      var position = -1
      var inSecondBlob = false
      var count = 0
      // The loop does not run when the current blob has no characters. Otherwise it stops only
      // through the break below.
      while (blobLength > 0) {
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        var j = 0
        do {
          chars[j] = (chars[j].code xor (key xor maskKeys[j % 7])).toChar()
          j++
        } while (j < chars.size)
        encryptedStrings[count++] = String(chars).intern()
        position += segmentLength
        if (position < blobLength) {
          // The length character is skipped by the position++ at the top of the next pass.
          segmentLength = blob[position].code
          continue
        }
        // When the first blob ends, the state is reset for the second blob, with its own first
        // length and key. When the second blob ends, the loop stops.
        if (inSecondBlob) break
        blob = ""
        blobLength = blob.length
        segmentLength = 41
        key = 76
        position = -1
        inSecondBlob = true
      }
    }

    private val LOG = Logger.getInstance(BackendInlineCompletionRemoteApiImpl::class.java)

    private fun decryptString(selector: Int, seed: Int, methodKey: Int): String {
      // The index uses the low 16 bits of selector xor methodKey xor a constant. Callers must pass
      // values that map into 0 to 9, or the cache access throws.
      val index = (selector xor methodKey xor 0xffffaeea.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = (encryptedStrings.getOrNull(index) ?: return "").toCharArray()
        val offset = CHAR_OFFSETS[chars[0].code and 0xff]
        val mixed = seed xor methodKey
        // Both keys start from one byte of seed xor methodKey minus the offset, wrapped into 0 to
        // 255. For example, a low byte of 10 with offset 20 gives -10 + 256 = 246.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by 3 within 8 bits and XORed with the decoded character. For example, key 1 becomes 32
        // before the XOR, so each key depends on earlier output of the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Once cached, an index is never decoded again, and later calls ignore seed and methodKey
        // for it.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

}
