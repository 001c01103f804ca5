/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** A modal OK/Cancel dialog; with no display it closes with OK, keeping its components' values. */
public abstract class DialogWrapper {
  private String title = "";
  private JComponent centerPanel;
  private boolean ok;

  protected DialogWrapper(Project project, boolean canBeParent) {}

  protected void init() { centerPanel = createCenterPanel(); }

  protected abstract JComponent createCenterPanel();

  public void setTitle(String title) { this.title = title; }

  public void show() { ok = GraphicsEnvironment.isHeadless() || JOptionPane.showConfirmDialog(null, centerPanel, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION; }

  public boolean isOK() { return ok; }
}
