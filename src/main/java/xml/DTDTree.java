package xml;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDMixed;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDParser;
import com.wutka.dtd.DTDSequence;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import tools.LogFile;

/**
 * For each element of a DTD, builds a binary tree of its content model and a list of (child,
 * parent) pairs. These answer which elements may appear under which.
 */
public class DTDTree
{
  // Vector contenant la liste des balises
  private Vector _dtdNodeElement;
  // nom de la balise root du dtd
  private String root;
  // objet lie a la calsse de l'arbe balise contenant l'image
  public IsSuperieurClass _superieur;
  // noms dont getUnderRec parcourt deja les fils
  private Vector _enCours = new Vector();

  //////////////////////////////////////////////////////////////////////////////////////
  // lie a DTDNODE
  //////////////////////////////////////////////////////////////////////////////////////
  class DTDNodeElement
  {
    /**
     * Type 9 marks the end of a chain; exist, print and getUnder all ignore it.
     */
    private int type; // type de node
    /**
     * For sequence, choice and mixed, _fils1 holds the first item and _fils2 the rest of the list.
     * So (a, b, c) becomes Seq(a, Seq(b, Seq(c, end))).
     */
    private DTDNodeElement _fils1; // fils 1 d'un node
    private DTDNodeElement _fils2; // fils 2 d'un node
    private String _name; // nom du node seulement pour le type = 6

    // 1-> sequence  2-> choice  5-> pcdata  6->element  7->any  8-> Mixed
    //  test de l'existence d'un node
    public boolean exist(String find)
    {
      // Sequence, choice and mixed are searched the same way. A name exists if it appears anywhere
      // below, whatever the operator between items.
      if (type == 1) // type sequence
      {
        // recherche l'existance du node dans les deux fils
        return _fils1.exist(find) || _fils2.exist(find);
      }
      else if (type == 2)  // type choice
      {
        //recherche dans les deux fils
        return _fils1.exist(find) || _fils2.exist(find);
      }
      else if (type == 5) // type pcdata
      {
        return false; // pas possible
      }
      else if (type == 6) // type element
      {
        // retourne a comparaison des nom en String
        return _name.equals(find);
      }
      else if (type == 7) // type any
      {
        return false; // impossible
      }
      else if (type == 8)  // type mixed
      {
        // recherche dans les deux fils
        return _fils1.exist(find) || _fils2.exist(find);
      }
      return false;
    }

    // affichage de DTDNodeElement - le format de sortie s'apparente avec le dtd
    public void print(PrintWriter w)
    {
      if (type == 1) // sequence
      {
        //Seq(_fils1 _fils2)
        w.print("Seq(");
        _fils1.print(w);
        w.print(",");
        _fils2.print(w);
        w.println(")");
        w.flush();
        return;
      }
      else if (type == 2) // choice
      {
        // Choice(_fils1 _fils2)
        w.print("Choice(");
        _fils1.print(w);
        w.print(",");
        _fils2.print(w);
        w.print(")");
        w.flush();
        return;
      }
      else if (type == 5) // pcdata
      {
        w.print("PCDATA");
        w.flush();
        return;
      }
      else if (type == 6) // element
      {
        // Element(name)
        w.print("Element(" + _name + ")");
        w.flush();
        return;
      }
      else if (type == 7) // any
      {
        w.print("ANY");
        w.flush();
        return;
      }
      else if (type == 8)  // mixed
      {
        // Mixed(_fils1 _fils2)
        w.print("Mixed(");
        _fils1.print(w);
        w.print(",");
        _fils2.print(w);
        w.print(")");
        w.flush();
        return;
      }
      return;
    }

    // Creation de la liste des element dans DTDNodeElement
    public void getUnder(Vector list)
    {
      // Names are appended in left-to-right order and repeats are kept, so (a, a) yields [a, a].
      if (type == 1) // fils 1 et 2
      {
        _fils1.getUnder(list);
        _fils2.getUnder(list);
        return;
      }
      else if (type == 2) // fils 1 et 2
      {
        _fils1.getUnder(list);
        _fils2.getUnder(list);
        return;
      }
      else if (type == 5)  // pcdata
      {
        return;
      }
      else if (type == 6) // nom
      {
        list.add(_name);
        return;
      }
      else if (type == 7) // any
      {
        return;
      }
      else if (type == 8) // fils 1 et 2
      {
        _fils1.getUnder(list);
        _fils2.getUnder(list);
        return;
      }
    }

    // definition de la fin de l'arbre
    public DTDNodeElement CreateFinish()
    {
      DTDNodeElement result = new DTDNodeElement();
      result.type = 9;
      return result;
    }

