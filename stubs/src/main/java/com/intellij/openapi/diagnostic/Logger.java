/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.diagnostic;

/** Writes warnings and errors to standard error; info and trace only when enabled. */
public class Logger {
  public static boolean traceEnabled = false;
  private final String category;

  protected Logger(String category) { this.category = category; }

  public static Logger getInstance(String category) { return new Logger(category); }

  public static Logger getInstance(Class<?> aClass) { return new Logger("#" + aClass.getName()); }

  public boolean isTraceEnabled() { return traceEnabled; }

  public void trace(String message) { if (traceEnabled) System.err.println("TRACE " + category + ": " + message); }

  public void info(String message) { if (traceEnabled) System.err.println("INFO " + category + ": " + message); }

  public void warn(String message) { System.err.println("WARN " + category + ": " + message); }

  public void error(String message) { System.err.println("ERROR " + category + ": " + message); }

  public void error(Throwable t) { error(String.valueOf(t)); }

  public boolean assertTrue(boolean value) {
    if (!value) error("Assertion failed");
    return value;
  }
}
