/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.impl.compiled;

import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

/** A method of a compiled library class. */
public class ClsMethodImpl extends PsiMethod implements PsiCompiledElement {
  public ClsMethodImpl(String name, PsiElement... children) { super(name, children); }
}
