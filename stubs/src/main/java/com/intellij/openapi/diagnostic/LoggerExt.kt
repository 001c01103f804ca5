// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.diagnostic

inline fun Logger.trace(message: () -> String) { if (isTraceEnabled) trace(message()) }
inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)
