// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.vcs.changes.actions.diff

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change

object ShowDiffAction {
  /** Shows the diff of the changes: the stand-in prints each change. */
  fun showDiffForChange(project: Project, changes: Iterable<Change>) = changes.forEach { println("Diff shown in ${project.name}: $it") }
}
