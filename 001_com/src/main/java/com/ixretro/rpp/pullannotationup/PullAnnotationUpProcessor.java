/*
 * Builds the edits for pulling one annotation up to the class the user picked. What the annotation
 * sits on decides where a copy goes: onto the target class itself, onto the method in it with the
 * same signature, or onto the parameter at the same position in that method. A copy is queued only
 * when the target lacks an annotation with the same qualified name or replacement was chosen. The
 * original is queued for deletion when asked, after the addition; the framework calls findUsages
 * and then applies each queued usage.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiParameter;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.refactoring.util.FixableUsagesRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class PullAnnotationUpProcessor extends FixableUsagesRefactoringProcessor {

    private final PsiAnnotation annotation;
    private final PsiClass targetClass;
    /**
     * When true, a copy is queued even if the target already carries an annotation with the same
     * qualified name.
     */
    private final boolean replaceExisting;
    /**
     * When true, removal of the original annotation is queued after the copy.
     */
    private final boolean deleteAnnotation;

    /**
     * The preview flag is not used here; the handler sets it with a separate call.
     */
    PullAnnotationUpProcessor(Project project, boolean previewUsages, PsiAnnotation annotation,
                              PsiClass targetClass, boolean replaceExisting,
                              boolean deleteAnnotation) {
        super(project);
        this.annotation = annotation;
        this.targetClass = targetClass;
        this.replaceExisting = replaceExisting;
        this.deleteAnnotation = deleteAnnotation;
    }

    @NotNull
    protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages) {
        return new PullAnnotationUpViewDescriptor(annotation, usages);
    }

    public void findUsages(@NotNull List<FixableUsageInfo> usageInfos) {
        // The cast assumes the annotation sits in a modifier list, which the handler checks
        // through the same grandparent.
        final PsiElement owner = ((PsiModifierList) annotation.getParent()).getParent();

        // With a null name no copy is queued in any branch, though deletion can still be queued.
        final String name = annotation.getQualifiedName();
        if (owner instanceof PsiClass) {

            final PsiModifierList modifierList = targetClass.getModifierList();
            if (name != null &&
                (modifierList.findAnnotation(name) == null ||
                 replaceExisting)) {
                // A copy is added so the original stays in place and can be deleted on its own.
                usageInfos.add(new AddAnnotation(
                        targetClass,
                    (PsiAnnotation) annotation.copy()));
            }
        } else if (owner instanceof PsiMethod) {
            // Passing true searches the target's bases too, so the match may be inherited; the
            // assert states the rule that a matching method exists, which the handler checked
            // before the dialog.
            final PsiMethod method =
                    targetClass.findMethodBySignature((PsiMethod) owner,
                                                            true);
            assert method != null;
            final PsiModifierList modifierList =
                    method.getModifierList();
            if (name != null &&
                (modifierList.findAnnotation(name) == null ||
                 replaceExisting)) {
                usageInfos.add(new AddAnnotation(
                        method, (PsiAnnotation) annotation.copy()));
            }
        } else {
            final PsiParameter parameter = (PsiParameter) owner;
            PsiMethod method = (PsiMethod) parameter.getDeclarationScope();
            // The index carries the position across, for example b in m(int a, String b) gives 1,
            // so the copy goes on the second parameter of the matching method whatever its name.
            int index = method.getParameterList().getParameterIndex(parameter);
            method = targetClass.findMethodBySignature(method, true);
            assert method != null;
            final PsiParameter newParameter = method.getParameterList().getParameters()[index];
            final PsiModifierList modifierList = newParameter.getModifierList();
            if (name != null &&
                (modifierList.findAnnotation(name) == null ||
                 replaceExisting)) {
                usageInfos.add(new AddAnnotation(newParameter, (PsiAnnotation) annotation.copy()));
            }
        }

        // Queued after the addition so the copy is made before the original is removed.
        if (deleteAnnotation) {
            usageInfos.add(new DeleteAnnotation(annotation));
        }
    }

    protected String getCommandName() {
        return RefactorJBundle.message("pull.up.annotation.command.name");
    }
}
