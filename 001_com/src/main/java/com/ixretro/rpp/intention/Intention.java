/*
 * Shared caret handling for intentions. isAvailable and invoke both climb from the leaf at the
 * caret offset through its parents to the first element the subclass's predicate accepts, and
 * invoke passes that element to processIntention. The climb stops at the file, so the file itself
 * never matches.
 */
package com.ixretro.rpp.intention;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Base of the plug-in's intentions: they work on the element at the caret, or its nearest
 * ancestor, that the predicate accepts.
 */
public abstract class Intention implements IntentionAction {

    public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        return findMatchingElement(file, editor) != null;
    }

    public void invoke(Project project, Editor editor, PsiFile file) {
        final PsiElement element = findMatchingElement(file, editor);
        if (element != null) {
            processIntention(element);
        }
    }

    protected abstract void processIntention(PsiElement element);

    protected abstract PsiElementPredicate getElementPredicate();

    private PsiElement findMatchingElement(PsiFile file, Editor editor) {
        PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        // The loop stops on a null leaf, on reaching the file, or on a match; the predicate is
        // fetched anew at each step.
        while (element != null && !(element instanceof PsiFile) && !getElementPredicate().satisfiedBy(element)) {
            element = element.getParent();
        }
        return element instanceof PsiFile ? null : element;
    }
}
