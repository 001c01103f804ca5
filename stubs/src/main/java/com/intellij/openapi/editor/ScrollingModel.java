/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

/** Keeps where the editor last scrolled to: the caret's offset. */
public class ScrollingModel {
  private final CaretModel caretModel;
  private int visibleOffset;

  public ScrollingModel(CaretModel caretModel) { this.caretModel = caretModel; }

  public void scrollToCaret(ScrollType scrollType) { visibleOffset = caretModel.getOffset(); }

  public int getVisibleOffset() { return visibleOffset; }
}
