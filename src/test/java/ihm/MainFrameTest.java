/*
 * Drives a real MainFrame through its menu, tag list, editor panels and document, and checks its
 * tag list _tags, the rows shown and the text attributes. Every access to Swing goes through
 * onEdt, which runs the code on the event dispatch thread and hands back a value. Actions that
 * open a modal Warning are posted with invokeLater instead, so the test thread stays free for
 * closeWarning to find the dialog and hide it. Before each test setUp opens the test text on the
 * test DTD, and tearDown disposes whatever frame is held in frame. Spans below are character
 * offsets into that text.
 */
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import logique.Balise;

import logique.GraphicStyle;
import logique.Preference;
import logique.SemantiqueRule;
import logique.Style;
import logique.Tag;

import dialogtool.Warning;

import myEvent.SemantiquePanelEvent;

import style.SemantiqueStylePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the main window does, driven as the user drives it: preferences, the insertion menu, clicks
 * in the tag list, the attribute editor and edits of the text.
 */
public class MainFrameTest
{
  /**
   * The path is kept absolute because tests compare it with the frame's _dtdFile.
   */
  static final String DTD = new File("src/test/resources/test.dtd").getAbsolutePath();
  static final File TEXT = new File("src/test/resources/text.txt");
  MainFrame frame;

  /**
   * Builds a Preference with no style file, through the four-argument form.
   */
  static Preference preference(String dtd, boolean both, boolean strict)
  {
    return preference(dtd, both, strict, "");
  }

  /**
   * One empty GraphicStyle serves for all three styles; the arguments follow Preference's order:
   * three styles, both, default directory, DTD file, colour list, style file, strict DTD.
   */
  static Preference preference(String dtd, boolean both, boolean strict, String style)
  {
    GraphicStyle plain = new GraphicStyle(new SimpleAttributeSet());
    return new Preference(plain, plain, plain, both, "", dtd, new Vector(), style, strict);
  }

  static void onEdt(Runnable r) throws Exception
  {
    // invokeAndWait throws an Error when called from the event dispatch thread itself, hence the
    // check.
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeAndWait(r);
  }

  static <T> T onEdt(Callable<T> c) throws Exception
  {
    if (SwingUtilities.isEventDispatchThread())
      return c.call();
    // The lambda can't assign a local variable, so the result is passed out through this list; a
    // checked exception from the callable is wrapped in a RuntimeException and reaches the caller
    // inside invokeAndWait's InvocationTargetException.
    List<T> result = new ArrayList<T>();
    SwingUtilities.invokeAndWait(() -> { try { result.add(c.call()); } catch (Exception e) { throw new RuntimeException(e); } });
    return result.get(0);
  }

