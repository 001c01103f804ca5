/*
 * Describes a pull-annotation-up refactoring for the usage view: the pulled annotation is the only
 * element listed, under a header taken from the bundle.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

class PullAnnotationUpViewDescriptor implements UsageViewDescriptor {

    private final PsiAnnotation annotation;

    PullAnnotationUpViewDescriptor(PsiAnnotation annotation, UsageInfo[] usages) {
        this.annotation = annotation;
    }

    public PsiElement[] getElements() {
        return new PsiElement[]{annotation};
    }

    public String getProcessedElementsHeader() {
        return RefactorJBundle.message("pull.up.annotation");
    }
}
