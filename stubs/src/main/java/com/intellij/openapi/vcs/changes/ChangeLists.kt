// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vfs.VirtualFile
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

/** A change of a file: no before file when it is added, no after file when it is deleted. */
class Change(val beforeFile: VirtualFile?, val afterFile: VirtualFile?) {
  val file: VirtualFile get() = afterFile ?: beforeFile!!
  val type: String get() = if (beforeFile == null) "added" else if (afterFile == null) "deleted" else "modified"

  override fun toString() = "$type ${file.path}"
}

class LocalChangeList(val name: String, val color: Color? = null) {
  val changes: MutableList<Change> = CopyOnWriteArrayList()
}

interface ChangeListListener {
  fun changeListsChanged()
}

open class ChangeListAdapter : ChangeListListener {
  override fun changeListsChanged() {}
}
