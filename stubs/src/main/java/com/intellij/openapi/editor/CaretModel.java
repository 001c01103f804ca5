/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

public class CaretModel {
  private int offset;

  public int getOffset() { return offset; }

  public void moveToOffset(int offset) { this.offset = offset; }
}
