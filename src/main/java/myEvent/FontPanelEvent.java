/*
 * Carries the attribute set chosen in a font panel to a FontPanelListener.
 */
package myEvent;

import java.awt.AWTEvent;

import javax.swing.text.SimpleAttributeSet;

/**
 * A font panel's new attributes.
 */
public class FontPanelEvent extends AWTEvent
{
  /**
   * One above RESERVED_ID_MAX, clear of AWT's own ids; ListeTagIhmEvent uses + 3.
   */
  public static final int FONT_PANEL_EVENT = AWTEvent.RESERVED_ID_MAX + 1;
  private SimpleAttributeSet _attribute;

  public FontPanelEvent(Object source, SimpleAttributeSet attribute)
  {
    super(source, FONT_PANEL_EVENT);
    _attribute = attribute;
  }

  public SimpleAttributeSet getAttribute(){return _attribute;}
}
