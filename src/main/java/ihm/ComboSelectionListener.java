package ihm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Writes the value chosen in an enumerated attribute's combo box into the edited tag, as typing in
 * a text field does, then refreshes the frame's tag list.
 */
class ComboSelectionListener implements ActionListener
{
    final CheckDialog.LigneAttributIHM line;
    private final JComboBox box;

    ComboSelectionListener(CheckDialog.LigneAttributIHM line, JComboBox box)
    {
        this.line = line;
        this.box = box;
    }

    public void actionPerformed(ActionEvent e)
    {
        line._value = (String)box.getSelectedItem();
        line.getTag().get(line._name)._value = line._value;
        (new UpdateListeThread(this)).start();
    }
}
