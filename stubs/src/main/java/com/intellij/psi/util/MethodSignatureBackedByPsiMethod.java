/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;

public class MethodSignatureBackedByPsiMethod {
  private final PsiMethod method;

  public MethodSignatureBackedByPsiMethod(PsiMethod method) { this.method = method; }

  public PsiMethod getMethod() { return method; }
}
