/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** The root of a PSI tree, for a file of a project. */
public class PsiFileBase extends PsiElementBase implements PsiFile {
  private final Project project;
  private final VirtualFile virtualFile;

  public PsiFileBase(Project project, VirtualFile virtualFile, Language language, PsiElement... children) {
    super(language, children);
    this.project = project;
    this.virtualFile = virtualFile;
  }

  @Override
  public Project getProject() { return project; }

  @Override
  public VirtualFile getVirtualFile() { return virtualFile; }

  @Override
  public String getName() { return virtualFile.getName(); }

  @Override
  public PsiElement findElementAt(int offset) {
    PsiElement element = this;
    while (element.getFirstChild() != null) {
      PsiElement next = null;
      for (PsiElement child : element.getChildren()) {
        if (child.getTextRange().getStartOffset() <= offset && offset < child.getTextRange().getEndOffset()) next = child;
      }
      if (next == null) return element == this ? null : element;
      element = next;
    }
    return element;
  }
}
