package com.ixretro.rpp.pullannotationup;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.ixretro.rpp.RefactorJConfig;
import org.junit.jupiter.api.Test;

import static com.ixretro.rpp.TestPsi.*;
import static org.junit.jupiter.api.Assertions.*;

class PullAnnotationUpTest {
    private final RefactorJConfig config = RefactorJConfig.getInstance();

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
    void pullsClassAnnotationUpAndDeletesIt() {
        PsiAnnotation annotation = ann("A");
        PsiClass base = new PsiClass("Base", mods(), leaf("class Base {}"));
        PsiClass sub = new PsiClass("Sub", mods(annotation), leaf("class Sub {}"));
        sub.addSuper(base);
        config.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = true;
        pullUp(file(base, sub), annotation);
        assertEquals("@A class Base {}class Sub {}", base.getText() + sub.getText());
    }

    @Test
    void replaceAndDeleteChoices() {
        PsiAnnotation onMethod = ann("M(2)"), onParameter = ann("P");
        PsiClass base = new PsiClass("Base", method("run", mods(ann("M(1)")), parameter()));
        PsiClass sub = new PsiClass("Sub", method("run", mods(onMethod), parameter(onParameter)));
        sub.addSuper(base);
        PsiFile file = file(base, sub);
        config.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = false;
        config.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = false;
        pullUp(file, onMethod);
        pullUp(file, onParameter);
        assertEquals("@M(1) run(@P int i)@M(2) run(@P int i)", file.getText());
        config.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = true;
        config.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = true;
        pullUp(file, onMethod);
        assertEquals("@M(2) run(@P int i)run(@P int i)", file.getText());
    }

    @Test
    void errorHints() {
        PsiAnnotation onField = ann("F"), onRoot = ann("R"), onOwnMethod = ann("O"), onCatch = ann("C");
        PsiClass root = new PsiClass("Root", mods(onRoot), leaf("class Root {"),
                new PsiElementBase(JavaLanguage.INSTANCE, mods(onField), leaf("int f;")),
                method("own", mods(onOwnMethod), parameter()),
                new PsiElementBase(JavaLanguage.INSTANCE, leaf("catch ("), parameter(onCatch), leaf(") {}")), leaf("}"));
        PsiFile file = file(root);
        String text = file.getText();
        assertTrue(pullUp(file, root.getChildren()[1]).contains("the.caret.should.be.positioned.at.an.annotation"));
        assertTrue(pullUp(file, onField).contains("can.only.pull.annotations.up.on.methods.parameters.and.classes"));
        assertTrue(pullUp(file, onRoot).contains("can.not.find.any.available.superclasses.for.the.selected.class"));
        assertTrue(pullUp(file, onOwnMethod).contains("can.not.find.any.available.super.methods.for.the.selected.method"));
        assertTrue(pullUp(file, onCatch).contains("can.only.pull.annotations.up.on.methods.parameters.and.classes"));
        assertEquals(text, file.getText());
    }
}
