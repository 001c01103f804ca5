/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.javadoc.PsiDocComment;

import java.util.ArrayList;
import java.util.List;

/** A class: its name, its superclass and interfaces, and the methods among its children. */
public class PsiClass extends PsiElementBase implements PsiModifierListOwner {
  private final String name;
  private final List<PsiClass> supers = new ArrayList<>();

  public PsiClass(String name, PsiElement... children) {
    super(JavaLanguage.INSTANCE, children);
    this.name = name;
  }

  public String getName() { return name; }

  /** Adds the superclass or an interface, in the order they are declared. */
  public PsiClass addSuper(PsiClass aSuper) {
    supers.add(aSuper);
    return this;
  }

  public PsiClass[] getSupers() { return supers.toArray(new PsiClass[0]); }

  public PsiMethod[] getMethods() { return findChildrenOfType(PsiMethod.class).toArray(new PsiMethod[0]); }

  @Override
  public PsiModifierList getModifierList() { return findChildOfType(PsiModifierList.class); }

  /** A method of the same name and parameter types, declared here or, with checkBases, inherited. */
  public PsiMethod findMethodBySignature(PsiMethod patternMethod, boolean checkBases) {
    for (PsiMethod method : getMethods()) if (method.signature().equals(patternMethod.signature())) return method;
    if (checkBases) for (PsiClass aSuper : supers) {
      PsiMethod method = aSuper.findMethodBySignature(patternMethod, true);
      if (method != null) return method;
    }
    return null;
  }

  /** A doc comment put before a method belongs to that method. */
  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    return element instanceof PsiDocComment && anchor instanceof PsiMethod ? anchor.addBefore(element, anchor.getFirstChild()) : super.addBefore(element, anchor);
  }
}
