/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring;

import java.util.Arrays;

/** Messages by key: no texts are kept, a message shows its key and its parameters. */
public class RefactorJBundle {
  public static String message(String key, Object... params) {
    return "[" + key + (params.length == 0 ? "" : " " + Arrays.toString(params)) + "]";
  }
}
