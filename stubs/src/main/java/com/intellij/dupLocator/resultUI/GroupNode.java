/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.*;

public class GroupNode {
  private final List<CodeNode> children = new ArrayList<>();

  public GroupNode(PsiFragment... occurrences) { for (PsiFragment fragment : occurrences) children.add(new CodeNode(this, fragment)); }

  public List<CodeNode> getChildren() { return children; }

  public Set<VirtualFile> getAffectedFiles() {
    Set<VirtualFile> files = new LinkedHashSet<>();
    for (CodeNode child : children) files.add(child.fragment.getFile().getVirtualFile());
    return files;
  }
}
