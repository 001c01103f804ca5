/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException(String message) { super(message); }
}
