package logique;

import java.io.Serializable;
import java.util.Vector;

/**
 * An element of the DTD with its attribute declarations; tags are made from it.
 */
public class Balise implements Serializable
{
  private String  _name;
  private boolean _empty;
  private Vector  _listeAttribut = new Vector(10, 10);
  // position de l'element dans la DTD
  private int     _order;

  public Balise(String name, boolean empty)
  {
    _name = name;
    _empty = empty;
  }

  public void Add(AttributDecl attribut){_listeAttribut.add(attribut);}
  public Vector getListeAttribut(){return _listeAttribut;}
  public Vector getAttribut(){return getListeAttribut();}
  public void setOrder(int order){_order = order;}
  public int getOrder(){return _order;}
  public String getName(){return _name;}

  public String toString()
  {
    return _name;
  }
}
