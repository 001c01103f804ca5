/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

/** The least cost of a reported duplicate, and of a fragment kept at all. */
public class DuplocatorSettings {
  private static final DuplocatorSettings INSTANCE = new DuplocatorSettings();
  public int LOWER_BOUND = 10;
  public int DISCARD_COST = 0;

  public static DuplocatorSettings getInstance() { return INSTANCE; }
}
