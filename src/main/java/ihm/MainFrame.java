package ihm;

import dialogtool.Warning;
import dialogtool.WarningPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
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
import logique.Tag;
import logique.XmlReader;
import logique.myColor;

import myEvent.ListeTagIhmEvent;
import myEvent.ListeTagIhmListener;
import myEvent.PreferenceEvent;
import myEvent.PreferenceListener;

import tools.LogFile;

import xml.DTDReader;
import xml.DTDTree;

/**
 * MainFrame
 * fenetre principale de l'editeur : le document a gauche, la liste des tags et l'editeur du tag
 * choisi a droite, le dernier message en bas
 */
public class MainFrame extends JFrame implements ListeTagIhmListener, PreferenceListener
{
  JTextPane         _text = new JTextPane();
  ListeTagIhm       _listeTagIhm = new ListeTagIhm();
  // zone de l'editeur du tag choisi
  JPanel            _editor = new JPanel(new BorderLayout());
  CheckDialog       _checkDialog;
  WarningPane       _warningPane = new WarningPane();
  TabbedPreference  _tabbedPreference;
  ListeTag          _tags = new ListeTag();
  ListeBalise       _balises = new ListeBalise();
  DTDTree           _dtdTree;
  String            _dtdFile;
  Preference        _preference;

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

    JMenu file = new JMenu("File");
    file.add(new AbstractAction("Open")
      {
        public void actionPerformed(ActionEvent e)
        {
          JFileChooser chooser = new JFileChooser(_preference == null ? null : _preference.getDefaultDirectorie());
          if (chooser.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION)
            open(chooser.getSelectedFile());
        }
      });
    file.add(new AbstractAction("Preferences...")
      {
        public void actionPerformed(ActionEvent e)
        {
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
          if (!e.isPopupTrigger())
            return;
          JPopupMenu menu = new JPopupMenu();
          menu.add(makeContextMenu());
          menu.show(_text, e.getX(), e.getY());
        }
      });
    // Tags follow the edits of the text.
    _text.getDocument().addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          for (int i = 0; i < _tags.size(); i++)
            _tags.get(i).AddText(e.getOffset(), e.getLength(), 0, false);
          UpDateListe();
        }
        public void removeUpdate(DocumentEvent e)
        {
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
        public void changedUpdate(DocumentEvent e){}
      });

    JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _listeTagIhm, _editor);
    right.setResizeWeight(0.5);
    JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_text), right);
    center.setResizeWeight(0.6);
    _warningPane.setPreferredSize(new Dimension(800, 50));
    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(_warningPane, BorderLayout.SOUTH);
    setSize(1000, 700);
    if (new File(preferenceFile).isFile())
      try
      {
        applyPreference((Preference)XmlReader.read(preferenceFile, new Class[]{Preference.class, GraphicStyle.class, myColor.class}).get(0));
      }
      catch (Exception e)
      {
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
      _tags = new ListeTag();
      _text.setText(new String(Files.readAllBytes(file.toPath())));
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
    LogFile.println(message);
    _warningPane.setText(message);
    new Warning(message, this).setVisible(true);
  }

  // le texte dans les attributs de Plain Text
  void showStyles()
  {
    if (_preference == null)
      return;
    StyledDocument doc = _text.getStyledDocument();
    SimpleAttributeSet plain = _preference.getAttributesPlainText().getAttributes();
    doc.setCharacterAttributes(0, doc.getLength(), plain, true);
    _text.setCharacterAttributes(plain, true);
  }

  /**
   * Reads the DTD's balises and content model; one that can't be read leaves the previous one.
   */
  void loadDTD(String file)
  {
    try
    {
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
    if (dtd != null && !dtd.equals("") && !dtd.equals(_dtdFile))
      loadDTD(dtd);
    showStyles();
    UpDateListe();
  }

  // le tag le plus interieur qui contient la selection, null sinon
  private Tag getTagAround(int debut, int fin)
  {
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
    boolean strict = _preference != null && _preference.getStrictDTD();
    ListeBalise liste = new ListeBalise();
    Tag parent = getTagAround(_text.getSelectionStart(), _text.getSelectionEnd());
    if (parent != null)
    {
      Vector names = _dtdTree.getUnder(parent.getBalise().getName(), !strict);
      for (int i = 0; names != null && i < names.size(); i++)
        if (_balises.getBalise((String)names.get(i)) != null && !liste.contains(_balises.getBalise((String)names.get(i))))
          liste.add(_balises.getBalise((String)names.get(i)));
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
    // recouvre is false only for a span that overlaps the tag in part
    for (int i = 0; i < _tags.size(); i++)
      if (!_tags.get(i).recouvre(debut, fin))
      {
        warning("The tags must nest: " + balise + " overlaps " + _tags.get(i));
        return;
      }
    int ligne = _text.getDocument().getDefaultRootElement().getElementIndex(debut);
    _tags.add(new Tag(balise, debut, fin, ligne));
    UpDateListe();
  }

  /**
   * Refills the tag list; from another thread, it is done on the event dispatch thread.
   */
  public void UpDateListe()
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable(){public void run(){UpDateListe();}});
      return;
    }
    _listeTagIhm.SetTag(_tags, getText(), _dtdTree);
  }

  public boolean remove(Tag tag)
  {
    boolean removed = _tags.remove(tag);
    UpDateListe();
    return removed;
  }

  public boolean removeGroup(Tag tag)
  {
    boolean removed = false;
    for (int i = _tags.size() - 1; i >= 0; i--)
      if (_tags.get(i).Inside(tag.getDebut(), tag.getFin()))
      {
        _tags.remove(i);
        removed = true;
      }
    UpDateListe();
    return removed;
  }

  // montre l'editeur des attributs du tag
  void showCheckDialog(Tag tag)
  {
    _checkDialog = new CheckDialog(this);
    _checkDialog.init(tag.getBalise(), tag);
    showEditor(_checkDialog);
  }

  private void showEditor(java.awt.Component editor)
  {
    _editor.removeAll();
    if (editor != null)
      _editor.add(editor, BorderLayout.CENTER);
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
        _text.getCaret().setSelectionVisible(true);
        _listeTagIhm.select(tag);
        showCheckDialog(tag);
        break;
      case ListeTagIhmEvent.SEMANTIQUE_ACTIF:
        showCheckDialog(tag);
        break;
      case ListeTagIhmEvent.SEMANTIQUE_NONSELECTIONNE:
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
          new MainFrame("preferences" + System.getProperty("file.separator") + "xmljava.conf").setVisible(true);
        }
      });
  }
}
