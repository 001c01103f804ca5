package com.ixretro.rpp;

/**
 * The plug-in's settings, shared by its refactorings: the choices last made in their dialogs.
 */
public class RefactorJConfig {

    private static final RefactorJConfig INSTANCE = new RefactorJConfig();

    public boolean PULL_ANNOTATION_UP_REMOVE_ANNOTATION = true;
    public boolean PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = false;
    public boolean PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = false;

    public static RefactorJConfig getInstance() {
        return INSTANCE;
    }
}
