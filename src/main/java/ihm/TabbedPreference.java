/*
 * A modal preferences dialog with three tabs: file paths, text styles edited through a font panel,
 * and option checkboxes. The dialog's getters read the live widget state of the nested panels, and
 * getPreference bundles those values into a Preference. The ok and save buttons post that
 * Preference as a PreferenceEvent on the system event queue. When AWT dispatches the event back to
 * this dialog, processEvent hands it to the single registered PreferenceListener. init copies a
 * stored Preference into the widgets, and save also writes the Preference to a file.
 */
package ihm;

import dialogtool.Alert;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import logique.GraphicStyle;
import logique.Preference;

import myEvent.FontPanelEvent;
import myEvent.FontPanelListener;
import myEvent.PreferenceEvent;
import myEvent.PreferenceListener;

import style.FontDialog;

import tools.LogFile;

public class TabbedPreference extends JDialog
{
    /**
     * Only one listener is held: addPreferenceListener replaces any earlier one, and
     * processPreferenceEvent skips delivery while this is null.
     */
    transient PreferenceListener listener;

    private JTabbedPane _tabbedPane;
    private FilePreference _filepreference;
    private StylePreference _stylepreference;
    private OptionPreference _optionpreference;
    private JPanel _panel;
    private JButton save;
    private JButton cancel;
    private JButton ok;
    private JButton apply;
    private JScrollPane scrollpane;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height;

    /**
     * Reads the "Ending Balise" checkbox on the Option tab. getPreference passes this value to
     * Preference in its both position.
     */
    public boolean getBoth()
    {
        return _optionpreference.getEndingBaliseOption().isSelected();
    }

    public void setBoth(boolean p_both)
    {
        _optionpreference.getEndingBaliseOption().setSelected(p_both);
    }

    public boolean getStrictDTD()
    {
        return _optionpreference.getStrictDTDOption().isSelected();
    }

    public void setStrictDTD(boolean p_strictDTD)
    {
        _optionpreference.getStrictDTDOption().setSelected(p_strictDTD);
    }

    public void setAttributesPlainText(SimpleAttributeSet p_attr)
    {
        _stylepreference.setAttributesPlainText(p_attr);
    }

    public void setAttributesTagBody(SimpleAttributeSet p_attr)
    {
        _stylepreference.setAttributesTagBody(p_attr);
    }

    public void setAttributesSampleText(SimpleAttributeSet p_attr)
    {
        _stylepreference.setAttributesSampleText(p_attr);
    }

    /**
     * Each call wraps the style panel's current attribute set in a new GraphicStyle, so every
     * getPreference call builds fresh wrappers.
     */
    public GraphicStyle getAttributesPlainText()
    {
        return new GraphicStyle(_stylepreference.getAttributesPlainText());
    }

    public GraphicStyle getAttributesTagBody()
    {
        return new GraphicStyle(_stylepreference.getAttributesTagBody());
    }

    public GraphicStyle getAttributesSampleText()
    {
        return new GraphicStyle(_stylepreference.getAttributesSampleText());
    }

    /**
     * The default colours come from the FontDialog inside the Style tab, not from the three stored
     * attribute sets.
     */
    public Vector getColorDefault()
    {
        return _stylepreference.GetDefaultColor();
    }

    public String getDefaultDirectorie()
    {
        return _filepreference.getDefaultDirectorie();
    }

    public String getDTDFile()
    {
        return _filepreference.getDTDFile();
    }

    public String getDefaultStyle()
    {
        return _filepreference.getDefaultStyle();
    }
    /**
     * Reads every tab at the moment of the call, so unconfirmed edits are included. The argument
     * order must match the Preference constructor: plain, tag, sample, both, directory, DTD,
     * colours, style, strict.
     */
    public Preference getPreference()
    {
        Preference preference = new Preference(getAttributesPlainText(),
                                               getAttributesTagBody(),
                                               getAttributesSampleText(),
                                               getBoth(),
                                               getDefaultDirectorie(),
                                               getDTDFile(),
                                               getColorDefault(),
                                               getDefaultStyle(),
                                               getStrictDTD()
        );
        return preference;

    }

