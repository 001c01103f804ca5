/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

/** A file by its path; its text is what the stand-in keeps for it. */
public class VirtualFile extends UserDataHolderBase {
  private final String path;
  private String text;

  public VirtualFile(String path) { this(path, ""); }

  public VirtualFile(String path, String text) {
    this.path = path;
    this.text = text;
  }

  public String getPath() { return path; }

  public String getName() { return path.substring(path.lastIndexOf('/') + 1); }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public boolean isValid() { return true; }

  @Override
  public String toString() { return getClass().getSimpleName() + ": " + path; }
}
