import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Bill payment screen.
 */
public class BillPaymentScreen extends FormScreen
		implements ItemChangeListener, CommandListener
{
	/** Pay from. */
	private PopupChoiceGroup payFrom = null;

	/** Pay to. */
	private PopupChoiceGroup payTo = null;

	/** Bill account number. */
	private PopupChoiceGroup billAccount = null;

	/** Amount. */
	private TextField amount = null;

	/** Send command. */
	private Command sendCommand = null;

	/** Back command. */
	private Command backCommand = null;

	/** Arguments. */
	private String[] args = null;

	/** Title. */
	private String title = "";

	/** Selection offset. */
	private int selectionOffset = 0;

	/**
	 * Constructor.
	 * @param args1 screen arguments.
	 */
	public BillPaymentScreen(final String[] args1)
	{
		// Argument layout read by this screen: [1] title, [3] pay-from options, [4] pay-to
		// options, and [5 + i] bill accounts for pay-to option i.
		super(args1[1], StyleSheet.screenFadeStyle);
		title = args1[1];
		args = args1;
		initForm();
	}

	/**
	 * Init the form.
	 */
	public void initForm()
	{
		String[] payFromOptions;
		String[] payToOptions;
		// Entries are joined by ":--:" and the "Please Select" entry is removed before splitting,
		// so it never becomes a choice. For example, "Please Select:--:A:--:B" gives {"A", "B"}.
		payFromOptions = Utils.splitString(Utils
				.replace(args[3], "Please Select:--:", ""), ":--:");
		payToOptions = Utils.splitString(Utils.replace(args[4],
				"Please Select:--:", ""), ":--:");

		// Bill-account lists start at args[5], one list for each pay-to option, in the same order.
		selectionOffset = 5;

		payFrom = new PopupChoiceGroup("Pay From:", 4,
				payFromOptions, null, StyleSheet.inputStyle);
		payTo = new PopupChoiceGroup("Pay To:", 4,
				payToOptions, null, StyleSheet.inputStyle);

		billAccount = new PopupChoiceGroup("Bill Account No.:",
				4, StyleSheet.inputStyle);

		amount = new TextField("Amount:", "", 8, 5,
				StyleSheet.inputStyle);

		// Pay-to needs a selection before loadBillAccounts reads its index.
		payFrom.setItemSelected(0, true);
		payTo.setItemSelected(0, true);
		loadBillAccounts();

		addItem(payFrom);
		addItem(payTo);
		addItem(billAccount);
		addItem(amount);

		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);

		addCommand(sendCommand);
		addCommand(backCommand);

		setCommandListener(this);
		setItemChangeListener(this);

		AppState.screenRegistry.put("AmBankBillPaymentScreen", this);
	}

	/**
	 * Load bill accounts list.
	 */
	private void loadBillAccounts()
	{
		try
		{
			String[] billAccounts;
			// Pay-to index 2 reads args[7]. Any exception happens before deleteAll, so the
			// previous entries are kept.
			billAccounts = Utils.splitString(Utils.replace(
					args[selectionOffset + (payTo.getSelectedIndex())],
							"Please Select:--:", ""), ":--:");

			int length = billAccounts.length;
			billAccount.deleteAll();
			for (int i = 0; i < length; i++)
			{
				billAccount.append(billAccounts[i], null, StyleSheet.inputStyle);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * @see ItemChangeListener#onItemChanged(FormItem)
	 */
	public void onItemChanged(final FormItem item)
	{
		// Matched by label text, so this string must stay equal to the label given to payTo.
		if (item.getLabel().equals("Pay To:"))
		{
			loadBillAccounts();
		}
	}

	/**
	 * Activate command button.
	 */
	public void commandAction(final Command command, final Displayable displayable)
	{
		if (command == sendCommand)
		{
			String s4 = amount.getText();
			if (s4.equals(""))
			{
				new InfoScreen(title, "Please enter Amount.", "AmBankBillPaymentScreen", "", 500, 3000, true,
						new int[]{23, 23, 100, 100});
			}
			else if (Utils.isNotPositiveAmount(s4))
			{
				new InfoScreen(title, "Amount must be greater than 0.", "AmBankBillPaymentScreen", "", 500, 3000, true,
						new int[]{23, 23, 100, 100});
			}
			else
			{
				// Fields are joined with the same ":--:" separator as the options. The amount is
				// sent as typed, and the last field is always "2".
				Utils.handleRequest(
						title,
						RequestBuilder.ambBpCommandAlt((String)AppState.screenRegistry.get("LoginID"), (String)AppState.screenRegistry.get("Password"), Integer.parseInt((String)AppState.screenRegistry.get("Stage")),
							          payFrom.getString(payFrom.getSelectedIndex()) + ":--:" + payTo.getString(payTo.getSelectedIndex()) + ":--:" + billAccount.getString(billAccount.getSelectedIndex()) + ":--:" + s4 + ":--:" + "2"), 30, true);
			}
		} else if (command == backCommand)
		{
			ScreenNavigator.navigateTo("AmBankScreen");
			Utils.removeFromCache("AmBankBillPaymentScreen");
		}
	}
}
