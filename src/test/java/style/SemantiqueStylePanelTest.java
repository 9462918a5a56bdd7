/*
 * Checks that setAttributes selects the before button in each pattern row, for a rule with both
 * choices set to before.
 */
package style;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import logique.SemantiqueRule;

import org.junit.Test;

/**
 * The begin-pattern row shows the rule's AvantDebut and the end-pattern row its AvantFin.
 */
public class SemantiqueStylePanelTest
{
  @Test
  public void eachPatternRowShowsItsOwnChoice() throws Exception
  {
    // The panel is built and read on the event dispatch thread, as Swing components are meant to
    // be.
    SwingUtilities.invokeAndWait(() -> {
      SemantiqueStylePanel panel = new SemantiqueStylePanel();
      panel.setAttributes(new SemantiqueRule(false, false, false, true, true, true, "a", "b"));
      assertTrue(panel._debut_avant.isSelected());
      assertFalse(panel._debut_apres.isSelected());
      assertTrue(panel._fin_avant.isSelected());
      assertFalse(panel._fin_apres.isSelected());
    });
  }
}
