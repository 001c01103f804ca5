/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.codeStyle;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.javadoc.PsiDocComment;

/**
 * Normalizes the spacing only: a line break (with the comment's indentation) after a doc comment,
 * a space after an annotation, and no space that starts a modifier list or follows another space.
 */
public class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) { return new CodeStyleManager(); }

  public void reformat(PsiElement element) {
    PsiElement previous = null;
    for (PsiElement child : element.getChildren()) {
      reformat(child);
      if (isSpace(child) && (previous == null ? element instanceof PsiModifierList : isSpace(previous))) {
        child.delete();
        continue;
      }
      if (previous != null && !child.getText().matches("(?s)\\s.*")) addSpaceAfter(element, previous, child);
      previous = child;
    }
    if (previous != null) addSpaceAfter(element, previous, null);
  }

  private static boolean isSpace(PsiElement element) { return !element.getText().isEmpty() && element.getText().isBlank(); }

  private static void addSpaceAfter(PsiElement parent, PsiElement element, PsiElement next) {
    if (element instanceof PsiAnnotation) parent.addBefore(new PsiElementBase(JavaLanguage.INSTANCE, " "), next);
    if (!(element instanceof PsiDocComment)) return;
    String text = element.getContainingFile().getText();
    int start = element.getTextRange().getStartOffset();
    String indent = text.substring(text.lastIndexOf('\n', start - 1) + 1, start);
    parent.addBefore(new PsiElementBase(JavaLanguage.INSTANCE, "\n" + (indent.isBlank() ? indent : "")), next);
  }
}
