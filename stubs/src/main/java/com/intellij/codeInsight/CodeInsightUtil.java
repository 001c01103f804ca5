/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.codeInsight;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.List;

public class CodeInsightUtil {
  public static PsiExpression findExpressionInRange(PsiFile file, int startOffset, int endOffset) {
    TextRange range = new TextRange(startOffset, endOffset);
    for (PsiElement e = PsiUtil.getElementInclusiveRange(file, range); e != null && e.getTextRange().equals(range); e = e.getParent()) {
      if (e instanceof PsiExpression) return (PsiExpression)e;
    }
    return null;
  }

  /** One statement, or a run of a block's statements, that covers exactly the range; else none. */
  public static PsiElement[] findStatementsInRange(PsiFile file, int startOffset, int endOffset) {
    TextRange range = new TextRange(startOffset, endOffset);
    PsiElement scope = PsiUtil.getElementInclusiveRange(file, range);
    List<PsiElement> found = new ArrayList<>();
    for (PsiElement e : scope instanceof PsiCodeBlock ? scope.getChildren() : new PsiElement[]{scope}) {
      if (e instanceof PsiStatement && range.contains(e.getTextRange())) found.add(e);
    }
    if (found.isEmpty() || found.get(0).getTextRange().getStartOffset() != startOffset ||
        found.get(found.size() - 1).getTextRange().getEndOffset() != endOffset) return PsiElement.EMPTY_ARRAY;
    return found.toArray(PsiElement.EMPTY_ARRAY);
  }
}
