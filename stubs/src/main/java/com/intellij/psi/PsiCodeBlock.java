/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

import java.util.ArrayList;
import java.util.List;

/** A block in braces: its statements are the children that are statements. */
public class PsiCodeBlock extends PsiElementBase {
  public PsiCodeBlock(PsiElement... children) { super(JavaLanguage.INSTANCE, children); }

  public PsiStatement[] getStatements() {
    List<PsiStatement> statements = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiStatement) statements.add((PsiStatement)child);
    return statements.toArray(new PsiStatement[0]);
  }
}
