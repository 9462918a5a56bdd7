/*
 * Listener contract: each PreferenceEvent is handed to PreferenceChanged.
 */
package myEvent;

import java.util.EventListener;

public interface PreferenceListener extends EventListener
{
  public void PreferenceChanged(PreferenceEvent e);
}