    // definition de la element dans l'arbre
    public DTDNodeElement CreateElement(String name)
    {
      DTDNodeElement result = new DTDNodeElement();
      result.type = 6;
      result._name = new String(name);
      return result;
    }

    // definition de la pcdata dans l'arbre
    public DTDNodeElement CreatePCData()
    {
      DTDNodeElement result = new DTDNodeElement();
      result.type = 5;
      return result;
    }

    // definition de la choix dans l'arbre - fils 1 et 2
    public DTDNodeElement CreateChoice(DTDNodeElement fils1, DTDNodeElement fils2)
    {
      DTDNodeElement result = new DTDNodeElement();
      result._fils1 = fils1;
      result._fils2 = fils2;
      result.type = 2;
      return result;
    }

    // definition de la sequence dans l'arbre - fils 1 et 2
    public DTDNodeElement CreateSequence(DTDNodeElement fils1, DTDNodeElement fils2)
    {
      DTDNodeElement result = new DTDNodeElement();
      result._fils1 = fils1;
      result._fils2 = fils2;
      result.type = 1;
      return result;
    }

    // definition de la mixted dans l'arbre - fils 1 et 2
    public DTDNodeElement CreateMixed(DTDNodeElement fils1, DTDNodeElement fils2)
    {
      DTDNodeElement result = new DTDNodeElement();
      result._fils1 = fils1;
      result._fils2 = fils2;
      result.type = 8;
      return result;
    }

    // definition d'un any dans l'arbre
    public DTDNodeElement CreateAny()
    {
      DTDNodeElement result = new DTDNodeElement();
      result.type = 7;
      return result;
    }

    // creation d'un dtdnodeelement
    public DTDNodeElement CreateDTDNode(DTDItem dtdItem)
    {
      // Class names are compared exactly, so each branch matches only that class. Any other item
      // returns null, which DTDNode.getUnder treats as no content.
      if (dtdItem.getClass().getName().equals("com.wutka.dtd.DTDPCData"))
      {
        return CreatePCData();
      }
      else if (dtdItem.getClass().getName().equals("com.wutka.dtd.DTDAny"))
      {
        return CreateAny();
      }
      else if (dtdItem.getClass().getName().equals("com.wutka.dtd.DTDName"))
      {
        DTDName name = (DTDName)dtdItem;
        return CreateElement(name.getValue());
      }
      else if (dtdItem.getClass().getName().equals("com.wutka.dtd.DTDSequence"))
      {
        DTDSequence temp = (DTDSequence)dtdItem;
        DTDItem[] dtditem = temp.getItems();
        // premier element
        DTDNodeElement fils1 = CreateDTDNode(dtditem[0]);
        // Removing from temp changes the parser's own content object, so after the whole recursion
        // element.content and its nested groups are left without items. The parsed DTD cannot be
        // walked this way a second time.
        temp.remove(dtditem[0]);
        DTDNodeElement fils2;
        // recherche des autre elemennt a gauche
        if (temp.getItemsVec().size() != 0)
        {
          // fils2 = reste des elements
          fils2 = CreateDTDNode(temp);
        }
        else
        {
          // finish de l'arbre
          fils2 = CreateFinish();
        }
        // sont lies par une sequence
        return CreateSequence(fils1, fils2);
      }
      else if (dtdItem.getClass().getName().equals("com.wutka.dtd.DTDChoice"))
      {
        DTDChoice temp = (DTDChoice)dtdItem;
        DTDItem[] dtditem = temp.getItems();
        // premier element
        DTDNodeElement fils1 = CreateDTDNode(dtditem[0]);
        // Same first/rest split as for sequences, with the same removal from the parser's object.
        temp.remove(dtditem[0]);
        DTDNodeElement fils2;
        // recherche des autre elemennt a gauche
        if (temp.getItemsVec().size() != 0)
        {
          // fils2 = reste des elements
          fils2 = CreateDTDNode(temp);
        }
        else
        {
          // finish de l'arbre
          fils2 = CreateFinish();
        }
        // sont lies par une choice
        return CreateChoice(fils1, fils2);
      }
      else if (dtdItem.getClass().getName().equals("com.wutka.dtd.DTDMixed"))
      {
        DTDMixed temp = (DTDMixed)dtdItem;
        DTDItem[] dtditem = temp.getItems();
        // premier element
        DTDNodeElement fils1 = CreateDTDNode(dtditem[0]);
        // Same first/rest split as for sequences, with the same removal from the parser's object.
        temp.remove(dtditem[0]);
        DTDNodeElement fils2;
        // recherche des autre elemennt a gauche
        if (temp.getItemsVec().size() != 0)
        {
          // fils2 = reste des elements
          fils2 = CreateDTDNode(temp);
        }
        else
        {
          // finish de l'arbre
          fils2 = CreateFinish();
        }
        // sont lies par une mixted
        return CreateMixed(fils1, fils2);
      }
      return null;
    }

