/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.ArrayList;
import java.util.List;

/** Finds the usages, prints the preview when previewing, then fixes each usage in one command. */
public abstract class FixableUsagesRefactoringProcessor {
  private boolean previewUsages;

  protected FixableUsagesRefactoringProcessor(Project project) {}

  public abstract void findUsages(List<FixableUsageInfo> usages);

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract String getCommandName();

  public void setPreviewUsages(boolean previewUsages) { this.previewUsages = previewUsages; }

  public void run() {
    List<FixableUsageInfo> usages = new ArrayList<>();
    findUsages(usages);
    UsageViewDescriptor view = createUsageViewDescriptor(usages.toArray(new UsageInfo[0]));
    if (previewUsages) System.out.println(view.getProcessedElementsHeader() + " " + view.getElements()[0] + ": " + usages.size() + " usages");
    System.out.println(getCommandName() + ": " + usages.size() + " usages");
    for (FixableUsageInfo usage : usages) usage.fixUsage();
  }
}
