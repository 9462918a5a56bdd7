/*
 * Builds the font controls in init, keeps them in step with a SimpleAttributeSet and reports what
 * the user changes. setAttributes fills the controls from a set of attributes while the _setting
 * flag is raised, so actionPerformed ignores the events that this filling causes. A user change
 * instead goes through getAttributes, which rebuilds the set from the controls, repaints the
 * example and reaches the one listener. The colour list _colors is shared state: both colour boxes
 * start from copies of it, and selectColor adds any unknown colour to it and to both boxes so the
 * three stay alike. init must run before the control methods, because the constructor only fills
 * the colours.
 */
package style;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import myEvent.FontPanelEvent;
import myEvent.FontPanelListener;

import tools.LogFile;

/**
 * Font panel: family, size, bold, italic, foreground and background colour, above an example text
 * shown in those attributes. Each change of a control is handed to the listener as a
 * FontPanelEvent holding the new attributes.
 */
public class FontDialog extends JPanel implements ActionListener
{
  transient FontPanelListener listener;

  JComboBox  _family, _size, _foreground, _background;
  JCheckBox  _bold, _italic;
  JTextPane  _example = new JTextPane();
  // couleurs proposees
  Vector     _colors = new Vector();
  // true while setAttributes sets the controls: their events are not handed on
  boolean    _setting;

  public FontDialog()
  {
    super(new BorderLayout());
    // Thirteen colours are offered by default, in this order, in both colour boxes.
    Color[] colors = {Color.black, Color.white, Color.red, Color.green, Color.blue, Color.yellow,
                      Color.orange, Color.magenta, Color.cyan, Color.pink, Color.gray, Color.lightGray, Color.darkGray};
    for (int i = 0; i < colors.length; i++)
      _colors.add(colors[i]);
  }

  public void init(String[] fonts, String[] sizes)
  {
    _family = new JComboBox(fonts);
    _size = new JComboBox(sizes);
    _bold = new JCheckBox("Bold");
    _italic = new JCheckBox("Italic");
    // Each box gets its own copy of the list, so the two box models and _colors are three separate
    // vectors that selectColor keeps alike.
    _foreground = new JComboBox(new Vector(_colors));
    _background = new JComboBox(new Vector(_colors));
    // Each colour is shown by its RGB value on a swatch of that colour.
    DefaultListCellRenderer swatch = new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        // The alpha byte is masked off, so Color.red shows as #FF0000; a null value shows empty
        // text.
        String rgb = value == null ? "" : String.format("#%06X", ((Color)value).getRGB() & 0xFFFFFF);
        super.getListCellRendererComponent(list, rgb, index, isSelected, cellHasFocus);
        // This runs after the superclass call, which sets the list's own background, so the swatch
        // colour wins even on the selected row.
        setBackground((Color)value);
        return this;
      }
    };
    _foreground.setRenderer(swatch);
    _background.setRenderer(swatch);

    // Four rows of two: family and size, bold and italic, then a label and a box for each colour.
    JPanel controls = new JPanel(new GridLayout(4, 2, 10, 2));
    controls.add(_family);
    controls.add(_size);
    controls.add(_bold);
    controls.add(_italic);
    controls.add(new JLabel("Foreground"));
    controls.add(_foreground);
    controls.add(new JLabel("Background"));
    controls.add(_background);
    // Every control reports to actionPerformed, which rereads all of them at once.
    _family.addActionListener(this);
    _size.addActionListener(this);
    _bold.addActionListener(this);
    _italic.addActionListener(this);
    _foreground.addActionListener(this);
    _background.addActionListener(this);

    _example.setEditable(false);
    JScrollPane example = new JScrollPane(_example);
    example.setPreferredSize(new Dimension(300, 60));
    add(controls, BorderLayout.NORTH);
    add(example, BorderLayout.CENTER);
  }

  /**
   * Returns the live list, so colours that selectColor adds later show up in it.
   */
  public Vector GetDefaultColor()
  {
    return _colors;
  }

  public void addFontPanelListener(FontPanelListener l)
  {
    // Replaces any earlier listener rather than adding another.
    listener = l;
  }

  /**
   * Shows text in the given attributes.
   */
  public void set_example(String text, SimpleAttributeSet attributes)
  {
    // The text is set first so that the attributes then cover its whole new length.
    _example.setText(text);
    showExample(attributes);
  }

  // l'exemple dans ces attributs
  private void showExample(SimpleAttributeSet attributes)
  {
    ((StyledDocument)_example.getDocument()).setCharacterAttributes(0, _example.getDocument().getLength(), attributes, true);
  }

  /**
   * Sets the controls to the given attributes; the listener is not told.
   */
  public void setAttributes(SimpleAttributeSet attributes)
  {
    // Raised so that the action events fired by the setters below are ignored in actionPerformed;
    // it must be lowered again at the end, or the user's changes would be dropped too.
    _setting = true;
    _family.setSelectedItem(StyleConstants.getFontFamily(attributes));
    // Sizes are matched as strings, e.g. 12 as "12"; a family or size that is not in its box
    // leaves the former selection, as setSelectedItem does on a box that can't be edited.
    _size.setSelectedItem(String.valueOf(StyleConstants.getFontSize(attributes)));
    _bold.setSelected(StyleConstants.isBold(attributes));
    _italic.setSelected(StyleConstants.isItalic(attributes));
    selectColor(_foreground, StyleConstants.getForeground(attributes));
    selectColor(_background, StyleConstants.getBackground(attributes));
    _setting = false;
  }

  // une couleur qui n'est pas proposee le devient
  private void selectColor(JComboBox box, Color color)
  {
    // A colour outside the offered list is appended to _colors and to both boxes, so foreground
    // and background keep the same choices.
    if (!_colors.contains(color))
    {
      _colors.add(color);
      _foreground.addItem(color);
      _background.addItem(color);
    }
    box.setSelectedItem(color);
  }

  /**
   * The attributes that the controls show.
   */
  public SimpleAttributeSet getAttributes()
  {
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setFontFamily(attributes, (String)_family.getSelectedItem());
    // The size box must hold decimal strings, or parseInt throws NumberFormatException.
    StyleConstants.setFontSize(attributes, Integer.parseInt((String)_size.getSelectedItem()));
    StyleConstants.setBold(attributes, _bold.isSelected());
    StyleConstants.setItalic(attributes, _italic.isSelected());
    StyleConstants.setForeground(attributes, (Color)_foreground.getSelectedItem());
    StyleConstants.setBackground(attributes, (Color)_background.getSelectedItem());
    return attributes;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Events caused by setAttributes are dropped here.
    if (_setting)
      return;
    // The example shows the new attributes before the listener is told.
    SimpleAttributeSet attributes = getAttributes();
    showExample(attributes);
    LogFile.println("FontDialog " + attributes);
    if (listener != null)
      listener.FontChanged(new FontPanelEvent(this, attributes));
  }
}
