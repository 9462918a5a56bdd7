/*
 * Holds a set of preferences (three GraphicStyle values, a default directory, a DTD file name, a
 * default style name, two flags and a list of default colours) and saves and restores them as one
 * preference XML element. WriteXML writes the scalar values as attributes, then the three style
 * children, then one colour child per colour. lectXML expects the parser to hand those children
 * back in that same order.
 */
package logique;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import org.xml.sax.Attributes;

import tools.LogFile;

public class Preference implements XmlSerialisable
	{

        public boolean getBoth(){return _both;}
	public boolean getStrictDTD(){return _strictDTD;}
	public GraphicStyle getAttributesPlainText(){ return _plainText; }
	public GraphicStyle getAttributesTagBody(){ return _tagbody; }
	public GraphicStyle getAttributesSampleText(){ return _sampleText; }
	public Vector getColorDefault(){ return _colorDefault; }	
	public String getDefaultDirectorie(){ return _defaultDirectorie; }
	public String getDTDFile(){ return _dtdfile; }	
	public String getDefaultStyle(){ return _default_style; }
	
	private Vector _colorDefault;
	private String _defaultDirectorie;
	private String _dtdfile;
	private String _default_style;
	
	private GraphicStyle _plainText;
	private GraphicStyle _tagbody;
	private GraphicStyle _sampleText;
	
	private boolean _both;
	private boolean _strictDTD;

	public Preference() {}
        /**
         * Stores every argument as given except default_style, which is copied and so must not be
         * null. The colour Vector is shared with the caller, not copied.
         */
        public Preference(GraphicStyle plainText,
			  GraphicStyle tagBody,
			  GraphicStyle sampleText,
			  boolean both,
			  String directorie,
			  String dtdFile,  
			  Vector colorDefault,
			  String default_style,
			  boolean strictDTD
			  )
	  {  
	  _plainText = plainText; 
	  _tagbody = tagBody; 
	  _strictDTD = strictDTD;
	  _sampleText = sampleText;
	  _colorDefault = colorDefault; 
	  _defaultDirectorie = directorie;
	  _dtdfile = dtdFile;
	  _both = both;
	  _default_style = new String(default_style);
          }

   public  String getXMLName(){
   	return "preference";
   };
   public  void WriteXML(PrintWriter buf){
   	// Only the three strings are escaped. The booleans print as true or false, the exact text
   	// lectXML compares against.
   	String str="<preference directorie=\""+XmlSerialisable.escape(_defaultDirectorie)+"\" dtdfile=\""+XmlSerialisable.escape(_dtdfile)+"\" both=\""+_both+"\" defaultstyle=\""+XmlSerialisable.escape(_default_style)+"\" strictDTD=\""+_strictDTD+"\" >";
   	buf.write(str);
   	_plainText.WriteXML( buf );
   	_tagbody.WriteXML( buf );
   	_sampleText.WriteXML( buf );
	// Every element must be a java.awt.Color. Writing colours after the three styles is what lets
	// lectXML read them from index 3 onward.
	for(int i=0; i < _colorDefault.size();i++){
		myColor m = new myColor( (Color) _colorDefault.get(i) );
		m.WriteXML(buf);	
	}
   	buf.write("</preference>");
   };
	
   /**
    * vect holds the already-read children in document order. Indexes 0 to 2 must be GraphicStyle
    * and every later one a myColor, so fewer than three children throws.
    */
   public  void lectXML(Attributes Atts,Vector vect){
   	_defaultDirectorie = Atts .getValue("directorie");
   	_dtdfile = Atts.getValue("dtdfile");
   	
   	//attribut optionnel
   	if(Atts .getValue("both")!=null)
   	_both = Atts.getValue("both").equals("true");
   	
   	//attribut optionnel
   	if(Atts .getValue("strictDTD")!=null)
   	_strictDTD = Atts .getValue("strictDTD").equals("true");
   	System.err.println( (Atts .getValue("strictDTD")) + _strictDTD );
   	_default_style = Atts.getValue("defaultstyle");
   	LogFile.println("construct 0"+vect.get(0).getClass().getName());
	_plainText = (GraphicStyle)vect.get(0);
   	LogFile.println("construct 1"+vect.get(1).getClass().getName());
	_tagbody = (GraphicStyle) vect.get(1);
   	LogFile.println("construct 2"+vect.get(2).getClass().getName());
	_sampleText = (GraphicStyle) vect.get(2);
	// The colour list is rebuilt rather than appended to, so a preference with no colour children
	// ends up with an empty Vector.
	_colorDefault = new Vector();
	for(int i = 3 ; i <vect.size();i++){
		_colorDefault.add( ( (myColor)vect.get(i) )._color );
		}
	}   
 }
