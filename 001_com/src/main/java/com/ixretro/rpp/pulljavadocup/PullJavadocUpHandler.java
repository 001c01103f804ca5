package com.ixretro.rpp.pulljavadocup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.psi.MethodInheritanceUtils;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.ixretro.rpp.RefactorJConfig;
import com.ixretro.rpp.utils.JavadocUtils;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point for pulling Javadoc up: the class at the caret, or the one selected class, gives the
 * Javadoc of its documented methods to the superclass chosen in the dialog.
 */
public class PullJavadocUpHandler implements RefactoringActionHandler {

    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        pullUp(project, editor, PsiTreeUtil.getParentOfType(element, PsiClass.class, false));
    }

    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
        if (elements.length == 1 && elements[0] instanceof PsiClass) {
            pullUp(project, null, (PsiClass) elements[0]);
        }
    }

    private static void pullUp(Project project, Editor editor, PsiClass aClass) {
        final PsiClass[] superClasses =
                aClass == null ? new PsiClass[0] : MethodInheritanceUtils.getNonLibrarySuperClasses(aClass);
        if (superClasses.length == 0) {
            CommonRefactoringUtil.showErrorHint(project, editor,
                    RefactorJBundle.message("can.not.find.any.available.superclasses.for.the.selected.class"),
                    RefactorJBundle.message("pull.up.javadoc"), "refactorj.pullJavadocUp");
            return;
        }
        final List<PsiMethod> methods = new ArrayList<PsiMethod>();
        for (PsiMethod method : aClass.getMethods()) {
            if (JavadocUtils.hasJavadoc(method)) {
                methods.add(method);
            }
        }
        final PullJavadocUpDialog dialog = new PullJavadocUpDialog(project, superClasses);
        dialog.show();
        if (!dialog.isOK()) {
            return;
        }
        final boolean previewUsages = dialog.previewBox.isSelected();
        RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = dialog.replaceBox.isSelected();
        final PullJavadocUpProcessor processor = new PullJavadocUpProcessor(project, previewUsages, aClass,
                superClasses[dialog.targetBox.getSelectedIndex()], methods, dialog.replaceBox.isSelected());
        processor.setPreviewUsages(previewUsages);
        processor.run();
    }

    /**
     * Asks for the superclass to pull the Javadoc up to, whether to replace Javadoc already there
     * (starting from the shared settings, where the choice is kept), and whether to preview.
     */
    private static class PullJavadocUpDialog extends DialogWrapper {

        private final JComboBox<String> targetBox;
        private final JCheckBox replaceBox = new JCheckBox(RefactorJBundle.message("replace.existing.javadoc"),
                RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC);
        private final JCheckBox previewBox = new JCheckBox(RefactorJBundle.message("preview.usages"));

        PullJavadocUpDialog(Project project, PsiClass[] superClasses) {
            super(project, false);
            targetBox = new JComboBox<>(Arrays.stream(superClasses).map(PsiClass::getName).toArray(String[]::new));
            setTitle(RefactorJBundle.message("pull.up.javadoc"));
            init();
        }

        protected JComponent createCenterPanel() {
            final JPanel panel = new JPanel(new GridLayout(0, 1));
            panel.add(targetBox);
            panel.add(replaceBox);
            panel.add(previewBox);
            return panel;
        }
    }
}
