package com.ixretro.rpp;

/**
 * The choices last made in the plug-in's refactoring dialogs.
 */
public class RefactorJConfig {

    private static final RefactorJConfig INSTANCE = new RefactorJConfig();

    public boolean PULL_ANNOTATION_UP_REMOVE_ANNOTATION = true;
    public boolean PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION;
    public boolean PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC;

    public static RefactorJConfig getInstance() {
        return INSTANCE;
    }
}
