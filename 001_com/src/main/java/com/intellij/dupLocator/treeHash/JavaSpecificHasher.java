package com.intellij.dupLocator.treeHash;

import com.intellij.dupLocator.DuplocateVisitor;
import com.intellij.dupLocator.DuplocatorSettings;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hashes Java PSI subtrees: a leaf by its text, a composite by its class and its children (no
 * whitespace), costing its node count. Composites and runs of two or more statements of a block
 * go to the collector unless cheaper than the discard cost. Children of another language count
 * in their parent's hash only when alien duplicates are included.
 */
public class JavaSpecificHasher implements DuplocateVisitor {
  private final DuplocatorSettings settings;
  private final FragmentsCollector collector;
  private final boolean includeAlienDupsInNodeComparing;

  public JavaSpecificHasher(DuplocatorSettings settings, FragmentsCollector collector, boolean includeAlienDupsInNodeComparing) {
    this.settings = settings;
    this.collector = collector;
    this.includeAlienDupsInNodeComparing = includeAlienDupsInNodeComparing;
  }

  @Override
  public void visitNode(@NotNull PsiElement node) {
    hash(node, true);
  }

  /** The subtree's hash and cost. */
  private int[] hash(PsiElement element, boolean collect) {
    if (element instanceof PsiWhiteSpace) return new int[]{0, 0};
    if (element.getChildren().length == 0) return new int[]{element.getText().hashCode(), 1};
    int[] result = {element.getClass().getName().hashCode(), 1};
    List<PsiElement> statements = new ArrayList<>();
    List<int[]> statementHashes = new ArrayList<>();
    for (PsiElement child : element.getChildren()) {
      boolean alien = child.getLanguage() != element.getLanguage();
      if (alien && !includeAlienDupsInNodeComparing) continue;
      int[] childHash = add(result, hash(child, collect && !alien));
      if (element instanceof PsiCodeBlock && child instanceof PsiStatement) {
        statements.add(child);
        statementHashes.add(childHash);
      }
    }
    for (int from = 0; collect && from < statements.size(); from++) {
      int[] run = {17, 0};
      for (int to = from; to < statements.size(); to++) {
        add(run, statementHashes.get(to));
        if (to > from) collect(run, statements.subList(from, to + 1).toArray(PsiElement.EMPTY_ARRAY));
      }
    }
    if (collect) collect(result, element);
    return result;
  }

  private static int[] add(int[] result, int[] child) {
    if (child[1] > 0) {
      result[0] = 31 * result[0] + child[0];
      result[1] += child[1];
    }
    return child;
  }

  private void collect(int[] hashAndCost, PsiElement... elements) {
    if (hashAndCost[1] >= settings.DISCARD_COST) collector.add(hashAndCost[0], hashAndCost[1], new PsiFragment(elements));
  }
}
