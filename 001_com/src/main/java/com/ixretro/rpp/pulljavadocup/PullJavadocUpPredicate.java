/*
 * Matches only doc comments, so an intention using it acts on the doc comment around the caret.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.PsiElement;
import com.intellij.psi.javadoc.PsiDocComment;
import com.ixretro.rpp.intention.PsiElementPredicate;

/**
 * Accepts a doc comment.
 */
class PullJavadocUpPredicate implements PsiElementPredicate {

    public boolean satisfiedBy(PsiElement element) {
        return element instanceof PsiDocComment;
    }
}
