package com.ixretro.rpp.pulljavadocup;

import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.ixretro.rpp.RefactorJConfig;
import com.ixretro.rpp.TestPsi;
import org.junit.jupiter.api.Test;

import static com.ixretro.rpp.TestPsi.*;
import static org.junit.jupiter.api.Assertions.*;

class PullJavadocUpTest {
    private static PsiMethod method(String name, PsiElement... before) {
        PsiMethod method = new PsiMethod(name, before);
        method.add(leaf("void " + name + "() {}"));
        return method;
    }

    @Test
    void intentionCopiesMethodDocToSourceSuperMethodsOnly() {
        PsiDocComment doc = new PsiDocComment("/** Runs. */");
        PsiClass base = new PsiClass("Base", leaf("class Base { "), method("run"), leaf(" }"));
        PsiClass lib = new Compiled(new CompiledMethod("run"));
        PsiClass sub = new PsiClass("Sub", leaf("class Sub { "), method("run", doc, leaf(" ")), leaf(" }"));
        sub.addSuper(base).addSuper(lib);
        PsiJavaFile file = file(base, sub);
        PullJavadocUpIntention intention = new PullJavadocUpIntention();
        assertFalse(intention.isAvailable(PROJECT, at(file, sub.getFirstChild()), file));
        intention.invoke(PROJECT, at(file, doc), file);
        assertEquals("class Base { /** Runs. */\nvoid run() {} }", base.getText());
        assertNull(lib.getMethods()[0].getDocComment());
    }

    @Test
    void intentionSkipsDocumentedAndCompiledSupertypes() {
        PsiDocComment doc = new PsiDocComment("/** Sub. */");
        PsiClass plain = new PsiClass("Plain", leaf("class Plain {}"));
        PsiClass documented = new PsiClass("Documented", new PsiDocComment("/** Mine. */"), leaf("class Documented {}"));
        PsiClass lib = new Compiled(leaf("class Lib {}"));
        PsiClass sub = new PsiClass("Sub", doc, leaf("class Sub {}"));
        sub.addSuper(plain).addSuper(documented).addSuper(lib);
        PsiJavaFile file = file(plain, documented, sub);
        new PullJavadocUpIntention().invoke(PROJECT, at(file, doc), file);
        assertEquals("/** Sub. */\nclass Plain {}/** Mine. */class Documented {}", file.getText().substring(0, 57));
        assertEquals("class Lib {}", lib.getText());
    }

    @Test
    void handlerAddsSkipsInheritedTargetsAndReplacesOnlyWhenAsked() {
        PsiClass top = new PsiClass("Top", method("up"));
        PsiClass mid = new PsiClass("Mid", method("a"), method("b", new PsiDocComment("/** Old. */")));
        PsiClass sub = new PsiClass("Sub", method("a", new PsiDocComment("/** A. */")), method("b", new PsiDocComment("/** B. */")),
                                    method("up", new PsiDocComment("/** Up. */")), method("none"));
        sub.addSuper(mid.addSuper(top));
        PsiJavaFile file = file(top, mid, sub);
        RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = false;
        new PullJavadocUpHandler().invoke(PROJECT, at(file, sub.getFirstChild()), file, null);
        assertEquals("/** A. */\nvoid a() {}/** Old. */\nvoid b() {}", mid.getText());
        assertEquals("void up() {}", top.getText());
        RefactorJConfig.getInstance().PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = true;
        new PullJavadocUpHandler().invoke(PROJECT, new PsiElement[]{sub}, null);
        assertEquals("/** A. */\nvoid a() {}/** B. */\nvoid b() {}", mid.getText());
        assertTrue(TestPsi.printed(() -> new PullJavadocUpHandler().invoke(PROJECT, new PsiElement[]{top}, null)).contains("Error hint"));
    }
}
