/*
 * Reads the test DTD with DTDReader for its elements and attributes, and with DTDTree for the
 * element nesting, including a recursive DTD written to a temporary file.
 */
package xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import logique.AttributDecl;
import logique.Balise;
import logique.ListeBalise;

import org.junit.Test;

/**
 * The balises that DTDReader reads and the content model that DTDTree builds.
 */
public class DTDTest
{
  static final String DTD = "src/test/resources/test.dtd";

  /**
   * Returns null when the balise has no attribute of that name.
   */
  static AttributDecl attribut(ListeBalise balises, String balise, String name)
  {
    Balise b = balises.getBalise(balise);
    for (int i = 0; i < b.getListeAttribut().size(); i++)
      if (((AttributDecl)b.getListeAttribut().get(i)).getName().equals(name))
        return (AttributDecl)b.getListeAttribut().get(i);
    return null;
  }

  @Test
  public void theReaderGivesEachElementWithItsAttributes() throws Exception
  {
    DTDReader reader = new DTDReader();
    reader.parseDTD(DTD);
    ListeBalise balises = reader.getData();
    assertEquals("doc", reader.getRootElement());
    assertEquals("[doc, p, note, w]", balises.toString());
    // The order numbers rank doc ahead of p.
    assertTrue(balises.getBalise("doc").getOrder() < balises.getBalise("p").getOrder());
    assertEquals(1, attribut(balises, "p", "id").getType());
    assertFalse(attribut(balises, "p", "id").getEnum());
    assertEquals(2, attribut(balises, "note", "lang").getType());
    assertEquals("fr", attribut(balises, "note", "lang").getValue());
    AttributDecl kind = attribut(balises, "w", "kind");
    assertEquals(0, kind.getType());
    assertEquals("noun", kind.getValue());
    assertEquals(List.of("noun", "verb"), kind.getValueListe());
    // lemma's value is the empty string, not null.
    assertEquals("", attribut(balises, "w", "lemma").getValue());
  }

  @Test(expected = DTDReader.DTDReaderException.class)
  public void aMissingFileIsAnError() throws Exception
  {
    new DTDReader().parseDTD("src/test/resources/none.dtd");
  }

  @Test
  public void theTreeGivesChildrenAndParents() throws Exception
  {
    DTDTree tree = new DTDTree();
    tree.parseDTD(DTD);
    // Without the flag, only direct children come back; with it, every descendant does, w reached
    // through p.
    assertEquals(List.of("p", "note"), tree.getUnder("doc"));
    assertEquals(List.of("p", "note", "w"), tree.getUnder("doc", true));
    // For a leaf, the plain call gives an empty list but the recursive one gives null; an unknown
    // element gives null.
    assertEquals(List.of(), tree.getUnder("w"));
    assertNull(tree.getUnder("w", true));
    assertNull(tree.getUnder("nothing"));
    // getSuperieur gives w's parent p, and null for the root doc.
    assertEquals("p", tree.getSuperieur("w"));
    assertNull(tree.getSuperieur("doc"));
  }

  @Test
  public void aRecursiveOrEmptyElementIsWalkedOnce() throws Exception
  {
    File dtd = File.createTempFile("xmljava", ".dtd");
    dtd.deleteOnExit();
    // list and item contain each other and br is EMPTY, so walking the descendants of list must
    // stop at repeats.
    Files.writeString(dtd.toPath(), "<!ELEMENT doc (list)*>\n<!ELEMENT list (item)*>\n<!ELEMENT item (#PCDATA | list | br)*>\n<!ELEMENT br EMPTY>\n");
    DTDTree tree = new DTDTree();
    tree.parseDTD(dtd.getPath());
    // Each descendant is listed once, even though list reaches itself through item.
    assertEquals(List.of("item", "list", "br"), tree.getUnder("list", true));
    assertEquals(-1, tree.find("br").relation(tree.find("item")));
    assertEquals(0, tree.find("list").relation(tree.find("br")));
  }
}
