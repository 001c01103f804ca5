// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.psi

import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.javadoc.PsiDocComment

class JavaPsiFacade {
  val elementFactory get() = PsiElementFactory()

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = JavaPsiFacade()
  }
}

class PsiElementFactory {
  fun createDocCommentFromText(text: String) = PsiDocComment(text)
}

/** An element of a compiled library class. */
interface PsiCompiledElement : PsiElement

interface PsiModifierListOwner : PsiElement {
  val modifierList: PsiModifierList?
}

class PsiAnnotation(val qualifiedName: String, text: String) : PsiElementBase(JavaLanguage.INSTANCE, text) {
  fun copy() = PsiAnnotation(qualifiedName, getText())
}

/** The annotations (and spaces) of a declaration. */
class PsiModifierList(vararg children: PsiElement) : PsiElementBase(JavaLanguage.INSTANCE, *children) {
  fun findAnnotation(qualifiedName: String) = children.filterIsInstance<PsiAnnotation>().firstOrNull { it.qualifiedName == qualifiedName }
}

class PsiParameterList(vararg children: PsiElement) : PsiElementBase(JavaLanguage.INSTANCE, *children) {
  val parameters get() = children.filterIsInstance<PsiParameter>().toTypedArray()

  fun getParameterIndex(parameter: PsiParameter) = parameters.indexOf(parameter)
}
