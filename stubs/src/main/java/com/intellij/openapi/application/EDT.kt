// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

private val edt = Dispatchers.Default.limitedParallelism(1)

/** The UI thread: here one thread at a time of the default pool. */
val Dispatchers.EDT: CoroutineDispatcher get() = edt
