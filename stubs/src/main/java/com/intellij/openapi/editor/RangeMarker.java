/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

/** A range of a document that follows its edits; an edit inside the range makes it invalid. */
public class RangeMarker {
  private final Document document;
  private int startOffset;
  private int endOffset;
  private boolean valid = true;

  RangeMarker(Document document, int startOffset, int endOffset) {
    this.document = document;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public Document getDocument() { return document; }

  public int getStartOffset() { return startOffset; }

  public int getEndOffset() { return endOffset; }

  public boolean isValid() { return valid; }

  void documentChanged(int start, int end, int newLength) {
    if (end <= startOffset) {
      startOffset += newLength - (end - start);
      endOffset += newLength - (end - start);
    }
    else if (start < endOffset) valid = false;
  }
}
