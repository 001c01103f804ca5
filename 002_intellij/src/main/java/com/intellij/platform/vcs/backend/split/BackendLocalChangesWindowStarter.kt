package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.util.lifetime.Lifetime

/** The host calls it when a client project session binds its Local Changes window model; the handler lives as long as the lifetime. */
internal class BackendLocalChangesWindowStarter {
  fun start(session: ClientProjectSession, lifetime: Lifetime, model: LocalChangesWindowModel) =
    BackendLocalChangesWindowHandler(session, lifetime, model)
}
