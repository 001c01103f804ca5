package com.ixretro.rpp.pullannotationup;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Usage that deletes the pulled annotation from where it was.
 */
class DeleteAnnotation extends FixableUsageInfo {
    @NotNull
    private final PsiAnnotation annotation;

    DeleteAnnotation(@NotNull PsiAnnotation annotation) {
        super(annotation);
        this.annotation = annotation;
    }

    public void fixUsage() throws IncorrectOperationException {
        final PsiElement modifierList = annotation.getParent();
        final Project project = annotation.getProject();
        annotation.delete();
        // Reformatting drops the space the annotation leaves behind.
        CodeStyleManager.getInstance(project).reformat(modifierList);
    }
}
