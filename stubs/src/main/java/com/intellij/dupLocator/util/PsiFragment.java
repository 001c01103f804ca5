/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PsiFragment {
  private final PsiElement[] elements;

  public PsiFragment(PsiElement... elements) { this.elements = elements; }

  public PsiElement[] getElements() { return elements; }

  public PsiFile getFile() { return elements.length == 0 ? null : elements[0].getContainingFile(); }

  public TextRange getTextRange() { return new TextRange(elements[0].getTextRange().getStartOffset(), elements[elements.length - 1].getTextRange().getEndOffset()); }
}
