/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiFileBase;

/** A Java file: its package and its top-level classes. */
public class PsiJavaFile extends PsiFileBase {
  private final String packageName;

  public PsiJavaFile(Project project, VirtualFile virtualFile, String packageName, PsiElement... children) {
    super(project, virtualFile, JavaLanguage.INSTANCE, children);
    this.packageName = packageName;
    PsiManager.getInstance(project).registerFile(this);
  }

  public String getPackageName() { return packageName; }

  public PsiClass[] getClasses() { return findChildrenOfType(PsiClass.class).toArray(new PsiClass[0]); }
}
