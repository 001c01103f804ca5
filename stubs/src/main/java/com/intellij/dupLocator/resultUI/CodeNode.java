/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

/** One occurrence of a duplicate: a range marker on its file's document. */
public class CodeNode {
  private final GroupNode parent;
  private final Project project;
  final VirtualFile file;
  private final RangeMarker rangeMarker;

  CodeNode(GroupNode parent, PsiFragment fragment) {
    this.parent = parent;
    project = fragment.getFile().getProject();
    file = fragment.getFile().getVirtualFile();
    TextRange range = fragment.getTextRange();
    rangeMarker = FileDocumentManager.getInstance().getDocument(file).createRangeMarker(range.getStartOffset(), range.getEndOffset());
  }

  public GroupNode getParent() { return parent; }

  public Project getProject() { return project; }

  public VirtualFile getVirtualFile() throws InvalidatedException {
    getRangeMarker();
    return file;
  }

  public RangeMarker getRangeMarker() throws InvalidatedException {
    if (!rangeMarker.isValid()) throw new InvalidatedException();
    return rangeMarker;
  }

  public TextRange getTextRange() throws InvalidatedException {
    return new TextRange(getRangeMarker().getStartOffset(), getRangeMarker().getEndOffset());
  }
}
