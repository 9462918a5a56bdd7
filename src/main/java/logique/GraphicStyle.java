/*
 * Holds a text look as a Swing attribute set and writes it as a graphicstyle element bearing only
 * the attributes defined in that set. lectXML rebuilds a fresh set from the same names, so
 * attributes absent when written stay undefined when read back. Colours go out as getRGB's packed
 * ARGB int and come back with their alpha kept.
 */
package logique;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.xml.sax.Attributes;

/**
 * How a text looks: family, size, bold, italic and colours, kept in a SimpleAttributeSet. Only the
 * attributes that are set are written.
 */
public class GraphicStyle implements XmlSerialisable
{
  /**
   * Held as given, not copied, so whoever passed the set sees changes made through getAttributes.
   */
  private SimpleAttributeSet _attributes;

  public GraphicStyle()
  {
    _attributes = new SimpleAttributeSet();
  }

  public GraphicStyle(SimpleAttributeSet attributes)
  {
    _attributes = attributes;
  }

  public SimpleAttributeSet getAttributes(){return _attributes;}

  public String getXMLName()
  {
    return "graphicstyle";
  }

  public void WriteXML(PrintWriter buf)
  {
    buf.write("<graphicstyle");
    // isDefined looks only at this set's own attributes, not at a resolving parent.
    if (_attributes.isDefined(StyleConstants.FontFamily))
      buf.write(" family=\"" + StyleConstants.getFontFamily(_attributes) + "\"");
    if (_attributes.isDefined(StyleConstants.FontSize))
      buf.write(" size=\"" + StyleConstants.getFontSize(_attributes) + "\"");
    if (_attributes.isDefined(StyleConstants.Bold))
      buf.write(" bold=\"" + StyleConstants.isBold(_attributes) + "\"");
    if (_attributes.isDefined(StyleConstants.Italic))
      buf.write(" italic=\"" + StyleConstants.isItalic(_attributes) + "\"");
    // getRGB packs alpha in the top byte: opaque red 0xFFFF0000 is written as -65536.
    if (_attributes.isDefined(StyleConstants.Foreground))
      buf.write(" foreground=\"" + StyleConstants.getForeground(_attributes).getRGB() + "\"");
    if (_attributes.isDefined(StyleConstants.Background))
      buf.write(" background=\"" + StyleConstants.getBackground(_attributes).getRGB() + "\"");
    buf.write("/>");
  }

  public void lectXML(Attributes Atts, Vector vect)
  {
    // Each read starts from an empty set; a size or colour that is not an integer throws
    // NumberFormatException.
    _attributes = new SimpleAttributeSet();
    if (Atts.getValue("family") != null)
      StyleConstants.setFontFamily(_attributes, Atts.getValue("family"));
    if (Atts.getValue("size") != null)
      StyleConstants.setFontSize(_attributes, Integer.parseInt(Atts.getValue("size")));
    // Only the exact text "true" gives true; anything else gives false.
    if (Atts.getValue("bold") != null)
      StyleConstants.setBold(_attributes, Atts.getValue("bold").equals("true"));
    if (Atts.getValue("italic") != null)
      StyleConstants.setItalic(_attributes, Atts.getValue("italic").equals("true"));
    // Passing true keeps the alpha from the top byte, matching what getRGB wrote.
    if (Atts.getValue("foreground") != null)
      StyleConstants.setForeground(_attributes, new Color(Integer.parseInt(Atts.getValue("foreground")), true));
    if (Atts.getValue("background") != null)
      StyleConstants.setBackground(_attributes, new Color(Integer.parseInt(Atts.getValue("background")), true));
  }
}
