/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.impl.compiled;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;

/** A class of a compiled library. */
public class ClsClassImpl extends PsiClass implements PsiCompiledElement {
  public ClsClassImpl(String name, PsiElement... children) { super(name, children); }
}
