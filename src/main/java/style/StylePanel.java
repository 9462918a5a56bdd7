package style;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.SimpleAttributeSet;

import logique.Style;

import myEvent.FontPanelEvent;
import myEvent.FontPanelListener;
import myEvent.SemantiquePanelEvent;
import myEvent.SemantiquePanelListener;

import tools.LogFile;

/**
 * Widget that allow to change the style of a tag (ie: font,size,bold,"semantique rules"
 */
public class StylePanel extends JPanel implements FontPanelListener,SemantiquePanelListener
{
	/**
	 * Tabbed widget with a font tab and a semantic-rule tab. It relays each tab's change events to
	 * the one listener registered for that kind of event.
	 */
	JTabbedPane _tabbedPane = new JTabbedPane();
	/**
	 * Built at field initialisation, so it already exists when the constructor calls init on it.
	 */
	FontDialog _fontDialog=new FontDialog();
	SemantiqueStylePanel _semDialog;

	FontPanelListener _listener;
	SemantiquePanelListener _listenerSem;

	/**
	 * create the StylePanel by liking inside it the panel
	 * FontDialog and SemantiqueStylePanel
	 */
	public StylePanel()
	{
		LogFile.println("trace");
		_semDialog = new SemantiqueStylePanel();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontList =ge.getAvailableFontFamilyNames();
		// Sizes are given as strings for FontDialog.init.
		String[]sizeList = new String[]{"8","9","10","11","12","14","16","18","20","22","24","26","28","36","48","72"};

		_fontDialog.init(fontList,sizeList);
		_tabbedPane.add("GraphicsStyle",_fontDialog);
		_tabbedPane.add("SemantiqueStyle",_semDialog);
		add(_tabbedPane);
		// Registration failures, such as the TooManyListenersException from SemantiqueStylePanel,
		// are only logged, so the panel is still built without that relay.
		try
		{
			_fontDialog.addFontPanelListener(this);
			_semDialog.addSemantiquePanelListener(this);
		}
		catch(Exception e)
		{
			LogFile.println(e);
		}
	}
	/**
	 * the widget is drawn with a first string called "exemple", and all the attributes
	 * of the style of the tag is recorded inside the istance of "style"
	 */
	public void set(String exemple,Style style)
	{
		// The same attribute set drives both the preview text and the font controls.
		SimpleAttributeSet attributes = style.getGraphicStyle().getAttributes();
		_fontDialog.set_example(exemple,attributes);
		_fontDialog.setAttributes(attributes);
		_semDialog.setAttributes(style.getSemantiqueStyle());
	}
	/**
	 * Replaces any earlier listener without error, unlike SemantiqueStylePanel.
	 */
	public void addFontPanelListener(FontPanelListener listener)
	{
		_listener=listener;
	}
	public void addSemantiquePanelListener(SemantiquePanelListener listener)
	{
		_listenerSem=listener;
	}
	/**
	 * _listener must be set before the first font event arrives, or this call throws
	 * NullPointerException.
	 */
	public void FontChanged(FontPanelEvent e)
	{
		LogFile.println(e);
		_listener.FontChanged(e);
	}
	/**
	 * _listenerSem must likewise be set before the semantic panel delivers its first event.
	 */
	public void SemantiqueChanged(SemantiquePanelEvent e)
	{
		LogFile.println(e);
		_listenerSem.SemantiqueChanged(e);
	}

	/**
	 * Standalone demo that shows the panel in an unsized frame.
	 */
	public static void main(String[] parameters)
	{
		JFrame df = new JFrame();
		df.getContentPane().add(new StylePanel());
		df.setVisible(true);
	}
}
