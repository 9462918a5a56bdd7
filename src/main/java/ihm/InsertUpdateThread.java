package ihm;

/**
 * Started when text is typed into an attribute's text field.
 */
class InsertUpdateThread extends ChangedUpdateThread
{
    InsertUpdateThread(MainFrame master)
    {
        super(master);
    }
}
