/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

import com.intellij.dupLocator.util.PsiFragment;

import java.util.List;

public class DupInfo {
  private final List<PsiFragment[]> patterns;

  public DupInfo(List<PsiFragment[]> patterns) { this.patterns = patterns; }

  public int getPatterns() { return patterns.size(); }

  public PsiFragment[] getFragmentOccurences(int pattern) { return patterns.get(pattern); }
}
