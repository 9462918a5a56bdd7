/*
 * Turns a list of tags into one flat sequence of opening and closing nodes and puts it in order.
 * Init makes an opening and a closing BaliseNode for each Tag and links each pair as sisters. It
 * then bubble-sorts the array by getIndex and reorders neighbours of equal index by their sisters'
 * indexes, their opening/closing kind and the balise order. Init must run before getNode,
 * toListeTag or toString, since those read _node directly.
 */
package xml;

import logique.BaliseNode;
import logique.ListeTag;
import logique.Tag;

import tools.LogFile;

public class XmlNode
{
  /**
   * After Init this holds two entries per Tag, and sort and the reordering steps change this same
   * array in place.
   */
  private BaliseNode[] _node ;
  
  /**
   * Logs each node on its own line and returns an empty string, so inside a concatenation the
   * nodes are logged before the labelled line that contains the call.
   */
  private String printBaliseNode(BaliseNode[] node)
  {
    int l = node.length ;
    for (int i=0 ; i<l ; i++)
      LogFile.println(node[i]) ;
    return "" ;
  }
  
  /**
   * Takes any reference array, so BaliseNode arrays are passed directly.
   */
  private void swap(Object[] a, int i, int j)
  {
    Object o = a[i] ;
    a[i] = a[j] ;
    a[j] = o ;
  }
  
  /**
   * Bubble sort by ascending getIndex, done in place, returning the same array. Only a strictly
   * greater index swaps, so equal indexes keep their order. Example: 3,1,2 becomes 1,2,3 in the
   * first pass, and the second pass makes no swap and ends the loop.
   */
  private BaliseNode[] sort(BaliseNode[] a)
  {
    int l = a.length ;
    boolean swap = true ;
    while (swap)
    {
      swap = false ;
      for (int i=0 ; i<l-1 ; i++)
      {
        if (a[i].getIndex()>a[i+1].getIndex())
        {
          swap(a, i, i+1) ;
      	  swap = true ;
      	}
      }
    }
    return a ;
  }  
  
  /**
   * Same bubble sort, by descending getIndex.
   */
  private BaliseNode[] sort2(BaliseNode[] a)
  {
    int l = a.length ;
    boolean swap = true ;
    while (swap)
    {
      swap = false ;
      for (int i=0 ; i<l-1 ; i++)
      {
        if (a[i].getIndex()<a[i+1].getIndex())
        {
          swap(a, i, i+1) ;
      	  swap = true ;
      	}
      }
    }
    return a ;
  }  
  
  
  public BaliseNode[] getNode() { return _node ; } 
  
  /**
   * Finds the first element equal to node by equals, and returns 0 when none matches, the same
   * value as a match at the first position.
   */
  private int whereis(BaliseNode[] nodes, BaliseNode node)
  {
    for (int i=0 ; i<nodes.length ; i++)
      if (nodes[i].equals(node))
        return i ;
      
    return 0 ;
  }
  
  /*
   * Chaque Tag donne une balise ouvrante et une balise fermante,
   * d'ou deux noeuds par Tag du ListeTag
   */
  
