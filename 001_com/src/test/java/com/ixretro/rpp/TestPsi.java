/*
 * Builders for the pull-up tests: they assemble small PSI trees, wrap them in a file, put an
 * editor caret on a chosen element and capture what an action prints to System.out. Every builder
 * uses the one static PROJECT, so trees built by different tests belong to the same project.
 */
package com.ixretro.rpp;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TestPsi {
    public static final Project PROJECT = new Project("test");

    public static class Compiled extends PsiClass implements PsiCompiledElement {
        public Compiled(PsiElement... children) { super("Lib", children); }
    }

    public static PsiElement leaf(String text) { return new PsiElementBase(JavaLanguage.INSTANCE, text); }

    public static PsiAnnotation ann(String text) { return new PsiAnnotation(text.replaceAll("\\(.*", ""), "@" + text); }

    public static PsiModifierList mods(PsiAnnotation... annotations) {
        PsiModifierList list = new PsiModifierList();
        // Each annotation is followed by a one-space leaf, so mods(ann("A")) reads "@A " and does
        // not run into the declaration text after it.
        for (PsiAnnotation annotation : annotations) list.add(annotation).getParent().add(leaf(" "));
        return list;
    }

    public static PsiJavaFile file(PsiElement... children) { return new PsiJavaFile(PROJECT, new VirtualFile("/T.java"), "", children); }

    public static Editor at(PsiFile file, PsiElement element) {
        Editor editor = new Editor(PROJECT, new Document(""), file.getVirtualFile());
        editor.getCaretModel().moveToOffset(element.getTextRange().getStartOffset());
        return editor;
    }

    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        action.run();
        System.setOut(out);
        return bytes.toString();
    }
}
