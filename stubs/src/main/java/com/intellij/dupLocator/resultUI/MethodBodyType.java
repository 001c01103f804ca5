/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.psi.PsiMethod;

public class MethodBodyType implements CodeFragmentType {
  private final String text;

  public MethodBodyType(PsiMethod method) { text = "body of method " + method.getName(); }

  @Override
  public String toString() { return text; }
}
