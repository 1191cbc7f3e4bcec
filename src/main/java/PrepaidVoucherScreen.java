/*
 * A form with one text field for a prepaid voucher number. Send strips line breaks, then shows an
 * info screen if the value is empty or not exactly 18 characters. Otherwise it sends a request
 * built from the stored merchant and terminal ids and the voucher. Back goes to TopUpScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class PrepaidVoucherScreen extends FormScreen implements CommandListener {
	private Command sendCommand = null;
	private Command backCommand = null;
	private TextField voucherField = null;


	public PrepaidVoucherScreen() {
		super("Prepaid Voucher", StyleSheet.screenFadeStyle);
		initialize();
		setupInputMode();
	}


	private void initialize() {
		voucherField = new TextField("Prepaid Voucher:", "", 18, 2, StyleSheet.inputStyle);
		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);
		addItem(voucherField);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
		AppState.screenRegistry.put("PrepaidVoucherTopUpScreen", this);
	}


	/**
	 * This must run after initialize, since it needs voucherField; only input mode 1 changes the
	 * field.
	 */
	private void setupInputMode() {
		if (AppState.settings.inputMode == 1) {
			ScreenHelper.setFieldIndex(voucherField, 4);
		}
	}


	public void commandAction(Command c, Displayable s) {
		if (c == sendCommand) {
			// Both checks below run on the stripped text, not on the raw field contents.
			String voucher = Utils.stripLineBreaks(voucherField.getText());
			if (voucher.equals("")) {
				new InfoScreen("Prepaid Voucher",
						"Please enter Prepaid Voucher.",
						"PrepaidVoucherTopUpScreen", "", 500, 3000, true, new int[]{23, 23, 100, 100});
			} else if (voucher.length() != 18) {
				new InfoScreen("Prepaid Voucher", "Invalid Prepaid Voucher.",
						"PrepaidVoucherTopUpScreen", "", 500, 3000, true, new int[]{23, 23, 100, 100});
			} else {
				Utils.handleRequest("Prepaid Voucher",
						RequestBuilder.pvctCommand(AppState.settings.merchantId, voucher, AppState.settings.terminalId),
						30, true);
			}
		} else if (c == backCommand) {
			ScreenNavigator.navigateTo("TopUpScreen");
		}
	}

}
