/*
 * Holds one colour of the preferences, written as a color element whose rgb attribute is getRGB's
 * packed ARGB int.
 */
package logique;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * One default colour of the preferences, written as its RGB value.
 */
public class myColor implements XmlSerialisable
{
  public Color _color;

  public myColor()
  {
  }

  public myColor(Color color)
  {
    _color = color;
  }

  public String getXMLName()
  {
    return "color";
  }

  public void WriteXML(PrintWriter buf)
  {
    buf.write("<color rgb=\"" + _color.getRGB() + "\"/>");
  }

  public void lectXML(Attributes Atts, Vector vect)
  {
    // Passing true keeps the alpha byte, so -65536 reads back as opaque red.
    _color = new Color(Integer.parseInt(Atts.getValue("rgb")), true);
  }
}
