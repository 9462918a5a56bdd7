/*
 * AWT event that carries a Preference from its source to PreferenceListener implementers.
 */
package myEvent;

import java.awt.AWTEvent;

import logique.Preference;

/**
 * The preferences chosen in the preferences dialog.
 */
public class PreferenceEvent extends AWTEvent
{
  /**
   * The id sits above RESERVED_ID_MAX, in the range AWT leaves to application events.
   */
  public static final int PREFERENCE_EVENT = AWTEvent.RESERVED_ID_MAX + 4;
  private Preference _preference;

  public PreferenceEvent(Object source, Preference preference)
  {
    super(source, PREFERENCE_EVENT);
    _preference = preference;
  }

  public Preference getPreference(){return _preference;}
}
