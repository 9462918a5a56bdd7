package myEvent;

import java.awt.AWTEvent;

import logique.Tag;

/**
 * A click in the tag list: its kind, and the tag clicked with the line where it starts.
 */
public class ListeTagIhmEvent extends AWTEvent
{
  public static final int LISTE_TAG_IHM_EVENT = AWTEvent.RESERVED_ID_MAX + 3;
  // un clic hors des tags, ou du bouton droit
  public static final int SEMANTIQUE_NONSELECTIONNE = 0;
  // un clic sur une nouvelle ligne
  public static final int SEMANTIQUE_SELECTIONNE = 1;
  // les clics suivants sur la meme ligne alternent ACTIF2 et ACTIF
  public static final int SEMANTIQUE_ACTIF = 2;
  public static final int SEMANTIQUE_ACTIF2 = 3;

  private int _type;
  private Tag _tag;
  private int _ligne;

  public ListeTagIhmEvent(Object source, int type)
  {
    super(source, LISTE_TAG_IHM_EVENT);
    _type = type;
  }

  public ListeTagIhmEvent(Object source, Tag tag, int ligne, int type)
  {
    this(source, type);
    _tag = tag;
    _ligne = ligne;
  }

  public int getType(){return _type;}
  public Tag getTag(){return _tag;}
  public int getLigne(){return _ligne;}
}
