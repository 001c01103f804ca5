// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.psi.search.searches

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod

object SuperMethodsSearch {
  /** The nearest method of the same signature in each supertype (the parts never check bases). */
  @JvmStatic
  fun search(method: PsiMethod, parentClass: PsiClass?, checkBases: Boolean, allowStaticMethod: Boolean) =
    method.containingClass.supers.mapNotNull { it.findMethodBySignature(method, true) }.map(::MethodSignatureBackedByPsiMethod)
}
