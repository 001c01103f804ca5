/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) if (aClass.isInstance(e)) return aClass.cast(e);
    return null;
  }
}
