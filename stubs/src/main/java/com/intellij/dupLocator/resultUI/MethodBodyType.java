/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.psi.PsiMethod;

public class MethodBodyType implements CodeFragmentType {
  private final PsiMethod method;

  public MethodBodyType(PsiMethod method) { this.method = method; }

  @Override
  public String toString() { return "body of method " + method.getName(); }
}
