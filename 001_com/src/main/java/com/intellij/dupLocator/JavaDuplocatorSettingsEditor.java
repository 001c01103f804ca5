/*
 * Keeps two non-negative integer spinners in step with the shared DuplocatorSettings singleton's
 * LOWER_BOUND and DISCARD_COST. The constructor calls reset to load them, isModified compares each
 * spinner with its field, and apply writes both back. The spinners are created once, so every
 * panel from createComponent holds the same two controls.
 */
package com.intellij.dupLocator;

import java.awt.GridLayout;
import javax.swing.*;

/** Edits what JavaDuplicatesProfile's state reads: the lower bound and the discard cost. */
public class JavaDuplocatorSettingsEditor implements DuplocatorSettingsEditor {
  private final JSpinner lowerBound = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
  private final JSpinner discardCost = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

  public JavaDuplocatorSettingsEditor() {
    reset();
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new GridLayout(2, 2));
    panel.add(new JLabel("Lower bound:"));
    panel.add(lowerBound);
    panel.add(new JLabel("Discard cost:"));
    panel.add(discardCost);
    return panel;
  }

  @Override
  public boolean isModified() {
    DuplocatorSettings settings = DuplocatorSettings.getInstance();
    // The (Integer) casts unbox, so != compares int values rather than object references; e.g.
    // spinner 25 against a stored 10 counts as modified.
    return (Integer)lowerBound.getValue() != settings.LOWER_BOUND || (Integer)discardCost.getValue() != settings.DISCARD_COST;
  }

  @Override
  public void apply() {
    DuplocatorSettings.getInstance().LOWER_BOUND = (Integer)lowerBound.getValue();
    DuplocatorSettings.getInstance().DISCARD_COST = (Integer)discardCost.getValue();
  }

  @Override
  public void reset() {
    lowerBound.setValue(DuplocatorSettings.getInstance().LOWER_BOUND);
    discardCost.setValue(DuplocatorSettings.getInstance().DISCARD_COST);
  }
}
