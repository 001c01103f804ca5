/*
 * Describes a pull-Javadoc-up refactoring for the usage view: the source class is the only element
 * listed, under a header from the bundle.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

class PullJavadocUpViewDescriptor implements UsageViewDescriptor {

    private final PsiClass sourceClass;

    PullJavadocUpViewDescriptor(PsiClass sourceClass, UsageInfo[] usages) {
        this.sourceClass = sourceClass;
    }

    public PsiElement[] getElements() {
        return new PsiElement[]{sourceClass};
    }

    public String getProcessedElementsHeader() {
        return RefactorJBundle.message("pull.up.javadoc.from");
    }
}
