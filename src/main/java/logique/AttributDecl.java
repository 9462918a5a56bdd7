package logique;

import java.io.Serializable;
import java.util.Vector;

/**
 * Declaration of one attribute of a Balise, as read from the DTD.
 */
public class AttributDecl implements Serializable
{
  private String _name;
  // 0 implied, 1 required, 2 fixed
  private int    _type;
  // valeur initiale d'un tag, jamais null
  private String _value;
  // valeurs permises d'un attribut enumere, null sinon
  private Vector _valueListe;

  public AttributDecl(String name, int type, String defaultValue, String value, String decl)
  {
    _name = name;
    _type = type;
    _value = value;
  }

  public AttributDecl(String name, int type, String defaultValue, String value, String decl, Vector valueListe)
  {
    this(name, type, defaultValue, value, decl);
    _valueListe = valueListe;
  }

  public String getName(){return _name;}
  public int getType(){return _type;}
  public String getValue(){return _value;}
  public boolean getEnum(){return _valueListe != null;}
  public Vector getValueListe(){return _valueListe;}

  public String toString()
  {
    return _name;
  }
}
