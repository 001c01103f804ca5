package com.ixretro.rpp.intention;

import com.intellij.psi.PsiElement;

/**
 * Tells which elements an intention works on.
 */
public interface PsiElementPredicate {

    boolean satisfiedBy(PsiElement element);
}
