/*
 * Checks Tag on its own: how inserted and removed text moves its offsets, which spans it accepts
 * beside it, and that serialisation keeps its balise and attribute values.
 */
package logique;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Tag's offsets under edits, its overlap rules and its serialisation.
 */
public class TagTest
{
  /**
   * Each tag gets a fresh w balise, with an enumerated kind attribute that defaults to noun.
   */
  static Tag tag(int debut, int fin)
  {
    Balise balise = new Balise("w", false);
    Vector values = new Vector();
    values.add("noun");
    values.add("verb");
    balise.Add(new AttributDecl("kind", 0, "noun", "noun", "VALUE", values));
    return new Tag(balise, debut, fin, 0);
  }

  static String span(Tag t)
  {
    return t.getDebut() + ".." + t.getFin();
  }

  @Test
  public void insertedTextShiftsOrGrowsTheTag()
  {
    Tag t = tag(10, 20);
    // Trace: at the start, 10, the tag shifts by 5 to 15..25; at 20, now inside, it grows to
    // 15..30; at its end, 30, it is unchanged; at its start, 15, with the last flag true, it grows
    // to 15..35 instead of shifting.
    t.AddText(10, 5, 0, false);
    assertEquals("15..25", span(t));
    t.AddText(20, 5, 0, false);
    assertEquals("15..30", span(t));
    t.AddText(30, 5, 0, false);
    assertEquals("15..30", span(t));
    t.AddText(15, 5, 0, true);
    assertEquals("15..35", span(t));
  }

  @Test
  public void removedTextShiftsOrShrinksTheTag()
  {
    Tag before = tag(10, 20), start = tag(10, 20), inside = tag(10, 20), end = tag(10, 20);
    // Removing 2..7 shifts 10..20 by 5; removing 8..13 cuts its start, giving 8..15; removing
    // 12..15 shrinks it to 10..17; removing 15..25 cuts its end, giving 10..15.
    before.RemoveText(2, 5, 0);
    start.RemoveText(8, 5, 0);
    inside.RemoveText(12, 3, 0);
    end.RemoveText(15, 10, 0);
    assertEquals("5..15", span(before));
    assertEquals("8..15", span(start));
    assertEquals("10..17", span(inside));
    assertEquals("10..15", span(end));
    // IsDead holds when the removal covers the whole tag (10 characters from 10), but not when it
    // starts at 11.
    assertTrue(tag(10, 20).IsDead(10, 10));
    assertFalse(tag(10, 20).IsDead(11, 10));
  }

  @Test
  public void onlyAPartialOverlapIsRefused()
  {
    Tag t = tag(10, 20);
    // recouvre is true for a span that holds 10..20, lies inside it or only touches it, and false
    // for one that crosses a boundary.
    assertTrue(t.recouvre(0, 30));
    assertTrue(t.recouvre(12, 18));
    assertTrue(t.recouvre(0, 10));
    assertTrue(t.recouvre(20, 25));
    assertFalse(t.recouvre(15, 25));
    assertFalse(t.recouvre(5, 15));
    // Inside is true for the tag's own span here and false for 11..20.
    assertTrue(t.Inside(10, 20));
    assertFalse(t.Inside(11, 20));
  }

  @Test
  public void aTagIsWrittenAndReadBackWithItsBalise() throws Exception
  {
    Tag t = tag(3, 9);
    t.setValue("kind", "verb");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(t);
    Tag read = (Tag)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    // The attribute value, the span and the balise's two-value list all survive the round trip.
    assertEquals("<w kind=\"verb\">", read.getDebutStringBalise());
    assertEquals("3..9", span(read));
    assertEquals(2, ((AttributDecl)read.getBalise().getListeAttribut().get(0)).getValueListe().size());
  }

  @Test
  public void anAttributeLeftWithNoValueIsWrittenAndGivesWayToANewBalise() throws Exception
  {
    Balise none = new Balise("w", false);
    // A CDATA attribute with no value must not stop serialisation; setBalise then takes the new
    // balise's default, noun.
    none.Add(new AttributDecl("kind", 0, null, null, "CDATA"));
    Tag t = new Tag(none, 3, 9, 0);
    new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(t);
    t.setBalise(tag(3, 9).getBalise());
    assertEquals("<w kind=\"noun\">", t.getDebutStringBalise());
  }
}
