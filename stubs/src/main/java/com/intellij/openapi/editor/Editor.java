/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A text editor on a document of a project's file. */
public class Editor extends UserDataHolderBase {
  private final Project project;
  private final Document document;
  private final VirtualFile virtualFile;
  private final CaretModel caretModel = new CaretModel();
  private final ScrollingModel scrollingModel = new ScrollingModel();
  private final JComponent contentComponent = new JPanel();

  public Editor(Project project, Document document, VirtualFile virtualFile) {
    this.project = project;
    this.document = document;
    this.virtualFile = virtualFile;
  }

  public Project getProject() { return project; }

  public Document getDocument() { return document; }

  public VirtualFile getVirtualFile() { return virtualFile; }

  public CaretModel getCaretModel() { return caretModel; }

  public ScrollingModel getScrollingModel() { return scrollingModel; }

  public JComponent getContentComponent() { return contentComponent; }

  @Override
  public String toString() { return "Editor(" + (virtualFile == null ? "" : virtualFile.getName()) + ")"; }
}
