/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

public class PsiJavaToken extends PsiElementBase {
  public PsiJavaToken(String text) { super(JavaLanguage.INSTANCE, text); }
}
