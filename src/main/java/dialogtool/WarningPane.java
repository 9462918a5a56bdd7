/*
 * Shows a block of text in a styled text pane inside a scroll pane whose horizontal bar is always
 * present. The no-argument constructor sets up the editor kit, a document backed by its own style
 * context, and the viewport; setText then replaces the whole content with the given string in
 * plain attributes.
 */
package dialogtool;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;

import tools.LogFile;

public class WarningPane extends JScrollPane 
{
  protected JTextPane           m_monitor = new JTextPane();
  protected StyleContext        m_context;
  protected DefaultStyledDocument m_doc;
  protected StyledEditorKit       m_kit = new StyledEditorKit();

  public WarningPane() {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    m_monitor.setEditorKit(m_kit);
    m_context = new StyleContext();
    m_doc = new DefaultStyledDocument(m_context);
    m_monitor.setDocument(m_doc);
    m_monitor.setDoubleBuffered(true);
    setViewportView(m_monitor);
  }
  public WarningPane(String but  )
  {
    this();
    setText(but);
  }
  /**
   * Clears the document, then inserts at offset 0. If the removal fails, the error is logged and
   * the insertion still runs. If the insertion fails, it is logged under another prefix and the
   * document keeps whatever the removal left.
   */
  public void setText(String but)
  {
    try
    {
      DefaultStyledDocument  d = m_doc;
      try
      {
        d.remove(0, d.getLength());
      }
      catch(Exception e)
      {
        LogFile.println("setDocument"+e);
      }
      AttributeSet attributs = new SimpleAttributeSet(); 
      d.insertString(0,but, attributs);      
    }
    catch(Exception e )
    {
      LogFile.println("setDocumentb"+e);
    }
  }
}
