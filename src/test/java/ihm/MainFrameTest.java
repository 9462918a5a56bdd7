package ihm;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;

import logique.GraphicStyle;
import logique.Preference;
import logique.Tag;

import dialogtool.Warning;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's jobs, driven as the user drives them: preferences, the insertion menu, clicks
 * in the tag list, the attribute editor and edits of the text.
 */
public class MainFrameTest
{
  static final String DTD = new File("src/test/resources/test.dtd").getAbsolutePath();
  static final File TEXT = new File("src/test/resources/text.txt");
  MainFrame frame;

  static Preference preference(String dtd, boolean both, boolean strict)
  {
    GraphicStyle plain = new GraphicStyle(new SimpleAttributeSet());
    return new Preference(plain, plain, plain, both, "", dtd, new Vector(), "", strict);
  }

  static void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  static <T> T onEdt(Callable<T> c) throws Exception
  {
    if (SwingUtilities.isEventDispatchThread())
      return c.call();
    List<T> result = new ArrayList<T>();
    SwingUtilities.invokeAndWait(() -> { try { result.add(c.call()); } catch (Exception e) { throw new RuntimeException(e); } });
    return result.get(0);
  }

  // waits until the condition holds on the event dispatch thread
  static void waitFor(Callable<Boolean> condition) throws Exception
  {
    for (int i = 0; i < 100 && !onEdt(condition); i++)
      Thread.sleep(50);
    assertTrue(onEdt(condition));
  }

  @Before
  public void setUp() throws Exception
  {
    onEdt(() -> {
      frame = new MainFrame("");
      frame.setVisible(true);
      frame.applyPreference(preference(DTD, true, false));
      frame.open(TEXT);
    });
  }

  @After
  public void tearDown() throws Exception
  {
    onEdt(() -> frame.dispose());
  }

  // selects the span and clicks the balise's entry of the right-click menu
  void insert(int debut, int fin, String balise) throws Exception
  {
    onEdt(() -> {
      frame._text.select(debut, fin);
      ContextMenu menu = frame.makeContextMenu();
      for (int i = 0; i < menu.getItemCount(); i++)
        if (menu.getItem(i).getText().equals(balise))
          menu.getItem(i).doClick();
    });
  }

