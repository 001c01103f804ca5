/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.psi.javadoc.PsiDocComment;

public class PsiElementFactory {
  public PsiDocComment createDocCommentFromText(String text) { return new PsiDocComment(text); }
}
