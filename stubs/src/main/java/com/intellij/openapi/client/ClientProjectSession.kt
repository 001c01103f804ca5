// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project

/** A client's session in a project. */
class ClientProjectSession(val project: Project, val clientId: ClientId)
