package logique;

import java.util.Vector;

/**
 * The tags of the document.
 */
public class ListeTag extends Vector
{
  public Tag get(int index)
  {
    return (Tag)super.get(index);
  }
}
