/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

/** A parameter of a method (in its parameter list), a catch block or a loop. */
public class PsiParameter extends PsiElementBase implements PsiModifierListOwner {
  final String type;

  public PsiParameter(String type, PsiElement... children) {
    super(JavaLanguage.INSTANCE, children);
    this.type = type;
  }

  public PsiElement getDeclarationScope() { return getParent() instanceof PsiParameterList ? getParent().getParent() : getParent(); }

  @Override
  public PsiModifierList getModifierList() { return findChildOfType(PsiModifierList.class); }
}
