package logique;

import java.util.Vector;

/**
 * The balises of a DTD, in DTD order.
 */
public class ListeBalise extends Vector
{
  //fr:retourne la balise de ce nom, null sinon
  //en:return the balise of that name, or null
  public Balise getBalise(String name)
  {
    for (int i = 0; i < size(); i++)
      if (((Balise)get(i)).getName().equals(name))
        return (Balise)get(i);
    return null;
  }
}
