package logique;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import tools.LogFile;

  /**
   * A tag instance located in the text by the character offsets _debut.._fin, with one value per
   * attribute declared by its Balise.
   */
  public class Tag implements Serializable
  {

  public String toString(){
  return new String(_balise.toString()+" debut:"+_debut+" fin:"+_fin+"_nb_ligne"+_nb_ligne);}
	
  public int nbAttribut(){
  	return AttributValues.size();
  	}
  public class AttributValue implements Serializable
  {
    public String _name;
    public String _value;
    //fr:retourne le nom
    //en:return the name
    public String getName(){return _name;} ;
    //fr:retourne la valeur
    //en:return the value
    public String getValue(){return _value;} ;


    //fr:Constructeur
    //en:Constructor
    public AttributValue(String name,String value)
      {
	if(name!=null)_name=new String(name);
	if(value!=null)_value=new String(value);
      }

    public  void setValue(String val){_value = new String(val);}



    //fr:mode chaine
    //fr:		 _name=_value
    //en:string mode
    //en:		 _name=_value
    public String toString()
      {
	// Attributes with no value or an empty value produce nothing, so they are left out of the tag
	// text.
	if((_name!=null) && (_value!=null) && (!_value.equals("")))
	  {
	    return new String(" "+_name+"=\""+_value+"\"");
	  }
	else return "";
      }
      
      /**
       * Both fields are written as UTF strings, so _name may not be null, and each is limited to
       * 65535 encoded bytes. A value left null is written as "", which toString shows the same way.
       */
      private void writeObject(ObjectOutputStream out) throws IOException {
          out.writeUTF(_name);
          out.writeUTF(_value == null ? "" : _value);
      }

      private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
          _name = in.readUTF();
          _value = in.readUTF();
      }

  }
  //fr:retourne la liste des AttributValue
  //en:return the AttributValues list
  protected Vector AttributValues;

  protected Balise _balise;		 //fr:link on the base catalog //
  //en:link on the base catalog //

  protected int _debut; //fr:index debut de la balise dans le parseur//
  //en:index start of the tag in the parsor	//

  protected int _fin; //fr:index fin de la balise dans le parseur
  //en:index end of the tag in the parsor	//

  protected boolean _isdead; //fr:etat de la balise//
  //fr:Numéro de la ligne où commence la balise (0 = premiere ligne)
  //en:Line number where the tag starts (0 = first line)
  protected int _nb_ligne;
  
  
  /**
   * The field order must match readObject exactly.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(_balise);
    out.writeInt(_debut);
    out.writeInt(_fin);
    out.writeBoolean(_isdead);
    out.writeObject(AttributValues);
    out.writeInt(_nb_ligne);
  }
  
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    _balise = (Balise) in.readObject();
    LogFile.println("BALISE LUT" + _balise);
    _debut = in.readInt();
    _fin = in.readInt();
    _isdead = in.readBoolean();
    AttributValues = (Vector) in.readObject();
    _nb_ligne = in.readInt();
  }
  
  public Tag()
    {
    }
  public Tag(Balise balise,int debut,int fin,int nb_ligne)
    {
      _isdead=false;
      _balise=balise;
      _debut=debut;
      _fin=fin;
      _nb_ligne = nb_ligne;
      //rempli le vecteur AttributValues
      Vector v = balise.getListeAttribut();
      // Holds one value per declared attribute, in declaration order, starting from the
      // declaration's value.
      AttributValues = new Vector(0,0);
      for(int i=0;i<v.size();i++)
	{
	  LogFile.println(i);LogFile.println(v.get(i));

	  AttributDecl ad=(AttributDecl)v.get(i);
	  AttributValue av=
	    new AttributValue(ad.getName(),ad.getValue());
	  
	  AttributValues.add(av);

		
	}
    }
  //fr:retourne l'etat de la balise
  //en:return the state of the tag
  public boolean IsDead(){return _isdead;}
  //fr:set l'etat de la balise
  //en:set the state of the tag
  public void SetDead(boolean Isdead){_isdead=Isdead;}
  //fr:donne la balise associée à la balise
  //en:set the link on the tag
  //en:thes difference with the setValue,this is to recopy all the
  //en:attributes of the link set in the new list of attribute
  public void setBalise(Balise b){
    // Builds a fresh list from the new declaration, then carries over old values by name. Old
    // attributes that the new declaration lacks are dropped.
    Vector v = b.getListeAttribut();
      Vector v_new = new Vector(0,0);
      for(int i=0;i<v.size();i++)
	{
	  AttributDecl ad=(AttributDecl)v.get(i);
	  AttributValue av=
	    new AttributValue(ad.getName(),ad.getValue());
	  
	  v_new.add(av);		
	}
      for(int i=0;i<AttributValues.size();i++)
	{
	  AttributValue av1=(AttributValue)AttributValues.get(i);
	  for(int j=0;j<v_new.size();j++)
	    {
	      AttributValue av=(AttributValue)v_new.get(j);
	      // A matching old value left null keeps the new declaration's value.
	      if(av._name.equals(av1._name)){
			//fr:copie l'ancienne valeur de l'attribut
			//en:copy the old value of attribute
			if(av1._value!=null)av._value=new String(av1._value);
			break;
			}
		}
	}

      AttributValues=v_new;
	_balise=b;

  }
  //fr:retourne la balise
  //en:return the link on the tag
  public Balise getBalise(){return _balise;}

  //fr:retourne la position par rapport à l'instanciation en fait c'est l'index du premier caractere de la balise
  //en:return the position sin the parsor of the tag
  public int getDebut(){return _debut;}
  //fr:retourne la position par rapport à l'instanciation en fait c'est l'index du dernier caractere de la balise
  //en:return the position in the parsor of the tag
  public int getFin(){return _fin;}
  // retourne le numero de la ligne (0 = premiere ligne)
  public int getLigne(){return _nb_ligne;}
  
  
//fr:test si la position passé en parametre est le debut ou la fin de la balise
//en:test if the position is the start of the tag balisetag or the end of the tag
  public boolean getTagAtDebutOrEnd(int pos){
    if((pos==_debut)||(pos==_fin)) return true;
    return false;
    }

  //fr:retourne l'attribut à l'index passé en parametre
  //en:return the attribut at the index passed in parameter
  public AttributValue get(int index){
    return (AttributValue)AttributValues.get(index);
    }


  //fr:Ajoute un offset qu'il soit en debut de balise,au milieu d'une balise
  //fr:ou à la fin d'une balise ,offset vers le bas,recalage de la balise
  //fr:offset = offset debut ajout
  //fr:taille = nombre de caractere ajoute à offset
  //en:taille = number of carcter to add at offset
  //fr:byXml = ajout par le xml, un ajout au debut de la balise l'agrandit
  public void AddText(int offset,int taille,int rempart,boolean byXml){
	// Outside XML, text inserted at _debut shifts the whole tag, and text inserted at _fin leaves
	// it alone. Tag 10..20 with 5 characters inserted at 10 becomes 15..25.
	if(byXml==false){
	LogFile.println("Addtext :(debut,fin):"+_debut+","+_fin+" (offset taille ): "+offset+","+taille);
    	//recalage de la balise
		if(offset<=_debut)
		{
		_debut+=taille;
		_fin+=taille;
		} 
	else if(offset>_debut && offset < _fin)
		{
		_fin+=taille;
		}
  }//if Xml
  else{
	// In the XML case, inserting at _debut or _fin grows the tag instead, so the same insert gives
	// 10..25.
	LogFile.println("Addtext byxml :(debut,fin):"+_debut+","+_fin+" (offset taille ): "+offset+","+taille);
    	//recalage de la balise
    	if(offset<_debut)
		{
		_debut+=taille;
		_fin+=taille;
		}
    	else if(offset>=_debut && offset <= _fin)
		{
		_fin+=taille;
		}
   }
		
  }
  //fr:Enleve une partie du tag
  //en:remove a part of text
  public void RemoveText(int offset,int taille,int coupe){
  // For tag 10..20: removing 5 at 2 gives 5..15, removing 5 at 8 gives 8..15, and removing 3 at 12
  // gives 10..17, and removing 10 at 15 cuts it to 10..15. A removal that strictly encloses the tag
  // only marks it dead. Any other removal that covers the whole tag leaves the offsets unchanged.
  LogFile.println("RemoveText Tag("+_debut+","+_fin+")"+"RemoveText("+offset+","+taille+")");
  
    	//Removage au debut de la balise
	//Recalage de la balise
    	if(offset<=_debut && offset+taille <= _debut){
	LogFile.println("cas1");
		_debut-=taille;
		_fin-=taille;
	}
    	else if(offset<=_debut && offset+taille < _fin && offset+taille > _debut){
	LogFile.println("cas2");
		_debut = offset ; 
		_fin -= taille ;
	}

    	//Removage en milieu de balise
    	else if(offset>_debut && offset+taille <= _fin){
	LogFile.println("cas3");
		_fin -= taille;
		}

    	//Removage en fin de balise
    	else if(offset>_debut && offset<_fin && offset+taille > _fin){
	LogFile.println("cas5");
		_fin = offset;
		}

    	//Removage englobant la balise
    	else if(offset<_debut && offset+taille > _fin){
	LogFile.println("cas4");
	SetDead(true);
	}
	}
	public AttributValue createAttributValue(String attribut,String value)
	{
		return new AttributValue(attribut,value);
		}
       //fr:test si la balise est affecte par un addtext ou un removetext
       //en:test if the balise is concerned by an addtext or an removetext
          public boolean IsDead(int offset,int taille){
    	// Borders count here, so a removal exactly covering _debut.._fin reports true. RemoveText,
    	// by contrast, marks a tag dead only when the removal strictly encloses it.
    	boolean var=false;
       //la base de texte disparait entierement
    	if(offset<=_debut && offset+taille >= _fin)var=true;
    	return var;
    }
    //fr:donne la valeur d'attribut passé en param
    //en:return the attribut value with the same parameter name
    public AttributValue get(String name){
    	// Returns the first attribute with that name, or null. An attribute with a null name makes
    	// equals throw.
    	for(int i=0;i<AttributValues.size();i++)
    		{
		if(((AttributValue)AttributValues.get(i))._name.equals(name)
		   )return (AttributValue)AttributValues.get(i);
		}
    	return null;
    }
    //fr:set la valeur d'un attribut
    //en:set the attribut value with the same name
    public void setValue(String name,String Value){
    	// Only the first attribute with that name changes; an unknown name does nothing.
    	for(int i=0;i<AttributValues.size();i++)
    		{
		if(((AttributValue)AttributValues.get(i))._name.equals(name)
		   ){
		   ((AttributValue)AttributValues.get(i))._value=new String(Value);
		   return;
		   }
		}
    }
	
    //fr:test si une zone debut/fin contient la balise
    //en:test if a zone of start/end contains the tag
    public boolean Inside(int debut, int fin){
    boolean var=false;
	/**[##]<<>>op0*/
	if(debut<=_debut&&fin >= _fin)var=true;
    return var;
    }


    //fr:test si une zone debut/fin chevauche la balise
    //en:test if a zone of start/end overlaps the tag
    public boolean recouvre(int debut, int fin){
    
    // Returns true when the zone contains the tag, lies inside it, or lies wholly before or after
    // it. Returns false on a partial overlap. For tag 10..20, zone 0..5 gives true and zone 15..25
    // gives false.
    boolean var=true;
	LogFile.println(
	 "debut:"+debut
	+" fin:"+fin
	+" _debut:"+_debut
	+" _fin:"+_fin
	);

	
	
	/**[##]<<>>op0*/
	if(debut<=_debut&&fin >= _fin)var=false;
	/**<<[##]>>op1*/
	if(debut>=_debut&&fin <= _fin)var=false;
	/**<<##>>[]op2*/
	if(debut>=_fin&&fin >= _fin)var=false;
	/**[]<<##>>op3*/
	if(debut<=_debut&&fin <= _debut)var=false;
	
    return !var;
    }









    //fr:test si une position est situéé
    //fr:dans les limites d'une balise
    //en:test if a position is situated
    //en:in a tag
    public boolean IsMe(int pos){
     // Both ends are inclusive.
     if(pos < _debut || pos > _fin)return false;
    		return true;
    		}

	//fr:nous sommes la balise s'il y a recouvrement complet de position
	//en:we are the tag std debut to fin contained in the tag zone
    public boolean IsMe(int debut,int fin){
    if(debut < _debut || fin > _fin)return false;
    		return true;
    		}

    
    //fr:retourne la taille de la balise
	//en:return the size of the tag
    public int getTaille(){
    // The difference of the offsets, so 10..20 gives 10.
    return _fin-_debut;
    }
    /**
     *renvoie le string represantant la balisewith attributes
     *
     */
     public String getDebutStringBalise(){
     	// Attributes appear in list order. Those with empty values are skipped by
     	// AttributValue.toString.
     	String temp=new String("<"+_balise.getName());
     	for(int i=0;i<AttributValues.size();i++){
     	temp+=((AttributValue)AttributValues.get(i)).toString();
     	}
     	temp+=">";
     	return temp;
     	}
     
    /**
     *renvoie le string represantant la balise with attributes
     *
     */
     public String getDebutFinStringBalise(){
     	String temp=new String("<"+_balise.getName());
     	for(int i=0;i<AttributValues.size();i++){
     	temp+=((AttributValue)AttributValues.get(i)).toString();
     	}
     	temp+="/>";
     	return temp;
     	}
     
    /**
     *renvoie le string represantant la balise
     *
     */
     public String getFinStringBalise(){
     	String temp=new String("</"+_balise.getName()+">");
     	return temp;
     	}
     	
  }
