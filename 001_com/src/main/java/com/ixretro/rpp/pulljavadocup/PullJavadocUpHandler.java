/*
 * Both invoke entry points reduce their input to one class and hand it to pullUp. pullUp shows an
 * error hint when no non-library superclass exists. Otherwise it asks through an inline dialog,
 * and only on OK does it save the replace choice to RefactorJConfig and run a
 * PullJavadocUpProcessor. The processor gets the chosen superclass and the class's methods that
 * carry a doc comment.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.psi.MethodInheritanceUtils;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.ixretro.rpp.RefactorJConfig;
import com.ixretro.rpp.utils.JavadocUtils;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.*;

/**
 * Pulls the Javadoc of the documented methods of the class at the caret (or selected) up to the
 * superclass chosen in a dialog, which also asks whether to replace existing Javadoc, and preview.
 */
public class PullJavadocUpHandler implements RefactoringActionHandler {

    public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
        final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        // Because strict is false, a leaf that is itself a class is accepted. A null leaf gives a
        // null class, which ends in the error hint.
        pullUp(project, editor, PsiTreeUtil.getParentOfType(element, PsiClass.class, false));
    }

    public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
        // Only a single selected element is used; with zero or several, the class is null and
        // pullUp reports that there is no superclass. No editor exists on this path, so null is
        // passed on.
        pullUp(project, null, elements.length == 1 ? PsiTreeUtil.getParentOfType(elements[0], PsiClass.class, false) : null);
    }

    private static void pullUp(Project project, Editor editor, PsiClass aClass) {
        // A null class becomes an empty array, so a missing class and a class without superclasses
        // take the same error path.
        final PsiClass[] supers = aClass == null ? new PsiClass[0] : MethodInheritanceUtils.getNonLibrarySuperClasses(aClass);
        if (supers.length == 0) {
            CommonRefactoringUtil.showErrorHint(project, editor, RefactorJBundle.message("no.superclass"),
                                                RefactorJBundle.message("pull.up.javadoc"), "refactorj.pullJavadocUp");
            return;
        }
        final JComboBox<String> targetBox =
                new JComboBox<>(Arrays.stream(supers).map(PsiClass::getName).toArray(String[]::new));
        final JCheckBox replaceBox = new JCheckBox(RefactorJBundle.message("replace.existing"),
                RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC);
        final JCheckBox previewBox = new JCheckBox(RefactorJBundle.message("preview"));
        // The instance initializer sets the title and calls init, which asks createCenterPanel for
        // the three controls built above.
        final DialogWrapper dialog = new DialogWrapper(project, false) {
            {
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
        };
        dialog.show();
        // Cancelling leaves the config untouched; after OK the stored replace choice seeds the box
        // the next time the dialog opens.
        if (dialog.isOK()) {
            RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = replaceBox.isSelected();
            // The combo lists supers in array order, so the selected index picks the matching
            // class; e.g. index 0 is the first superclass returned by getNonLibrarySuperClasses.
            final PullJavadocUpProcessor processor = new PullJavadocUpProcessor(project, previewBox.isSelected(),
                    aClass, supers[targetBox.getSelectedIndex()],
                    Arrays.stream(aClass.getMethods()).filter(JavadocUtils::hasJavadoc).collect(Collectors.toList()),
                    replaceBox.isSelected());
            processor.setPreviewUsages(previewBox.isSelected());
            processor.run();
        }
    }
}
