/*
 * A form with two popup choices, country and city, whose selected names are sent as a weather
 * request. Each country's cities are kept in one colon-separated string at the same index as the
 * country in countries. When the country choice changes, that string is split and replaces all
 * city choices. The city list is first filled by hand with the first country's cities to match the
 * initial country selection. Back goes to FavoritesScreen and removes this screen from the cache.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class WorldWeatherScreen extends FormScreen implements ItemChangeListener, CommandListener {
	private PopupChoiceGroup countryChoice = null;
	private PopupChoiceGroup cityChoice = null;
	private Command sendCommand = null;
	private Command backCommand = null;
	private String[] countries = {
			"Australia", "Canada", "China", "Denmark", "Finland", "France", "Hong Kong", "Italy", "Japan", "Malaysia",
			"New Zealand", "Pakistan", "Portugal", "Singapore", "Spain", "Sweden", "United Kingdom", "United States"
	};
	/**
	 * This must hold one entry per country, in the same order, because onItemChanged indexes it
	 * with the country choice's selected index.
	 */
	private String[] citiesByCountry = new String[18];


	public WorldWeatherScreen() {
		super("World Weather", StyleSheet.screenFadeStyle);
		initialize();
	}

	public void initialize() {
		// colon-separated city lists, indexed like countries
		citiesByCountry[0] = "Melbourne:Perth:Sydney";
		citiesByCountry[1] = "Churchill:Ottawa:Toronto:Vancouver:Winnipeg:Yellowknife";
		citiesByCountry[2] = "Beijing:Chengdu:Shanghai:Tianjin:Wuhan";
		citiesByCountry[3] = "Aarhus:Billund:Copenhagen";
		citiesByCountry[4] = "Helsinki:Vaasa";
		citiesByCountry[5] = "Biarritz:Le Havre:Paris:Strasbourg";
		citiesByCountry[6] = "Hong Kong";
		citiesByCountry[7] = "Elba:Florence:Milan:Rome:Venice";
		citiesByCountry[8] = "Hiroshima:Tokyo";
		citiesByCountry[9] = "Alor Setar:Cameron Highlands:Ipoh:Johore Bharu:Kuala Lumpur:Kuching:Kota Kinabalu:Langkawi:Labuan:Malacca:Penang:Port Dickson:Sibu:Trengganu";
		citiesByCountry[10] = "Auckland:Christchurch:New Plymouth:Wellington";
		citiesByCountry[11] = "Islamabad:Jacobabad:Karachi:Peshawar";
		citiesByCountry[12] = "Faro:Lisbon:Ponta Delgada:Porto";
		citiesByCountry[13] = "Singapore";
		citiesByCountry[14] = "Almeria:Barcelona:Bilbao:Las Palmas:Madrid:Malaga:Valencia:Vigo";
		citiesByCountry[15] = "Arjeplog:Klintehamn:Stockholm:Vaxjo";
		citiesByCountry[16] = "Belfast:Birmingham:Cardiff:Edinburgh:London:Manchester:Newbury:Norwich:Oxford";
		citiesByCountry[17] = "Chicago:Denver:Las Vegas:Los Angeles:Miami:Minneapolis:Nashville:New Orleans:New York:Oakland:San Diego:San Francisco:Tampa:Virginia Beach:Washington, D.C.";

		countryChoice = new PopupChoiceGroup("Country:", 4, countries, null, StyleSheet.inputStyle);

		cityChoice = new PopupChoiceGroup("City:", 4, StyleSheet.inputStyle);
		// These must match citiesByCountry[0], so the city list agrees with the first country,
		// which is selected below before any change event.
		cityChoice.append("Melbourne", null, StyleSheet.inputStyle);
		cityChoice.append("Perth", null, StyleSheet.inputStyle);
		cityChoice.append("Sydney", null, StyleSheet.inputStyle);

		countryChoice.setItemSelected(0, true);
		cityChoice.setItemSelected(0, true);
		addItem(countryChoice);
		addItem(cityChoice);
		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
		setItemChangeListener(this);
		AppState.screenRegistry.put("WorldWeatherScreen", this);
	}


	public void onItemChanged(FormItem item) {
		String itemLabel = item.getLabel();
		// Items are told apart by their label text, so renaming the "Country:" label stops the
		// city list from updating.
		if (itemLabel.equals("Country:")) {
			String cities[] = Utils.splitString(citiesByCountry[countryChoice.getSelectedIndex()], ":");
			int count = cities.length;
			// The old cities are removed first; for example, picking Finland leaves exactly
			// Helsinki and Vaasa.
			cityChoice.deleteAll();
			for (int i = 0; i < count; i++) {
				cityChoice.append(cities[i], null, StyleSheet.inputStyle);
			}
		} else if (itemLabel.equals("City:")) {
		}
	}


	public void commandAction(Command c, Displayable s) {
		if (c == sendCommand) {
			// Both values are read back as display strings rather than indices, so the request
			// carries the country and city names.
			Utils.handleRequest("World Weather", RequestBuilder.wwpCommand(countryChoice.getString(
					countryChoice.getSelectedIndex()), cityChoice.getString(cityChoice.getSelectedIndex())), 30, true);
		} else if (c == backCommand) {
			ScreenNavigator.navigateTo("FavoritesScreen");
			Utils.removeFromCache("WorldWeatherScreen");
		}
	}

}
