/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

import java.util.ArrayList;
import java.util.List;

/** A class: its name, its superclass and interfaces, and the methods among its children. */
public class PsiClass extends PsiElementBase {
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

  public PsiMethod[] getMethods() {
    List<PsiMethod> methods = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiMethod) methods.add((PsiMethod)child);
    return methods.toArray(new PsiMethod[0]);
  }
}
