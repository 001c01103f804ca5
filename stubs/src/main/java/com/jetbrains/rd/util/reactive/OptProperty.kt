// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.util.reactive

/** A property of a protocol model that may have no value yet. */
class OptProperty<T : Any>(initial: T? = null) {
  @Volatile
  var valueOrNull: T? = initial
    private set

  fun set(newValue: T) { valueOrNull = newValue }
}
