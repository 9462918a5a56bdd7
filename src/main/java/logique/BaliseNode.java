package logique;

/**
 * One end of a Tag: its opening node or its closing node. The two ends are each other's soeur.
 */
public class BaliseNode
{
  private Tag        _tag;
  private boolean    _debut;
  private BaliseNode _soeur;

  public BaliseNode(Tag tag, boolean debut)
  {
    _tag = tag;
    _debut = debut;
  }

  //fr:offset du noeud dans le texte
  //en:offset of the node in the text
  public int getIndex(){return _debut ? _tag.getDebut() : _tag.getFin();}
  public boolean IsDebut(){return _debut;}
  public Tag getTag(){return _tag;}
  public void SetSoeur(BaliseNode soeur){_soeur = soeur;}
  public BaliseNode getSoeur(){return _soeur;}

  public String toString()
  {
    return (_debut ? _tag.getDebutStringBalise() : _tag.getFinStringBalise()) + getIndex();
  }
}
