/*
 * Collects the choices for pulling one annotation up. The constructor finds the annotated element,
 * works out candidate superclasses for it, and fills the combo with their names in the same order,
 * so a selected index maps straight back into superClasses. The replace and delete boxes start
 * from the values remembered in RefactorJConfig, and the preview box starts cleared. Callers read
 * the choices through the getters.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.psi.MethodInheritanceUtils;
import com.ixretro.rpp.RefactorJConfig;

import java.awt.GridLayout;
import java.util.Arrays;
import javax.swing.*;

/**
 * Asks for the superclass to pull up to, whether to replace and to delete, and whether to preview.
 */
class PullAnnotationUpDialog extends DialogWrapper {

    private final PsiClass[] superClasses;
    private final JComboBox<String> targetBox;
    private final JCheckBox replaceBox = new JCheckBox(RefactorJBundle.message("replace.existing"),
            RefactorJConfig.getInstance().PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION);
    private final JCheckBox deleteBox = new JCheckBox(RefactorJBundle.message("delete.original"),
            RefactorJConfig.getInstance().PULL_ANNOTATION_UP_REMOVE_ANNOTATION);
    private final JCheckBox previewBox = new JCheckBox(RefactorJBundle.message("preview"));

    PullAnnotationUpDialog(PsiAnnotation annotation) {
        super(annotation.getProject(), false);
        // The annotation sits in a modifier list, so its grandparent is the annotated element.
        final PsiElement owner = annotation.getParent().getParent();
        // For a parameter the search goes through its declaration scope; e.g. a parameter of
        // run(int times) leads to run.
        final PsiElement method = owner instanceof PsiParameter ? ((PsiParameter) owner).getDeclarationScope() : owner;
        // A class gets its non-library superclasses and a method gets the classes
        // MethodInheritanceUtils finds for it. Anything else, such as a field, gets none, which
        // leaves the combo empty.
        superClasses = owner instanceof PsiClass ? MethodInheritanceUtils.getNonLibrarySuperClasses((PsiClass) owner)
                : method instanceof PsiMethod ? MethodInheritanceUtils.findAvailableSuperClassesForMethod((PsiMethod) method)
                : new PsiClass[0];
        targetBox = new JComboBox<>(Arrays.stream(superClasses).map(PsiClass::getName).toArray(String[]::new));
        setTitle(RefactorJBundle.message("pull.annotation.up"));
        // init runs last because it builds the center panel, which needs targetBox from the line
        // above.
        init();
    }

    protected JComponent createCenterPanel() {
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(targetBox);
        panel.add(replaceBox);
        panel.add(deleteBox);
        panel.add(previewBox);
        return panel;
    }

    PsiClass getTargetClass() {
        // The index is -1 when the combo is empty, so null is returned instead of indexing the
        // array.
        return targetBox.getSelectedIndex() < 0 ? null : superClasses[targetBox.getSelectedIndex()];
    }

    boolean getReplaceExistingAnnotation() {
        return replaceBox.isSelected();
    }

    boolean getDeleteSelectedAnnotation() {
        return deleteBox.isSelected();
    }

    boolean isPreviewUsages() {
        return previewBox.isSelected();
    }
}
