// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.ui.content

/** A tab of a tool window: its name and the text it shows. */
class Content(val tabName: String, val displayName: String)
