package dialogtool;

/**
 * The modal message dialog of Warning, with no owner frame; alert sets the message it shows.
 */
public class Alert extends Warning
{
  public Alert()
  {
    super("", null);
  }

  public void alert(String message)
  {
    _text.setText(message);
    pack();
  }
}
