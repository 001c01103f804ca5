package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNodeRenderer
import java.awt.Color

/** A node of the client's Local Changes tree: its id, its look and its children. */
class Node(var nodeId: Int, val presentation: NodePresentation) {
  val children: MutableList<Node> = mutableListOf()

  override fun toString() = "Node($nodeId, ${presentation.text})"
}

data class NodePresentation(val text: String, val icon: String?, val isHelperNode: Boolean, val backgroundColor: Color?)

/** Collects what a node renders (its text and icon) for the client's model instead of painting it. */
class NodeModelRenderer(val project: Project) : ChangesBrowserNodeRenderer() {
  private val text = StringBuilder()
  private var renderedIcon: String? = null

  override fun append(fragment: String) { text.append(fragment) }

  override fun setIcon(icon: String?) { renderedIcon = icon }

  fun render(node: ChangesBrowserNode<*>): Pair<String, String?> {
    text.setLength(0)
    renderedIcon = null
    node.render(this, false, false, false)
    return text.toString() to renderedIcon
  }
}

/** A node that holds only a label (a tag or a directory it groups by) is a helper node: it has no data of its own. */
fun ChangesBrowserNode<*>.toPresentationModel(renderer: NodeModelRenderer): NodePresentation {
  val (text, icon) = renderer.render(this)
  return NodePresentation(text, icon, userObject is String, getBackgroundColor(renderer.project))
}

/**
 * Matches the new nodes with the old ones level by level, siblings in order by equal presentation. A matched node
 * takes the old id only when its children have the old ids too, so the client gets a node again when its children changed.
 */
fun tryReuseOldIds(oldRoots: List<Node>, newRoots: List<Node>) {
  val unmatched = oldRoots.toMutableList()
  for (node in newRoots) {
    val old = unmatched.firstOrNull { it.presentation == node.presentation } ?: continue
    unmatched.remove(old)
    tryReuseOldIds(old.children, node.children)
    if (old.children.map { it.nodeId } == node.children.map { it.nodeId }) node.nodeId = old.nodeId
  }
}

/** Gives a new leaf the id of an unused old leaf with equal presentation (e.g. a change moved to another change list). */
fun tryReuseOldLeafNodes(oldRoots: List<Node>, newRoots: List<Node>) {
  val oldNodes = oldRoots.withDescendants()
  val newNodes = newRoots.withDescendants()
  val oldIds = oldNodes.mapTo(HashSet()) { it.nodeId }
  val usedIds = newNodes.mapTo(HashSet()) { it.nodeId }
  val freeLeaves = oldNodes.filterTo(mutableListOf()) { it.children.isEmpty() && it.nodeId !in usedIds }
  for (leaf in newNodes) {
    if (leaf.children.isNotEmpty() || leaf.nodeId in oldIds) continue
    val old = freeLeaves.firstOrNull { it.presentation == leaf.presentation } ?: continue
    freeLeaves.remove(old)
    leaf.nodeId = old.nodeId
  }
}

private fun List<Node>.withDescendants(): List<Node> = flatMap { listOf(it) + it.children.withDescendants() }
