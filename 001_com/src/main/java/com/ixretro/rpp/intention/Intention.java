package com.ixretro.rpp.intention;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the plug-in's intentions. The element at the caret, or the nearest of its ancestors that
 * the predicate accepts, is the one the intention works on; without one it is not available.
 */
public abstract class Intention implements IntentionAction {

    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return findMatchingElement(file, editor) != null;
    }

    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        final PsiElement element = findMatchingElement(file, editor);
        if (element != null) {
            processIntention(element);
        }
    }

    protected abstract void processIntention(@NotNull PsiElement element)
            throws IncorrectOperationException;

    @NotNull
    protected abstract PsiElementPredicate getElementPredicate();

    @Nullable
    private PsiElement findMatchingElement(PsiFile file, Editor editor) {
        final PsiElementPredicate predicate = getElementPredicate();
        PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        while (element != null && !(element instanceof PsiFile)) {
            if (predicate.satisfiedBy(element)) {
                return element;
            }
            element = element.getParent();
        }
        return null;
    }
}
