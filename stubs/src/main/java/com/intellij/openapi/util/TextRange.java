/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.util;

/**
 * Takes any two offsets; IntelliJ's TextRange rejects a negative start or a start past the end.
 */
public class TextRange {
  private final int startOffset;
  private final int endOffset;

  public TextRange(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public int getStartOffset() { return startOffset; }

  public int getEndOffset() { return endOffset; }

  public boolean contains(TextRange range) { return startOffset <= range.startOffset && range.endOffset <= endOffset; }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).startOffset == startOffset && ((TextRange)o).endOffset == endOffset;
  }

  @Override
  public int hashCode() { return 31 * startOffset + endOffset; }

  @Override
  public String toString() { return "(" + startOffset + "," + endOffset + ")"; }
}
