/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

public class PsiCodeBlock extends PsiElementBase {
  public PsiCodeBlock(PsiElement... children) { super(JavaLanguage.INSTANCE, children); }

  public PsiStatement[] getStatements() { return findChildrenOfType(PsiStatement.class).toArray(new PsiStatement[0]); }
}