    // constructeur par defaut
    public DTDNodeElement()
    {}

  }

  /////////////////////////////////////////////////////////////////////////////////////
  // lie a DTDTree
  /////////////////////////////////////////////////////////////////////////////////////
  public class DTDNode
  {
    // objet DTDNodeElement
    private DTDNodeElement _elementcontent;
    // nom du node
    private String _elementname;

    /**
     * exp is null when the element's content is of a kind the tree does not model.
     */
    public DTDNode(String name, DTDNodeElement exp)
    {
      _elementcontent = exp;
      _elementname = new String(name);
    }

    // detemrine le nom du node
    public String getName()
    {
      return _elementname;
    }

    // detemrine l'existence de la relation entre deux node
    public int relation(DTDNode dtdnode)
    {
      // The check on this node comes first, so if each names the other the result is 1. An EMPTY
      // element, with no content tree, names none.
      if (_elementcontent != null && _elementcontent.exist(dtdnode._elementname))
      { // this DTDNodeElement contient l'autre nom
        return 1;
      }
      else if (dtdnode._elementcontent != null && dtdnode._elementcontent.exist(_elementname))
      { // l'autre DTDNodeElement contient le name de this
        return -1;
      }
      return 0; // pas de liaison
    }

    // retourne le vector de nom de element qui sont en dessous de node
    public Vector getUnder()
    {
      Vector result = new Vector(10, 10);
      // cree la liste de nom - pas de contenu pour un element EMPTY
      if (_elementcontent != null)
      {
        _elementcontent.getUnder(result);
      }
      return result;
    }
  }

  // classe de DTDTree se resumant au toString() de la correspondace entre element
  public class IsSuperieurClass
  {
    /**
     * Pairs are kept in insertion order, and one child may appear several times with different
     * parents.
     */
    Vector _superieur = new Vector(10, 10);

    // adjout d'un element a l'image - le nom du fils et le nom du pere
    public void addSuperieur(String fils, String superieur)
    {
      _superieur.add(new ImmediatementSuperieur(fils, superieur));
    }

    //recherche du premier superieur a l'element donne - null sinon
    public String getSuperieur(String fils)
    {
      // Only the parent from the first pair for that child is returned, which is the earliest
      // element in DTD order that lists it.
      int max = _superieur.size();
      for (int cpt = 0; cpt < max; ++cpt)
      {
        ImmediatementSuperieur isdur = (ImmediatementSuperieur)_superieur.get(cpt);
        if (isdur.getName().equals(fils))
        {
          return isdur.getSuperieur();
        }
      }
      return null;
    }

    // toString() pour la CLASS IsSuperieurClass
    public String toString()
    {
      // Pairs are concatenated with no separator, e.g. "[(a,root)(b,root)]".
      String result = new String("[");
      for (int cpt = 0; cpt < _superieur.size(); ++cpt)
      {
        result = result + _superieur.get(cpt);
      }
      return result + "]";
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Liee a IsSuperieurClass
    /////////////////////////////////////////////////////////////////////////////////////
    class ImmediatementSuperieur
    {
      private String _name; // nom du fils
      private String _superieur; // nom du pere

      // constructeur
      public ImmediatementSuperieur(String fils, String superieur)
      {
        _name = new String(fils);
        _superieur = new String(superieur);
      }

      // accesseur en lecture
      public String getName()
      {
        return _name;
      }

      // accesseur en lecture
      public String getSuperieur()
      {
        return _superieur;
      }

      // toString() de la class
      public String toString()
      {
        return "(" + _name + "," + _superieur + ")";
      }
    }
  }

  // recherche d'un DTDNode par son nom dans l'arbre Vector
  public DTDNode find(String nodeName)
  {
    DTDNode result = null;

    // Linear scan; the first element with that name wins.
    for (int cpt = 0; cpt < _dtdNodeElement.size(); ++cpt)
    {
      if (((DTDNode)_dtdNodeElement.get(cpt)).getName().equals(nodeName))
      {
        return (DTDNode)_dtdNodeElement.get(cpt);
      }
    }
    return result;
  }

  // recherche du superieur d'un node par son nom dans l'arbre IsSuperieurClass
  public String getSuperieur(String nodename)
  {
    return _superieur.getSuperieur(nodename);
  }

  // recherche de liste de nom des fils par le nom du pere
  public Vector getUnder(String nodename)
  {
    // Returns null for an unknown name but an empty vector for a known element with no children.
    Vector result = null;
    DTDNode root = find(nodename);
    if (root != null)
    {
      result = root.getUnder();
    }
    return result;
  }

