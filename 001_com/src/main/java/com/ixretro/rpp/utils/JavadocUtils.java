/*
 * Tests for a doc comment; the handler uses it as a stream filter.
 */
package com.ixretro.rpp.utils;

import com.intellij.psi.PsiMethod;

public class JavadocUtils {

    public static boolean hasJavadoc(PsiMethod method) {
        return method.getDocComment() != null;
    }
}
