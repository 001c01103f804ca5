/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

public class CodeNode {
  private final GroupNode parent;
  final PsiFragment fragment;
  private final RangeMarker marker;

  CodeNode(GroupNode parent, PsiFragment fragment) {
    this.parent = parent;
    this.fragment = fragment;
    TextRange range = fragment.getTextRange();
    marker = FileDocumentManager.getInstance().getDocument(fragment.getFile().getVirtualFile()).createRangeMarker(range.getStartOffset(), range.getEndOffset());
  }

  public GroupNode getParent() { return parent; }

  public Project getProject() { return fragment.getFile().getProject(); }

  public VirtualFile getVirtualFile() throws InvalidatedException { return FileDocumentManager.getInstance().getFile(getRangeMarker().getDocument()); }

  public RangeMarker getRangeMarker() throws InvalidatedException {
    if (!marker.isValid()) throw new InvalidatedException();
    return marker;
  }

  public TextRange getTextRange() throws InvalidatedException { return new TextRange(getRangeMarker().getStartOffset(), marker.getEndOffset()); }
}
