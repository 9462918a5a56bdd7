/*
 * On its own thread, logs the value of the listener's line and then asks that line's MainFrame to
 * update its list.
 */
package ihm;

import tools.LogFile;

class UpdateListeThread extends Thread
{
    private final ComboSelectionListener selection;

    UpdateListeThread(ComboSelectionListener listener)
    {
        this.selection = listener;
    }

public void run()
{
    LogFile.println("On update avec "+selection.line._value);
    selection.line._master.UpDateListe();
}
}
