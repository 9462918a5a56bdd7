/*
 * MainFrame implements this to restyle the shown balise.
 */
package myEvent;

import java.util.EventListener;

public interface FontPanelListener extends EventListener
{
  public void FontChanged(FontPanelEvent e);
}