    // Posts the preferences on the system event queue; delivered through processEvent.
    public void makeit(Preference pref)
    {
        // The dialog is the event source, so the queue dispatches the event back to this
        // component's processEvent. The listener therefore runs later on the event dispatch
        // thread, after the button handler has returned, not inside makeit.
        PreferenceEvent pe = new PreferenceEvent(this, pref);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(pe);
    }

    public TabbedPreference(JFrame p_parent)
    {

        // The true flag makes the dialog modal, so setVisible(true) blocks its caller until a
        // button handler hides the dialog.
        super(p_parent, true);
        y = 0;
        _panel = new JPanel(new BorderLayout());

        JPanel jp_bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        _tabbedPane = new JTabbedPane();
        // Each panel receives this dialog as its owner. OptionPreference calls owner.pack() inside
        // its own constructor, before the tabs are attached, and the pack at the end of this
        // constructor sizes the finished layout.
        _filepreference = new FilePreference(this);
        _stylepreference = new StylePreference(this);
        _optionpreference = new OptionPreference(this);


        _tabbedPane.addTab(new String("File"), _filepreference);
        _tabbedPane.addTab(new String("Font"), _stylepreference);
        _tabbedPane.addTab(new String("Option"), _optionpreference);
        _panel.add(_tabbedPane, BorderLayout.CENTER);


        cancel = new JButton("Cancel");
        save = new JButton("Save");
        ok = new JButton("ok");
        apply = new JButton("Apply");

        ActionListener ok_listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // Ok publishes the current values without writing a file, then closes the dialog.
                Preference preference = getPreference();
                makeit(preference);
                setVisible(false);
            }
        };


        ActionListener cancel_listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides the dialog; the widgets keep what the user typed. Those edits
                // show again on the next opening unless init is called first.
                setVisible(false);
            }
        };

        // Applies the preferences and also writes them to preferences/xmljava.conf
        ActionListener save_listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Preference preference = getPreference();
                makeit(preference);
                try
                {
                    // The relative path resolves against the JVM's working directory. If the
                    // preferences folder is missing, FileWriter throws an IOException, which the
                    // catch below handles.
                    String file_xml = new String("preferences" + System.getProperty("file.separator") + "xmljava.conf");
                    PrintWriter w = new PrintWriter(new FileWriter(file_xml));
                    // makeit ran before this write, so the listener still receives the new values
                    // when writing fails.
                    preference.WriteXML(w);
                    w.flush();
                    w.close();

                }
                catch (IOException ex)
                {
                    // A write failure is logged and shown; the dialog then closes below.
                    LogFile.println(ex);
                    Alert alert = new Alert();
                    alert.alert("Preferences not saved: " + ex.getMessage());
                    alert.setVisible(true);
                }
                setVisible(false);
            }
        };

        ok.addActionListener(ok_listener);
        save.addActionListener(save_listener);
        cancel.addActionListener(cancel_listener);


        jp_bottom.add(cancel);
        jp_bottom.add(ok);
        jp_bottom.add(save);

        _panel.add(jp_bottom, BorderLayout.SOUTH);

        // Wrapping the whole panel in a scroll pane lets the content scroll when the dialog is
        // resized below its packed size.
        scrollpane = new JScrollPane(_panel);
        getContentPane().add(scrollpane);


        pack();


    }



    public void init(Preference p_preference)
    {
        LogFile.println("TabbedPane::init()");
        // A null preference leaves every widget unchanged. Each style is replaced only when its
        // GraphicStyle is non-null.
        if (p_preference != null)
        {
            setBoth(p_preference.getBoth());
            setStrictDTD(p_preference.getStrictDTD());
            if (p_preference.getAttributesPlainText() != null)
            {
                setAttributesPlainText(p_preference.getAttributesPlainText().getAttributes());
            }
            if (p_preference.getAttributesTagBody() != null)
            {
                setAttributesTagBody(p_preference.getAttributesTagBody().getAttributes());
            }
            if (p_preference.getAttributesSampleText() != null)
            {
                setAttributesSampleText(p_preference.getAttributesSampleText().getAttributes());
            }
            // The file fields are set all together or not at all: one null string among the three
            // leaves all three fields as they were.
            if ((p_preference.getDTDFile() != null) &&
                (p_preference.getDefaultDirectorie() != null) &&
                (p_preference.getDefaultStyle() != null))
            {
                _filepreference.init(p_preference.getDTDFile(),
                                     p_preference.getDefaultDirectorie(),
                                     p_preference.getDefaultStyle()
                );
            }
        }
    }


    public void setVisible(boolean p_visible)
    {
        super.setVisible(p_visible);
        // The scroll pane's visibility is toggled together with the dialog's.
        scrollpane.setVisible(p_visible);
    }

    public void addNotify()
    {
        super.addNotify();
        // Packing again once the native peer exists computes sizes with real font metrics.
        pack();
    }

    public synchronized void addPreferenceListener(PreferenceListener listener)
    {
        this.listener = listener;
    }


    protected void processEvent(AWTEvent e)
    {
        // PreferenceEvents posted by makeit are caught here and never reach the superclass; all
        // other events take the normal path.
        if (e instanceof PreferenceEvent)
        {
            processPreferenceEvent((PreferenceEvent) e);
        }
        else
        {
            super.processEvent(e);
        }
    }

    protected void processPreferenceEvent(PreferenceEvent event)
    {
        if (listener != null)
        {
            listener.PreferenceChanged(event);
        }
    }

    /**
     * The Option tab holds two checkboxes and two size combo boxes. The dialog reads only the
     * checkboxes, through their getters; the sizes are exposed separately as ints.
     */
    public static class OptionPreference extends JPanel
    {

        private JCheckBox m_endingBalise;
        private JCheckBox m_strictDTD;


        private JComboBox m_sizetext;
        private JComboBox m_sizebalise;
        private final TabbedPreference owner;

        public OptionPreference(TabbedPreference p_owner)
        {
            // GridLayout ignores the column count when rows is non-zero. The three children added
            // below (two checkboxes and the size panel) are laid out as three columns in one row.
            super(new GridLayout(1, 2, 10, 2));
            owner = p_owner;
            m_endingBalise = new JCheckBox("Ending Balise");
            m_strictDTD = new JCheckBox("Strict DTD Tree??");
            add(m_endingBalise);
            add(m_strictDTD);


            // Both combo boxes share this list, from 5 to 50 in steps of 5.
            String[] SizeOfText = {"5", "10", "15", "20", "25", "30", "35", "40", "45", "50"};

            m_sizetext = new JComboBox(SizeOfText);
            m_sizebalise = new JComboBox(SizeOfText);

            JPanel p = new JPanel(new GridLayout(2, 1, 10, 2));

            JPanel first = new JPanel(new FlowLayout());
            first.add(new JLabel("size of Text in Xml Zone"));
            first.add(m_sizetext);

            JPanel second = new JPanel(new FlowLayout());
            second.add(new JLabel("size of Tag in Xml Zone"));
            second.add(m_sizebalise);


            p.add(first);
            p.add(second);
            add(p);


            // Packs the owner while it is still being built and before this panel is in the tabbed
            // pane. The owner's constructor packs again once the layout is complete.
            owner.pack();

        }

        public JCheckBox getEndingBaliseOption()
        {
            return m_endingBalise;
        }

        public JCheckBox getStrictDTDOption()
        {
            return m_strictDTD;
        }

        /**
         * The combo box is not editable and holds only the numeric strings above, so the parse
         * succeeds. With no user choice, the first item is selected and the result is 5.
         */
        public int getSizeBalise()
        {
            return (Integer.parseInt((String) m_sizebalise.getSelectedItem()));
        }

        public int getSizeText()
        {
            return (Integer.parseInt((String) m_sizetext.getSelectedItem()));
        }

    }

    /**
     * The Style tab keeps one attribute set for each of three kinds of text. The combo box chooses
     * which kind the shared FontDialog shows, and FontChanged stores the dialog's edits into the
     * set named by selection. The combo box, selection and the three sets must agree for edits to
     * land in the right place.
     */
    public static class StylePreference extends JPanel implements ActionListener, FontPanelListener
    {
        private JComboBox _type_de_text;

        private String selection;
        private String[] choiceStyle;
        private FontDialog fd;

        /**
         * These three sets start as getDefault() results and are later replaced whole, by
         * FontChanged or by the setters, not modified in place here.
         */
        SimpleAttributeSet SampleText;
        SimpleAttributeSet TagBody;
        SimpleAttributeSet PlainText;

        public Vector GetDefaultColor()
        {
            return fd.GetDefaultColor();
        }

        public SimpleAttributeSet getPlainText()
        {
            return PlainText;
        }

        /**
         * Builds a new set on each call: black text on white, size 12. Separate calls give
         * separate objects, so the three kinds do not share one instance.
         */
        public SimpleAttributeSet getDefault()
        {
            SimpleAttributeSet TextDefault = new SimpleAttributeSet();
            StyleConstants.setForeground(TextDefault, Color.black);
            StyleConstants.setBackground(TextDefault, Color.white);
            StyleConstants.setFontSize(TextDefault, 12);
            return TextDefault;

        }

        private final TabbedPreference owner;

        public StylePreference(TabbedPreference p_owner)
        {

            super(new BorderLayout());
            owner = p_owner;

            JPanel Effect = new JPanel(new GridLayout(3, 2, 10, 2));
            Effect.setBorder(new TitledBorder(new EtchedBorder(), "Effects"));
            JPanel Color = new JPanel(new GridLayout(2, 2, 10, 2));
            Color.setBorder(new TitledBorder(new EtchedBorder(), "Colors"));

            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            String[] FontName = ge.getAvailableFontFamilyNames();
            String[] FontSize = new String[]{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};

            choiceStyle = new String[3];
            choiceStyle[0] = new String("Plain Text");
            choiceStyle[1] = new String("Tag Body");
            choiceStyle[2] = new String("Sample Text");


            // Starts as "Plain Text", the first combo item, which the combo box selects by
            // default, so both agree before the user picks anything.
            selection = new String(choiceStyle[0]);

            fd = new FontDialog();
            fd.init(FontName, FontSize);
            fd.addFontPanelListener(this);


            _type_de_text = new JComboBox(choiceStyle);
            _type_de_text.addActionListener(this);
            add(_type_de_text, BorderLayout.NORTH);
            add(fd, BorderLayout.CENTER);

            SampleText = getDefault();
            TagBody = getDefault();
            PlainText = getDefault();

        }

        /**
         * Maps a combo label to that kind's current attribute set, or to null for any other label.
         * actionPerformed only passes labels taken from the combo box.
         */
        private SimpleAttributeSet TextToAttr(String text)
        {
            if (text.equals(choiceStyle[0]))
            {
                return PlainText;
            }
            else if (text.equals(choiceStyle[1]))
            {
                return TagBody;
            }
            else if (text.equals(choiceStyle[2]))
            {
                return SampleText;
            }
            else
            {
                return null;
            }
        }


        public void FontChanged(FontPanelEvent fe)
        {
            // The three branches below compare with equals against the choiceStyle labels, so
            // selection must always hold one of those strings.
            LogFile.println("SELECTION******:" + selection);

            if (selection.equals(choiceStyle[0]))
            {
                PlainText = fe.getAttribute();
                LogFile.println("cas 1 plaintext:" + PlainText);
            }
            else if (selection.equals(choiceStyle[1]))
            {
                TagBody = fe.getAttribute();
                LogFile.println("cas 3 TagBody:" + TagBody);

            }
            else
            {
                // Any selection other than the first two labels falls through to SampleText.
                SampleText = fe.getAttribute();
                LogFile.println("cas 4 SampleText:" + SampleText);
            }


        }

        public void setVisible(boolean val)
        {
            super.setVisible(val);
            // Pushes the selected kind's stored attributes into the font dialog each time the tab
            // is shown or hidden. The dialog then reflects values set through init or the setters.
            fd.setAttributes(TextToAttr(selection));
        }

        public void actionPerformed(ActionEvent e)
        {
            String text = (String) _type_de_text.getSelectedItem();

            // The font dialog gets the newly chosen kind's attributes before selection changes.
            // Only afterwards do FontChanged edits go to the new kind.
            fd.set_example(text, TextToAttr(text));
            fd.setAttributes(TextToAttr(text));

            selection = new String(text);
        }

        /**
         * These setters replace a stored set without touching the font dialog. The new values show
         * once setVisible or a combo change pushes them.
         */
        public void setAttributesPlainText(SimpleAttributeSet p_attr)
        {
            PlainText = p_attr;
        }

        public void setAttributesTagBody(SimpleAttributeSet p_attr)
        {
            TagBody = p_attr;
        }

        public void setAttributesSampleText(SimpleAttributeSet p_attr)
        {
            SampleText = p_attr;
        }

        public SimpleAttributeSet getAttributesPlainText()
        {
            return PlainText;
        }

        public SimpleAttributeSet getAttributesTagBody()
        {
            return TagBody;
        }

        public SimpleAttributeSet getAttributesSampleText()
        {
            return SampleText;
        }
    }


    /**
     * The File tab has three label/text-field rows: working folder, default DTD and default style.
     * The getters return the raw field text, and init fills all three at once.
     */
    public static class FilePreference extends JPanel
    {
        JLabel _workingfolder;
        JLabel _default_dtd;
        JLabel _default_style;
        JTextField _default_dtd_field;
        JTextField _workingfolder_field;
        JTextField _default_style_field;
        String dtdfile;
        private final TabbedPreference owner;

        public FilePreference(TabbedPreference p_owner)
        {
            super(new GridLayout(3, 1));
            owner = p_owner;

            JPanel is = new JPanel(new GridLayout(1, 2));
            _workingfolder = new JLabel("Working Folder");
            _default_dtd = new JLabel("Default DTD");
            _default_style = new JLabel("Default Style");
            _default_dtd_field = new JTextField();
            _workingfolder_field = new JTextField();
            _default_style_field = new JTextField();

            is.add(_workingfolder);
            is.add(_workingfolder_field);

            add(is);


            JPanel is1 = new JPanel(new GridLayout(1, 2));
            is1.add(_default_dtd);
            is1.add(_default_dtd_field);

            add(is1);

            JPanel is2 = new JPanel(new GridLayout(1, 2));
            is2.add(_default_style);
            is2.add(_default_style_field);

            add(is2);

            dtdfile = new String();

        }

        public String getDefaultDirectorie()
        {
            String s = _workingfolder_field.getText();
            // A null result from the field is turned into an empty string, so Preference never
            // receives null here.
            return (s != null) ? s : "";
        }

        public String getDTDFile()
        {
            String s = _default_dtd_field.getText();
            return (s != null) ? s : "";
        }

        public String getDefaultStyle()
        {
            String s = _default_style_field.getText();
            return (s != null) ? s : "";
        }

        /**
         * The parameter order is DTD, directory, style. This differs from the Preference getter
         * order; TabbedPreference.init passes the values in this method's order.
         */
        public void init(String p_dtdfile, String p_directorie, String p_style)
        {
            LogFile.println("TabbedPreference::init(String " + p_dtdfile + ")");
            _default_dtd_field.setText(p_dtdfile);
            _workingfolder_field.setText(p_directorie);
            _default_style_field.setText(p_style);
        }
    }


}
