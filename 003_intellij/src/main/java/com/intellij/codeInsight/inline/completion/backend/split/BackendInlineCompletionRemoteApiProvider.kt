package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import fleet.rpc.core.RemoteApiProvider
import fleet.rpc.core.RemoteApiRegistry

/** Hands this part's inline completion API to the host's RPC registry. */
class BackendInlineCompletionRemoteApiProvider : RemoteApiProvider {
  override fun register(registry: RemoteApiRegistry) {
    registry.register(BackendInlineCompletionRemoteApi::class, BackendInlineCompletionRemoteApiImpl())
  }
}
