import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The voice services (J24, J25, J27) from Main -> Voice, against the server stand-in on a loopback
 * port, on a registered phone that holds the Voice-In state the stand-in gave it in DATAAUTH.
 */
public class VoiceTest extends PhoneHarness {
    private StandInServer.User user;

    @Before
    public void loggedIn() throws Exception {
        user = PhoneHarness.loggedIn("voice");
        new DataHandler().storeData(StandInServer.settingsData(user), true);
    }

    @Test
    public void voiceOutChecksTheDestinationThenCallsBack() throws Exception {
        select(openVoice(), "Voice Out");
        VoiceOutScreen out = (VoiceOutScreen) shown(VoiceOutScreen.class);
        command(out, "Send");
        assertEquals("Please enter Destination.", info());
        shown(VoiceOutScreen.class);
        ((TextField) out.content.getItem(1)).setText("+6598765432");
        command(out, "Send");
        assertEquals("Please wait: we call you at " + user.settings.get("voiceNumber") + " and connect you to +6598765432.",
                info());
        assertEquals("+6598765432", user.destination);
        assertEquals("+6598765432", AppState.settings.destination);
        shown(VoiceMainScreen.class);
    }

    @Test
    public void voiceInActivateThenStatusStoresTheServersState() throws Exception {
        VoiceInActivatedScreen activated = activate();
        String voiceIn = (String) user.settings.get("voiceStatus");
        assertEquals("+6015" + user.settings.get("subscriberNumber"), voiceIn);
        assertEquals(voiceIn, AppState.settings.voiceStatus);
        command(activated, "Back");
        select((ListScreen) shown(VoiceInScreen.class), "Status");
        assertEquals("Phone Number: " + voiceIn + "\nForwarding Number: None\nFollow Me: Cancelled\nCall Alert: Cancelled",
                info());
        MailSettings stored = (MailSettings) Utils.loadVector("Setting").elementAt(0);
        assertEquals(voiceIn, stored.voiceStatus);
        assertEquals("", stored.activeNumber);
        assertEquals("Cancelled", stored.activationStatus);
        assertEquals(user.settings.get("voiceNumber"), stored.voiceNumber);
    }

    @Test
    public void followMeThenCallAlertChangeTheStatusAsTheServerAnswers() throws Exception {
        command(activate(), "Next");
        FollowMeScreen followMe = (FollowMeScreen) shown(FollowMeScreen.class);
        PopupChoiceGroup onOff = (PopupChoiceGroup) followMe.content.getItem(0);
        onOff.setItemSelected(0, true);
        followMe.handleResult(onOff);
        TextField number = (TextField) followMe.content.getItem(2);
        number.setText((String) user.settings.get("voiceNumber"));
        command(followMe, "Send");
        assertEquals("Destination Number cannot match your mobile number.", info());
        shown(FollowMeScreen.class);
        number.setText("+6598765432");
        command(followMe, "Send");
        shown(InfoScreen.class);
        assertEquals("+6598765432", user.settings.get("activeNumber"));
        assertEquals("Activated", AppState.settings.activationStatus);
        assertEquals("+6598765432", AppState.settings.activeNumber);
        assertEquals("+6598765432", AppState.settings.mobileNumber);

        // Activate again opens the activated screen at once; Follow Me shows the number that is on
        select(openVoiceIn(), "Activate");
        VoiceInActivatedScreen activated = (VoiceInActivatedScreen) shown(VoiceInActivatedScreen.class);
        command(activated, "Next");
        followMe = (FollowMeScreen) shown(FollowMeScreen.class);
        assertEquals("+6598765432", ((TextField) followMe.content.getItem(2)).getText());
        command(followMe, "Back");
        shown(VoiceInActivatedScreen.class);
        // then Call Alert
        PopupChoiceGroup service = (PopupChoiceGroup) activated.content.getItem(1);
        service.setItemSelected(1, true);
        activated.handleResult(service);
        command(activated, "Send");
        shown(InfoScreen.class);
        assertEquals("Activated", user.settings.get("cancelStatus"));
        assertEquals("Activated", AppState.settings.cancelStatus);
        assertEquals("Cancelled", AppState.settings.activationStatus);
        assertEquals("", AppState.settings.activeNumber);

        // The activated screen now shows Call Alert chosen
        select(openVoiceIn(), "Activate");
        activated = (VoiceInActivatedScreen) shown(VoiceInActivatedScreen.class);
        assertEquals(1, ((PopupChoiceGroup) activated.content.getItem(1)).getSelectedIndex());

        // While Call Alert is on, the Voice-Out row warns instead of opening
        select(openVoice(), "Voice Out");
        assertEquals("Call Alert activated.\nTo enjoy low rates call, use Buddy Call/Hotel Connect.",
                info());
    }

    @Test
    public void hotelConnectSendsTheHotelThenTheDestination() throws Exception {
        select(openVoice(), "Hotel Connect");
        HotelNumberScreen hotel = (HotelNumberScreen) shown(HotelNumberScreen.class);
        ((TextField) hotel.content.getItem(1)).setText("+6032001234");
        command(hotel, "Send");
        HotelConnectScreen destination = (HotelConnectScreen) shown(HotelConnectScreen.class);
        assertEquals("+6032001234", user.hotelNumber);
        assertEquals("+6032001234", AppState.settings.hotelNumber);
        ((TextField) destination.content.getItem(1)).setText("+60123334444");
        command(destination, "Send");
        for (int i = 0; i < 250 && user.hotelDestination.equals(""); i++) {
            Thread.sleep(20);
        }
        assertEquals("+60123334444", user.hotelDestination);
        assertEquals(destination, shown(HotelConnectScreen.class));
        // Back to the hotel step, which now leads on to the destination step
        command(destination, "Back");
        command((HotelNumberScreen) shown(HotelNumberScreen.class), "Next");
        assertEquals(destination, shown(HotelConnectScreen.class));
    }

    // Voice In -> Activate, answered "Activated" by the stand-in
    private static VoiceInActivatedScreen activate() throws Exception {
        select(openVoiceIn(), "Activate");
        return (VoiceInActivatedScreen) shown(VoiceInActivatedScreen.class);
    }

    private static ListScreen openVoiceIn() throws Exception {
        select(openVoice(), "Voice In");
        return (ListScreen) shown(VoiceInScreen.class);
    }

    // Main menu row "Voice", as the user opens it
    private static ListScreen openVoice() throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        select((ListScreen) shown(MainMenuScreen.class), "Voice");
        return (ListScreen) shown(VoiceMainScreen.class);
    }
}
