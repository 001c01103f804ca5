/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

public interface DuplocatorState {
  int getLowerBound();
  int getDiscardCost();
}
