/*
 * For each chosen source method, finds the method with the same signature declared in the target
 * class and queues an edit carrying the source's Javadoc text. A target without Javadoc gets an
 * AddJavadoc; one with Javadoc gets a ReplaceJavadoc only when replacement was chosen. Methods
 * with no match, or whose match is only inherited by the target class, are skipped.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.refactoring.util.FixableUsagesRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.ixretro.rpp.utils.JavadocUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PullJavadocUpProcessor
        extends FixableUsagesRefactoringProcessor {

    private final PsiClass sourceClass;
    private final PsiClass targetClass;
    private final List<PsiMethod> methods;
    private final boolean replaceExisting;

    PullJavadocUpProcessor(Project project,
                           boolean previewUsages,
                           PsiClass sourceClass,
                           PsiClass targetClass,
                           List<PsiMethod> methods,
                           boolean replaceExisting) {
        super(project);
        this.sourceClass = sourceClass;
        this.targetClass = targetClass;
        this.replaceExisting = replaceExisting;
        // Copied so later changes to the caller's list do not change what this processor collects.
        this.methods = new ArrayList<PsiMethod>(methods);
    }

    @NotNull
    protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages) {
        return new PullJavadocUpViewDescriptor(sourceClass, usages);
    }

    public void findUsages(@NotNull List<FixableUsageInfo> usageInfos) {

        for (PsiMethod method : methods) {
            collectUsage(method, usageInfos);
        }
    }

    private void collectUsage(PsiMethod sourceMethod, List<FixableUsageInfo> usageInfos) {
        final PsiDocComment docComment = sourceMethod.getDocComment();
        // Rule: every method passed in must carry a doc comment, since its text is what gets
        // pulled up.
        assert docComment != null;
        final String docCommentText = docComment.getText();

        // Passing true also searches the target's bases, so the match may be declared further up;
        // the class check below drops that case.
        final PsiMethod targetMethod = targetClass.findMethodBySignature(sourceMethod, true);
        if (targetMethod == null) {
            return;
        }
        final PsiClass targetContainingClass = targetMethod.getContainingClass();

        // Only methods declared in the target class itself are edited; a match inherited from its
        // bases is skipped.
        if (!targetClass.equals(targetContainingClass)) {
            return;
        }
        // An existing Javadoc with replacement off leaves the target unchanged, and nothing is
        // queued.
        if (JavadocUtils.hasJavadoc(targetMethod)) {
            if (replaceExisting) {
                usageInfos.add(new ReplaceJavadoc(
                        targetMethod, docCommentText));
            }
        } else {
            usageInfos.add(new AddJavadoc(targetMethod,
                                          docCommentText));
        }
    }

    protected String getCommandName() {
        return
                RefactorJBundle.message("pull.up.javadoc.command.name");
    }
}
