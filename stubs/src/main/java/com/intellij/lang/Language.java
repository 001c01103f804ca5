/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.lang;

import java.util.HashMap;
import java.util.Map;

/** A language, one instance per class, found again by its class. */
public class Language {
  private static final Map<Class<? extends Language>, Language> instances = new HashMap<>();
  private final String id;

  protected Language(String id) {
    this.id = id;
    instances.put(getClass(), this);
  }

  public static <T extends Language> T findInstance(Class<T> languageClass) {
    try {
      Class.forName(languageClass.getName(), true, languageClass.getClassLoader());
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    return languageClass.cast(instances.get(languageClass));
  }

  public String getDisplayName() { return id; }

  @Override
  public String toString() { return "Language: " + id; }
}