  // waits until the condition holds on the event dispatch thread
  static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // Checks up to 100 times, 50 ms apart (about five seconds), then asserts once more, so a
    // condition that never holds fails the test.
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
      // Sets both on and strict DTD off; tests that need other settings apply their own.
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
      // If no entry bears that name, nothing is inserted and a later assertion fails.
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
        // A row without text is rendered as the balise alone, otherwise as balise|text, which is
        // how the expected lists below are written.
        rows.add(couple._texte == null ? couple._balise : couple._balise + "|" + couple._texte);
      }
      return rows;
    });
  }

  void click(int row) throws Exception
  {
    onEdt(() -> {
      JList list = frame._listeTagIhm._liste;
      // The click lands one pixel inside the row's top-left corner, and mouseClicked is called
      // directly rather than through the event queue.
      Point p = list.indexToLocation(row);
      frame._listeTagIhm.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 1, p.y + 1, 1, false, MouseEvent.BUTTON1));
    });
    // An empty task posted after the click runs only once the events the click queued have run, so
    // the click's effects are visible on return.
    onEdt(() -> {});
  }

  /**
   * Searches depth first, each container before its children, in component order; get(0) on the
   * result picks the first such component.
   */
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
    // Finds the Warning window that is showing; it gives null while none is.
    Callable<Warning> showing = () -> {
      for (Window w : Window.getWindows())
        if (w instanceof Warning && w.isShowing())
          return (Warning)w;
      return null;
    };
    // Polls because the Warning is opened by a task posted with invokeLater.
    waitFor(() -> showing.call() != null);
    return onEdt(() -> {
      Warning w = showing.call();
      String text = find(w.getContentPane(), JLabel.class).get(0).getText();
      // Hiding the modal dialog lets the posted call that opened it carry on.
      w.setVisible(false);
      return text;
    });
  }

  @Test
  public void preferencesLoadTheDtdAndOpenReplacesTextAndTags() throws Exception
  {
    // The test DTD declares doc as root and four elements in all.
    assertEquals("doc", frame._dtdTree.getRootElement());
    assertEquals(4, frame._balises.size());
    insert(0, 12, "p");
    // Reopening the file drops the p inserted above and resets the text.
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
    // both is off and strict is on, the opposite of setUp's preference, so the values read can
    // only come from this file.
    preference(DTD, false, true).WriteXML(w);
    w.close();
    // The constructor argument names the preference file to start from.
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
    // Posted with invokeLater because the call stays in the Warning about the missing file until
    // it is closed.
    SwingUtilities.invokeLater(() -> frame.applyPreference(preference("/no/such/file.dtd", true, false)));
    assertTrue(closeWarning().contains("/no/such/file.dtd"));
    // Waits for applyPreference to finish after the Warning closes, before reading the frame.
    onEdt(() -> {});
    assertEquals(DTD, frame._dtdFile);
    assertEquals(4, frame._balises.size());
  }

  @Test
  public void theMenuOffersWhatTheDtdAllowsAroundTheSelection() throws Exception
  {
    // With nothing tagged and strict DTD off, all four elements are offered for the word at 4..7.
    assertEquals(List.of("doc", "p", "note", "w"), menu(4, 7));
    // Once a p covers 0..33, only w is offered inside it.
    insert(0, 33, "p");
    assertEquals(List.of("w"), menu(4, 7));
    // With strict DTD and no tags, only the root doc is offered at 40..45; inside a doc over
    // 0..71, its children p and note are offered.
    onEdt(() -> frame.applyPreference(preference(DTD, true, true)));
    assertEquals(List.of("doc"), menu(40, 45));
    insert(0, 71, "doc");
    assertEquals(List.of("p", "note"), menu(40, 45));
  }

  @Test
  public void nestedAndSideBySideTagsAreListedInOrder() throws Exception
  {
    // Tags are inserted out of text order, yet the rows follow the text, with the w nested in the
    // first p.
    insert(13, 33, "p");
    insert(0, 13, "p");
    insert(4, 7, "w");
    assertEquals(List.of("  <p>|The cat sat. ", "    <w kind=\"noun\">|cat", "  </w>", "</p>",
                         "  <p>|On the mat it slept.", "</p>"), rows());
    // With both off, the closing rows are left out.
    onEdt(() -> frame.applyPreference(preference(DTD, false, false)));
    assertEquals(List.of("  <p>|The cat sat. ", "    <w kind=\"noun\">|cat", "  <p>|On the mat it slept."), rows());
  }

  @Test
  public void aSpanOverlappingATagInPartIsRefused() throws Exception
  {
    insert(0, 12, "p");
    // Selecting 5..20 crosses the end of the p at 0..12, so UpDateChild is refused with a Warning
    // and _tags keeps its one tag.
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
    // Row 0 is the p: its span becomes the text selection and it becomes the editor's tag.
    click(0);
    assertEquals(0, frame._text.getSelectionStart());
    assertEquals(33, frame._text.getSelectionEnd());
    assertSame(frame._tags.get(0), frame._checkDialog._tag);
    click(1);
    Tag w = frame._tags.get(1);
    assertSame(w, frame._checkDialog._tag);
    // The editor's first text field and first combo box set w's lemma and kind; the row is polled
    // with waitFor until each change shows.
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
    // Rows run doc, p at 0..33, then w, so this picks the w; the editor's first button deletes it
    // alone, leaving three tags.
    click(2);
    onEdt(() -> find(frame._checkDialog, JButton.class).get(0).doClick());
    assertEquals(3, frame._tags.size());
    assertFalse(frame._tags.contains(frame._checkDialog._tag));
    click(1);
    assertTrue(frame._checkDialog.getViewport().isVisible());
    // With the p at row 1 selected, the second button removes it, leaving doc and the p at 34..53.
    onEdt(() -> find(frame._checkDialog, JButton.class).get(1).doClick());
    assertEquals(List.of("  <doc>|The cat sat. On the ", "    <p>|A dog ran far away.", "  </p>", "</doc>"), rows());
  }

  @Test
  public void tagsFollowTheEditsOfTheText() throws Exception
  {
    insert(0, 33, "p");
    insert(4, 7, "w");
    insert(20, 23, "w");
    // Trace: inserting 4 characters at 4 moves p to 0..37, the w at 4..7 to 8..11 and the w at
    // 20..23 to 24..27; removing 3 at 24 then deletes that second w and brings p back to 0..34.
    onEdt(() -> { frame._text.getDocument().insertString(4, "big ", null); return null; });
    onEdt(() -> { frame._text.getDocument().remove(24, 3); return null; });
    assertEquals(2, frame._tags.size());
    assertEquals(0, frame._tags.get(0).getDebut());
    assertEquals(34, frame._tags.get(0).getFin());
    assertEquals(8, frame._tags.get(1).getDebut());
    assertEquals(List.of("  <p>|The big cat sat. On ", "    <w kind=\"noun\">|cat", "  </w>", "</p>"), rows());
  }

  @Test
  public void aTagSelectedOutOfSightIsScrolledIntoTheList() throws Exception
  {
    for (int i = 0; i < 30; i++)
      insert(2 * i, 2 * i + 1, "w");
    onEdt(() -> {
      JList list = frame._listeTagIhm._liste;
      frame._listeTagIhm.select(frame._tags.get(15));
      assertEquals(30, list.getSelectedIndex());
      assertTrue(list.getFirstVisibleIndex() <= 30 && 30 <= list.getLastVisibleIndex());
    });
  }

  String span(String balise) throws Exception
  {
    // Gives the spans of every tag of that balise in _tags order, separated by spaces, e.g.
    // "54..70 34..53".
    return onEdt(() -> {
      String spans = "";
      for (int i = 0; i < frame._tags.size(); i++)
        if (frame._tags.get(i).getBalise().getName().equals(balise))
          spans += frame._tags.get(i).getDebut() + ".." + frame._tags.get(i).getFin() + " ";
      return spans.trim();
    });
  }

  boolean bold(int offset)
  {
    return StyleConstants.isBold(frame._text.getStyledDocument().getCharacterElement(offset).getAttributes());
  }

  // the rule's choices in the style panel, by their labels, then Apply
  void applyRule(String... choices) throws Exception
  {
    onEdt(() -> {
      // A radio button that is already selected is not clicked again; then the panel's Apply this
      // rule button is pressed.
      for (String choice : choices)
        for (JRadioButton b : find(frame._stylePanel, JRadioButton.class))
          if (b.getText().equals(choice) && !b.isSelected())
            b.doClick();
      for (JButton b : find(frame._stylePanel, JButton.class))
        if (b.getText().equals("Apply this rule"))
          b.doClick();
    });
    // Lets the events queued by Apply run before the test goes on.
    onEdt(() -> {});
  }

  @Test
  public void aSecondClickShowsTheStyleOfTheBaliseAndItsFontShowsOnEveryTag() throws Exception
  {
    insert(4, 7, "w");
    insert(20, 23, "w");
    click(0);
    // A second click on the same row swaps the attribute editor for the style panel of that tag's
    // balise; the third click below brings the editor back.
    click(0);
    assertTrue(SwingUtilities.isDescendingFrom(frame._stylePanel, frame._editor));
    // The panel's first check box turns bold on, and it shows on both w tags (offsets 5 and 21)
    // but not on untagged text at 10.
    onEdt(() -> find(frame._stylePanel, JCheckBox.class).get(0).doClick());
    assertTrue(bold(5));
    assertTrue(bold(21));
    assertFalse(bold(10));
    click(0);
    assertSame(frame._checkDialog, frame._editor.getComponent(0));
  }

  @Test
  public void aRuleAppliedInTheStylePanelCompletesTheParent() throws Exception
  {
    insert(54, 70, "p");
    click(0);
    click(0);
    // Under p's rule of inserting around the current paragraph, the w inserted at 36..39 gets a p
    // at 34..53.
    applyRule("insert this tag", "arround the current paragraph");
    insert(36, 39, "w");
    assertEquals("54..70 34..53", span("p"));
    onEdt(() -> {
      List<JTextField> patterns = find(frame._stylePanel, JTextField.class);
      patterns.get(0).setText("\\.");
      patterns.get(1).setText("\\.");
      // begin row: after; end row: before
      List<JRadioButton> buttons = find(frame._stylePanel, JRadioButton.class);
      for (JRadioButton b : List.of(buttons.get(7), buttons.get(8)))
        if (!b.isSelected())
          b.doClick();
    });
    applyRule("using the regular expression");
    // For the w at 20..23, the last full stop before it is at 11, so p begins at 12; the first one
    // after it is at 32, where p ends: 12..32.
    insert(20, 23, "w");
    assertEquals("54..70 34..53 12..32", span("p"));
  }

  @Test
  public void aPatternThatDoesNotCompileIsShownAndChangesNoRule() throws Exception
  {
    insert(54, 70, "p");
    click(0);
    click(0);
    // An unclosed character class keeps the pattern from compiling.
    onEdt(() -> find(frame._stylePanel, JTextField.class).get(0).setText("[a"));
    // Posted with invokeLater because applying the rule opens a modal Warning; the onEdt calls
    // inside applyRule then run directly, since they are already on the dispatch thread.
    SwingUtilities.invokeLater(() -> {
      try { applyRule("insert this tag", "using the regular expression"); } catch (Exception e) { throw new RuntimeException(e); }
    });
    assertTrue(closeWarning().contains("character class"));
    onEdt(() -> {});
    // p's rule is left as it was and still reports doSomething false.
    assertFalse(((Style)frame._styles.get("p")).getSemantiqueStyle().doSomething());
  }

  @Test
  public void theCompletionInsertsTheParentWhereItsRuleSaysAndCompletesItInTurn() throws Exception
  {
    Balise p = frame._balises.getBalise("p");
    onEdt(() -> {
      // Trace: inserting a w adds its parent p by p's rule, at 4..7 like the w itself, and that p
      // in turn adds its parent doc by doc's rule, over the whole text 0..71.
      frame.getStyle(frame._balises.getBalise("doc")).setSemantiqueStyle(new SemantiqueRule(false, false, true, false, false, false, null, null));
      frame.getStyle(p).setSemantiqueStyle(new SemantiqueRule(true, false, false, false, false, false, null, null));
    });
    insert(4, 7, "w");
    assertEquals("4..7", span("p"));
    assertEquals("0..71", span("doc"));
    insert(20, 23, "w");
    assertEquals("4..7 20..23", span("p"));
    // Reopening clears the tags before p gets a regular-expression rule, under which the w at
    // 20..23 yields no p.
    onEdt(() -> frame.open(TEXT));
    onEdt(() -> frame.getStyle(p).setSemantiqueStyle(new SemantiqueRule(false, false, false, true, true, true, "x", "\\.")));
    insert(20, 23, "w");
    assertEquals("", span("p"));
  }

  // a style file that can't be read shows a modal Warning
  @Test(timeout = 20000)
  public void stylesAndRulesLastInTheStyleFile() throws Exception
  {
    // The file name does not exist yet, so the frame starts without saved styles and writes them
    // there.
    File styles = new File(File.createTempFile("xmljava", ".xml").getPath() + ".styles");
    styles.deleteOnExit();
    onEdt(() -> frame.applyPreference(preference(DTD, true, false, styles.getPath())));
    insert(4, 7, "w");
    click(0);
    click(0);
    onEdt(() -> find(frame._stylePanel, JCheckBox.class).get(0).doClick());
    onEdt(() -> {
      // The balise whose style is edited is set by hand, so the rule below is stored for p and not
      // for w.
      frame._styleBalise = frame._balises.getBalise("p");
      // The arguments come back as autourRegExp true, AvantDebut false, AvantFin true, then
      // RegExp1 and RegExp2, as the final assertion reads them; the patterns hold <, & and a
      // double quote, and these must survive the file.
      frame.SemantiqueChanged(new SemantiquePanelEvent(find(frame._stylePanel, SemantiqueStylePanel.class).get(0),
                                                       new SemantiqueRule(false, false, false, true, false, true, "<w>\\.", "\"&!")));
    });
    // Assigned to frame so that tearDown disposes the new window instead of the old one.
    frame = onEdt(() -> { frame.dispose(); return new MainFrame(""); });
    // A fresh frame loading the same style file must find w bold and p's rule as set above.
    onEdt(() -> frame.applyPreference(preference(DTD, true, false, styles.getPath())));
    assertTrue(StyleConstants.isBold(((Style)frame._styles.get("w")).getGraphicStyle().getAttributes()));
    SemantiqueRule rule = ((Style)frame._styles.get("p")).getSemantiqueStyle();
    assertTrue(rule.autourRegExp());
    assertEquals("<w>\\. false \"&! true", rule.RegExp1() + " " + rule.AvantDebut() + " " + rule.RegExp2() + " " + rule.AvantFin());
  }
}

