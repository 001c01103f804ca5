// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.refactoring.psi

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCompiledElement
import com.intellij.psi.PsiMethod

object MethodInheritanceUtils {
  /** All supertypes, nearest first, that are not compiled library classes. */
  @JvmStatic
  fun getNonLibrarySuperClasses(aClass: PsiClass): Array<PsiClass> =
    aClass.supers.filter { it !is PsiCompiledElement }.flatMap { listOf(it) + getNonLibrarySuperClasses(it) }.distinct().toTypedArray()

  /** Those of them that declare a method of the method's signature. */
  @JvmStatic
  fun findAvailableSuperClassesForMethod(method: PsiMethod) =
    getNonLibrarySuperClasses(method.containingClass).filter { it.findMethodBySignature(method, false) != null }.toTypedArray()
}
