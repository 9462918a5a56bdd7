/*
 * Tests that XmlNode, initialised with a tag list and the tree parsed from DTDTest.DTD, produces
 * opening and closing nodes in properly nested order. The order helper builds the list, renders
 * each node as its tag's opening or closing string, and concatenates them. The tag helper builds
 * each input from a name, order value and span.
 */
package xml;

import static org.junit.Assert.*;

import logique.Balise;
import logique.BaliseNode;
import logique.ListeTag;
import logique.Tag;

import org.junit.Test;

/**
 * The order of the opening and closing nodes of the tags.
 */
public class XmlNodeTest
{
  static String order(Tag... tags) throws Exception
  {
    DTDTree tree = new DTDTree();
    tree.parseDTD(DTDTest.DTD);
    ListeTag liste = new ListeTag();
    for (Tag t : tags)
      liste.add(t);
    XmlNode node = new XmlNode();
    node.Init(liste, tree);
    String s = "";
    for (BaliseNode b : node.getNode())
      s += b.IsDebut() ? b.getTag().getDebutStringBalise() : b.getTag().getFinStringBalise();
    return s;
  }

  static Tag tag(String name, int order, int debut, int fin)
  {
    Balise b = new Balise(name, false);
    b.setOrder(order);
    return new Tag(b, debut, fin, 0);
  }

  @Test
  public void tagsSideBySideCloseBeforeTheNextOpens() throws Exception
  {
    // Tags are passed in reverse. a (0–5) and b (5–10) share position 5, yet a closes before b
    // opens.
    assertEquals("<a></a><b></b>", order(tag("b", 1, 5, 10), tag("a", 0, 0, 5)));
  }

  @Test
  public void nestedTagsCloseInReverseOrder() throws Exception
  {
    assertEquals("<a><b></b></a>", order(tag("b", 1, 2, 4), tag("a", 0, 0, 5)));
    // Both tags start at 0, but b ends at 4, before a at 5, so b nests inside a.
    assertEquals("<a><b></b></a>", order(tag("b", 1, 0, 4), tag("a", 0, 0, 5)));
    assertEquals("<a><b><c></c></b></a>", order(tag("c", 2, 0, 3), tag("b", 1, 0, 5), tag("a", 0, 0, 10)));
  }

  @Test
  public void onTheSameSpanTheEarlierBaliseOfTheDtdIsOutside() throws Exception
  {
    // The spans are identical (0–5), so the lower order value (a, 0) is outside in both input
    // orders.
    assertEquals("<a><b></b></a>", order(tag("b", 1, 0, 5), tag("a", 0, 0, 5)));
    assertEquals("<a><b></b></a>", order(tag("a", 0, 0, 5), tag("b", 1, 0, 5)));
  }
}
