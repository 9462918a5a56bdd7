/*
 * AWT event that carries a SemantiqueRule from its source to SemantiquePanelListener implementers.
 */
package myEvent;

import java.awt.AWTEvent;

import logique.SemantiqueRule;

/**
 * The completion rule applied in a SemantiqueStylePanel.
 */
public class SemantiquePanelEvent extends AWTEvent
{
  /**
   * The id sits above RESERVED_ID_MAX, in the range AWT leaves to application-defined events.
   */
  public static final int SEMANTIQUE_PANEL_EVENT = AWTEvent.RESERVED_ID_MAX + 2;
  private SemantiqueRule _rule;

  public SemantiquePanelEvent(Object source, SemantiqueRule rule)
  {
    super(source, SEMANTIQUE_PANEL_EVENT);
    _rule = rule;
  }

  public SemantiqueRule getSemantiqueRule(){return _rule;}
}
