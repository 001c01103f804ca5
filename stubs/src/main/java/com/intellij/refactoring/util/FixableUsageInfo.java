/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

public abstract class FixableUsageInfo extends UsageInfo {
  public FixableUsageInfo(PsiElement element) { super(element); }

  public abstract void fixUsage();
}
