/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  PsiManager getManager();

  Language getLanguage();

  PsiElement getParent();

  PsiElement[] getChildren();

  PsiElement getFirstChild();

  PsiFile getContainingFile();

  String getText();

  TextRange getTextRange();

  boolean isValid();

  PsiElement add(PsiElement element);

  PsiElement addBefore(PsiElement element, PsiElement anchor);

  void delete();

  /** Puts the new element where this one is, and removes this one. */
  default PsiElement replace(PsiElement newElement) {
    getParent().addBefore(newElement, this);
    delete();
    return newElement;
  }
}
