// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.actionSystem

import java.util.concurrent.ConcurrentHashMap

fun interface AnAction {
  fun actionPerformed(dataContext: DataContext)
}

/** The host's action registry, by id. */
class ActionManager {
  private val actions = ConcurrentHashMap<String, AnAction>()
  fun getAction(id: String): AnAction? = actions[id]
  fun registerAction(id: String, action: AnAction) { actions[id] = action }

  companion object {
    private val instance = ActionManager()
    fun getInstance() = instance
  }
}

object ActionPlaces { const val UNKNOWN = "unknown" }
