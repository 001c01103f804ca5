/*
 * A fixable usage that removes one annotation and then reformats the element that held it.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.util.FixableUsageInfo;

/**
 * Usage that deletes the pulled annotation from where it was.
 */
class DeleteAnnotation extends FixableUsageInfo {
    private final PsiAnnotation annotation;

    DeleteAnnotation(PsiAnnotation annotation) {
        super(annotation);
        this.annotation = annotation;
    }

    public void fixUsage() {
        // The parent is captured before delete so the reformat still has the surrounding list to
        // work on.
        final PsiElement modifierList = annotation.getParent();
        annotation.delete();
        CodeStyleManager.getInstance(modifierList.getProject()).reformat(modifierList);
    }
}
