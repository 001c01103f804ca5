/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.codeInsight;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.List;

public class CodeInsightUtil {
  /** The expression whose range is exactly the given one, or null. */
  public static PsiExpression findExpressionInRange(PsiFile file, int startOffset, int endOffset) {
    TextRange range = new TextRange(startOffset, endOffset);
    for (PsiElement e = PsiUtil.getElementInclusiveRange(file, range); e != null && e.getTextRange().equals(range); e = e.getParent()) {
      if (e instanceof PsiExpression) return (PsiExpression)e;
    }
    return null;
  }

  /** The statements that exactly cover the range (one statement, or a run of a block's statements), or none. */
  public static PsiElement[] findStatementsInRange(PsiFile file, int startOffset, int endOffset) {
    TextRange range = new TextRange(startOffset, endOffset);
    PsiElement scope = PsiUtil.getElementInclusiveRange(file, range);
    if (scope == null) return PsiElement.EMPTY_ARRAY;
    List<PsiElement> found = new ArrayList<>();
    for (PsiElement e : scope instanceof PsiCodeBlock ? scope.getChildren() : new PsiElement[]{scope}) {
      if (e instanceof PsiStatement && range.contains(e.getTextRange())) found.add(e);
    }
    boolean exact = !found.isEmpty() && found.get(0).getTextRange().getStartOffset() == startOffset &&
                    found.get(found.size() - 1).getTextRange().getEndOffset() == endOffset;
    return exact ? found.toArray(PsiElement.EMPTY_ARRAY) : PsiElement.EMPTY_ARRAY;
  }
}
