/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.project.Project;

public class BaseDuplicatesView implements DuplicatesView {
  public BaseDuplicatesView(Project project) { }
}
