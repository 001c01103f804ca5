/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class PsiTreeUtil {
  /** The nearest ancestor of the class; with strict false the element itself counts. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element != null && strict) element = element.getParent();
    while (element != null && !aClass.isInstance(element)) element = element.getParent();
    return aClass.cast(element);
  }
}
