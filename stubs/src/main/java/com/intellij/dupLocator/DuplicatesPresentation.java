/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.*;
import com.intellij.openapi.project.Project;

public interface DuplicatesPresentation {
  DuplicatesProfile getProfile();
  CodeFragmentType getType(CodeNode node) throws InvalidatedException;
  boolean isFixAbilityProvided();
  boolean isFixAvailable(CodeNode node);
  void applyFix(CodeNode node);
  DuplicatesView createView(Project project);
  DuplocatorSettingsEditor createEditor(DuplocatorState state);
}
