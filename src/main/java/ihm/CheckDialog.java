/*
 * Builds the attribute editor for one tag. init reads a Balise's attribute declarations and
 * creates one LigneAttributIHM row for each. It lays the rows out in three aligned columns and
 * adds two buttons that delete the tag, or its group, through the MainFrame. Each row shows the
 * attribute name, an icon for its kind, and either a text field or, for enumerated attributes, a
 * combo box. Text edits write straight into the Tag held in _tag and start a thread that is given
 * the MainFrame. Combo choices go through ComboSelectionListener. init must run before any edit,
 * because every row writes through _tag.
 */
package ihm;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import logique.AttributDecl;
import logique.Balise;
import logique.Tag;

import tools.LogFile;

public class CheckDialog extends JScrollPane
{
  private MainFrame  _master;
  private JViewport  _window;
  Tag 	             _tag;
  /**
   * Rows built by the latest init, in declaration order; each call replaces the whole list.
   */
  private Vector     LigneAttributIHMListe;

  public CheckDialog( MainFrame   master )
  {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    setSize(300,300);
    _master = master;
    _window = new JViewport();
    setViewportView(_window);
  }

  public void init(Balise bal, Tag tag)
  {
    Vector liste  = bal.getListeAttribut();
    AttributDecl  mondata;
    Tag.AttributValue  monattval;
    LigneAttributIHM  monIhm;
    _tag = tag;
    javax.swing.JPanel   mpanel;
    mpanel = new javax.swing.JPanel();
    mpanel.setLayout(new BorderLayout());

    javax.swing.JPanel  Rendeau = new JPanel(new BorderLayout());
    // Three parallel columns hold names, icons and editors. Each row constructor adds exactly one
    // component to each column, so a row's label, icon and editor stay on the same grid line.
    javax.swing.JPanel  field = new JPanel(new GridLayout(liste.size(),1,10,2));
    javax.swing.JPanel  gfic = new JPanel(new GridLayout(liste.size(),1,10,2));
    javax.swing.JPanel  gfield = new JPanel(new GridLayout(liste.size(),1,10,2));
    LigneAttributIHMListe  = new Vector(10,10);

    Rendeau.setBorder(new TitledBorder(new EtchedBorder(),bal.toString()));
    for ( int i= 0;i< liste.size();i++)
    {
      mondata = (AttributDecl)liste.get(i);
      // The tag's current value for this declared name seeds the row's editor.
      monattval = tag.get(mondata.getName());
      if ( !mondata.getEnum())
        monIhm = new LigneAttributIHM(_master,mondata.getName(),monattval._value,
                                      mondata.getType(),field,gfic,gfield);
      else
        monIhm = new LigneAttributIHM(_master,mondata.getName(),monattval._value, 
                                      mondata.getType(), mondata.getValueListe(),field,gfic,gfield);

      LigneAttributIHMListe.add(monIhm);
    }

    // Names sit at the west and icons at the east, while the editors take the remaining center
    // width.
    Rendeau.add(field,BorderLayout.WEST);
    Rendeau.add(gfic,BorderLayout.EAST);
    Rendeau.add(gfield,BorderLayout.CENTER);

    javax.swing.JPanel     mline = new javax.swing.JPanel(new GridLayout(1,2,10,2));
    JButton                mbut2 = new JButton("Delete Tag Group" );
    mbut2.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
       	   boolean ret;
       	   // The removal result is only logged; the viewport is hidden whether or not the removal
       	   // succeeded.
       	   ret = 	_master.removeGroup(_tag);
       	   LogFile.println(ret);
           getViewport().setVisible(false);
        }
      }
    );
    JButton                mbut3 = new JButton("Delete current Tag" );
    mbut3.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
       	   boolean ret;
       	   ret = 	_master.remove(_tag);
       	   LogFile.println(ret);
           getViewport().setVisible(false);
        }
      }
    );
    mline.add(mbut3);
    mline.add(mbut2);

    mpanel.add(mline,BorderLayout.SOUTH);


    mpanel.add(Rendeau,BorderLayout.NORTH);
    // A JViewport holds a single view, so adding this panel sets it as the view, and a later init
    // replaces it.
    _window.add(mpanel);
    this.setVisible(false);
    this.setVisible(true);
  }
  public class LigneAttributIHM
  {
    String                  _name;
    String                  _value;
    JTextField              _textfield;
    MainFrame               _master;
    Tag getTag(){return _tag;}
    /**
     * Pads deb with underscores up to taille characters: "ab" with 5 gives "ab___". A string
     * already that long or longer comes back unchanged.
     */
    private String extend(String deb, int taille)
    {
      int debclean = deb.length();
      String res = new String(deb);
      String fin = new String("_");
      if ( debclean < taille)
      {
        for ( int i= debclean;i<taille;i++)
          res += fin;
        return res;
      }
      else
        return deb;
    }
    /**
     * Row for a free-text attribute. The field's text is the attribute value and is copied back
     * into the tag on every document change.
     */
    public LigneAttributIHM(MainFrame   master, String attrname, String valeurInit, int type, JPanel  field, JPanel attIcon, JPanel gfield )
    {
      _name = new String(attrname);
      _master = master;
      // _value stays null when there is no initial value, and the text field then starts empty.
      if ( valeurInit != null)
        _value = new String(valeurInit);
      field.add(new JLabel(_name));
      _textfield = new JTextField(valeurInit,25);
      // type 1 : attribut requis, type 2 : attribut fixe
      if ( type == 2)
        _textfield.setEditable(false);
      // DocumentListener
      DocumentListener mylistener = new DocumentListener()
      {
        // Each document change copies the full field text into _value and into the tag's
        // attribute, then starts a thread that refreshes the frame's list.
        public void changedUpdate(DocumentEvent lab) 
        {
          _value = new String(_textfield.getText());
          _tag.get(_name)._value = _value;
          (new ChangedUpdateThread(_master)).start();
        }
        public void insertUpdate(DocumentEvent lab) 
        {
          LogFile.println(lab.toString());
          _value = new String(_textfield.getText());
          LogFile.println("Valeur "+_value);
          // The write goes through the enclosing CheckDialog's _tag, looking the attribute up by
          // name on every change.
          _tag.get(_name)._value = _value;
          (new InsertUpdateThread(_master)).start();
         }
        public void removeUpdate(DocumentEvent lab) 
        {
           LogFile.println(lab.toString());
          _value = new String(_textfield.getText());
          LogFile.println("Valeur "+_value);
           _tag.get(_name)._value = _value;
           (new RemoveUpdateThread(_master)).start();
         }
      };
      _textfield.getDocument().addDocumentListener(mylistener);
      JLabel    mlab = null;
      // Type 1 gets the required icon, type 2 the fixed icon, and any other value the implied
      // icon.
      if ( type==1)
        mlab = new JLabel(new ImageIcon("required.gif"));
      else 
        if ( type==2)
            mlab = new JLabel(new ImageIcon("fixed.gif"));
        else
            mlab = new JLabel(new ImageIcon("implied.gif"));
      attIcon.add(mlab);
      gfield.add(_textfield);
      return;
    }
    /**
     * Row for an enumerated attribute. A combo box over values replaces the text field, and
     * selection changes are handled by ComboSelectionListener, which receives this row.
     */
    public LigneAttributIHM(MainFrame   master, String attrname, String valeurInit,
                            int type, java.util.Vector values, JPanel  field, JPanel attIcon, JPanel gfield  )
    {
      _master = master;
      _name = new String(attrname);
      if ( valeurInit != null)
        _value = new String(valeurInit);
      field.add(new JLabel(_name));
      JComboBox box = new JComboBox(values);
      String   val =null;
      // Stops at the entry equal to valeurInit. If none matches, val is left at the last entry, so
      // that entry is selected; only an empty list leaves val null and selects nothing.
      for ( int i= 0;i<values.size();i++)
      {
        val = (String)values.get(i);
        if ( val.equals(valeurInit))
          break;
      }
      if (val != null)
        box.setSelectedItem(val);
      box.addActionListener(new ComboSelectionListener(this,box));
      JLabel    mlab = null;
      if ( type==1)
        mlab = new JLabel(new ImageIcon("required.gif"));
      else 
        if ( type==2)
            mlab = new JLabel(new ImageIcon("fixed.gif"));
        else
            mlab = new JLabel(new ImageIcon("implied.gif"));
      attIcon.add(mlab);
      gfield.add(box);
      return;
    }
  }
}
