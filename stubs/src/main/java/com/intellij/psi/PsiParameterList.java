/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

import java.util.Arrays;

/** A method's parameters among its children (with the brackets and commas). */
public class PsiParameterList extends PsiElementBase {
  public PsiParameterList(PsiElement... children) { super(JavaLanguage.INSTANCE, children); }

  public PsiParameter[] getParameters() { return Arrays.stream(getChildren()).filter(c -> c instanceof PsiParameter).toArray(PsiParameter[]::new); }

  public int getParameterIndex(PsiParameter parameter) { return Arrays.asList(getParameters()).indexOf(parameter); }
}
