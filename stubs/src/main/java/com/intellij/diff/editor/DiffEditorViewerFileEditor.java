/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.diff.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.vfs.VirtualFile;

/** A local diff editor on a file, showing its viewer. */
public class DiffEditorViewerFileEditor implements FileEditor {
  private final VirtualFile file;
  private final DiffEditorViewer editorViewer;

  public DiffEditorViewerFileEditor(VirtualFile file, DiffEditorViewer editorViewer) {
    this.file = file;
    this.editorViewer = editorViewer;
  }

  @Override
  public VirtualFile getFile() { return file; }

  public DiffEditorViewer getEditorViewer() { return editorViewer; }

  @Override
  public void dispose() { }
}
