/*
 * Queued edit that turns a doc comment's text into a PSI doc comment and inserts it in front of a
 * method, then reformats the element holding the method. The pull-up processor creates it only for
 * target methods that have no Javadoc yet.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

class AddJavadoc extends FixableUsageInfo {
    @NotNull
    private final PsiMethod method;
    @NotNull
    private final String docText;

    AddJavadoc(@NotNull PsiMethod method, @NotNull String docText) {
        super(method);
        this.method = method;
        this.docText = docText;
    }

    /**
     * The comment is added to the method's parent just before the method; the whole parent is then
     * reformatted so the new comment's indentation matches its surroundings.
     */
    public void fixUsage() throws IncorrectOperationException {
        final PsiManager psiManager = method.getManager();
        final PsiElementFactory factory =
                JavaPsiFacade.getInstance(psiManager.getProject()).getElementFactory();
        final PsiDocComment comment =
                factory.createDocCommentFromText(docText);
        final PsiElement parent = method.getParent();
        parent.addBefore(comment, method);
        CodeStyleManager.getInstance(
                psiManager.getProject()).reformat(parent);
    }
}
