/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class JavaPsiFacade {
  public static JavaPsiFacade getInstance(Project project) { return new JavaPsiFacade(); }

  public PsiElementFactory getElementFactory() { return new PsiElementFactory(); }
}
