/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

/** The stand-in editor shows no window: scrolling to the caret has nothing to move. */
public class ScrollingModel {
  public void scrollToCaret(ScrollType scrollType) { }
}
