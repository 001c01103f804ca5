/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

/** A document range; it moves with edits before it, and an edit inside it makes it invalid. */
public class RangeMarker {
  private final Document document;
  private int start;
  private int end;
  private boolean valid = true;

  RangeMarker(Document document, int start, int end) { this.document = document; this.start = start; this.end = end; }

  public Document getDocument() { return document; }

  public int getStartOffset() { return start; }

  public int getEndOffset() { return end; }

  public boolean isValid() { return valid; }

  void documentChanged(int editStart, int editEnd, int newLength) {
    if (editEnd <= start) {
      start += newLength - (editEnd - editStart);
      end += newLength - (editEnd - editStart);
    }
    else if (editStart < end) valid = false;
  }
}
