// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.OptProperty
import java.awt.Color
import java.util.concurrent.ConcurrentHashMap

/** The protocol model of the client's Local Changes window. */
class LocalChangesWindowModel {
  val showDiff = RdCall<Int, Unit>()
  val title = OptProperty<String>()
  val tree = RdLocalChangesTree()
}

/** The tree: its items by id and the ids of its roots. */
class RdLocalChangesTree {
  val nodes: MutableMap<Int, RdLocalChangesItem> = ConcurrentHashMap()
  val roots = OptProperty<List<Int>>()
}

data class RdLocalChangesItem(val children: List<Int>, val text: String, val icon: String?, val isHelper: Boolean, val backgroundColor: Color?)
