/*
 * Shows a list of attachments parsed from one delimited string and opens the chosen one through
 * the platform. buildList splits the data into groups on ":-:", then each group on ":--:", and
 * joins the first two pieces as the label while the third is kept as the file. addAttachment puts
 * each label at the top of the screen and its file at the top of the parallel AttachmentList, so
 * the list shows the data in reverse order.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AttachmentScreen extends ListScreen implements CommandListener
{

	private Command openCommand = null;
	private Command backCommand = null;
	private AttachmentList attachments = null;

	private String attachmentData = "";
	/**
	 * Picks the style of the next inserted item: it is false after a blue item and true after a
	 * white one, so the colours alternate.
	 */
	private boolean expanded = true;

	public AttachmentScreen(String data)
	{

		super(LocaleStrings.getString(232), 3, StyleSheet.screenFadeStyle);
		this.attachmentData = data;

		buildList();

	}

	/**
	 * The label and the file both go to index 0, so each screen index matches the same
	 * AttachmentList index. For example, adding A and then B gives B at 0 and A at 1 in both
	 * lists.
	 */
	public void addAttachment(String name, String file)
	{

		// First entry
		if (getItemCount() == 0)
		{
			appendItem(name, null, StyleSheet.blueListStyle);
			expanded = false;
		}
		else
		{
			// Alternate the item styles
			if (expanded)
			{
				insertItem(0, name, null, StyleSheet.blueListStyle);
				expanded = false;
			}
			else
			{
				insertItem(0, name, null, StyleSheet.whiteListStyle);
				expanded = true;
			}
		}

		// Add the corresponding file to the list
		attachments.insertAt(0, file);

	}

	private void buildList()
	{

		String[] pieces = null;
		String entry = "";
		int count = 0;

		String[] groups = Utils.splitString(attachmentData, ":-:");

		count = groups.length;

		attachments = new AttachmentList();

		for (int i = 0; i < count; i++)
		{
			// Each group needs at least three pieces, because pieces[1] and pieces[2] are read
			// without a check.
			pieces = Utils.splitString(groups[i], ":--:");
			entry = pieces[0] + " " + pieces[1];
			addAttachment(entry, pieces[2]);
		}

		// Set the commands
		openCommand = new Command(LocaleStrings.getString(229), Command.SCREEN, 1);
		backCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);

		this.addCommand(openCommand);
		this.addCommand(backCommand);

		this.setCommandListener(this);

		// This key is the return target given to InfoScreen and is removed on back.
		AppState.screenRegistry.put("ListAttachmentScreen", this);

	}

	public void commandAction(Command c, Displayable d)
	{

		if (c == openCommand)
		{
			try
			{
				// The selected screen index reads the matching file, and any exception is shown in
				// an InfoScreen.
				AppState.midlet.platformRequest((String)attachments.get(getSelectedIndex()));
			}
			catch (Exception e)
			{
				new InfoScreen(LocaleStrings.getString(286), e.toString(), "ListAttachmentScreen", LocaleStrings.getString(75), 500, 0);
			}
		}
		else if (c == backCommand)
		{
			ScreenNavigator.navigateTo("ReadEmailScreen");
			Utils.removeFromCache("ListAttachmentScreen");
		}

	}

}
