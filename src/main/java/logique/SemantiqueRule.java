/*
 * Describes one completion rule: whether anything is inserted and where, around a tag, a
 * paragraph, the whole document, or between two regular expressions. The rule is saved and
 * restored as a completion XML element. Two static helpers locate the nearest match of a regexp
 * after or before a text offset, returning its start or its end offset. Every helper failure,
 * whether no match or a bad pattern, is reported as -1.
 */
package logique;

import gnu.regexp.RE;
import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Vector;

import org.xml.sax.Attributes;

import tools.LogFile;

public class SemantiqueRule implements XmlSerialisable
{
	/**
	 * A rule built this way does nothing and has no regexps. lectXML fills it in only when the
	 * read action is true.
	 */
	public SemantiqueRule(){
		do_something=false;
		autour_balise=false;
		autour_paragraphe=false;
		autour_document=false;
		autour_regexp=false;
		debut_avant=false;
		_regexp1=null;
		_regexp2=null;
		fin_avant=false;
		}


	/**
	 * Marks the rule active. Both regexps are copied only when autour_RegExp is true, and then
	 * must be non-null. Otherwise they stay null.
	 */
	public SemantiqueRule(boolean autour_Balise,
	boolean autour_Paragraphe,
	boolean autour_Document,
	boolean autour_RegExp,
	boolean avantDebut,
	boolean avantFin,
	String RegExp1,
	String RegExp2){
	
	do_something=true;
	autour_balise=autour_Balise;
	autour_paragraphe=autour_Paragraphe;
	autour_document=autour_Document;
	autour_regexp=autour_RegExp;
	debut_avant=avantDebut;
	fin_avant=avantFin;
	if(autour_regexp)
	_regexp1 = new String(RegExp1);
	if(autour_regexp)
	_regexp2 = new String(RegExp2);
	}
	
	
	/**
	 * Works like the full constructor, except that when autour_RegExp is false the regexps already
	 * held are kept rather than cleared.
	 */
	public void setRule(boolean autour_Balise,
	boolean autour_Paragraphe,
	boolean autour_Document,
	boolean autour_RegExp,
	boolean avantDebut,
	boolean avantFin,
	String RegExp1,
	String RegExp2){
	
	do_something=true;
	autour_balise=autour_Balise;
	autour_paragraphe=autour_Paragraphe;
	autour_document=autour_Document;
	autour_regexp=autour_RegExp;
	debut_avant=avantDebut;
	fin_avant=avantFin;
	if(autour_regexp)
	_regexp1 = new String(RegExp1);
	if(autour_regexp)
	_regexp2 = new String(RegExp2);
	}

	public void setSomething(boolean dosomething){
		do_something=dosomething;
		}
	public void setautourBalise(boolean autourBalise){
		autour_balise=autourBalise;
		}
	public void setautourParagraphe(boolean autourParagraphe){
		autour_paragraphe=autourParagraphe;
		}
	public void setautourDocument(boolean autourDocument){
		autour_document=autourDocument;
		}
	public void setautourRegExp(boolean autourRegExp){
		autour_regexp=autourRegExp;
		}
	public void setAvantDebut(boolean avantDebut){
		debut_avant=avantDebut;
		}
	public void setAvantFin(boolean avantFin){
		fin_avant = avantFin;
		}
	public void setRegExp1(String regExp1){
		_regexp1=new String(regExp1);
		}
	public void setRegExp2(String regExp2){
		_regexp2=new String(regExp2);
		}

	/**
	 * Copies every field. Regexp strings are duplicated only when present, so a null stays null in
	 * the copy.
	 */
	public Object clone(){
	
		SemantiqueRule r = new 	SemantiqueRule();
		r.do_something      =      do_something;
		r.autour_balise     =     autour_balise;
		r.autour_paragraphe =     autour_paragraphe;
		r.autour_document   =      autour_document;
		r.autour_regexp     =       autour_regexp;
		r.debut_avant       =        debut_avant;
		r.fin_avant         =          fin_avant;
		if(_regexp1!=null)
		r._regexp1=new String(_regexp1);
		if(_regexp2!=null)
		r._regexp2=new String(_regexp2);
		return r;
	}

	
	public boolean doSomething(){
		return do_something;
		}
	public boolean autourBalise(){
		return autour_balise;
		}
	public boolean autourParagraphe(){
		return autour_paragraphe;
		}
	public boolean autourDocument(){
		return autour_document;
		}
	public boolean autourRegExp(){
		return autour_regexp;
		}
	public boolean AvantDebut(){
		return debut_avant;
		}
	public boolean AvantFin(){
		return fin_avant;
		}
	public String RegExp1(){
		return _regexp1;
		}
	public String RegExp2(){
		return _regexp2;
		}
	
