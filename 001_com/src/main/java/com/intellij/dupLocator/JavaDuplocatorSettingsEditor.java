package com.intellij.dupLocator;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the settings that JavaDuplicatesProfile's state reads: the lower bound of a reported
 * duplicate's cost and the discard cost.
 */
public class JavaDuplocatorSettingsEditor implements DuplocatorSettingsEditor {
  private final JSpinner lowerBound = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
  private final JSpinner discardCost = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
  private JPanel panel;

  public JavaDuplocatorSettingsEditor() {
    reset();
  }

  @Override
  public JComponent createComponent() {
    if (panel == null) {
      panel = new JPanel(new GridLayout(2, 2));
      panel.add(new JLabel("Lower bound:"));
      panel.add(lowerBound);
      panel.add(new JLabel("Discard cost:"));
      panel.add(discardCost);
    }
    return panel;
  }

  @Override
  public boolean isModified() {
    final DuplocatorSettings settings = DuplocatorSettings.getInstance();
    return (Integer)lowerBound.getValue() != settings.LOWER_BOUND || (Integer)discardCost.getValue() != settings.DISCARD_COST;
  }

  @Override
  public void apply() {
    final DuplocatorSettings settings = DuplocatorSettings.getInstance();
    settings.LOWER_BOUND = (Integer)lowerBound.getValue();
    settings.DISCARD_COST = (Integer)discardCost.getValue();
  }

  @Override
  public void reset() {
    final DuplocatorSettings settings = DuplocatorSettings.getInstance();
    lowerBound.setValue(settings.LOWER_BOUND);
    discardCost.setValue(settings.DISCARD_COST);
  }
}
