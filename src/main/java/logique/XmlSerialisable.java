package logique;

import java.io.PrintWriter;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * An object written as one XML element and read back from it. lectXML receives the element's
 * attributes and the objects read from its children, in written order.
 */
public interface XmlSerialisable
{
  public String getXMLName();
  public void WriteXML(PrintWriter buf);
  public void lectXML(Attributes Atts, Vector vect);

  /**
   * The value as written between the double quotes of an attribute, so that it reads back the same.
   */
  public static String escape(String value)
  {
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
