// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.util.ui.tree

import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeNode

object TreeUtil {
  fun treeNodeTraverser(root: DefaultMutableTreeNode) = TreeNodeTraverser(root)
}

class TreeNodeTraverser(private val root: DefaultMutableTreeNode) {
  fun preOrderDfsTraversal(): List<TreeNode> = root.preorderEnumeration().toList()
}
