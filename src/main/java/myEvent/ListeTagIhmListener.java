/*
 * Listener contract: implementers receive each ListeTagIhmEvent through ListeTagIhmChange.
 */
package myEvent;

import java.util.EventListener;

public interface ListeTagIhmListener extends EventListener
{
  public void ListeTagIhmChange(ListeTagIhmEvent e);
}
