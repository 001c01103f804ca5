// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger

fun Logger.errorIfNotMessage(e: Throwable): Boolean { error(e); return true }

object Promises {
  fun errorIfNotMessage(log: Logger, e: Throwable): Boolean = log.errorIfNotMessage(e)
}
