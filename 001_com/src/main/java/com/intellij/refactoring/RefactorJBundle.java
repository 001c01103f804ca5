package com.intellij.refactoring;

import java.util.ResourceBundle;

/**
 * The plug-in's own messages, read from RefactorJBundle.properties beside this class.
 */
public class RefactorJBundle {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.intellij.refactoring.RefactorJBundle");

    private RefactorJBundle() {
    }

    public static String message(String key) {
        return BUNDLE.getString(key);
    }
}
