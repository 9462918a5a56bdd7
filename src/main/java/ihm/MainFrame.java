/*
 * Edits a text and lets the user mark spans of it with tags made from DTD balises, keeping the
 * tags in step with edits and painting each tagged span in its balise's style. Preferences feed
 * applyPreference, which loads the DTD and the style file; the right-click menu offers balises for
 * the selection, UpDateChild adds a tag and complete inserts its DTD parents, then showStyles
 * repaints and UpDateListe refills the tag list. Clicks in the list come back through
 * ListeTagIhmChange to select text or show an attribute or style editor, whose changes return
 * through FontChanged and SemantiqueChanged and are saved at once. The tags, balises, DTD tree and
 * styles are shared state read by most methods.
 */
package ihm;

import dialogtool.Warning;
import dialogtool.WarningPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import logique.Balise;
import logique.GraphicStyle;
import logique.ListeBalise;
import logique.ListeTag;
import logique.Preference;
import logique.SemantiqueRule;
import logique.Style;
import logique.Tag;
import logique.XmlReader;
import logique.myColor;

import myEvent.FontPanelEvent;
import myEvent.FontPanelListener;
import myEvent.ListeTagIhmEvent;
import myEvent.ListeTagIhmListener;
import myEvent.PreferenceEvent;
import myEvent.PreferenceListener;
import myEvent.SemantiquePanelEvent;
import myEvent.SemantiquePanelListener;

import style.SemantiqueStylePanel;
import style.StylePanel;

import tools.LogFile;

import xml.DTDReader;
import xml.DTDTree;

/**
 * MainFrame
 * fenetre principale de l'editeur : le document a gauche, la liste des tags et l'editeur du tag
 * choisi a droite, le dernier message en bas
 */
public class MainFrame extends JFrame implements ListeTagIhmListener, PreferenceListener, FontPanelListener, SemantiquePanelListener
{
  /**
   * The text being tagged; its document listener shifts, shrinks or drops tags as the text
   * changes.
   */
  JTextPane         _text = new JTextPane();
  ListeTagIhm       _listeTagIhm = new ListeTagIhm();
  // zone de l'editeur du tag choisi
  JPanel            _editor = new JPanel(new BorderLayout());
  /**
   * Rebuilt by each showCheckDialog call and set to null when the list selection is cleared.
   */
  CheckDialog       _checkDialog;
  WarningPane       _warningPane = new WarningPane();
  TabbedPreference  _tabbedPreference;
  /**
   * Tags in the order they were added; open replaces the whole list.
   */
  ListeTag          _tags = new ListeTag();
  /**
   * Empty until loadDTD succeeds, so the right-click menu then offers nothing.
   */
  ListeBalise       _balises = new ListeBalise();
  /**
   * Null until a DTD is read; makeContextMenu and complete read it.
   */
  DTDTree           _dtdTree;
  /**
   * Compared by applyPreference so that the same DTD is not parsed twice.
   */
  String            _dtdFile;
  /**
   * Null until preferences are applied; getPlainText and makeContextMenu fall back to defaults
   * meanwhile.
   */
  Preference        _preference;
  // le style de chaque balise, par son nom
  Hashtable         _styles = new Hashtable();
  /**
   * saveStyles writes nothing while this is null.
   */
  String            _styleFile;
  StylePanel        _stylePanel = new StylePanel();
  // la balise dont le style est montre
  Balise            _styleBalise;

