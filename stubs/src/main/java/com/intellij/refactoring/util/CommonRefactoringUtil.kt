// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.refactoring.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

object CommonRefactoringUtil {
  @JvmStatic
  fun showErrorHint(project: Project, editor: Editor?, message: String, title: String, helpId: String?) = println("Error hint $title: $message")
}
