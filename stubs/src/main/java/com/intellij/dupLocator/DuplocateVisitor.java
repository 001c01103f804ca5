/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

import com.intellij.psi.PsiElement;

public interface DuplocateVisitor {
  void visitNode(PsiElement node);
}
