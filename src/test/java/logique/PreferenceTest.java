/*
 * Round-trips one Preference through a file. Every field gets a value that differs from an empty
 * default, the object is written with WriteXML, read back with XmlReader given the classes it may
 * build, and compared field by field.
 */
package logique;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/**
 * Preferences written by Preference.WriteXML and read back through XmlReader.
 */
public class PreferenceTest
{
  static SimpleAttributeSet attributes(String family, int size, boolean bold, Color foreground)
  {
    SimpleAttributeSet a = new SimpleAttributeSet();
    StyleConstants.setFontFamily(a, family);
    StyleConstants.setFontSize(a, size);
    StyleConstants.setBold(a, bold);
    // Italic is set opposite to bold, so both flags are checked in each style.
    StyleConstants.setItalic(a, !bold);
    StyleConstants.setForeground(a, foreground);
    StyleConstants.setBackground(a, Color.white);
    return a;
  }

  @Test
  public void aPreferenceIsReadBackEqualInEveryField() throws Exception
  {
    Vector colors = new Vector();
    colors.add(Color.red);
    // An arbitrary RGB colour sits beside a named one.
    colors.add(new Color(10, 20, 30));
    Preference written = new Preference(new GraphicStyle(attributes("Serif", 12, false, Color.black)),
                                        new GraphicStyle(attributes("SansSerif", 16, true, Color.blue)),
                                        new GraphicStyle(new SimpleAttributeSet()),
                                        false, "/tmp/texts", "/tmp/doc.dtd", colors, "/tmp/style.xml", true);
    File file = File.createTempFile("xmljava", ".conf");
    file.deleteOnExit();
    PrintWriter w = new PrintWriter(file);
    written.WriteXML(w);
    w.close();

    // The class array lists the types the reader may create from the file; exactly one object, the
    // Preference, must come back.
    Vector read = XmlReader.read(file.getPath(), new Class[]{Preference.class, GraphicStyle.class, myColor.class});
    assertEquals(1, read.size());
    Preference p = (Preference)read.get(0);
    assertFalse(p.getBoth());
    assertTrue(p.getStrictDTD());
    assertEquals("/tmp/texts", p.getDefaultDirectorie());
    assertEquals("/tmp/doc.dtd", p.getDTDFile());
    assertEquals("/tmp/style.xml", p.getDefaultStyle());
    assertTrue(p.getAttributesPlainText().getAttributes().isEqual(written.getAttributesPlainText().getAttributes()));
    assertTrue(p.getAttributesTagBody().getAttributes().isEqual(written.getAttributesTagBody().getAttributes()));
    // The empty sample style must come back with no attributes at all.
    assertEquals(0, p.getAttributesSampleText().getAttributes().getAttributeCount());
    // Vector.equals compares the colours element by element, in order.
    assertEquals(colors, p.getColorDefault());
  }
}