  /**
   * Starts on the preferences saved in preferenceFile, where there are some.
   */
  public MainFrame(String preferenceFile)
  {
    super("XML tagging editor");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    _tabbedPreference = new TabbedPreference(this);
    _tabbedPreference.addPreferenceListener(this);
    _listeTagIhm.addListeTagIhmListener(this);
    _stylePanel.addFontPanelListener(this);
    _stylePanel.addSemantiquePanelListener(this);

    JMenu file = new JMenu("File");
    file.add(new AbstractAction("Open")
      {
        public void actionPerformed(ActionEvent e)
        {
          // With no preferences the chooser gets a null directory, which makes JFileChooser start
          // in the user's default directory.
          JFileChooser chooser = new JFileChooser(_preference == null ? null : _preference.getDefaultDirectorie());
          if (chooser.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION)
            open(chooser.getSelectedFile());
        }
      });
    file.add(new AbstractAction("Preferences...")
      {
        public void actionPerformed(ActionEvent e)
        {
          // The dialog is refilled from the current preferences each time it opens, and these are
          // null until some have been applied.
          _tabbedPreference.init(_preference);
          _tabbedPreference.setVisible(true);
        }
      });
    file.add(new AbstractAction("Quit")
      {
        public void actionPerformed(ActionEvent e)
        {
          System.exit(0);
        }
      });
    JMenuBar bar = new JMenuBar();
    bar.add(file);
    setJMenuBar(bar);

    // Right click in the document: the balises that may go around the selection.
    _text.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e){popup(e);}
        public void mouseReleased(MouseEvent e){popup(e);}
        private void popup(MouseEvent e)
        {
          // Both press and release are checked because platforms differ on which of them is the
          // popup trigger.
          if (!e.isPopupTrigger())
            return;
          JPopupMenu menu = new JPopupMenu();
          // The menu is rebuilt on every click, so it reflects the selection, tags and DTD at that
          // moment.
          menu.add(makeContextMenu());
          menu.show(_text, e.getX(), e.getY());
        }
      });
    // Tags follow the edits of the text.
    _text.getDocument().addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          // Every tag gets the insertion's offset and length; AddText decides whether the tag
          // shifts or grows.
          for (int i = 0; i < _tags.size(); i++)
            _tags.get(i).AddText(e.getOffset(), e.getLength(), 0, false);
          UpDateListe();
        }
        public void removeUpdate(DocumentEvent e)
        {
          // Walking backwards keeps remove(i) from skipping the next tag; tags that IsDead for the
          // removed range are dropped, the rest shrink or shift.
          for (int i = _tags.size() - 1; i >= 0; i--)
          {
            Tag tag = _tags.get(i);
            if (tag.IsDead(e.getOffset(), e.getLength()))
              _tags.remove(i);
            else
              tag.RemoveText(e.getOffset(), e.getLength(), 0);
          }
          UpDateListe();
        }
        // Attribute changes, such as those showStyles makes, move no text, so the tags are left
        // alone.
        public void changedUpdate(DocumentEvent e){}
      });

    // The tag list sits above the editor and they share extra height equally; the text gets 60% of
    // extra width.
    JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _listeTagIhm, _editor);
    right.setResizeWeight(0.5);
    JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_text), right);
    center.setResizeWeight(0.6);
    _warningPane.setPreferredSize(new Dimension(800, 50));
    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(_warningPane, BorderLayout.SOUTH);
    setSize(1000, 700);
    // Without a regular file at that path the frame starts with no preferences.
    if (new File(preferenceFile).isFile())
      try
      {
        // The first object read from the file's top elements is taken as the Preference; any other
        // kind fails the cast and ends in the catch.
        applyPreference((Preference)XmlReader.read(preferenceFile, new Class[]{Preference.class, GraphicStyle.class, myColor.class}).get(0));
      }
      catch (Exception e)
      {
        // Here the failure is only logged and shown in the bottom strip, with no dialog.
        LogFile.println(e);
        _warningPane.setText(preferenceFile + ": " + e);
      }
  }

  /**
   * Replaces the text by the file's and clears the tags.
   */
  public void open(File file)
  {
    try
    {
      // The bytes are decoded with the platform's default charset.
      String text = new String(Files.readAllBytes(file.toPath()));
      // The list is replaced before setText, so the removal and insertion events setText fires
      // touch only the new, empty list.
      _tags = new ListeTag();
      _text.setText(text);
      // Repaints the new text in the plain attributes; UpDateListe then shows the empty tag list.
      showStyles();
      _text.setCaretPosition(0);
      UpDateListe();
    }
    catch (Exception e)
    {
      warning(e.toString());
    }
  }

  private String getText()
  {
    try
    {
      // These bounds always lie inside the document; the empty string is returned if the call
      // throws all the same.
      return _text.getDocument().getText(0, _text.getDocument().getLength());
    }
    catch (BadLocationException e)
    {
      return "";
    }
  }

  // montre le message en bas et dans un dialogue
  private void warning(String message)
  {
    // Each message goes to the log, to the bottom strip and to a Warning dialog owned by this
    // frame.
    LogFile.println(message);
    _warningPane.setText(message);
    new Warning(message, this).setVisible(true);
  }

  private SimpleAttributeSet getPlainText()
  {
    // With no preferences an empty set is used, so text shows in the pane's default look.
    return _preference == null ? new SimpleAttributeSet() : _preference.getAttributesPlainText().getAttributes();
  }

  /**
   * The text in the Plain Text attributes, and each tag's text in its balise's style over them,
   * the inner tags last.
   */
  void showStyles()
  {
    StyledDocument doc = _text.getStyledDocument();
    // The whole text is first reset with replace set, so the style of a removed tag does not
    // linger.
    doc.setCharacterAttributes(0, doc.getLength(), getPlainText(), true);
    // Sets the input attributes, so newly typed text starts plain instead of taking a neighbouring
    // tag's style.
    _text.setCharacterAttributes(getPlainText(), true);
    Vector tags = new Vector(_tags);
    // Larger tags come first, so inner tags are painted over outer ones: a tag of size 40 is
    // applied, then a tag of size 5 inside it overrides within its span; since replace is false,
    // attributes the inner style leaves unset keep the outer values.
    tags.sort((a, b) -> ((Tag)b).getTaille() - ((Tag)a).getTaille());
    for (int i = 0; i < tags.size(); i++)
    {
      Tag tag = (Tag)tags.get(i);
      // A tag whose balise has no style keeps whatever the outer tags painted.
      Style style = (Style)_styles.get(tag.getBalise().getName());
      if (style != null)
        doc.setCharacterAttributes(tag.getDebut(), tag.getTaille(), style.getGraphicStyle().getAttributes(), false);
    }
  }

  /**
   * The balise's style; one with none yet gets the Plain Text attributes and a rule that does
   * nothing.
   */
  Style getStyle(Balise balise)
  {
    Style style = (Style)_styles.get(balise.getName());
    if (style == null)
    {
      // A new style starts from a copy of the plain attributes and is stored, so later panel edits
      // act on this same object; it reaches the file at the next saveStyles.
      style = new Style(balise.getName(), new GraphicStyle(new SimpleAttributeSet(getPlainText())), new SemantiqueRule());
      _styles.put(balise.getName(), style);
    }
    return style;
  }

  // lit le fichier des styles, s'il existe
  void loadStyles(String file)
  {
    _styleFile = file;
    // The map is emptied first, so a missing or unreadable file leaves no styles from the previous
    // file, while _styleFile still names where the next save writes.
    _styles = new Hashtable();
    if (!new File(file).isFile())
      return;
    try
    {
      // Styles are keyed by name; a later style with the same name replaces an earlier one.
      Vector styles = XmlReader.read(file, new Class[]{Style.class, GraphicStyle.class, SemantiqueRule.class});
      for (int i = 0; i < styles.size(); i++)
        _styles.put(((Style)styles.get(i)).getName(), styles.get(i));
    }
    catch (Exception e)
    {
      warning("Style " + file + ": " + e);
    }
  }

  // ecrit les styles dans le fichier des styles
  void saveStyles()
  {
    if (_styleFile == null)
      return;
    try
    {
      // The file is rewritten whole in hashtable order, which loadStyles does not depend on since
      // it keys by name.
      PrintWriter w = new PrintWriter(new FileWriter(_styleFile));
      w.write("<styles>\n");
      for (Enumeration e = _styles.elements(); e.hasMoreElements(); )
        ((Style)e.nextElement()).WriteXML(w);
      w.write("</styles>\n");
      w.close();
    }
    catch (IOException e)
    {
      warning("Style " + _styleFile + " not saved: " + e.getMessage());
    }
  }

  public void FontChanged(FontPanelEvent e)
  {
    // _styleBalise was set by the SEMANTIQUE_ACTIF2 click that showed the style panel; the text is
    // repainted and the file saved at once.
    getStyle(_styleBalise).setGraphicStyle(new GraphicStyle(e.getAttribute()));
    showStyles();
    saveStyles();
  }

  /**
   * An applied rule becomes the balise's, unless one of its regular expressions did not compile.
   */
  public void SemantiqueChanged(SemantiquePanelEvent e)
  {
    // In that case nothing is stored or saved, so the balise keeps its previous rule.
    if (((SemantiqueStylePanel)e.getSource()).getStatus() == 2)
      return;
    getStyle(_styleBalise).setSemantiqueStyle(e.getSemantiqueRule());
    saveStyles();
  }

  /**
   * Reads the DTD's balises and content model; one that can't be read leaves the previous one.
   */
  void loadDTD(String file)
  {
    try
    {
      // Both the reader and the tree parse the file before any field changes, so a failure in
      // either leaves the previous balises, tree and file name together.
      DTDReader reader = new DTDReader();
      reader.parseDTD(file);
      DTDTree tree = new DTDTree();
      tree.parseDTD(file);
      _balises = reader.getData();
      _dtdTree = tree;
      _dtdFile = file;
      _warningPane.setText("DTD " + file + ": root " + reader.getRootElement() + ", " + _balises.size() + " balises");
    }
    catch (Exception e)
    {
      warning("DTD " + file + ": " + e.getMessage());
    }
  }

  public void PreferenceChanged(PreferenceEvent e)
  {
    applyPreference(e.getPreference());
  }

  void applyPreference(Preference preference)
  {
    _preference = preference;
    _listeTagIhm.setBoth(preference.getBoth());
    _listeTagIhm.setFont1(preference.getAttributesTagBody().getAttributes());
    _listeTagIhm.setFont2(preference.getAttributesSampleText().getAttributes());
    String dtd = preference.getDTDFile();
    // Empty names and the file already loaded skip the reload.
    if (dtd != null && !dtd.equals("") && !dtd.equals(_dtdFile))
      loadDTD(dtd);
    String style = preference.getDefaultStyle();
    // Reloading replaces the style map, so edits made this session survive only because each
    // change is saved when it is made.
    if (style != null && !style.equals("") && !style.equals(_styleFile))
      loadStyles(style);
    // Repaints and refills afterwards, since the plain text attributes and the list fonts may have
    // changed.
    showStyles();
    UpDateListe();
  }

  // le tag le plus interieur qui contient la selection, null sinon
  private Tag getTagAround(int debut, int fin)
  {
    // Among the tags whose IsMe holds for the span the smallest wins, and a tie keeps the earlier
    // one; a selection inside tags of size 100 and 20 gives the 20.
    Tag result = null;
    for (int i = 0; i < _tags.size(); i++)
    {
      Tag tag = _tags.get(i);
      if (tag.IsMe(debut, fin) && (result == null || tag.getTaille() < result.getTaille()))
        result = tag;
    }
    return result;
  }

  /**
   * The menu of the balises that may go around the selection.
   */
  ContextMenu makeContextMenu()
  {
    // Without preferences the menu is not strict.
    boolean strict = _preference != null && _preference.getStrictDTD();
    ListeBalise liste = new ListeBalise();
    Tag parent = getTagAround(_text.getSelectionStart(), _text.getSelectionEnd());
    if (parent != null)
    {
      // The DTD tree's names under the enclosing tag's balise are offered; names with no balise or
      // already listed are skipped, and a null answer offers nothing.
      Vector names = _dtdTree.getUnder(parent.getBalise().getName(), !strict);
      for (int i = 0; names != null && i < names.size(); i++)
      {
        Balise balise = _balises.getBalise((String)names.get(i));
        if (balise != null && !liste.contains(balise))
          liste.add(balise);
      }
    }
    else if (strict && _dtdTree != null)
      liste.add(_balises.getBalise(_dtdTree.getRootElement()));
    else
      liste.addAll(_balises);
    return new ContextMenu(this, liste);
  }

  /**
   * Tags the selection with the balise; a span that overlaps a tag in part is refused.
   */
  public void UpDateChild(Balise balise, Vector attributs)
  {
    int debut = _text.getSelectionStart();
    int fin = _text.getSelectionEnd();
    // A span nested in a tag or enclosing one is accepted; only a partial overlap is refused.
    Tag overlapped = getOverlapped(debut, fin);
    if (overlapped != null)
    {
      warning("The tags must nest: " + balise + " overlaps " + overlapped);
      return;
    }
    // The new tag is added, its DTD parents completed, and the text and list refreshed once for
    // all of them.
    complete(addTag(balise, debut, fin));
    showStyles();
    UpDateListe();
  }

  // le tag que la zone chevauche en partie, null sinon; recouvre est faux dans ce seul cas
  private Tag getOverlapped(int debut, int fin)
  {
    // Returns the first tag, in list order, for which recouvre is false.
    for (int i = 0; i < _tags.size(); i++)
      if (!_tags.get(i).recouvre(debut, fin))
        return _tags.get(i);
    return null;
  }

  private Tag addTag(Balise balise, int debut, int fin)
  {
    // The last argument is the index of the root element's child that holds debut, its paragraph:
    // a tag starting on the third line gets 2.
    Tag tag = new Tag(balise, debut, fin, _text.getDocument().getDefaultRootElement().getElementIndex(debut));
    _tags.add(tag);
    return tag;
  }

  /**
   * Where no tag of the tag's parent in the DTD holds it, and the parent's rule does something,
   * inserts a tag of the parent where the rule says, and completes it in turn.
   */
  void complete(Tag tag)
  {
    // Completion climbs by the DTD parent's name, and stops when there is no parent, no style for
    // it, or a rule that does nothing.
    String name = _dtdTree.getSuperieur(tag.getBalise().getName());
    Style style = name == null ? null : (Style)_styles.get(name);
    if (style == null || !style.getSemantiqueStyle().doSomething())
      return;
    // A tag of the parent's balise for which IsMe holds on this span already exists, so nothing is
    // added; this also ends the recursion.
    for (int i = 0; i < _tags.size(); i++)
      if (_tags.get(i).getBalise().getName().equals(name) && _tags.get(i).IsMe(tag.getDebut(), tag.getFin()))
        return;
    SemantiqueRule rule = style.getSemantiqueStyle();
    String text = getText();
    int debut = tag.getDebut();
    int fin = tag.getFin();
    if (rule.autourParagraphe())
    {
      // Widens to the whole line: in "ab\ncd ef\ngh" a tag on "ef" at 6 to 8 gives
      // lastIndexOf('\n', 5) = 2, so debut 3, and indexOf('\n', 8) = 8, so fin 8, the span "cd
      // ef"; with no earlier newline, -1 + 1 gives 0.
      debut = text.lastIndexOf('\n', debut - 1) + 1;
      int finLigne = text.indexOf('\n', fin);
      fin = finLigne < 0 ? text.length() : finLigne;
    }
    else if (rule.autourDocument())
    {
      debut = 0;
      fin = text.length();
    }
    else if (rule.autourRegExp())
    {
      // Each bound is searched from the tag's end by the rule's own expression; a negative result
      // means no parent is added.
      debut = SemantiqueRule.getBeginRegexp(rule.RegExp1(), text, debut, rule.AvantDebut());
      fin = SemantiqueRule.getEndRegexp(rule.RegExp2(), text, fin, rule.AvantFin());
    }
    Balise parent = _balises.getBalise(name);
    // No tag is added when a bound is negative, the span overlaps a tag in part, or the parent's
    // name has no balise.
    if (debut < 0 || fin < 0 || getOverlapped(debut, fin) != null || parent == null)
      return;
    // The new parent is completed in turn, so completion can rise through several levels.
    complete(addTag(parent, debut, fin));
  }

  /**
   * Refills the tag list; from another thread, it is done on the event dispatch thread.
   */
  public void UpDateListe()
  {
    // Calls from other threads, such as ChangedUpdateThread, are posted to the event dispatch
    // thread, so the list refreshes after this call returns.
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable(){public void run(){UpDateListe();}});
      return;
    }
    _listeTagIhm.SetTag(_tags, getText(), _dtdTree);
  }

  public boolean remove(Tag tag)
  {
    // Only this tag goes; the tags inside it stay.
    boolean removed = _tags.remove(tag);
    showStyles();
    UpDateListe();
    return removed;
  }

  public boolean removeGroup(Tag tag)
  {
    boolean removed = false;
    // Walks backwards so remove(i) skips nothing, dropping every tag for which Inside holds on
    // this tag's span.
    for (int i = _tags.size() - 1; i >= 0; i--)
      if (_tags.get(i).Inside(tag.getDebut(), tag.getFin()))
      {
        _tags.remove(i);
        removed = true;
      }
    showStyles();
    UpDateListe();
    return removed;
  }

  // montre l'editeur des attributs du tag
  void showCheckDialog(Tag tag)
  {
    // A new dialog is made for each tag; init gives it the balise's declarations and the tag's
    // values.
    _checkDialog = new CheckDialog(this);
    _checkDialog.init(tag.getBalise(), tag);
    showEditor(_checkDialog);
  }

  private void showEditor(java.awt.Component editor)
  {
    // The editor area holds at most one component; null leaves it empty.
    _editor.removeAll();
    if (editor != null)
      _editor.add(editor, BorderLayout.CENTER);
    // After removeAll and add on a showing container, revalidate and repaint are needed for the
    // change to appear.
    _editor.revalidate();
    _editor.repaint();
  }

  public void ListeTagIhmChange(ListeTagIhmEvent e)
  {
    Tag tag = e.getTag();
    LogFile.println("MainFrame::ListeTagIhmChange " + e.getType() + " " + tag + " ligne " + e.getLigne());
    switch (e.getType())
    {
      case ListeTagIhmEvent.SEMANTIQUE_SELECTIONNE:
        _text.select(tag.getDebut(), tag.getFin());
        // Keeps the tag's span highlighted in the text even when the text pane lacks focus.
        _text.getCaret().setSelectionVisible(true);
        _listeTagIhm.select(tag);
        showCheckDialog(tag);
        break;
      case ListeTagIhmEvent.SEMANTIQUE_ACTIF:
        showCheckDialog(tag);
        break;
      case ListeTagIhmEvent.SEMANTIQUE_ACTIF2:
        _styleBalise = tag.getBalise();
        // The sample text is at most SIZE_TEXT characters from the tag's start: a tag from 10 to
        // 500 shows 10 to 10 + SIZE_TEXT; getStyle creates the balise's style if it has none.
        _stylePanel.set(getText().substring(tag.getDebut(), Math.min(tag.getFin(), tag.getDebut() + ListeTagIhm.SIZE_TEXT)), getStyle(_styleBalise));
        showEditor(new JScrollPane(_stylePanel));
        break;
      case ListeTagIhmEvent.SEMANTIQUE_NONSELECTIONNE:
        // Collapses the selection at the caret, drops the dialog and empties the editor area.
        _text.select(_text.getCaretPosition(), _text.getCaretPosition());
        _checkDialog = null;
        showEditor(null);
        break;
    }
  }

  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // The preferences path is relative to the working directory.
          new MainFrame("preferences" + System.getProperty("file.separator") + "xmljava.conf").setVisible(true);
        }
      });
  }
}
