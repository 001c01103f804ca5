/*
 * A fixable usage that writes a pulled annotation onto its owner. fixUsage looks for an annotation
 * with the same qualified name, replaces it if one is found, or inserts the new one otherwise,
 * then reformats the modifier list.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.util.FixableUsageInfo;

/**
 * Usage that puts the annotation on a class, method or parameter, in place of one of the same name.
 */
class AddAnnotation extends FixableUsageInfo {
    private final PsiModifierListOwner owner;
    private final PsiAnnotation annotation;

    AddAnnotation(PsiModifierListOwner owner, PsiAnnotation annotation) {
        super(owner);
        this.owner = owner;
        this.annotation = annotation;
    }

    public void fixUsage() {
        final PsiModifierList modifierList = owner.getModifierList();
        final PsiAnnotation existing = modifierList.findAnnotation(annotation.getQualifiedName());
        if (existing != null) {
            existing.replace(annotation);
        } else {
            // Anchoring on the first child puts the annotation ahead of whatever the list already
            // holds.
            modifierList.addBefore(annotation, modifierList.getFirstChild());
        }
        CodeStyleManager.getInstance(owner.getProject()).reformat(modifierList);
    }
}
