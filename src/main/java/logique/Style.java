package logique;

/**
 * The style of one balise: how its tags' text looks, and its completion rule.
 */
public class Style
{
  private String         _name;
  private GraphicStyle   _graphicStyle;
  private SemantiqueRule _semantiqueRule;

  public Style(String name, GraphicStyle graphicStyle, SemantiqueRule semantiqueRule)
  {
    _name = name;
    _graphicStyle = graphicStyle;
    _semantiqueRule = semantiqueRule;
  }

  public String getName(){return _name;}
  public GraphicStyle getGraphicStyle(){return _graphicStyle;}
  public SemantiqueRule getSemantiqueStyle(){return _semantiqueRule;}
}
