/*
 * Tests for copying a javadoc comment from a class or method up to its supertypes or super
 * methods, both through the intention at the caret and through the handler. Trees are built with
 * the TestPsi builders, and results are read from the texts of the supertypes.
 */
package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.ixretro.rpp.RefactorJConfig;
import org.junit.jupiter.api.Test;

import static com.ixretro.rpp.TestPsi.*;
import static org.junit.jupiter.api.Assertions.*;

class PullJavadocUpTest {
    /**
     * The elements in before, such as a doc comment and a space, come ahead of the "void name()
     * {}" leaf.
     */
    private static PsiMethod method(String name, PsiElement... before) {
        PsiMethod method = new PsiMethod(name, before);
        method.add(leaf("void " + name + "() {}"));
        return method;
    }

    private static PsiDocComment doc(String text) {
        return new PsiDocComment("/** " + text + " */");
    }

    @Test
    void intentionCopiesMethodDocToSuperMethods() {
        PsiDocComment doc = doc("Runs.");
        PsiClass base = new PsiClass("Base", leaf("class Base { "), method("run"), leaf(" }"));
        PsiClass sub = new PsiClass("Sub", leaf("class Sub { "), method("run", doc, leaf(" ")), leaf(" }")).addSuper(base);
        PsiJavaFile file = file(base, sub);
        // The intention is unavailable with the caret on the class's opening leaf rather than on
        // the doc comment.
        assertFalse(new PullJavadocUpIntention().isAvailable(PROJECT, at(file, sub.getFirstChild()), file));
        new PullJavadocUpIntention().invoke(PROJECT, at(file, doc), file);
        // The copy is placed before the base method, with a line break between them.
        assertEquals("class Base { /** Runs. */\nvoid run() {} }", base.getText());
    }

    @Test
    void intentionSkipsDocumentedAndCompiledSupers() {
        PsiDocComment doc = doc("Sub.");
        PsiClass plain = new PsiClass("Plain", leaf("class Plain {}"));
        PsiClass documented = new PsiClass("Doc", doc("Mine."), leaf("class Doc {}"));
        PsiClass lib = new Compiled(leaf("class Lib {}"));
        PsiClass sub = new PsiClass("Sub", doc, leaf("class Sub {}")).addSuper(plain).addSuper(documented).addSuper(lib);
        PsiJavaFile file = file(plain, documented, sub);
        new PullJavadocUpIntention().invoke(PROJECT, at(file, doc), file);
        assertEquals("/** Sub. */\nclass Plain {}/** Mine. */class Doc {}", file.getText().substring(0, 50));
        assertEquals("class Lib {}", lib.getText());
    }

    @Test
    void handlerSkipsInheritedTargetsAndReplacesWhenAsked() {
        PsiClass top = new PsiClass("Top", method("up"));
        PsiClass mid = new PsiClass("Mid", method("a"), method("b", doc("Old.")));
        PsiClass sub = new PsiClass("Sub", method("a", doc("A.")), method("b", doc("B.")),
                                    method("up", doc("Up.")), method("none"));
        sub.addSuper(mid.addSuper(top));
        PsiJavaFile file = file(top, mid, sub);
        RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = false;
        // Replace is off: a() gains A in Mid, b() keeps Old, and up(), which is declared only in
        // Top above Mid, gets nothing.
        new PullJavadocUpHandler().invoke(PROJECT, at(file, sub.getFirstChild()), file, null);
        assertEquals("/** A. */\nvoid a() {}/** Old. */\nvoid b() {}", mid.getText());
        assertEquals("void up() {}", top.getText());
        RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = true;
        new PullJavadocUpHandler().invoke(PROJECT, new PsiElement[]{sub}, null);
        assertEquals("/** A. */\nvoid a() {}/** B. */\nvoid b() {}", mid.getText());
        assertTrue(printed(() -> new PullJavadocUpHandler().invoke(PROJECT, new PsiElement[]{top}, null)).contains("Error hint"));
    }
}
