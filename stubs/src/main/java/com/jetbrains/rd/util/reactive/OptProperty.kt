// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.util.reactive

/** A property of a protocol model that may have no value yet, set from either side, and its listeners. */
class OptProperty<T : Any>(initial: T? = null) {
  @Volatile
  var valueOrNull: T? = initial
    private set
  private val listeners = mutableListOf<(T?) -> Unit>()

  fun set(newValue: T?) { valueOrNull = newValue; listeners.forEach { it(newValue) } }

  fun advise(listener: (T?) -> Unit) { listeners += listener }
}
