/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

/** What a refactoring's preview shows above its usages. */
public interface UsageViewDescriptor {
  PsiElement[] getElements();

  String getProcessedElementsHeader();

  String getCodeReferencesText(int usagesCount, int filesCount);
}
