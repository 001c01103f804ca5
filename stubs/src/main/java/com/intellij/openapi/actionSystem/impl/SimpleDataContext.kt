// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey

/** A data context holding the values added to it, by key. */
class SimpleDataContext private constructor(private val values: Map<DataKey<*>, Any?>) : DataContext {
  @Suppress("UNCHECKED_CAST")
  override fun <T> getData(key: DataKey<T>): T? = values[key] as T?

  class Builder {
    private val values = HashMap<DataKey<*>, Any?>()
    fun <T> add(key: DataKey<T>, value: T?): Builder = apply { values[key] = value }
    fun build(): DataContext = SimpleDataContext(values)
  }

  companion object {
    @JvmStatic fun builder() = Builder()
  }
}