  public void Init(ListeTag tags, DTDTree XmlDTD)
  {
    int i, j=0 ;
    int l = tags.size() ;
    Tag t ;
    BaliseNode node1, node2 ;
    
    // Tag i goes to positions 2i and 2i+1 before sorting. With zero tags the array is empty and
    // every loop below does nothing.
    _node = new BaliseNode[l*2] ;
    for (i=0 ; i<l ; i++)
    {
      t = tags.get(i) ;
      node1 = new BaliseNode(t, true) ;
      node2 = new BaliseNode(t, false) ;
      node1.SetSoeur(node2) ; node2.SetSoeur(node1) ;
      _node[j++] = node1 ;
      _node[j++] = node2 ;
    }
    
    LogFile.println("XmlNode l:87 _node" + printBaliseNode(_node)) ;
    _node = sort(_node) ;
    // _check is the same array as _node, not a copy, so swaps through either name are seen by
    // both, including the whereis lookups on _node.
    BaliseNode[] _check = _node ;
    LogFile.println("XmlNode l:90 _check" + printBaliseNode(_check)) ;
    boolean swap = true ;
    int posSoeur1, posSoeur2;
    
    while(swap)
    {
      swap = false ;
      this.printBaliseNode(_check) ;
      // Only neighbours of equal index whose sisters differ in index are reordered in this pass.
      for (j=0 ; j<_check.length-1 ; j++)
      	if (_check[j].getIndex() == _check[j+1].getIndex() &&
      			_check[j].getSoeur().getIndex() != _check[j+1].getSoeur().getIndex())
      	{
      		// Of two openings, the one whose sister has the larger index goes first, and two
      		// closings follow the same rule.
      		if (_check[j].IsDebut() && _check[j+1].IsDebut())
      		{
      			if (_check[j].getSoeur().getIndex() < _check[j+1].getSoeur().getIndex())
      			{
      				LogFile.println("condition1 On Swappe " + j + " et " + (j+1) + " condition " + (_check[j].getSoeur().getIndex()<_check[j+1].getSoeur().getIndex())) ;
      				// After a swap j is set to 0, and the loop increment resumes the scan at the
      				// pair starting at position 1.
      				this.swap(_check, j,j+1);
      				j=0 ;
      				LogFile.println("apres swap condition " + (_check[j].getSoeur().getIndex()<_check[j+1].getSoeur().getIndex())) ;
      				swap = true ;
      			}
      		}
      		else if (!(_check[j].IsDebut()) && !(_check[j+1].IsDebut()))
      		{
      			if (_check[j].getSoeur().getIndex() < _check[j+1].getSoeur().getIndex())
      			{
      				LogFile.println("condition 2 On Swappe " + j + " et " + (j+1) + " condition " + (_check[j].getSoeur().getIndex()<_check[j+1].getSoeur().getIndex())) ;
      				this.swap(_check, j,j+1);
      				j=0 ;
      				LogFile.println("apres swap condition " + (_check[j].getSoeur().getIndex()<_check[j+1].getSoeur().getIndex())) ;
      				swap = true ;
      			}
      		}
      		else if (_check[j].IsDebut() && !_check[j+1].IsDebut())
      		{
      			// An opening followed by a closing of the same index is swapped, putting the
      			// closing first.
      			LogFile.println("condition 3 On Swappe " + j + " et " + (j+1)) ;
      			this.swap(_check,j,j+1);
      			j=0;
      			swap = true;
      		}
      	}
      this.printBaliseNode(_check) ;
      // une passe qui a echange est suivie d'une autre, depuis la premiere paire
      boolean encore = swap ;
      swap = true ;
      while (swap)
      {
      	swap = false ;
      	for (j=0 ; j<_check.length-1 ; j++)
      	{
	      	// Matches two openings of equal index whose sisters are closings that share one index.
	      	if (_check[j].getIndex() == _check[j+1].getIndex() &&
	      			_check[j].getSoeur().getIndex() == _check[j+1].getSoeur().getIndex() &&
	      			_check[j].IsDebut() && _check[j+1].IsDebut() &&
	      			!_check[j].getSoeur().IsDebut() && !_check[j+1].getSoeur().IsDebut())
	      	{
	      			posSoeur1 = this.whereis(_node, _check[j].getSoeur()) ;
	      			posSoeur2 = this.whereis(_node, _check[j+1].getSoeur()) ;
	      			if (posSoeur2>posSoeur1)
	      			{
	      				LogFile.println("cas DTD de xmlNode") ;
		    	      	LogFile.print(_node[j].getTag().getBalise().getName()) ; LogFile.print(_node[j].getTag().getBalise().getOrder()); LogFile.println(XmlDTD.getUnder(_node[j].getTag().getBalise().getName())) ;
		      	      LogFile.print(_node[j+1].getTag().getBalise().getName()) ; LogFile.print(_node[j+1].getTag().getBalise().getOrder()) ; LogFile.println(XmlDTD.getUnder(_node[j+1].getTag().getBalise().getName())) ;
	      				// _node and _check are one array, so _node[j] is _check[j]. If the higher
	      				// balise order comes first, the openings swap; otherwise the two closings
	      				// trade places at posSoeur1 and posSoeur2.
	      				if (_node[j].getTag().getBalise().getOrder()>_node[j+1].getTag().getBalise().getOrder())
	      				{
	      					this.swap(_check, j, j+1) ;
	      					swap = true ;
	      				}
	      				else
	      				{
	      					this.swap(_node, posSoeur1, posSoeur2) ;
	      					swap = true ;
	      				}
	      			}
	      	}
      	}
      }
      // The outer loop repeats only when the first pass swapped, and swaps made in the inner loop
      // alone never start another round.
      swap = encore ;
    }
    _node = _check;
  }
  
  /**
   * Returns the tags in the order of their opening nodes, skipping closings, so each Tag appears
   * once.
   */
  public ListeTag toListeTag()
  {
    int i, l = this._node.length ;
    ListeTag liste = new ListeTag();
    
    for (i=0 ; i<l ; i++)
      if (_node[i].IsDebut())
        liste.add(_node[i].getTag()) ;
    return liste ;
  }
  
  /**
   * Each node is prefixed by a comma, so a non-empty result starts with one and no nodes give an
   * empty string.
   */
  public String toString()	
  {
    int i ;
    String s = new String() ;
    for (i=0 ; i<_node.length ; i++)
      s += "," + _node[i].toString() ;
    return s ;
  }
}
