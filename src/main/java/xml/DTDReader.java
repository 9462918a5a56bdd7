package xml;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDEnumeration;
import com.wutka.dtd.DTDParser;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import logique.AttributDecl;
import logique.Balise;
import logique.ListeBalise;

////////////////////////////////////////////////////////////////////////////////////////
//                 classe representant le dtd
////////////////////////////////////////////////////////////////////////////////////////
public class DTDReader
{
  // arbre des balises
  private ListeBalise _data;
  /**
   * Name of the root element, set by parseDTD. It is null before the first successful parse.
   */
  private String root;

  /** getter pour les data */
  public ListeBalise getData()
  {
    return _data;
  }

  /** getter pour la balise root */
  public String getRootElement()
  {
    return root;
  }

  /** Conversion du type de non d'un attribut en int */
  static int giveType(DTDDecl decl)
  {
    // Maps the attribute declaration kind: FIXED gives 2, REQUIRED gives 1, IMPLIED gives 0. Any
    // other declaration also gives 0.
    if (decl.equals(DTDDecl.FIXED))
    {
      return 2;
    }
    else if (decl.equals(DTDDecl.IMPLIED))
    {
      return 0;
    }
    else if (decl.equals(DTDDecl.REQUIRED))
    {
      return 1;
    }
    return 0;
  }

  /** Constructeur */
  public DTDReader()
  {
    // cree la liste de objet
    _data = new ListeBalise();
  }

  /** Parse du dtd */
  public synchronized void parseDTD(String file) throws DTDReaderException
  {
    // _data is not cleared here, so a second call appends the balises of the new file to those
    // already read.
    DTD dtd;

    try
    {
      // recupere l'objet dtd
      dtd = (new DTDParser(new File(file))).parse(true);
    }
    catch (Exception e)
    {
      // Parser failures are wrapped, and only their message is carried over.
      throw new DTDReaderException(this, e);
    }

    if (dtd.rootElement == null)
    {
      // si pas de nom de root dans le dtd erreur
      throw new DTDReaderException(this, "root element of the dtd can't be determined");
    }

    root = dtd.rootElement.name;

    // enumere la liste des objet dtd
    Vector vector = dtd.items;
    // cpt indexes all items, not just elements, so setOrder receives the position in the whole
    // DTD. With items [entity, element a, element b], a gets 1 and b gets 2.
    for (int cpt = 0; cpt < vector.size(); ++cpt)
    {
      // verifie le class - si dtdtelement
      if (vector.get(cpt).getClass().getName().equals("com.wutka.dtd.DTDElement"))
      {
        // transtype l'objet
        DTDElement element = (DTDElement)vector.get(cpt);
        // cree la balise image
        Balise objet = new Balise(element.name, element.content.getClass().getName().equals("com.wutka.dtd.DTDEmpty"));
        // enumere le attributs de la balise lue dans le dtd
        Enumeration enumeration = element.attributes.keys();
        while (enumeration.hasMoreElements())
        {
          // prendre toutes en String
          Object key = enumeration.nextElement();
          String attrname = new String(key.toString());
          DTDAttribute attribute = (DTDAttribute)element.attributes.get(key);
          AttributDecl attr = null;

          // Only an attribute whose type class is exactly DTDEnumeration carries its list of
          // allowed values. Every other type takes the branch without names.
          if (attribute.type.getClass().getName().equals("com.wutka.dtd.DTDEnumeration"))
          {
            String[] value = ((DTDEnumeration)attribute.type).getItem();
            Vector names = new Vector(10, 10);
            // recuperer les valeurs dans le dtd
            for (int temp = 0; temp < value.length; ++temp)
            {
              names.add(new String(value[temp]));
            }

            if (attribute.decl == null)
            {
              // le dtd est mal cree
              throw new DTDReaderException(this, "erreur de lecture de la dtd sur l'element" + element.name);
            }
            // type enumuration
            attr = new AttributDecl(attrname, giveType(attribute.decl), attribute.defaultValue, attribute.defaultValue == null ? new String("") : attribute.defaultValue, attribute.decl.toString(), names);
          }
          else
          {
            // type droit -> Occurence - a voir si transcription en ? + * | ( )
            attr = new AttributDecl(attrname, giveType(attribute.decl), attribute.defaultValue, attribute.defaultValue == null ? new String("") : attribute.defaultValue, attribute.decl.toString());
          }
          // ajoute l'attribut a la balise
          objet.Add(attr);
        }
        // set le niveau dans l'arbre decroissant
        objet.setOrder(cpt);
        // ajoute la balise au reste du dtd
        _data.add(objet);
      }
    }
  }

  // main - class de dtd
  public static void main(String[] args) throws Exception
  {
         // Prints the root element declaration of the DTD file given as args[0] to standard
         // output.
         new DTDParser(new File(args[0])).parse(true).rootElement.write(new PrintWriter(System.out, true));
  }

  // classe de definition de exception de la classe DTDReader
  public static class DTDReaderException extends Exception
  {
    private final DTDReader owner;

    public DTDReaderException(DTDReader o, String s)
    {
      super(s);
      owner = o;
    }

    public DTDReaderException(DTDReader o, Exception e)
    {
      super(e.getMessage());
      owner = o;
    }
  }
}
