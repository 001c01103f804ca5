/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

/** Marks an element of a compiled library class, which has no editable source. */
public interface PsiCompiledElement extends PsiElement {
}
