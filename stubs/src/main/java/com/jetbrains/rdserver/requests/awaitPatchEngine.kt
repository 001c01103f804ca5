// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rdserver.requests

/** Waits until the client's pending document changes are applied; the stand-in has none pending. */
suspend fun awaitPatchEngine() = Unit
