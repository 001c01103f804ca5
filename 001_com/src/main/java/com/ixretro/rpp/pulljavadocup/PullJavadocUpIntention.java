/*
 * Intention that copies the Javadoc comment it is invoked on to ancestors that lack one. A comment
 * on a class goes to each direct supertype; a comment on a method goes to each super method the
 * search finds. Ancestors that already have a doc comment, or are compiled elements and so cannot
 * be edited, are skipped. The predicate decides where the intention is offered, and
 * processIntention does the copying with the two helpers.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.search.searches.SuperMethodsSearch;
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.util.IncorrectOperationException;
import com.ixretro.rpp.intention.Intention;
import com.ixretro.rpp.intention.PsiElementPredicate;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class PullJavadocUpIntention extends Intention {

    @NotNull
    public String getText() {
        return "Copy Javadoc to ancestors";
    }

    @NotNull
    public String getFamilyName() {
        return RefactorJBundle.message("copy.javadoc.to.ancestors");
    }

    protected void processIntention(@NotNull PsiElement element)
            throws IncorrectOperationException {

        // The cast assumes the element handed in is the doc comment itself; its parent is the
        // class or method it documents.
        final PsiDocComment comment = (PsiDocComment) element;
        final String docCommentText = comment.getText();
        final PsiElement parent = comment.getParent();
        if (parent instanceof PsiClass) {
            final PsiClass aClass = (PsiClass) parent;
            // getSupers gives direct supertypes only, both the superclass and the interfaces, so
            // ancestors further up are not touched.
            final PsiClass[] supers = aClass.getSupers();
            for (PsiClass aSuper : supers) {
                if (!hasDocComment(aSuper) &&
                    !(aSuper instanceof PsiCompiledElement)) {
                    addDocComment(aSuper,
                                  docCommentText);
                }
            }
        } else if (parent instanceof PsiMethod) {
            final PsiMethod method = (PsiMethod) parent;
            // Every super method the search yields is visited; each gets its own copy of the same
            // comment text.
            final Iterator<MethodSignatureBackedByPsiMethod> overrides =
                    SuperMethodsSearch.search(method, null,
                                              false,
                                              false).iterator();
            while (overrides.hasNext()) {
                final MethodSignatureBackedByPsiMethod override = overrides.next();
                final PsiMethod superMethod = override.getMethod();
                if (!hasDocComment(
                        superMethod) &&
                    !(superMethod instanceof PsiCompiledElement)) {
                    addDocComment(superMethod, docCommentText);
                }
            }
        }
    }

    private static void addDocComment(PsiElement element,
                                      String text)
            throws IncorrectOperationException {
        final PsiManager psiManager = element.getManager();
        final PsiElementFactory factory = JavaPsiFacade.getInstance(psiManager.getProject()).getElementFactory();
        final PsiDocComment docComment = factory.createDocCommentFromText(text);
        // Inserting before the first child puts the comment at the very top of the declaration,
        // ahead of its modifiers, and the element is then reformatted.
        element.addBefore(docComment, element.getFirstChild());
        CodeStyleManager.getInstance(psiManager.getProject()).reformat(element);
    }

    /**
     * Only direct children are checked, so a doc comment counts only when it is attached to the
     * element itself.
     */
    private static boolean hasDocComment(PsiElement element) {
        final PsiElement[] children = element.getChildren();
        for (PsiElement child : children) {
            if (child instanceof PsiDocComment) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    protected PsiElementPredicate getElementPredicate() {
        return new PullJavadocUpPredicate();
    }

}
