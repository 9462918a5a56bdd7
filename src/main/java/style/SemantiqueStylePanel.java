package style;

import dialogtool.Alert;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import logique.SemantiqueRule;

import myEvent.SemantiquePanelEvent;
import myEvent.SemantiquePanelListener;

import tools.LogFile;

/**
 * Composant d'affichage des regles de semantique
 * please look at setAttributes to know how this panel is set
 * please look at updatePreview and processSemantiquePanelEvent to know how this panel is get
 */
public class SemantiqueStylePanel extends JPanel
{
	// Liste des Listener
	transient SemantiquePanelListener	listener;

	JLabel			_label;
	/**
	 * Holds 0 after "Apply this rule" is pressed, or 2 when a regular expression failed to compile
	 * during that same press.
	 */
	int				m_option;
	JRadioButton		_do_nothing,
					_do_it;
	JButton 			cancel,
			ok;
	JRadioButton		_arround_balise,
					_arround_paragraphe,
					_begin_end_document;

	JTextField		_regexp1,
					_regexp2;
	JLabel			_tag_debut,
					_tag_fin;

	/**
	 * The _debut_* pair is the "before"/"after" choice of the begin-pattern row (with _regexp1);
	 * the _fin_* pair is the same choice for the end-pattern row (with _regexp2).
	 */
	JRadioButton		_debut_avant,
					_debut_apres,    
					_fin_avant,
					_fin_apres;
	JRadioButton		_use_regexp;
	Alert				_alert; // shown if there is an error with the regexp

	/**
	 * JPanel is a container
	 */
	JPanel 			_panel=new JPanel(new GridLayout(4,1));
	/**
	 * regexp must be global in this file because he is shown/hidden
	 */ 
	JPanel		regexp;

	/**
	 * this function is for the calling program.
	 * it get the choice you have taped :
	 * 		- in the general case, return 0 if the panel closed was closed by apply
	 * 		- in the case when you was editing a regular expression and you have made a mistake in this regular expression 
	 * 	and you have get an error message the return value is 2 (as a flag of error)
	 */
	public int getStatus()
	{
		return m_option;
	}

	/**
	 * getters of the state of the different buttons
	 * used to build the rule. Internal use
	 */			
	public boolean getDoSomething()
	{
		return _do_it.isSelected();
	}
	public boolean getArroundBalise()
	{
		return _arround_balise.isSelected();
	}
	public boolean getArroundParagraphe()
	{
		return _arround_paragraphe.isSelected();
	}
	public boolean getArroundDocument()
	{
		return _begin_end_document.isSelected();
	}
	public boolean getArroundRegexp()
	{
		return _use_regexp.isSelected();
	}
	public boolean getAvantFin()
	{
		return _fin_avant.isSelected();
	}
	public boolean getAvantDebut()
	{
		return _debut_avant.isSelected();
	}
	public String getRegExp1()
	{
		return _regexp1.getText();
	}
	public String getRegExp2()
	{
		return _regexp2.getText();
	}

	// please look at updatePreview to know how this panel is get
	public void setAttributes(SemantiqueRule semrule)
	{
		// When the rule does nothing, every placement option and the regexp panel are hidden, and
		// their selections are left as they were.
		if ( ! semrule.doSomething() )
		{
			_do_nothing.setSelected(true);
			_do_it.setSelected(false);
			_arround_balise.setVisible(false);
			_arround_paragraphe.setVisible(false);
			_begin_end_document.setVisible(false);
			regexp.setVisible(false);
			_use_regexp.setVisible(false);
		}
		else
		{
			_do_nothing.setSelected(false);
			_do_it.setSelected(true);
			_arround_balise.setVisible(true);
			_arround_paragraphe.setVisible(true);
			_begin_end_document.setVisible(true);

			_arround_balise.setSelected(semrule.autourBalise());
			_arround_paragraphe.setSelected(semrule.autourParagraphe());
			_begin_end_document.setSelected(semrule.autourDocument());
			_use_regexp.setVisible(true);
			// The pattern fields are only filled when the rule uses a regular expression;
			// otherwise they keep whatever text they already had.
			boolean visible = semrule.autourRegExp();
			if ( visible )
			{
				regexp.setVisible(true);
				_debut_avant.setSelected(semrule.AvantDebut());
				_debut_apres.setSelected(!semrule.AvantDebut());
				_fin_avant.setSelected(semrule.AvantFin());
				_fin_apres.setSelected(!semrule.AvantFin());
				_regexp1.setText(semrule.RegExp1());
				_regexp2.setText(semrule.RegExp2());
			}
			else
				regexp.setVisible(false);
			_use_regexp.setSelected(visible);
		}
	}

