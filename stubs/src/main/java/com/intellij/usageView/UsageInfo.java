/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  private final PsiElement element;

  public UsageInfo(PsiElement element) { this.element = element; }

  public PsiElement getElement() { return element; }
}
