/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.List;

/** Editable text with a modification stamp that grows with each change. */
public class Document extends UserDataHolderBase {
  private final StringBuilder text;
  private long modificationStamp;
  private final List<RangeMarker> markers = new ArrayList<>();

  public Document(String text) { this.text = new StringBuilder(text); }

  public String getText() { return text.toString(); }

  public CharSequence getCharsSequence() { return text; }

  public int getTextLength() { return text.length(); }

  public long getModificationStamp() { return modificationStamp; }

  public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }

  public void deleteString(int startOffset, int endOffset) { replaceString(startOffset, endOffset, ""); }

  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    text.replace(startOffset, endOffset, s.toString());
    // Any edit reaching into a marker's range makes it invalid here, whereas in IntelliJ a marker
    // stays valid and stretches or shrinks unless its whole range is deleted.
    for (RangeMarker marker : markers) marker.documentChanged(startOffset, endOffset, s.length());
    modificationStamp++;
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset; i++) if (text.charAt(i) == '\n') line++;
    return line;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) offset = text.indexOf("\n", offset) + 1;
    return offset;
  }

  public int getLineEndOffset(int line) {
    int end = text.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? text.length() : end;
  }

  public RangeMarker createRangeMarker(int startOffset, int endOffset) {
    RangeMarker marker = new RangeMarker(this, startOffset, endOffset);
    markers.add(marker);
    return marker;
  }
}
