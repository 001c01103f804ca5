/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

public class PsiExpressionStatement extends PsiStatement {
  public PsiExpressionStatement(PsiElement... children) { super(children); }
}
