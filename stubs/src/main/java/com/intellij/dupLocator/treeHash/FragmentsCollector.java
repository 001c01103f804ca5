/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.treeHash;

import com.intellij.dupLocator.util.PsiFragment;

public interface FragmentsCollector {
  void add(int hash, int cost, PsiFragment fragment);
}
