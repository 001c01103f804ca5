// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime

/** A disposable that is disposed, with all registered under it, when the lifetime terminates. */
fun Lifetime.createNestedDisposable(): Disposable {
  val disposable = Disposable { }
  onTermination { Disposer.dispose(disposable) }
  return disposable
}
