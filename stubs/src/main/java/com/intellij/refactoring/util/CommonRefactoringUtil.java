/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class CommonRefactoringUtil {
  /** Prints the hint that the editor would show at its caret. */
  public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
    System.out.println("Error hint " + title + " (" + helpId + "): " + message);
  }
}
