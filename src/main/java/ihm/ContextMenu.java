/*
 * Builds a menu with one entry for each Balise in a ListeBalise. Each entry is labelled with the
 * balise's toString. Clicking it asks the MainFrame to update its child with that balise and its
 * attribute, then logs the click.
 */
package ihm;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

import logique.Balise;
import logique.ListeBalise;

import tools.LogFile;

/**
 * ContextMenu 
* classe permettant la gestion du menu de proposition d'insertion de tags
*/
public class ContextMenu
extends JMenu 
{
  protected MainFrame  _moteur;
  /**
   * Factory for the action behind each menu entry; every entry shares the same MainFrame.
   */
  protected Action     OnClickMenu(Balise tag){return new BaliseAction(this,tag,_moteur);}
  public ContextMenu(MainFrame   monmaster,ListeBalise liste )
  {
    super("Choix de La Balise");
    _moteur = monmaster;
    Balise item;
    int n = liste.size();
    for ( int i = 0;i< n;i++)
    {
       item = (Balise)liste.get(i);
       add(OnClickMenu(item));
    }
  }
  /**
  * classe permettant la gestion d'un bouton 
  */
  public static class BaliseAction
  extends AbstractAction
  {
    protected Balise    _balise;
    protected MainFrame   _master;
    public BaliseAction(ContextMenu thebouton, Balise togen, MainFrame master)
    {
      super(togen.toString());
      _master = master;
      _balise = togen;
    }
    public void actionPerformed(ActionEvent e) 
    {
        // The balise's own attribute is passed along with it, so the frame receives both from this
        // action.
        _master.UpDateChild(_balise,_balise.getAttribut());
        LogFile.println(_balise+"Clicked");
     }
  }
}
