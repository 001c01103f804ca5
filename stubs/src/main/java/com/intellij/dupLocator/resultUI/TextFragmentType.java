/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.editor.RangeMarker;
import com.intellij.psi.PsiClass;

public class TextFragmentType implements CodeFragmentType {
  private final PsiClass psiClass;
  private final RangeMarker rangeMarker;

  public TextFragmentType(PsiClass psiClass, RangeMarker rangeMarker) {
    this.psiClass = psiClass;
    this.rangeMarker = rangeMarker;
  }

  @Override
  public String toString() {
    return "text fragment (" + rangeMarker.getStartOffset() + "-" + rangeMarker.getEndOffset() + ") in " + (psiClass == null ? "no class" : "class " + psiClass.getName());
  }
}