	/**
	 * initialisation of the panel
	 * stylePanel
	 */
	public SemantiqueStylePanel()
	{
		// The radio buttons are not in a ButtonGroup. Each listener below clears its siblings by
		// hand, so adding an option means updating every listener of its group.
		_alert =new Alert();

		Container panel_arround = new JPanel(new GridLayout(4,1));
		Container panel_do = new JPanel(new GridLayout(3,1));
		regexp = new JPanel(new GridLayout(4,1));
		Container panel1=new JPanel(new FlowLayout());
		Container panel2=new JPanel(new FlowLayout());
		_tag_debut = new JLabel("begin pattern :");
		_tag_fin = new JLabel("end pattern:");
		_debut_avant = new JRadioButton("before",true);
		_debut_avant.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_debut_apres.setSelected(false);
			}
		});
		_debut_apres = new JRadioButton("after",false);
		_debut_apres.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_debut_avant.setSelected(false);
			}
		});


		_fin_avant = new JRadioButton("before",true);
		_fin_avant.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_fin_apres.setSelected(false);
			}
		});
		_fin_apres = new JRadioButton("after",false);
		_fin_apres.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_fin_avant.setSelected(false);
			}
		});
		_regexp1 = new JTextField(10);
		_regexp2 = new JTextField(10);
		panel1.add(_debut_avant);
		panel1.add(_debut_apres);
		panel1.add(_regexp1);

		panel2.add(_fin_avant);
		panel2.add(_fin_apres);
		panel2.add(_regexp2);

		regexp.add(_tag_debut);
		regexp.add(panel1);
		regexp.add(_tag_fin);
		regexp.add(panel2);

		_label = new JLabel("if the previous tag is missing:");
		_do_nothing = new JRadioButton("do nothing", true);
		_do_it = new JRadioButton("insert this tag", false);
		_use_regexp = new JRadioButton("using the regular expression",false);
		_arround_balise = new JRadioButton("arround the current one", true);
		_arround_paragraphe = new JRadioButton("arround the current paragraph",false);
		_begin_end_document = new JRadioButton("at the beginning and the end of the document",false);

		// The four placement options exclude each other. Only the regular-expression option makes
		// the pattern panel visible.
		_arround_balise.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_arround_paragraphe.setSelected(false);
				_begin_end_document.setSelected(false);
				_use_regexp.setSelected(false);
				regexp.setVisible(false);
			}
		});
		_arround_paragraphe.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_arround_balise.setSelected(false);
				_begin_end_document.setSelected(false);
				_use_regexp.setSelected(false);
				regexp.setVisible(false);
			}
		});
		_begin_end_document.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_arround_balise.setSelected(false);
				_arround_paragraphe.setSelected(false);
				_use_regexp.setSelected(false);
				regexp.setVisible(false);
			}
		});
		_use_regexp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_arround_balise.setSelected(false);
				_arround_paragraphe.setSelected(false);
				_begin_end_document.setSelected(false);
				regexp.setVisible(true);
			}
		});
		// Start hidden to match the initial "do nothing" selection.
		_arround_balise.setVisible(false);
		_arround_paragraphe.setVisible(false);
		_begin_end_document.setVisible(false);
		_use_regexp.setVisible(false);
		regexp.setVisible(false);

		_do_nothing.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_do_it.setSelected(false);
				_arround_balise.setVisible(false);
				_arround_paragraphe.setVisible(false);
				_begin_end_document.setVisible(false);
				_use_regexp.setVisible(false);
				regexp.setVisible(false);
			}
		});
		_do_it.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				_do_nothing.setSelected(false);
				// Selecting again keeps "insert this tag" on, even if the click just toggled it
				// off.
				_do_it.setSelected(true);
				_arround_balise.setVisible(true);
				_arround_paragraphe.setVisible(true);
				_begin_end_document.setVisible(true);
				_use_regexp.setVisible(true);
				// The pattern panel reappears only if the regular-expression option was already
				// chosen.
				if ( _use_regexp.isSelected() )
					regexp.setVisible(true);
			}
		});
		ok = new JButton("Apply this rule");
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				LogFile.println("_useREGEXP"+_use_regexp.isSelected());
				// Patterns are only validated when the regular-expression option is selected. Both
				// fields are compiled with Emacs syntax even if the first one fails, so the alert
				// can be raised twice.
				if (  _use_regexp.isSelected() )
				{
					m_option=0;
					// verifikation der regularen Ausdrucke
					try
					{
						String regexp1 = _regexp1.getText();
						LogFile.println("REGEXP1="+regexp1);
						// this line verify that there is no error in the regexp
						new RE(regexp1,0,RESyntax.RE_SYNTAX_EMACS);
					}
					catch ( REException e )
					{
						LogFile.println(e);
						_alert.alert(e.getMessage());
						_alert.setVisible(true);
						m_option=2;
					}
					catch ( NullPointerException e )
					{
						_alert.alert("L expression reguliere de Tag de debut est vide");
						_alert.setVisible(true);
						m_option=2;
					}
					try
					{
						String regexp2 = _regexp2.getText();
						LogFile.println("REGEXP1="+regexp2);
						new RE(regexp2,0,RESyntax.RE_SYNTAX_EMACS);
					}
					catch (  REException e )
					{
						_alert.alert(e.getMessage());
						_alert.setVisible(true);
						m_option=2;
					}
					catch ( NullPointerException e )
					{
						_alert.alert("L expression reguliere de Tag de debut est vide");
						_alert.setVisible(true);
						m_option=2;
					}
				}
				else
					m_option=0;
				// The rule is posted even when m_option is 2, so the caller must check getStatus
				// to know whether the patterns compiled.
				updatePreview();
			}
		});

		Container panel3=new JPanel(new FlowLayout());

		panel_do.add(_label);
		panel_do.add(_do_nothing);
		panel_do.add(_do_it);

		panel_arround.add(_arround_balise);
		panel_arround.add(_arround_paragraphe);
		panel_arround.add(_begin_end_document);
		panel_arround.add(_use_regexp);

		panel3.add(ok);

		_panel.add(panel_do);
		_panel.add(panel_arround);
		_panel.add(regexp);
		_panel.add(panel3);

		setSize(new Dimension(400,440));
		add(_panel);
	}

	/**
	 * this gets the state of each buttons of the rules, and posts this rule
	 * as a SemantiquePanelEvent on the system event queue
	 */
	protected void updatePreview()
	{
		// Builds a SemantiqueRule from the current button states. When "do nothing" is chosen, the
		// placement and pattern fields are not read.
		SemantiqueRule sr;
		if (!  getDoSomething() )
		{
			sr = new SemantiqueRule();
			sr.setSomething(false);
		}
		else
		{
			sr = new SemantiqueRule(
						getArroundBalise(),
						getArroundParagraphe(),
						getArroundDocument(),
						getArroundRegexp(),
						getAvantDebut(),getAvantFin(),
						getRegExp1(),getRegExp2()
					);
			sr.setSomething(true);
		}
		myEvent.SemantiquePanelEvent event = new myEvent.SemantiquePanelEvent(this,sr);
		// Posting to the queue makes delivery asynchronous: the listener runs later on the event
		// dispatch thread, after this method has returned.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
	}



	/**
	 * Only one listener is kept. A second registration throws TooManyListenersException, even if
	 * it is the same object.
	 */
	public synchronized void addSemantiquePanelListener( SemantiquePanelListener l )
				throws TooManyListenersException
	{
		if ( listener != null )
		{
			// only one listener is supported
			throw new TooManyListenersException();
			}
		listener = l;
		return;
		}




	/**
	 * SemantiquePanelEvents are routed to the single listener and not passed to JPanel. All other
	 * events go through the normal processing.
	 */
	protected void processEvent( AWTEvent evt )
	{
		if ( evt instanceof SemantiquePanelEvent )
		{
			processSemantiquePanelEvent((SemantiquePanelEvent) evt );
			return;
		}
		super.processEvent( evt );
	}
	protected void processSemantiquePanelEvent( SemantiquePanelEvent evt )
	{
		// With no listener registered, the event is dropped.
		if ( listener != null )
		{
			listener.SemantiqueChanged( evt );
		}
	}
}
