/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.codeStyle;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.javadoc.PsiDocComment;

/** Spacing only: one space after each annotation, a line break with the line's indent after a doc comment. */
public class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) { return new CodeStyleManager(); }

  public void reformat(PsiElement element) {
    PsiElement[] children = element.getChildren();
    for (int i = 0; i < children.length; i++) {
      PsiElement child = children[i], next = i + 1 < children.length ? children[i + 1] : null;
      reformat(child);
      if (element instanceof PsiModifierList && child.getText().isBlank()) child.delete();
      if (child instanceof PsiAnnotation) element.addBefore(space(" "), next);
      if (!(child instanceof PsiDocComment) || next != null && next.getText().matches("(?s)\\s.*")) continue;
      String text = child.getContainingFile().getText();
      String line = text.substring(text.lastIndexOf('\n', child.getTextRange().getStartOffset() - 1) + 1);
      element.addBefore(space("\n" + line.substring(0, line.length() - line.stripLeading().length())), next);
    }
  }

  private static PsiElement space(String text) { return new PsiElementBase(JavaLanguage.INSTANCE, text); }
}
