/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator;

import javax.swing.JComponent;

public interface DuplocatorSettingsEditor {
  JComponent createComponent();
  boolean isModified();
  void apply();
  void reset();
}
