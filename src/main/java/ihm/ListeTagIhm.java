/*
 * Shows the tags of an XML document as a list, with one row per opening tag and, optionally, one
 * per closing tag. Mouse clicks on rows become ListeTagIhmEvent selection events. SetTag builds
 * the rows from a ListeTag through XmlNode and keeps _bnode index-aligned with the rows, so a row
 * index maps back to its node. Click events are posted to the system event queue with this
 * component as source, and processEvent hands any ListeTagIhmEvent it receives to the single
 * registered listener. select moves the selection and scrollbar to a given tag. MyCellRenderer
 * draws each row as tag text followed by an excerpt of the document.
 */
package ihm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import logique.BaliseNode;
import logique.ListeTag;
import logique.Tag;

import myEvent.ListeTagIhmEvent;
import myEvent.ListeTagIhmListener;

import tools.LogFile;

import xml.DTDTree;
import xml.XmlNode;

/**
 * ListeTagIhm 
* Classe permettant l'affichage de la liste de balises contenues dans le document XML 
*/
public class ListeTagIhm extends JScrollPane implements MouseListener
/**
 * puis d'intercepter le clic de souris
*/
{
  /**
   * Only one listener is kept; registering another replaces it.
   */
  transient   ListeTagIhmListener    listener;
 /**
 * quantité de tags affichés
*/
  public  static int NO_LIMIT = 100, SIZE_TAG=NO_LIMIT, SIZE_TEXT=20;
  public         int                 _last;
  protected       JList               _liste;
  protected       ListeTag            _tag;
  /**
   * Node for each list row at the same index; SetTag trims it to opening nodes when _both is
   * false.
   */
  protected       BaliseNode          _bnode[];
  protected       boolean             _both; 
                  SimpleAttributeSet  _mfont1;
                  SimpleAttributeSet   _mfont2;
                  /**
                   * Click state: lastindex is the row clicked last, flipflop picks which active
                   * mode the next repeat click on it posts, and lasttag is the tag of the last
                   * repeat click.
                   */
                  Tag 				   lasttag;
                  int         		   lastindex;
                  boolean     	     	flipflop;
  /**
   * Only stores the flag and shows the current list again; the rows change only at the next
   * SetTag.
   */
  public void setBoth(boolean both)
  {
    _both  = both;
    getViewport().setView(_liste);
  }
  public  void setFont1(SimpleAttributeSet mfont )
  {
     _mfont1 = mfont;
  }
  public void setFont2(SimpleAttributeSet mfont)
  {
                   _mfont2 =   mfont;
  }
/**
 * constructeur de ListeTagIhm
*/
  public ListeTagIhm(  )
  {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
     JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    setSize(600,400);
    _liste = new JList();
    getViewport().setView(_liste);
    _both = true; 
  }
  /**
   * Rebuilds the rows from liste. Every opening node gives a row, and closing nodes do too when
   * _both is set. Click state is reset, so lastindex starts at -1, no row.
   */
  public void SetTag(ListeTag liste,  String ihmstr, DTDTree dtd)
  {
  	lastindex = -1;
    flipflop = true;
    lasttag = null;
    _liste.clearSelection();
    XmlNode  xmltree = new XmlNode();
    xmltree.Init(liste,dtd);
    _bnode = xmltree.getNode();
    // The old list is dropped, and a new JList is built below, so the renderer and mouse listener
    // are attached again to that new list.
    _liste = null;

    // Gestion de la mise en forme
    _tag = liste;
    java.util.Vector  vec = new java.util.Vector(10,10);
    String   buf ="";
    String   buf2 = "";
    int indent = 0;
    Couple   couple = null;
    // Each opening node adds 2 to indent before padding, and each closing node removes 2 before
    // padding. For <a><b></b></a> the rows get 2, 4, 2 and 0 spaces.
    for ( int i= 0;i<_bnode.length;i++)
    { 
    	LogFile.println("_bnode"+i);
                     couple = new Couple();
    	 buf = new String();
    	 BaliseNode node =   _bnode[i];
    	 if ( node.IsDebut())
    	 {
    	   indent +=2;
    	   for ( int j= 0; j< indent; j++)
                               buf +=" ";
                   buf2 = node.getTag().getDebutStringBalise();
    	   // Length of the tag's text range, capped at SIZE_TEXT. A tag spanning offsets 5 to 50
    	   // gives 45, which is cut to 20, so characters 5 to 24 are shown.
    	   int size    =    node.getTag().getFin() - node.getTag().getDebut();
    	   if ( size> SIZE_TEXT)
    	   	size = SIZE_TEXT;
                   couple._balise = new String(buf+buf2);  
                   // Offsets index into ihmstr, so ihmstr must be the text the tag offsets were
                   // taken from. Newlines become spaces so that each row stays on one line.
                   couple._texte = ihmstr.substring(node.getTag().getDebut(), 
                                                              node.getTag().getDebut() + size ).replace('\n',' ');
                   buf = buf +buf2+ ihmstr.substring(node.getTag().getDebut(), 
                                                              node.getTag().getDebut() + size ).replace('\n',' ');
    	   vec.add(couple);
    	 }
    	 else
    	 {
                     indent -=2;
      	   // Closing rows exist only with _both. Their Couple never gets a _texte, so the excerpt
      	   // label is empty.
      	   if (_both)
    	   {
                       for ( int j= 0; j< indent; j++)
                               buf +=" ";
                       buf2 = node.getTag().getFinStringBalise();
                       couple._balise = new String(buf+buf2);  
                       vec.add(couple);
           }                          
         }
    }
    LogFile.println("LISTETAGIHM un"+vec);
    if (vec.size() == 0)
       _liste = new JList();  
    else                    
           _liste = new JList(vec); 	                             
    LogFile.println("LISTETAGIHM deux"+_mfont1);
    LogFile.println("LISTETAGIHM trois"+_mfont2);
    if ( _both==false)
    {
       	// Keeps only the opening nodes so that row i again maps to _bnode[i]. The array is sized
       	// at half, which fits when every opening node has a closing node.
       	BaliseNode tmp[] = new BaliseNode[_bnode.length/2]; 
       	int    z=0;
       	for ( int i =0 ;i< _bnode.length;i++)
       	{
       		if (_bnode[i].IsDebut())
       			tmp[z++] = _bnode[i];
       	}
    	_bnode = tmp;
    }
                                  
    // The renderer takes the fonts current at this point, so setFont1 and setFont2 must be called
    // before SetTag for them to apply.
    MyCellRenderer	mr = new MyCellRenderer(this,_mfont1,_mfont2);
    _liste.setCellRenderer(mr);
    getViewport().setView(_liste);
    LogFile.println(" avant addMouseListener"); 
    _liste.addMouseListener(this);
    LogFile.println(" apres addMouseListener");
    repaint();
    LogFile.println(" apres listetagihminitaddMouseListener");
  }
    /**
 * permet de traiter une Action de l'Utisateur cliqueDroite dans le mode modification d'un tags
 *@param me un MouseEvent
*/
  public void mouseClicked(MouseEvent me) 
  {
    // Any exception thrown while handling the click ends in the same deselection event as a click
    // outside the rows.
    try
    {
  Point 	p 	 = me.getPoint();
  int     idx =  _liste.locationToIndex(p);    
  LogFile.println("ListeTagIhm::mouseListner::mouseCliked"+_both+"index"+idx+"MODIFIER"+me.getModifiers()+" "
  +MouseEvent.BUTTON2_MASK+" "+MouseEvent.BUTTON1_MASK+" "+MouseEvent.BUTTON3_MASK );
  if ( idx==-1)// hors tags
  {
    ListeTagIhmEvent  lei = new ListeTagIhmEvent(this,ListeTagIhmEvent.SEMANTIQUE_NONSELECTIONNE);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(lei);
    return;
  }
  else
   if ( (me.getModifiers() & MouseEvent.BUTTON2_MASK) == MouseEvent.BUTTON2_MASK ||  (me.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
   {
     ListeTagIhmEvent  lei = new ListeTagIhmEvent(this,ListeTagIhmEvent.SEMANTIQUE_NONSELECTIONNE);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(lei);
    return;
   }
  else// plain vanilla
  {
  	Tag tag = null;
  	// A closing row stands for its opening sibling's tag, so both rows of a tag give the same Tag.
  	if ( _bnode[idx].IsDebut() )
  		tag = _bnode[idx].getTag();
  	else
  		tag = _bnode[idx].getSoeur().getTag();
    LogFile.println("tag clicke"+tag);
    // un clic sur une nouvelle ligne sélectionne le tag, un nouveau clic sur la même ligne alterne les modes actifs
    if ( lastindex != idx)
    {
    	try
    	{
	    	flipflop = true;
	    	lasttag = null;
	    	lastindex = idx;
	    	ListeTagIhmEvent  lei = new ListeTagIhmEvent(this,tag, tag.getLigne(), ListeTagIhmEvent.SEMANTIQUE_SELECTIONNE);
    		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(lei);
    	}
    	catch (Exception exx){LogFile.println(exx);}

    }
    else
    {	
    	LogFile.println("bouton 2 apparue");
    	ListeTagIhmEvent  lei;
    	// Repeat clicks alternate. Because a click on a new row resets flipflop to true, the
    	// second click on a row posts ACTIF2, the third ACTIF, and the fourth ACTIF2 again.
    	if ( flipflop)
    		lei = new ListeTagIhmEvent(this,tag, tag.getLigne(), ListeTagIhmEvent.SEMANTIQUE_ACTIF2);
    	else	
    		lei = new ListeTagIhmEvent(this,tag, tag.getLigne(), ListeTagIhmEvent.SEMANTIQUE_ACTIF);	
    	flipflop = !flipflop;
    	lastindex = idx;
    	lasttag = tag;
    	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(lei);
    }
  }
}
catch(Exception e)
{
	ListeTagIhmEvent lei ;
	lei =  new ListeTagIhmEvent(this,ListeTagIhmEvent.SEMANTIQUE_NONSELECTIONNE);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(lei);
    return;
  }
  } // mouseClicked
public void mouseEntered(MouseEvent me) {}
public void mouseExited(MouseEvent me) {}
public void mousePressed(MouseEvent me) {}
public void mouseReleased(MouseEvent me) {}
/**
 * sélectionne un tag donné le déplace le PanningView et tente de l'afficher dans sa totalité
 *@param useTag tag à sélectionner
*/
public void select(Tag useTag)
{
  LogFile.println("ListeTagIhm::select"+useTag+"_both"+_both);
  // Selects the first row whose node tag equals useTag. The list index equals the node index
  // because _bnode is kept aligned with the rows.
  for (int idx = 0; idx< _bnode.length;idx++)
    if ( _bnode[idx].getTag().equals(useTag))
    {
      _liste.setSelectedIndex(idx);
      JScrollBar s = this.getVerticalScrollBar();
      if (s == null)
          return;
      int total = s.getMaximum();        
      int last = _liste.getLastVisibleIndex();
      // Nothing scrolls when the row is already between the first and last visible rows.
      if ( idx >= _liste.getFirstVisibleIndex() && idx <= last)
        return;
      // Scales the row index to scrollbar units. For row 50 of 100 rows and maximum 1000, this
      // gives 500. With a 300-pixel extent, offs is 350, which shows the row in the middle.
      idx *= total;
      idx /= _liste.getModel().getSize();
      Dimension sz = getViewport().getExtentSize();
      int offs;
      // Clamps at the top: a scaled value of 100 with a 300-pixel extent gives -50, so the
      // scrollbar is set to 0.
      if ( idx-sz.height/2 < 0)
          offs = 0;
      else
          offs = idx-sz.height/2;
     s.setValue(offs);
      repaint();
      return ;
    }
}

  public synchronized void addListeTagIhmListener(ListeTagIhmListener l) 
  {
    listener = l;
  }
 
  /**
   * Intercepts this component's own ListeTagIhmEvents before the standard handling; every other
   * event goes to JScrollPane.
   */
  protected void processEvent(AWTEvent e) 
  {
      if (e instanceof ListeTagIhmEvent) 
      {
          processListeTagIhmEvent((ListeTagIhmEvent)e);
          return;
      }
      super.processEvent(e);
  }

  protected void processListeTagIhmEvent(ListeTagIhmEvent e) 
  {
    if ( listener != null)
      listener.ListeTagIhmChange(e);
  }
  /**
   * A single panel is reused for every row. Each call recolours it and resets both labels' texts
   * and fonts before returning it.
   */
  static class MyCellRenderer extends JPanel implements ListCellRenderer 
  {
    JButton	 frontIcon, backIcon;
    JLabel   un,deux;	
    private final ListeTagIhm owner;

    private String makeicon(String name)
    {
    	// Builds a path relative to the working directory, such as icons/front.gif where the
    	// separator is a slash.
    	return new String("icons"+System.getProperty("file.separator")+name);
     }
    Font      _font1, _font2;
    /**
     * Maps the family, size and style flags to a Font: bold alone gives Font.BOLD, and bold with
     * italic gives BOLD plus ITALIC, that is 3.
     */
    public Font AttributeToFont(SimpleAttributeSet atr)
    {
    	String font = StyleConstants.getFontFamily(atr);
        int size = StyleConstants.getFontSize(atr);
        boolean bold = StyleConstants.isBold(atr);
        boolean italic = StyleConstants.isItalic(atr);
        int code = bold?(Font.BOLD):(0);
        if (italic) code+=Font.ITALIC;
        return new Font(font,code,size);
    }

    public MyCellRenderer(ListeTagIhm    o, SimpleAttributeSet newfont1,    SimpleAttributeSet newfont2) 
    {
        super(new java.awt.FlowLayout(FlowLayout.LEFT,0,0)); 
        owner = o;
        un    = new JLabel();               
        deux  = new JLabel();              
        // Fonts and label colours are taken from the attribute sets only when both are given;
        // otherwise the labels keep their defaults.
        if ( newfont1 != null &&   newfont2 != null)
        {
	        _font1 = AttributeToFont(newfont1);
	        _font2 = AttributeToFont(newfont2);
	        un.setForeground(StyleConstants.getForeground(newfont1));
	        deux.setForeground(StyleConstants.getForeground(newfont2));
	        un.setBackground(StyleConstants.getBackground(newfont1));
	        deux.setBackground(StyleConstants.getBackground(newfont2));
		}

		setBackground(Color.white);
        setForeground(Color.black);             
        frontIcon  = new JButton(new ImageIcon(makeicon("front.gif")));
        backIcon   = new JButton(new ImageIcon(makeicon("back.gif")));
         
    }
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
    {
        setComponentOrientation(list.getComponentOrientation());
        // gestion des couleurs
        if ( isSelected)
        {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        }
        else 
        {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
        }
        setEnabled(list.isEnabled());
        // List values must be Couple objects, which SetTag supplies; the first label shows the
        // indented tag and the second the excerpt.
        Couple   es = (Couple)value;

        // et maintenant la vraie fonction
        if ( isSelected)
        {
          un.setText(es._balise);
         }
        else
        {
           un.setText(es._balise);
        }                      
        if ( _font1 != null)
                      un.setFont(_font1);
        add(un);

        deux.setText(es._texte);
        if ( _font2 != null)
                      deux.setFont(_font2);
        add(deux);
        
        return this;
    }
  } //  MyCellRenderer	
  /**
   * One list row: _balise is the indented tag text, and _texte is the document excerpt, left null
   * for closing rows.
   */
  class Couple
  {
    String  _balise;
    String  _texte;
    public String toString()
    {
      return new String("("+_balise+","+_texte+")");
    }
  }     
}
