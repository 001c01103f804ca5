/*
 * Queued edit that swaps a method's existing doc comment for one built from the given text, then
 * reformats the method. The pull-up processor creates it only when the target already has Javadoc
 * and replacement was chosen.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

class ReplaceJavadoc extends FixableUsageInfo {

    @NotNull
    private final PsiMethod method;
    @NotNull
    private final String docText;

    ReplaceJavadoc(@NotNull PsiMethod method, @NotNull String docText) {
        super(method);
        this.method = method;
        this.docText = docText;
    }

    public void fixUsage() throws IncorrectOperationException {
        final PsiManager psiManager = method.getManager();
        final PsiElementFactory factory =
                JavaPsiFacade.getInstance(psiManager.getProject()).getElementFactory();
        final PsiDocComment newDocComment =
                factory.createDocCommentFromText(docText);
        final PsiDocComment oldDocComment = method.getDocComment();
        // Relies on the method still having a doc comment when the edit runs, as it did when the
        // edit was queued.
        assert oldDocComment != null;
        // Replacing in place keeps the new comment where the old one stood; reformatting the
        // method afterwards fixes its indentation.
        oldDocComment.replace(newDocComment);
        CodeStyleManager.getInstance(
                psiManager.getProject()).reformat(method);
    }
}
