import java.util.TimerTask;

/**
 * Blink color.
 */
class BlinkTask extends TimerTask
{
    /** Home screen instance. */
	private final HomeScreen owner;

    BlinkTask(final HomeScreen owner1)
    {
        owner = owner1;
    }

    public void run()
    {
        try
        {
            // Toggles between two colours on each run. Any value other than 11842740 is replaced
            // by 11842740.
            if (HomeScreen.getBlinkColor(owner) == 11842740)
            {
                HomeScreen.setBlinkColor(owner, 16777215);
            } else
            {
                HomeScreen.setBlinkColor(owner, 11842740);
            }
        } catch (Exception e)
        {
        }
    }
}
