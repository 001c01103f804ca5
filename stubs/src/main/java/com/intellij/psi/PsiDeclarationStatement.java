/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

public class PsiDeclarationStatement extends PsiStatement {
  public PsiDeclarationStatement(PsiElement... children) { super(children); }
}