  List<String> menu(int debut, int fin) throws Exception
  {
    return onEdt(() -> {
      frame._text.select(debut, fin);
      ContextMenu menu = frame.makeContextMenu();
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < menu.getItemCount(); i++)
        names.add(menu.getItem(i).getText());
      return names;
    });
  }

  List<String> rows() throws Exception
  {
    return onEdt(() -> {
      List<String> rows = new ArrayList<String>();
      JList list = frame._listeTagIhm._liste;
      for (int i = 0; i < list.getModel().getSize(); i++)
      {
        ListeTagIhm.Couple couple = (ListeTagIhm.Couple)list.getModel().getElementAt(i);
        rows.add(couple._texte == null ? couple._balise : couple._balise + "|" + couple._texte);
      }
      return rows;
    });
  }

  void click(int row) throws Exception
  {
    onEdt(() -> {
      JList list = frame._listeTagIhm._liste;
      Point p = list.indexToLocation(row);
      frame._listeTagIhm.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 1, p.y + 1, 1, false, MouseEvent.BUTTON1));
    });
    onEdt(() -> {});
  }

  static <T extends Component> List<T> find(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(find((Container)child, type));
    }
    return found;
  }

  // the message of the Warning that shows, which is then closed
  static String closeWarning() throws Exception
  {
    Callable<Warning> showing = () -> {
      for (Window w : Window.getWindows())
        if (w instanceof Warning && w.isShowing())
          return (Warning)w;
      return null;
    };
    waitFor(() -> showing.call() != null);
    return onEdt(() -> {
      Warning w = showing.call();
      String text = find(w.getContentPane(), JLabel.class).get(0).getText();
      w.setVisible(false);
      return text;
    });
  }

  @Test
  public void preferencesLoadTheDtdAndOpenReplacesTextAndTags() throws Exception
  {
    assertEquals("doc", frame._dtdTree.getRootElement());
    assertEquals(4, frame._balises.size());
    insert(0, 12, "p");
    onEdt(() -> frame.open(TEXT));
    assertEquals(0, frame._tags.size());
    assertEquals("The cat sat.", onEdt(() -> frame._text.getDocument().getText(0, 12)));
  }

  @Test
  public void theWindowStartsOnTheSavedPreferences() throws Exception
  {
    File file = File.createTempFile("xmljava", ".conf");
    file.deleteOnExit();
    PrintWriter w = new PrintWriter(file);
    preference(DTD, false, true).WriteXML(w);
    w.close();
    MainFrame started = onEdt(() -> new MainFrame(file.getPath()));
    assertEquals(DTD, started._dtdFile);
    assertEquals(4, started._balises.size());
    assertFalse(started._listeTagIhm._both);
    assertTrue(started._preference.getStrictDTD());
    onEdt(() -> started.dispose());
  }

  @Test
  public void anUnreadableDtdIsShownAndTheFormerOneStays() throws Exception
  {
    SwingUtilities.invokeLater(() -> frame.applyPreference(preference("/no/such/file.dtd", true, false)));
    assertTrue(closeWarning().contains("/no/such/file.dtd"));
    onEdt(() -> {});
    assertEquals(DTD, frame._dtdFile);
    assertEquals(4, frame._balises.size());
  }

  @Test
  public void theMenuOffersWhatTheDtdAllowsAroundTheSelection() throws Exception
  {
    assertEquals(List.of("doc", "p", "note", "w"), menu(4, 7));
    insert(0, 33, "p");
    assertEquals(List.of("w"), menu(4, 7));
    onEdt(() -> frame.applyPreference(preference(DTD, true, true)));
    assertEquals(List.of("doc"), menu(40, 45));
    insert(0, 71, "doc");
    assertEquals(List.of("p", "note"), menu(40, 45));
  }

  @Test
  public void nestedAndSideBySideTagsAreListedInOrder() throws Exception
  {
    insert(13, 33, "p");
    insert(0, 13, "p");
    insert(4, 7, "w");
    assertEquals(List.of("  <p>|The cat sat. ", "    <w kind=\"noun\">|cat", "  </w>", "</p>",
                         "  <p>|On the mat it slept.", "</p>"), rows());
    onEdt(() -> frame.applyPreference(preference(DTD, false, false)));
    assertEquals(List.of("  <p>|The cat sat. ", "    <w kind=\"noun\">|cat", "  <p>|On the mat it slept."), rows());
  }

  @Test
  public void aSpanOverlappingATagInPartIsRefused() throws Exception
  {
    insert(0, 12, "p");
    SwingUtilities.invokeLater(() -> {
      frame._text.select(5, 20);
      frame.UpDateChild(frame._balises.getBalise("p"), null);
    });
    assertTrue(closeWarning().contains("nest"));
    assertEquals(1, onEdt(() -> frame._tags.size()).intValue());
  }

  @Test
  public void aClickSelectsTheTagAndItsAttributesAreEdited() throws Exception
  {
    insert(0, 33, "p");
    insert(4, 7, "w");
    click(0);
    assertEquals(0, frame._text.getSelectionStart());
    assertEquals(33, frame._text.getSelectionEnd());
    assertSame(frame._tags.get(0), frame._checkDialog._tag);
    click(1);
    Tag w = frame._tags.get(1);
    assertSame(w, frame._checkDialog._tag);
    onEdt(() -> find(frame._checkDialog, JTextField.class).get(0).setText("felin"));
    waitFor(() -> rows().get(1).startsWith("    <w kind=\"noun\" lemma=\"felin\">"));
    onEdt(() -> find(frame._checkDialog, JComboBox.class).get(0).setSelectedItem("verb"));
    waitFor(() -> rows().get(1).startsWith("    <w kind=\"verb\" lemma=\"felin\">"));
    assertEquals("verb", w.get("kind")._value);
  }

  @Test
  public void theEditorDeletesATagThenAGroup() throws Exception
  {
    insert(0, 71, "doc");
    insert(0, 33, "p");
    insert(4, 7, "w");
    insert(34, 53, "p");
    click(2);
    onEdt(() -> find(frame._checkDialog, JButton.class).get(0).doClick());
    assertEquals(3, frame._tags.size());
    assertFalse(frame._tags.contains(frame._checkDialog._tag));
    click(1);
    assertTrue(frame._checkDialog.getViewport().isVisible());
    onEdt(() -> find(frame._checkDialog, JButton.class).get(1).doClick());
    assertEquals(List.of("  <doc>|The cat sat. On the ", "    <p>|A dog ran far away.", "  </p>", "</doc>"), rows());
  }

  @Test
  public void tagsFollowTheEditsOfTheText() throws Exception
  {
    insert(0, 33, "p");
    insert(4, 7, "w");
    insert(20, 23, "w");
    onEdt(() -> { frame._text.getDocument().insertString(4, "big ", null); return null; });
    onEdt(() -> { frame._text.getDocument().remove(24, 3); return null; });
    assertEquals(2, frame._tags.size());
    assertEquals(0, frame._tags.get(0).getDebut());
    assertEquals(34, frame._tags.get(0).getFin());
    assertEquals(8, frame._tags.get(1).getDebut());
    assertEquals(List.of("  <p>|The big cat sat. On ", "    <w kind=\"noun\">|cat", "  </w>", "</p>"), rows());
  }
}
