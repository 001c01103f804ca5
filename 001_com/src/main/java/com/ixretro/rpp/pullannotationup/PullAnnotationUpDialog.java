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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the superclass to pull the annotation up to, whether to replace an annotation of the
 * same name there, whether to delete the original, and whether to preview. The two choices start
 * from the shared settings.
 */
class PullAnnotationUpDialog extends DialogWrapper {

    private final PsiClass[] superClasses;
    private final JComboBox<String> targetBox;
    private final JCheckBox replaceBox;
    private final JCheckBox deleteBox;
    private final JCheckBox previewBox = new JCheckBox(RefactorJBundle.message("preview.usages"));

    PullAnnotationUpDialog(PsiAnnotation annotation) {
        super(annotation.getProject(), false);
        final RefactorJConfig settings = RefactorJConfig.getInstance();
        superClasses = findSuperClasses(annotation.getParent().getParent());
        targetBox = new JComboBox<>(Arrays.stream(superClasses).map(PsiClass::getName).toArray(String[]::new));
        replaceBox = new JCheckBox(RefactorJBundle.message("replace.existing.annotation"),
                                   settings.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION);
        deleteBox = new JCheckBox(RefactorJBundle.message("delete.selected.annotation"),
                                  settings.PULL_ANNOTATION_UP_REMOVE_ANNOTATION);
        setTitle(RefactorJBundle.message("pull.annotation.up"));
        init();
    }

    // A class offers its superclasses; a method, or a parameter's method, the superclasses that
    // declare it.
    private static PsiClass[] findSuperClasses(PsiElement owner) {
        if (owner instanceof PsiClass) {
            return MethodInheritanceUtils.getNonLibrarySuperClasses((PsiClass) owner);
        }
        final PsiElement method = owner instanceof PsiParameter ? ((PsiParameter) owner).getDeclarationScope() : owner;
        return method instanceof PsiMethod ?
               MethodInheritanceUtils.findAvailableSuperClassesForMethod((PsiMethod) method) : new PsiClass[0];
    }

    protected JComponent createCenterPanel() {
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(RefactorJBundle.message("pull.up.annotation.to")));
        panel.add(targetBox);
        panel.add(replaceBox);
        panel.add(deleteBox);
        panel.add(previewBox);
        return panel;
    }

    PsiClass getTargetClass() {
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
