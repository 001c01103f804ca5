/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A duplicate in the results: one code node per occurrence. */
public class GroupNode {
  private final List<CodeNode> children = new ArrayList<>();

  public GroupNode(PsiFragment... occurrences) { for (PsiFragment fragment : occurrences) children.add(new CodeNode(this, fragment)); }

  public List<CodeNode> getChildren() { return children; }

  /** A new set of the occurrences' files. */
  public Set<VirtualFile> getAffectedFiles() {
    Set<VirtualFile> files = new LinkedHashSet<>();
    for (CodeNode child : children) files.add(child.file);
    return files;
  }
}
