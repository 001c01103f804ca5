/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

/** The annotations (and spaces) before a declaration. */
public class PsiModifierList extends PsiElementBase {
  public PsiModifierList(PsiElement... children) { super(JavaLanguage.INSTANCE, children); }

  public PsiAnnotation findAnnotation(String qualifiedName) {
    for (PsiElement child : getChildren()) if (child instanceof PsiAnnotation && qualifiedName.equals(((PsiAnnotation)child).getQualifiedName())) return (PsiAnnotation)child;
    return null;
  }
}
