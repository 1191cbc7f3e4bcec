/*
 * Timer task that keeps the call, mail and invite commands of a ContactInfoScreen in step with the
 * focused row. Each run reads the selected index and that row's label, then removes or adds the
 * three commands according to whether the row is a header row, a phone row or any other row.
 */
import java.util.TimerTask;

class CommandUpdateTask extends TimerTask
{
    private final ContactInfoScreen screen;

    public CommandUpdateTask(ContactInfoScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        // Exceptions are caught inside run because an uncaught one would end the Timer's thread
        // and stop every later run.
        try
        {
            int currentFocusIndex = screen.getSelectedIndex();
            String focusLabel = screen.getItemLabel(currentFocusIndex);

            // The label test comes first, so these two labels lose all three commands even when
            // their index falls in the phone range.
            if(focusLabel.equals("Phone Number:") == true || focusLabel.equals("Email:") == true)
            {
                screen.removeCommand(ContactInfoScreen.getCallCommand(screen));
                screen.removeCommand(ContactInfoScreen.getMailCommand(screen));
                screen.removeCommand(ContactInfoScreen.getInviteCommand(screen));
            }
            else if(currentFocusIndex > 0 && currentFocusIndex <= ContactInfoScreen.getPhoneCount(screen))
            {
                // Indices 1 through getPhoneCount are phone rows. With two phones, rows 1 and 2
                // get all three commands, while row 3 and row 0 fall to the branch below and keep
                // only mail.
                screen.addCommand(ContactInfoScreen.getMailCommand(screen));
                screen.addCommand(ContactInfoScreen.getCallCommand(screen));
                screen.addCommand(ContactInfoScreen.getInviteCommand(screen));
            }
            else
            {
                screen.removeCommand(ContactInfoScreen.getCallCommand(screen));
                screen.removeCommand(ContactInfoScreen.getInviteCommand(screen));
                screen.addCommand(ContactInfoScreen.getMailCommand(screen));
            }
        }
        catch(Exception ex){}
    }
}
