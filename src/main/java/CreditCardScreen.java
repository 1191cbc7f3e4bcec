import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CreditCardScreen extends FormScreen implements CommandListener
{
	private Command sendCommand = null;
	private Command backCommand = null;
	
	private TextField cardHolder = null;
	private TextField cardNumber = null;
	private TextField securityCode = null;

	private PopupChoiceGroup month = null;
	private PopupChoiceGroup year = null;
	private PopupChoiceGroup topUpAmount = null;
	
	private PopupChoiceGroup cardType = null; 

	/**
	 * Months are zero-padded to two digits so that year plus month compares correctly as text. For
	 * example, "2010" + "03" gives "201003".
	 */
	private String[] monthOptions = {"01","02","03","04","05","06","07","08","09","10","11","12"};
	private String[] yearOptions = {"2008","2009","2010","2011","2012","2013","2014","2015"};
	private String[] hkdTopUpOptions = {"1","50","100","150","200"};
	private String[] topUpOptions = {"1","10","30","50","100"};

	/// Default Constructor
	public CreditCardScreen()
	{
		super("Credit Card", StyleSheet.screenFadeStyle);
		initForm();
		maskFields();
	}
	
	/// Initialize all UI element.
	private void initForm()
	{
		cardHolder = new TextField("Card Holder:", "", 30, 0,
				StyleSheet.inputStyle);
		// Card number allows up to 16 characters and the security code up to 3.
		cardNumber = new TextField("Card Number:", "", 16, 2,
				StyleSheet.inputStyle);
		securityCode= new TextField("Security Code:", "", 3, 2,
				StyleSheet.inputStyle);

		month = new PopupChoiceGroup("Month:", 4, monthOptions,
				null, StyleSheet.inputStyle);
		year = new PopupChoiceGroup("Year:", 4, yearOptions,
				null, StyleSheet.inputStyle);

		// HKD gets its own amount list; every other currency uses topUpOptions.
		if (AppState.settings.currency.equals("HKD")){
			topUpAmount = new PopupChoiceGroup("Top Up Amount:", 4, hkdTopUpOptions,
					null, StyleSheet.inputStyle);
		}else{
			topUpAmount = new PopupChoiceGroup("Top Up Amount:", 4, topUpOptions,
					null, StyleSheet.inputStyle);
		}

		cardType = new PopupChoiceGroup("Card Type:", 4,
				StyleSheet.inputStyle);
		cardType.append("Master Card", null, StyleSheet.inputStyle);
		cardType.append("Visa Card", null, StyleSheet.inputStyle);
		
		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);

		addItem(cardHolder);
		addItem(cardNumber);
		addItem(securityCode);

		addItem(month);
		addItem(year);
		addItem(cardType);
		addItem(topUpAmount);

		addCommand(sendCommand);
		addCommand(backCommand);

		setCommandListener(this);
		
		// The key "CommPayTopUpScreen" is the same name passed to this screen's InfoScreen
		// messages.
		AppState.screenRegistry.put("CommPayTopUpScreen", this);
	}
	
	/// Mask field for some UI element.
	private void maskFields()
	{
		// native text input method selected
		if (AppState.settings.inputMode == 1)
		{
			ScreenHelper.setFieldIndex(cardHolder, 4);
			ScreenHelper.setFieldIndex(cardNumber, 4);
			ScreenHelper.setFieldIndex(securityCode, 4);
		}
	}
	
	/**
	 * @see CommandListener#commandAction(Command, Displayable)
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if(command == sendCommand)
		{
			/// get parameters
			String holder = Utils.stripLineBreaks(cardHolder.getText());
			String number = Utils.stripLineBreaks(cardNumber.getText());
			String code = Utils.stripLineBreaks(securityCode.getText());
			
			String expiryMonth = this.month.getString(this.month.getSelectedIndex());
			String expiryYear = this.year.getString(this.year.getSelectedIndex());
			String type = cardType.getString(cardType.getSelectedIndex());
			String amount = topUpAmount.getString(topUpAmount.getSelectedIndex());
			
			/// Verification
			if(holder.equals(""))
			{
				new InfoScreen("Credit Card", "Please enter Card Holder.", "CommPayTopUpScreen", "", 500, 3000, true, new int[] {
					23, 23, 100, 100
				});
			} else if(number.equals(""))
			{
				new InfoScreen("Credit Card Top UpCredit Card Top Up", "Please enter Card Number.", "CommPayTopUpScreen", "", 500, 3000, true, new int[] {
					23, 23, 100, 100
				});
			} else if(code.equals(""))
			{
				new InfoScreen("Credit Card", "Please enter Security Code.", "CommPayTopUpScreen", "", 500, 3000, true, new int[] {
					23, 23, 100, 100
				});
			} else if (code.length()<3)
			{
				new InfoScreen("Credit Card", "Invalid Security Code.", "CommPayTopUpScreen", "", 500, 3000, true, new int[] {
						23, 23, 100, 100
				});
			
			} else if ((expiryYear+expiryMonth).compareTo(TimeStamps.getYearMonth()) < 0)
			{
				new InfoScreen("Credit Card", "Invalid Expiration Date.", "CommPayTopUpScreen", "", 500, 3000, true, new int[] {
						23, 23, 100, 100
				});
			} else
			{
				/// Build payment submission command
				Utils.handleRequest(
						"Credit Card",
						RequestBuilder.commPayCommand(AppState.settings.merchantId,holder, number, amount, type, expiryMonth,expiryYear, code,"contact@mobile.example"), 30,true);
			}
		} else if(command == backCommand)
		{
			ScreenNavigator.navigateTo("TopUpScreen");
		}
	}}
