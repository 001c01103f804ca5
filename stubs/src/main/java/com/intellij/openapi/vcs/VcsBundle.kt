// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.vcs

/** The VCS messages; the stand-in has no message file, so a key stands for its own text. */
object VcsBundle {
  fun message(key: String, vararg params: Any): String = key
}
