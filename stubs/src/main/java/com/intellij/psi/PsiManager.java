/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

/** The project's PSI: the file tree registered for each virtual file. */
public class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new HashMap<>();

  private PsiManager(Project project) { this.project = project; }

  public static PsiManager getInstance(Project project) {
    PsiManager manager = project.getService(PsiManager.class);
    if (manager == null) project.registerService(PsiManager.class, manager = new PsiManager(project));
    return manager;
  }

  public Project getProject() { return project; }

  public PsiFile findFile(VirtualFile file) { return files.get(file); }

  public void registerFile(PsiFile file) { files.put(file.getVirtualFile(), file); }
}