	private boolean do_something;
	private boolean autour_balise;
	private boolean autour_paragraphe;
	private boolean autour_document;
	private boolean autour_regexp;
	private boolean debut_avant;
	private boolean fin_avant;
	private String _regexp1;
	private String _regexp2;
	
			
	/**
	 * Compiles the pattern in Emacs syntax, collects every match from debut onward, and returns
	 * the lowest start offset (avant true) or end offset (avant false). Example: matches spanning
	 * 5-8 and 12-15 with avant false give {8,15}, so 8.
	 */
	static public int getEndRegexp(String Regexp,String Texte,int debut,boolean avant){
	/**Renvoie le premier endroit de la regexp qui matche */
	/**@param Regexp expression regulière a matché*/
	/**@param Texte  texte  */
	/**@param debut index a partir du quel on doit chercher le matche sur texte*/
	/**@param avant si true on renvoie le debut offset debut du matche sinon la fin */
	try{
		RE re_RegExp = new RE(Regexp,0,RESyntax.RE_SYNTAX_EMACS);
		REMatch[] matches = re_RegExp.getAllMatches(Texte,debut);
		LogFile.println("GETENDREGEXP"+matches);
		if(matches.length==0)
			return -1;
		else{
			/**Detemine le premier matche*/
			int[] pos= new int[matches.length];
			for(int i=0;i<matches.length;i++){
				if(avant)
				pos[i]=matches[i].getStartIndex();
				else
				pos[i]=matches[i].getEndIndex();
				}
			// Sorting picks the lowest offset whatever order the matches come in.
			Arrays.sort(pos);
			return pos[0];
		    }
		
		}
	catch(Exception e){
		LogFile.println(e);
		return -1;
		}
		
	}
	
	/**
	 * Scans the whole text and keeps only matches that start before debut and end at or before it.
	 * It returns the highest start or end offset among them. Example: debut 10 with matches 2-4,
	 * 6-10 and 9-12 keeps the first two, and avant true gives 6.
	 */
	static public int getBeginRegexp(String Regexp,String Texte,int debut,boolean avant){
	/**Renvoie le dernier endroit de la regexp qui matche avant debut */
	/**@param Regexp expression regulière a matchée*/
	/**@param Texte  texte  */
	/**@param debut index avant lequel on doit chercher le matche sur texte*/
	/**@param avant si true on renvoie le debut offset debut du matche sinon la fin */
	try{
		RE re_RegExp = new RE(Regexp,0,RESyntax.RE_SYNTAX_EMACS);
		REMatch[] matches = re_RegExp.getAllMatches(Texte);
		if(matches.length==0)
			return -1;
		else{
			/**Texte precedant debut*/
			/**Determine le nombre de matche précédant debut*/
			int compteur=0;
			for(int i=0;i<matches.length;i++){
				if(matches[i].getStartIndex()<debut && matches[i].getEndIndex()<=debut)
				compteur+=1;
				}
			int[] pos= new int[compteur];
			/**Recupere les positions des matches précédant debut*/
			int j=0;
			for(int i=0;i<matches.length;i++){
				if(matches[i].getStartIndex()<debut && matches[i].getEndIndex()<=debut){
					if(avant)
					pos[j++]=matches[i].getStartIndex();
					else
					pos[j++]=matches[i].getEndIndex();
					}
				}
			Arrays.sort(pos);
			// When no match qualifies, compteur is 0 and this index is out of range. The catch
			// below turns that into -1.
			return pos[compteur-1];
		    }
		
		}
	catch(Exception e){
		LogFile.println(e);
		return -1;
		}
		
	}

public String getXMLName(){
return "completion";
}


/**
 * An inactive rule is written only as action=false. Otherwise the first true flag among balise,
 * paragraphe and document picks the insert value. Any other case is written as an expression
 * carrying both avant flags and the escaped regexps.
 */
public void WriteXML(PrintWriter buf){
	if(doSomething()){
		buf.print("<completion action=\""+doSomething()+"\" ");
		if(autourBalise())
			buf.print("insert=\"balise\"/>\n");
		else if(autourParagraphe())
			buf.print("insert=\"paragraphe\"/>\n");
		else if(autourDocument())
			buf.print("insert=\"document\"/>\n");
		else{
			buf.print("insert=\"expression\" ");
			buf.print("avant1=\""+AvantDebut()+"\" ");
			buf.print("regexp1=\""+XmlSerialisable.escape(RegExp1())+"\" ");
			buf.print("avant2=\""+AvantFin()+"\" ");
			buf.print("regexp2=\""+XmlSerialisable.escape(RegExp2())+"\" />\n");
			}
		}
	else{
		buf.print("<completion action=\"false\" />\n");
	}
	buf.flush();	
}


/**
 * The action attribute is required. When it is not true the method returns at once and leaves this
 * rule unchanged. insert selects the mode, and avant1, avant2, regexp1 and regexp2 are read, and
 * must be present, only for expression.
 */
public void lectXML(Attributes Atts,Vector vect){
	boolean action=Atts.getValue("action").equals("true");
	
	if(action)
	LogFile.println("Action"+action);
	if(!action)
	return;
	
	boolean balise=Atts.getValue("insert").equals("balise");
	boolean paragraphe=Atts.getValue("insert").equals("paragraphe");
	boolean document=Atts.getValue("insert").equals("document");
	boolean expression=Atts.getValue("insert").equals("expression");
	boolean debut=false;
	boolean fin=false;
	String reg1=null;
	String reg2=null;
	if(expression){
		debut=Atts.getValue("avant1").equals("true");
		fin=Atts.getValue("avant2").equals("true");
		reg1=new String(Atts.getValue("regexp1"));
		reg2=new String(Atts.getValue("regexp2"));
		}
	
	
	LogFile.println("SemantiqueRule("+balise+","+paragraphe+","+document+","+expression+","+debut+","+fin+","+reg1+","+reg2+")");
	
	
	
	// With expression false, setRule leaves any regexps this rule already held untouched.
	setRule(balise,paragraphe,document,expression,debut,fin,reg1,reg2);
	
	setSomething(true);

}

}
