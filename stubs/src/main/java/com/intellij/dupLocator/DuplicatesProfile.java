/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;

import java.util.ArrayList;
import java.util.List;

/** The duplicate finder's view of a language; registered profiles are found by language. */
public abstract class DuplicatesProfile {
  private static final List<DuplicatesProfile> profiles = new ArrayList<>();

  public static void register(DuplicatesProfile profile) { profiles.add(profile); }

  public static DuplicatesProfile findProfileForLanguage(Language language) {
    for (DuplicatesProfile profile : profiles) if (profile.isMyLanguage(language)) return profile;
    return null;
  }

  public abstract DuplocateVisitor createVisitor(FragmentsCollector collector);
  public abstract DuplocateVisitor createVisitor(FragmentsCollector collector, boolean includeAlienDupsInNodeComparing);
  public abstract boolean isMyLanguage(Language language);
  public abstract DuplocatorState getDuplocatorState(Language language);
  public abstract String getComment(DupInfo info, int index);
  public abstract boolean shouldPutInIndex(PsiFragment fragment, int index, DuplocatorState state);
  public abstract boolean isMyDuplicate(DupInfo info, int index);
}
