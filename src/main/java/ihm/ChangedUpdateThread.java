package ihm;

/**
 * Started when an attribute's text field changes. Runs on its own thread, outside the event
 * dispatch thread, and calls the frame's UpDateListe.
 */
class ChangedUpdateThread extends Thread
{
    private final MainFrame master;

    ChangedUpdateThread(MainFrame master)
    {
        this.master = master;
    }

    public void run()
    {
        master.UpDateListe();
    }
}
