// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod

object PsiTreeUtil {
  /** The nearest ancestor of the class; unless strict, the element itself counts. */
  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean): T? =
    generateSequence(if (strict) element?.parent else element) { it.parent }.firstOrNull(aClass::isInstance)?.let(aClass::cast)
}

class MethodSignatureBackedByPsiMethod(val method: PsiMethod)
