/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.lang.java;

import com.intellij.lang.Language;

public class JavaLanguage extends Language {
  public static final JavaLanguage INSTANCE = new JavaLanguage();

  private JavaLanguage() { super("JAVA"); }

  @Override
  public String getDisplayName() { return "Java"; }
}
