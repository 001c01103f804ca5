/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.editor.RangeMarker;
import com.intellij.psi.PsiClass;

public class TextFragmentType implements CodeFragmentType {
  private final String text;

  public TextFragmentType(PsiClass psiClass, RangeMarker marker) {
    text = "text fragment (" + marker.getStartOffset() + "-" + marker.getEndOffset() + ") in " + (psiClass == null ? "no class" : "class " + psiClass.getName());
  }

  @Override
  public String toString() { return text; }
}
