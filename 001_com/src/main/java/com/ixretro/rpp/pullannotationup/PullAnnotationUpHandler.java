/*
 * Checks that the caret, or a single element handed in, lies inside an annotation on a class,
 * method or method parameter that has somewhere to be pulled up to, then shows the dialog and runs
 * the pull-up processor with the user's choices. The editor entry point walks from the annotation
 * to the declaration it annotates, shows an error hint for the first failing check and stops
 * there. The element-array entry point skips those checks and goes straight to the dialog. Before
 * the processor is built, the two checkbox choices are written back into the shared
 * RefactorJConfig.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.psi.MethodInheritanceUtils;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.ixretro.rpp.RefactorJConfig;

import org.jetbrains.annotations.NotNull;

class PullAnnotationUpHandler implements RefactoringActionHandler {

    /**
     * Used as the title of every error hint this handler shows.
     */
    protected String getRefactoringName() {
        return RefactorJBundle.message("pull.annotation.up");
    }

    /**
     * Passed with each error hint so it can link to the matching help topic.
     */
    protected String getHelpID() {
        return "refactorj.pullAnnotationUp";
    }

    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {

        // Brings the caret into view before any error hint is shown for it.
        editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
        final int offset = editor.getCaretModel().getOffset();
        final PsiElement element = file.findElementAt(offset);
        // Because strict is false, the found element itself counts if it is an annotation, and
        // walking up from the leaf also finds the annotation when the caret sits inside its
        // arguments; a null element, as past the end of the file, yields null and the error below.
        final PsiAnnotation annotation = PsiTreeUtil.getParentOfType(element, PsiAnnotation.class, false);
        if (annotation == null) {
            final String message = RefactorJBundle.message("cannot.perform.the.refactoring") +
                                   RefactorJBundle.message("the.caret.should.be.positioned.at.an.annotation.to.be.refactored.to.be.refactored");
            showError(project, editor, message);
            return;
        }

        // For an annotation in a modifier list, the grandparent is the declaration it annotates;
        // any other grandparent fails the next check.
        final PsiElement parent = annotation.getParent().getParent();
        if (!(parent instanceof PsiClass) && !(parent instanceof PsiMethod) &&
            !(parent instanceof PsiParameter)) {
            final String message = RefactorJBundle.message("cannot.perform.the.refactoring") +
                                   RefactorJBundle.message("can.only.pull.annotations.up.on.methods.parameters.and.classes");
            showError(project, editor, message);
            return;
        }
        // Each branch makes sure there is at least one candidate target, so the dialog only opens
        // when there is somewhere to pull the annotation to.
        if (parent instanceof PsiClass) {
            final PsiClass aClass = (PsiClass) parent;
            final PsiClass[] superClasses = MethodInheritanceUtils.getNonLibrarySuperClasses(aClass);
            if (superClasses.length == 0) {
                final String message =
                        RefactorJBundle.message("cannot.perform.the.refactoring") +
                        RefactorJBundle.message("can.not.find.any.available.superclasses.for.the.selected.class");
                showError(project, editor, message);
                return;
            }
        } else if (parent instanceof PsiMethod) {
            final PsiMethod method = (PsiMethod) parent;
            final PsiClass[] classes = MethodInheritanceUtils.findAvailableSuperClassesForMethod(method);
            if (classes.length == 0) {
                final String message = RefactorJBundle.message("cannot.perform.the.refactoring") +
                                       RefactorJBundle.message("can.not.find.any.available.super.methods.for.the.selected.method");
                showError(project, editor, message);
                return;
            }
        } else {
            // Only parameters reach this branch, since the earlier check rejected every other kind
            // of owner.
            final PsiParameter parameter = (PsiParameter) parent;
            final PsiElement scope = parameter.getDeclarationScope();
            // Catch-block and for-each parameters have a scope that is not a method, so they are
            // rejected with the same message as an unsupported owner.
            if (!(scope instanceof PsiMethod)) {
                final String message = RefactorJBundle.message("cannot.perform.the.refactoring") +
                                       RefactorJBundle.message("can.only.pull.annotations.up.on.methods.parameters.and.classes");
                showError(project, editor, message);
                return;
            }
            final PsiMethod method = (PsiMethod) scope;
            // Targets are looked up for the enclosing method, because the annotation lands on the
            // parameter at the same position in a matching super method.
            final PsiClass[] classes = MethodInheritanceUtils.findAvailableSuperClassesForMethod(method);
            if (classes.length == 0) {
                final String message = RefactorJBundle.message("cannot.perform.the.refactoring") +
                                       RefactorJBundle.message("can.not.find.any.available.super.methods.for.the.selected.method");
                showError(project, editor, message);
                return;
            }
        }
        showDialog(annotation, project);
    }

    private void showError(Project project, Editor editor, String message) {
        CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), getHelpID());
    }

    /**
     * Skips the editor checks, and no hint is shown on failure: anything other than exactly one
     * element, or an element not inside an annotation, returns silently.
     */
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {

        if (elements.length != 1) {
            return;
        }
        PsiAnnotation annotation = PsiTreeUtil.getParentOfType(elements[0], PsiAnnotation.class, false);
        if (annotation == null) {
            return;
        }
        showDialog(annotation, project);
    }

    /**
     * Cancelling returns without doing anything. On OK the two checkbox choices are written to the
     * shared settings, and the processor runs with the chosen target, choices and preview.
     */
    private static void showDialog(PsiAnnotation annotation, Project project) {
        final PullAnnotationUpDialog dialog =
                new PullAnnotationUpDialog(annotation);
        dialog.show();
        if (!dialog.isOK()) {
            return;
        }
        // All four choices are read only after OK, since cancelling returned above.
        final boolean previewUsages = dialog.isPreviewUsages();
        final PsiClass targetClass = dialog.getTargetClass();
        final boolean overwriteExisting = dialog.getReplaceExistingAnnotation();
        final boolean deleteAnnotation = dialog.getDeleteSelectedAnnotation();
        final RefactorJConfig settings = RefactorJConfig.getInstance();
        // Stored in the shared config so these choices outlive this run of the refactoring.
        settings.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = deleteAnnotation;
        settings.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = overwriteExisting;
        final PullAnnotationUpProcessor processor = new PullAnnotationUpProcessor(project, previewUsages, annotation,
                targetClass, overwriteExisting, deleteAnnotation);
        // The constructor does not keep its preview argument, so this setter is what makes the
        // processor show a preview.
        processor.setPreviewUsages(previewUsages);
        processor.run();
    }
}