  // recherche de liste de nom des fils par le nom du pere recursivement
  public Vector getUnderRec(String nodename)
  {
    // Returns null when the name is unknown, has no children or is already being walked, never an
    // empty vector; so an element that holds itself, directly or through its children, ends the walk.
    if (nodename == null)
    {
      return null;
    }
    Vector result = getUnder(nodename);
    if ((result == null) || (result.size() == 0) || _enCours.contains(nodename))
    {
      return null;
    }
    else
    {
      _enCours.add(nodename);
      // Direct children come first, followed by deeper descendants not already present. With root
      // -> (a, b) and a -> (c), getUnderRec("root") gives [a, b, c]. Repeats among the direct
      // children are kept; only added descendants are deduplicated.
      Vector next = null;
      for (int cpt = 0; cpt < result.size(); ++cpt)
      {
        Vector newChild = getUnderRec((String)result.get(cpt));
        if ((newChild != null) && (newChild.size() != 0))
        {
          for (int i = 0; i < newChild.size(); ++i)
          {
            if (next == null)
            {
              next = new Vector();
            }
            if (!next.contains(newChild.get(i)))
            {
              next.add(newChild.get(i));
            }
          }
        }
      }
      _enCours.remove(nodename);
      if (next == null)
      {
        return result;
      }
      else
      {
        for (int cpt = 0; cpt < next.size(); ++cpt)
        {
          if (!result.contains(next.get(cpt)))
          {
            result.add(next.get(cpt));
          }
        }
      }
      return result;
    }
  }

  // test si la recherche des fils et recursive
  public Vector getUnder(String nodename, boolean recursif)
  {
    if (recursif == false)
    {
      return getUnder(nodename);
    }
    else
    {
      return getUnderRec(nodename);
    }
  }

  // Creation de l'arbre IsSuperieurClass
  public void InitSuperieur()
  {
    // Must run after _dtdNodeElement is filled. Pairs are added element by element in DTD order,
    // and that order decides which parent getSuperieur returns.
    DTDNode top = null;

    for (int cpt = 0; cpt < _dtdNodeElement.size(); ++cpt)
    {
      top = (DTDNode)_dtdNodeElement.get(cpt);
      Vector list = top.getUnder();
      for (int i = 0; i < list.size(); ++i)
      {
        _superieur.addSuperieur((String)list.get(i), top.getName());
      }
    }
  }

  // recuperere il nom du node root - dtd
  public String getRootElement()
  {
    return root;
  }

  // creation de l'arbre DTDTree a partir d'un dtd  - transcription du dtd java avec DTDTree
  public synchronized void parseDTD(String file)
    throws Exception
  {
    // note sur parseDTD de xml/DTDreader
    _dtdNodeElement = new Vector();
    // Both containers are recreated, so each call replaces the result of the previous one.
    _superieur = new IsSuperieurClass();

    DTD dtd = null;
    try
    {
      dtd = (new DTDParser(new File(file))).parse(true);
      // If the parser finds no root element, dereferencing it here throws before any element is
      // read.
      root = new String(dtd.rootElement.name);
    }
    catch (Exception e)
    {
      throw e;
    }
    // recuperation sequentielle de item du dtd
    Vector vector = dtd.items;
    for (int cpt = 0; cpt < vector.size(); ++cpt)
    {
      // test si DTDElement existe
      if (vector.get(cpt).getClass().getName().equals("com.wutka.dtd.DTDElement"))
      {
        DTDNode objet;
        DTDElement element = (DTDElement)vector.get(cpt);

        //////////////////////////////////////////////////////////////////////////////////////////////
        // Creation de l'arbre
        //////////////////////////////////////////////////////////////////////////////////////////////
        DTDItem dtdItem = element.content;
        // Building the tree consumes the items of element.content.
        DTDNodeElement dtdNodeElement = new DTDNodeElement().CreateDTDNode(dtdItem);
        objet = new DTDNode(element.name, dtdNodeElement);
        //////////////////////////////////////////////////////////////////////////////////////////////

        _dtdNodeElement.add(objet);
      }
    }

    // creation de arbre IsSuperieurClass
    InitSuperieur();
    // affichage de arbre IsSuperieurClass
    LogFile.println(_superieur);
  }

  /////////////////////////////////////////////////////////////////////////////////////////////
  // main de test de class DTDTree
  /////////////////////////////////////////////////////////////////////////////////////////////
  public static void main(String[] args)
    throws Exception
  {
    DTDTree tree = new DTDTree();
    // model dtdfile nodename --> parse du fichier recherche de la liste des elements en dessous d'un node
    tree.parseDTD(args[0]);
    // args[0] is the DTD file and args[1] an element name. This logs that element's direct
    // children, or null if the name is unknown.
    LogFile.println(tree.getUnder(args[1]));
  }
}
