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
 * Hashes Java PSI subtrees bottom up: a leaf by its text, a composite by its class and its
 * children's hashes, so subtrees of equal structure and tokens get equal hashes; whitespace does
 * not count. The cost of a subtree is the number of its nodes. Each composite, and each run of two
 * or more consecutive statements of a code block, goes to the collector with its hash and cost,
 * unless it costs less than the settings' discard cost.
 */
public class JavaSpecificHasher implements DuplocateVisitor {
  private final DuplocatorSettings settings;
  private final FragmentsCollector collector;
  private final boolean includeAlienDupsInNodeComparing;

  public JavaSpecificHasher(@NotNull DuplocatorSettings settings,
                            @NotNull FragmentsCollector collector,
                            boolean includeAlienDupsInNodeComparing) {
    this.settings = settings;
    this.collector = collector;
    this.includeAlienDupsInNodeComparing = includeAlienDupsInNodeComparing;
  }

  @Override
  public void visitNode(@NotNull PsiElement node) {
    hash(node, true);
  }

  /**
   * Returns the hash and the cost of the subtree. Children of another language (alien) count in
   * their parent's hash only when includeAlienDupsInNodeComparing is set; their fragments are never
   * collected here.
   */
  private int[] hash(PsiElement element, boolean collect) {
    if (element instanceof PsiWhiteSpace) return new int[]{0, 0};
    PsiElement[] children = element.getChildren();
    if (children.length == 0) return new int[]{element.getText().hashCode(), 1};

    int hash = element.getClass().getName().hashCode();
    int cost = 1;
    List<PsiElement> statements = new ArrayList<>();
    List<int[]> statementHashes = new ArrayList<>();
    for (PsiElement child : children) {
      boolean alien = child.getLanguage() != element.getLanguage();
      if (alien && !includeAlienDupsInNodeComparing) continue;
      int[] childHash = hash(child, collect && !alien);
      if (childHash[1] == 0) continue;
      hash = 31 * hash + childHash[0];
      cost += childHash[1];
      if (element instanceof PsiCodeBlock && child instanceof PsiStatement) {
        statements.add(child);
        statementHashes.add(childHash);
      }
    }
    if (collect) {
      collectRuns(statements, statementHashes);
      collect(hash, cost, element);
    }
    return new int[]{hash, cost};
  }

  private void collectRuns(List<PsiElement> statements, List<int[]> hashes) {
    for (int from = 0; from < statements.size(); from++) {
      int hash = 17 * 31 + hashes.get(from)[0];
      int cost = hashes.get(from)[1];
      for (int to = from + 1; to < statements.size(); to++) {
        hash = 31 * hash + hashes.get(to)[0];
        cost += hashes.get(to)[1];
        collect(hash, cost, statements.subList(from, to + 1).toArray(PsiElement.EMPTY_ARRAY));
      }
    }
  }

  private void collect(int hash, int cost, PsiElement... elements) {
    if (cost >= settings.DISCARD_COST) collector.add(hash, cost, new PsiFragment(elements));
  }
}
