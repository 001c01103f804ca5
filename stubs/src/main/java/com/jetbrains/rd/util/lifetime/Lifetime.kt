// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.util.lifetime

/** Lives until terminated; then runs its termination actions, last added first. */
class Lifetime {
  private val actions = ArrayList<() -> Unit>()

  fun onTermination(action: () -> Unit) { actions += action }

  fun terminate() { while (actions.isNotEmpty()) actions.removeAt(actions.size - 1)() }
}
