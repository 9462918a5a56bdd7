/*
 * Modal dialog owned by the given frame that shows one line of text next to an Ok button. The
 * button's action only hides the dialog, which also ends a blocking setVisible(true) call, and
 * pack sizes the dialog to fit the label and button.
 */
package dialogtool;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Warning
extends JDialog 
{
  JLabel 	_text;
  JButton ok;
  public  Warning(String but, JFrame master  )
  {
    super (master , true);
    getContentPane().setLayout(new FlowLayout());
    _text = new JLabel(but);
    AbstractAction expand = new AbstractAction("Ok") 
    {
      public void actionPerformed(ActionEvent e) 
      {
          setVisible( false);
      }
    };
    ok = new JButton(expand);
    getContentPane().add(_text);
    getContentPane().add(ok);
    pack();
    return;
  }
  public void setVisible(boolean flag)
  {
      super.setVisible(flag);
  }
}
