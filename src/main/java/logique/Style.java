package logique;

import java.io.PrintWriter;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The style of one balise: how its tags' text looks, and its completion rule. It is written as a
 * "style" element bearing the balise's name, holding its GraphicStyle then its "completion".
 */
public class Style implements XmlSerialisable
{
  private String         _name;
  private GraphicStyle   _graphicStyle;
  private SemantiqueRule _semantiqueRule;

  public Style()
  {
  }

  public Style(String name, GraphicStyle graphicStyle, SemantiqueRule semantiqueRule)
  {
    _name = name;
    _graphicStyle = graphicStyle;
    _semantiqueRule = semantiqueRule;
  }

  public String getName(){return _name;}
  public GraphicStyle getGraphicStyle(){return _graphicStyle;}
  public SemantiqueRule getSemantiqueStyle(){return _semantiqueRule;}
  public void setGraphicStyle(GraphicStyle graphicStyle){_graphicStyle = graphicStyle;}
  public void setSemantiqueStyle(SemantiqueRule semantiqueRule){_semantiqueRule = semantiqueRule;}

  public String getXMLName()
  {
    return "style";
  }

  public void WriteXML(PrintWriter buf)
  {
    buf.write("<style name=\"" + _name + "\">");
    _graphicStyle.WriteXML(buf);
    _semantiqueRule.WriteXML(buf);
    buf.write("</style>\n");
  }

  /**
   * The children arrive as the GraphicStyle then the SemantiqueRule.
   */
  public void lectXML(Attributes Atts, Vector vect)
  {
    _name = Atts.getValue("name");
    _graphicStyle = (GraphicStyle)vect.get(0);
    _semantiqueRule = (SemantiqueRule)vect.get(1);
  }
}
