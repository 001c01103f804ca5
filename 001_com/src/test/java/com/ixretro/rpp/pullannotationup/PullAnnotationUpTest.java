/*
 * Tests for pulling an annotation from a subclass or an overriding method up to its superclass or
 * super method. Each case builds a tree with the TestPsi builders, sets the two shared
 * RefactorJConfig switches, runs the handler with the caret on an annotation, and then reads the
 * resulting texts or the printed hint.
 */
package com.ixretro.rpp.pullannotationup;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.ixretro.rpp.RefactorJConfig;
import org.junit.jupiter.api.Test;

import static com.ixretro.rpp.TestPsi.*;
import static org.junit.jupiter.api.Assertions.*;

class PullAnnotationUpTest {
    /**
     * The switches live in the shared config instance, so each test sets them before it pulls
     * rather than relying on another test's values.
     */
    private static void choose(boolean replace, boolean delete) {
        RefactorJConfig.getInstance().PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = replace;
        RefactorJConfig.getInstance().PULL_ANNOTATION_UP_REMOVE_ANNOTATION = delete;
    }

    private static PsiMethod method(String name, PsiModifierList modifiers, PsiElement parameter) {
        return new PsiMethod(name, modifiers, leaf(name), new PsiParameterList(leaf("("), parameter, leaf(")")));
    }

    private static PsiParameter parameter(PsiAnnotation... annotations) {
        return new PsiParameter("int", mods(annotations), leaf("int i"));
    }

    private static String pullUp(PsiFile file, PsiElement annotation) {
        return printed(() -> new PullAnnotationUpHandler().invoke(PROJECT, at(file, annotation), file, null));
    }

    @Test
    void pullsClassAnnotationUp() {
        PsiAnnotation annotation = ann("A");
        PsiClass base = new PsiClass("Base", mods(), leaf("class Base {}"));
        PsiClass sub = new PsiClass("Sub", mods(annotation), leaf("class Sub {}")).addSuper(base);
        choose(false, true);
        pullUp(file(base, sub), annotation);
        assertEquals("@A class Base {}class Sub {}", base.getText() + sub.getText());
    }

    @Test
    void replaceAndDeleteChoices() {
        PsiAnnotation onMethod = ann("M(2)"), onParam = ann("P");
        PsiClass base = new PsiClass("Base", method("run", mods(ann("M(1)")), parameter()));
        PsiClass sub = new PsiClass("Sub", method("run", mods(onMethod), parameter(onParam))).addSuper(base);
        PsiFile file = file(base, sub);
        // With neither replace nor delete, the base keeps its own @M(1), and the pulled @P lands
        // on the base parameter while the sub keeps both of its annotations.
        choose(false, false);
        pullUp(file, onMethod);
        pullUp(file, onParam);
        assertEquals("@M(1) run(@P int i)@M(2) run(@P int i)", file.getText());
        // With both switches on, @M(2) replaces the base's @M(1) and leaves the sub. @P is not
        // pulled again, so both parameters still carry it.
        choose(true, true);
        pullUp(file, onMethod);
        assertEquals("@M(2) run(@P int i)run(@P int i)", file.getText());
    }

    @Test
    void errorHints() {
        PsiAnnotation onField = ann("F"), onRoot = ann("R"), onOwn = ann("O"), onCatch = ann("C");
        PsiClass root = new PsiClass("Root", mods(onRoot), leaf("class Root {"),
                new PsiElementBase(JavaLanguage.INSTANCE, mods(onField), leaf("int f;")),
                method("own", mods(onOwn), parameter()),
                new PsiElementBase(JavaLanguage.INSTANCE, leaf("catch ("), parameter(onCatch), leaf(") {}")), leaf("}"));
        PsiFile file = file(root);
        // Child 1 of the class is not an annotation, so the hint asks about the caret. A field and
        // a catch parameter are not targets that can be pulled, the root class has no superclass,
        // and own() overrides nothing.
        assertTrue(pullUp(file, root.getChildren()[1]).contains("caret"));
        assertTrue(pullUp(file, onField).contains("Can only"));
        assertTrue(pullUp(file, onRoot).contains("superclasses"));
        assertTrue(pullUp(file, onOwn).contains("super methods"));
        assertTrue(pullUp(file, onCatch).contains("Can only"));
    }
}
