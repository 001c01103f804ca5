package com.ixretro.rpp.pullannotationup;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Usage that puts the annotation on a class, method or parameter, in place of an annotation of the
 * same name if there is one there.
 */
class AddAnnotation extends FixableUsageInfo {
    @NotNull
    private final PsiModifierListOwner owner;
    @NotNull
    private final PsiAnnotation annotation;

    AddAnnotation(@NotNull PsiModifierListOwner owner, @NotNull PsiAnnotation annotation) {
        super(owner);
        this.owner = owner;
        this.annotation = annotation;
    }

    public void fixUsage() throws IncorrectOperationException {
        final PsiModifierList modifierList = owner.getModifierList();
        final PsiAnnotation existing = modifierList.findAnnotation(annotation.getQualifiedName());
        if (existing != null) {
            existing.replace(annotation);
        } else {
            modifierList.addBefore(annotation, modifierList.getFirstChild());
        }
        // Reformatting separates the annotation from the modifiers around it.
        CodeStyleManager.getInstance(owner.getProject()).reformat(modifierList);
    }
}
