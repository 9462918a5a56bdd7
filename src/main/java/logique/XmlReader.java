package logique;

import java.io.File;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back what XmlSerialisable objects wrote. Each element becomes a new object of the class
 * whose getXMLName() it bears; its children are read first, and lectXML receives the element's
 * attributes and the Vector of its children's objects in written order. An element of no known
 * name hands its children's objects on to its parent.
 */
public class XmlReader extends DefaultHandler
{
  // nom d'element -> classe
  private Hashtable _classes = new Hashtable();
  // objets lus des enfants de chaque element ouvert
  private Stack     _children = new Stack();
  private Stack     _attributes = new Stack();

  /**
   * The objects read from the file's top elements.
   */
  public static Vector read(String file, Class[] classes) throws Exception
  {
    XmlReader reader = new XmlReader();
    for (int i = 0; i < classes.length; i++)
      reader._classes.put(((XmlSerialisable)classes[i].getDeclaredConstructor().newInstance()).getXMLName(), classes[i]);
    reader._children.push(new Vector());
    SAXParserFactory.newInstance().newSAXParser().parse(new File(file), reader);
    return (Vector)reader._children.pop();
  }

  public void startElement(String uri, String localName, String qName, Attributes atts)
  {
    _attributes.push(new AttributesImpl(atts));
    _children.push(new Vector());
  }

  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    Vector children = (Vector)_children.pop();
    Attributes atts = (Attributes)_attributes.pop();
    Vector parent = (Vector)_children.peek();
    Class type = (Class)_classes.get(qName);
    if (type == null)
    {
      parent.addAll(children);
      return;
    }
    try
    {
      XmlSerialisable object = (XmlSerialisable)type.getDeclaredConstructor().newInstance();
      object.lectXML(atts, children);
      parent.add(object);
    }
    catch (ReflectiveOperationException e)
    {
      throw new SAXException(e);
    }
  }
}
