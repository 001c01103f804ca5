// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.LocalChangeList
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.content.Content
import java.awt.Color
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

/** A node of the changes tree; it holds a change list, a change, a file or a label (a tag or a directory). */
open class ChangesBrowserNode<T>(userObject: T) : DefaultMutableTreeNode(userObject) {
  open fun render(renderer: ChangesBrowserNodeRenderer, selected: Boolean, expanded: Boolean, hasFocus: Boolean) = when (val data = userObject) {
    is Change -> { renderer.append(data.file.name); renderer.setIcon(data.type) }
    is VirtualFile -> { renderer.append(data.name); renderer.setIcon("file") }
    is LocalChangeList -> { renderer.append(data.name); renderer.setIcon("changeList") }
    else -> renderer.append(data.toString())
  }

  open fun getBackgroundColor(project: Project): Color? = (userObject as? LocalChangeList)?.color
}

abstract class ChangesBrowserNodeRenderer {
  abstract fun append(fragment: String)

  abstract fun setIcon(icon: String?)
}

object ChangesTree {
  val DEFAULT_GROUPING_KEYS = listOf(ChangesGroupingSupport.DIRECTORY_GROUPING, "module")
}

/** The grouping keys of a changes tree (it knows only directories); tells its listeners when they change. */
class ChangesGroupingSupport(project: Project, private val source: Any, showConflictsNode: Boolean) {
  private val listeners = ArrayList<PropertyChangeListener>()
  var grouping: Set<String> = emptySet()
    private set

  fun setGroupingKeysOrSkip(keys: Set<String>) {
    val old = grouping
    grouping = keys intersect setOf(DIRECTORY_GROUPING)
    if (old != grouping) listeners.forEach { it.propertyChange(PropertyChangeEvent(source, "grouping", old, grouping)) }
  }

  fun addPropertyChangeListener(listener: PropertyChangeListener) { listeners += listener }

  companion object {
    const val DIRECTORY_GROUPING = "directory"
  }
}

/** The tabs of the changes tool window; the host registers it as a project service. */
class ChangesViewContentManager {
  private val contents = ArrayList<Content>()

  fun addContent(content: Content) { contents += content }

  fun findContent(tabName: String): Content? = contents.firstOrNull { it.tabName == tabName }

  companion object {
    fun getInstance(project: Project): ChangesViewContentManager = project.getService(ChangesViewContentManager::class.java)
  }
}

/** Builds the changes tree: a node per change list with its changes, then a tag node per other non-empty file set. */
class TreeModelBuilder(project: Project, private val grouping: Set<String>) {
  private val root = ChangesBrowserNode(project)

  fun setChangeLists(lists: List<LocalChangeList>, skipSingleDefaultChangeList: Boolean, helper: Any?) = apply {
    for (list in lists) {
      val node = if (skipSingleDefaultChangeList && lists.size == 1) root else ChangesBrowserNode(list).also(root::add)
      addFiles(node, list.changes.map { it.file.path to it })
    }
  }

  fun setLocallyDeletedPaths(files: List<VirtualFile>) = addTag("Locally Deleted Files", files)

  fun setModifiedWithoutEditing(files: List<VirtualFile>) = addTag("Modified without Checkout", files)

  fun setSwitchedFiles(files: Map<VirtualFile, String>) = apply { files.keys.groupBy { files[it] }.forEach { (branch, list) -> addTag("Switched to $branch", list) } }

  fun setSwitchedRoots(roots: Map<VirtualFile, String>) = addTag("Switched Roots", roots.keys)

  fun setLockedFolders(files: List<VirtualFile>) = addTag("Locked Folders", files)

  fun setLogicallyLockedFiles(files: Map<VirtualFile, String>) = addTag("Locked Files", files.keys)

  fun setUnversioned(files: List<VirtualFile>) = addTag("Unversioned Files", files)

  fun build() = DefaultTreeModel(root)

  private fun addTag(tag: String, files: Collection<VirtualFile>) = apply {
    if (files.isNotEmpty()) addFiles(ChangesBrowserNode(tag).also(root::add), files.map { it.path to it })
  }

  /** Adds a node per item, under a directory node per parent path when grouping by directory. */
  private fun addFiles(parent: ChangesBrowserNode<*>, items: List<Pair<String, Any>>) {
    val byDirectory = items.groupBy({ if (ChangesGroupingSupport.DIRECTORY_GROUPING in grouping) it.first.substringBeforeLast('/', "") else "" }, { it.second })
    for ((directory, data) in byDirectory) {
      val node = if (directory.isEmpty()) parent else ChangesBrowserNode(directory).also(parent::add)
      data.forEach { node.add(ChangesBrowserNode(it)) }
    }
  }
}
