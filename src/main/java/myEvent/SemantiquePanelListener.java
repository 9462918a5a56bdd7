/*
 * Listener contract: each SemantiquePanelEvent is handed to SemantiqueChanged.
 */
package myEvent;

import java.util.EventListener;

public interface SemantiquePanelListener extends EventListener
{
  public void SemantiqueChanged(SemantiquePanelEvent e);
}
