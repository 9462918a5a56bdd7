package ihm;

/**
 * Started when text is removed from an attribute's text field.
 */
class RemoveUpdateThread extends ChangedUpdateThread
{
    RemoveUpdateThread(MainFrame master)
    {
        super(master);
    }
}
