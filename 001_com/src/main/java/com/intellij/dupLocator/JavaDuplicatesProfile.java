/*
 * Configures the duplicate locator for Java. It creates a Java-specific hasher visitor driven by
 * the global DuplocatorSettings and recognises Java by identity with the JavaLanguage instance
 * found at construction. It also reads thresholds from those settings, decides which fragments
 * enter the index, and labels a duplicate with its package name.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.treeHash.JavaSpecificHasher;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiBreakStatement;
import com.intellij.psi.PsiContinueStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLabeledStatement;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;

import org.jetbrains.annotations.NotNull;

public class JavaDuplicatesProfile extends DuplicatesProfile {
  private final static Logger LOG = Logger.getInstance("#" + JavaDuplicatesProfile.class.getName());
  private final JavaLanguage language;

  public JavaDuplicatesProfile() {
    language = Language.findInstance(JavaLanguage.class);
  }

  @Override
  @NotNull
  public DuplocateVisitor createVisitor(@NotNull final FragmentsCollector collector) {
    // Delegates with includeAlienDupsInNodeComparing set to false.
    return createVisitor(collector, false);
  }

  @Override
  @NotNull
  public DuplocateVisitor createVisitor(@NotNull final FragmentsCollector collector,
                                       boolean includeAlienDupsInNodeComparing) {
    return new JavaSpecificHasher(DuplocatorSettings.getInstance(), collector, includeAlienDupsInNodeComparing);
  }

  @Override
  public boolean isMyLanguage(@NotNull final Language _language) {
    // Uses reference equality with the instance looked up in the constructor.
    return _language == this.language;
  }

  @Override
  @NotNull
  public DuplocatorState getDuplocatorState(@NotNull final Language _language) {
    // The _language argument is unused. The returned state reads LOWER_BOUND and DISCARD_COST on
    // every call, so later changes to the settings show through.
    final DuplocatorSettings mySettings = DuplocatorSettings.getInstance();
    return new DuplocatorState() {

      @Override
      public int getLowerBound() {
        return mySettings.LOWER_BOUND;
      }

      @Override
      public int getDiscardCost() {
        return mySettings.DISCARD_COST;
      }
    };
  }

  @Override
  public String getComment(@NotNull final DupInfo info, final int index) {
    // Takes the label from the file of the first occurrence only, and returns null when that file
    // is not a Java file.
    final PsiFile file = info.getFragmentOccurences(index)[0].getFile();

    if (file instanceof PsiJavaFile) return ((PsiJavaFile)file).getPackageName();
    return null;
  }

  @Override
  public boolean shouldPutInIndex(final PsiFragment fragment, int index, final DuplocatorState state) {
    // Only the fragment's first element decides the result, and empty fragments are never indexed.
    // Statements are indexed unless they are expression, labeled, continue, break or return
    // statements. Expressions are indexed only as the direct child of an expression statement, so
    // for `foo();` the call `foo()` is indexed but the statement is not.
    final PsiElement[] elements = fragment.getElements();

    if (elements.length == 0) return false;
    PsiElement element = elements[0];

    if (element instanceof PsiStatement) {
      return !(element instanceof PsiExpressionStatement) &&
             !(element instanceof PsiLabeledStatement) &&
             !(element instanceof PsiContinueStatement) &&
             !(element instanceof PsiBreakStatement) &&
             !(element instanceof PsiReturnStatement);
    }

    return element instanceof PsiExpression && element.getParent() instanceof PsiExpressionStatement;
  }

  @Override
  public boolean isMyDuplicate(@NotNull final DupInfo info, final int index) {
    // Judges by the language of the first element of the first occurrence, logging its display
    // name on every call. It returns false when there are no occurrences, no elements, or a null
    // first element.
    final PsiFragment[] fragments = info.getFragmentOccurences(index);
    if (fragments.length > 0) {
      final PsiElement[] elements = fragments[0].getElements();
      if (elements.length > 0 && elements[0] != null) {
        final Language lang = elements[0].getLanguage();
        LOG.info(lang.getDisplayName());
        return lang == language;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
