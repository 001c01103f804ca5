/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.PsiElementBase;

/** An annotation, a leaf with its text and the qualified name of its type. */
public class PsiAnnotation extends PsiElementBase {
  private final String qualifiedName;

  public PsiAnnotation(String qualifiedName, String text) {
    super(JavaLanguage.INSTANCE, text);
    this.qualifiedName = qualifiedName;
  }

  public String getQualifiedName() { return qualifiedName; }

  public PsiAnnotation copy() { return new PsiAnnotation(qualifiedName, getText()); }
}
