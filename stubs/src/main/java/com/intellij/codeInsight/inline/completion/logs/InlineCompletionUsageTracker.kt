// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeInsight.inline.completion.logs

object InlineCompletionUsageTracker {
  object ShownEvents {
    enum class FinishType { INSERTED, REJECTED }
  }
}
