/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.javadoc.PsiDocComment;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A method: its name and its children (modifiers, parameters, body). */
public class PsiMethod extends PsiElementBase implements PsiModifierListOwner {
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

  public PsiCodeBlock getBody() { return findChildOfType(PsiCodeBlock.class); }

  public PsiDocComment getDocComment() { return findChildOfType(PsiDocComment.class); }

  @Override
  public PsiModifierList getModifierList() { return findChildOfType(PsiModifierList.class); }

  public PsiParameterList getParameterList() { return findChildOfType(PsiParameterList.class); }

  /** The name and the parameter types, which methods that override each other share. */
  String signature() {
    PsiParameterList list = getParameterList();
    return name + (list == null ? "()" : Arrays.stream(list.getParameters()).map(p -> p.type).collect(Collectors.joining(",", "(", ")")));
  }
}
