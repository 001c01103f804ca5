/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

/** A method: its name and its children (modifiers, parameters, body). */
public class PsiMethod extends PsiElementBase {
  private final String name;

  public PsiMethod(String name, PsiElement... children) {
    super(JavaLanguage.INSTANCE, children);
    this.name = name;
  }

  public String getName() { return name; }

  public PsiClass getContainingClass() {
    PsiElement parent = getParent();
    return parent instanceof PsiClass ? (PsiClass)parent : null;
  }

  public PsiCodeBlock getBody() {
    for (PsiElement child : getChildren()) if (child instanceof PsiCodeBlock) return (PsiCodeBlock)child;
    return null;
  }
}
