// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.Timer
import javax.swing.JComponent
import kotlin.concurrent.timerTask

/** Runs its queued updates once the merging time span (ms) has passed; an update replaces a waiting one of equal identity. */
class MergingUpdateQueue(name: String, private val mergingTimeSpan: Int, isActive: Boolean, modalityStateComponent: JComponent?, parent: Disposable?) : Disposable {
  private val waiting = LinkedHashMap<Any, Update>()
  private val timer = Timer(name, true)
  private var disposed = false

  init {
    if (parent != null) Disposer.register(parent, this)
  }

  fun queue(update: Update): Unit = synchronized(waiting) {
    if (disposed) return
    if (waiting.isEmpty()) timer.schedule(timerTask { flush() }, mergingTimeSpan.toLong())
    waiting[update.identity] = update
  }

  private fun flush() = synchronized(waiting) { waiting.values.toList().also { waiting.clear() } }.forEach { it.run() }

  override fun dispose() {
    synchronized(waiting) { disposed = true; waiting.clear() }
    timer.cancel()
  }
}

abstract class Update(val identity: Any) : Runnable {
  companion object {
    fun create(identity: Any, runnable: Runnable): Update = object : Update(identity) {
      override fun run() = runnable.run()
    }
  }
}
