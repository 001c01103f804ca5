/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.*;

public class AnalysisScope {
  private final List<VirtualFile> files;

  public AnalysisScope(Project project, Collection<VirtualFile> files) { this.files = new ArrayList<>(files); }

  public List<VirtualFile> getFiles() { return files; }
}
