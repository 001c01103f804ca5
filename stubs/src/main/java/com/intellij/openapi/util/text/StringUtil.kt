// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.util.text

object StringUtil {
  /** Cuts [text] to [maxLength] chars: its start, an ellipsis, and its last [suffixLength] chars. */
  @JvmStatic fun shortenTextWithEllipsis(text: String, maxLength: Int, suffixLength: Int): String {
    if (text.length <= maxLength) return text
    return text.substring(0, maxLength - suffixLength - 1) + "…" + text.substring(text.length - suffixLength)
  }
}
