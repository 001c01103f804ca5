// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.codeWithMe

/** A client of the IDE, by its id. */
class ClientId(val value: String) {
  companion object {
    /** Runs the action as the given client; the stand-in keeps no per-client state, so it just runs it. */
    fun <T> withClientId(clientId: ClientId, action: () -> T): T = action()
  }
}
