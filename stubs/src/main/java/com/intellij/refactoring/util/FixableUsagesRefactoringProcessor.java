/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the usages, then fixes each in one command. When previewing, the view descriptor and the
 * usages are printed first, as the preview would show them before the refactoring is done.
 */
public abstract class FixableUsagesRefactoringProcessor {
  protected final Project myProject;
  private boolean previewUsages;

  protected FixableUsagesRefactoringProcessor(Project project) { myProject = project; }

  public abstract void findUsages(List<FixableUsageInfo> usages);

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract String getCommandName();

  public void setPreviewUsages(boolean previewUsages) { this.previewUsages = previewUsages; }

  public void run() {
    List<FixableUsageInfo> usages = new ArrayList<>();
    findUsages(usages);
    if (previewUsages) {
      UsageViewDescriptor descriptor = createUsageViewDescriptor(usages.toArray(new UsageInfo[0]));
      System.out.println("Preview " + descriptor.getProcessedElementsHeader() + " " + descriptor.getElements().length + ": " + descriptor.getCodeReferencesText(usages.size(), 1));
      for (FixableUsageInfo usage : usages) System.out.println("  " + usage.getClass().getSimpleName() + " on " + usage.getElement().getText().lines().findFirst().orElse(""));
    }
    System.out.println("Command " + getCommandName() + ": " + usages.size() + " usages");
    for (FixableUsageInfo usage : usages) usage.fixUsage();
  }
}
