/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class PsiUtil {
  /** The smallest element of the scope's file whose range holds the whole range. */
  public static PsiElement getElementInclusiveRange(PsiElement scope, TextRange range) {
    PsiElement element = scope.getContainingFile().findElementAt(range.getStartOffset());
    while (element != null && !element.getTextRange().contains(range)) element = element.getParent();
    return element;
  }
}
