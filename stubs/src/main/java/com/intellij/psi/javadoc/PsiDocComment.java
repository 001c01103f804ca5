/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.javadoc;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

public class PsiDocComment extends PsiElementBase {
  public PsiDocComment(String text) { super(JavaLanguage.INSTANCE, text); }
}
