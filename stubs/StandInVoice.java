import java.util.Hashtable;

/**
 * Part of the server stand-in (StandInServer): the voice services Voice-Out (VO), Voice-In (VIA,
 * VIC, VIS, VIFM, VICA), Buddy Call (BC), Hotel Connect (HN, HD) and Conference Call (CC).
 *
 * A user's Voice-In state is kept in the settings that the phone also gets in DATAAUTH:
 * voiceNumber (own number), mobileNumber (where calls reach the user now), voiceStatus (the
 * Voice-In number, "None" before activation), activeNumber (Follow-Me destination, "None" when
 * off), activationStatus (Follow-Me) and cancelStatus (Call-Alert), each "Activated" or
 * "Cancelled". The numbers of the calls asked for are kept in the User's own fields.
 */
public class StandInVoice {

    /** Sets the Voice-In state of a new user: not activated. */
    static void newUser(Hashtable s) {
        s.put("optInFlag", "Y");
        s.put("forwardNumber", "188800099");
        s.put("voiceStatus", "None");
        s.put("activeNumber", "None");
        s.put("activationStatus", "Cancelled");
        s.put("cancelStatus", "Cancelled");
        s.put("voiceCode", "VI");
    }

    static boolean answers(String command) {
        return " VO BC CC HN HD VIA VIC VIS VIFM VICA ".indexOf(" " + command + " ") >= 0;
    }

    /** The reply to one voice request f (the command and its fields) of this user. */
    static String answer(StandInServer.User user, String[] f) {
        Hashtable s = user.settings;
        String command = f[0];
        String own = (String) s.get("voiceNumber");
        if (command.equals("VO")) {
            user.destination = f[1];
            return "VO:-:Voice Out:-:VoiceMainScreen:-:Please wait: we call you at " + own + " and connect you to "
                    + f[1] + ".";
        } else if (command.equals("BC")) {
            user.caller = f[1];
            user.callee = f[2];
            return "BC:-:Buddy Call:-:VoiceMainScreen:-:We call " + f[1] + " and connect the call to " + f[2] + ".";
        } else if (command.equals("CC")) {
            String[] numbers = f[1].split(",");
            user.conference = f[1];
            user.conferenceMode = f[2];
            return "CC:-:Conference Call:-:VoiceMainScreen:-:" + (f[2].equals("1") ? "Dial-In" : "Dial-Out")
                    + " conference of leader " + numbers[0] + " with " + (numbers.length - 1) + " participant(s) is being set up.";
        } else if (command.equals("HN")) {
            user.hotelNumber = f[1];
            return "HN:-:Hotel Connect:-:HotelNumberScreen:-:We call you at " + own + " and connect you to the hotel at " + f[1] + ".";
        } else if (command.equals("HD")) {
            user.hotelDestination = f[1];
            return "HD:-:Hotel Connect:-:HotelDestinationScreen:-:Your hotel call to " + f[1] + " is being connected.";
        }
        String voiceIn = (String) s.get("voiceStatus");
        boolean activated = !voiceIn.equals("None");
        if (command.equals("VIA")) {
            if (!"Y".equals(s.get("optInFlag"))) {
                return "VIA:-:Activation:-:VoiceInScreen:-:The country you registered does not support Voice In.";
            }
            if (!activated) {
                s.put("voiceStatus", "+6015" + s.get("subscriberNumber"));
            }
            return "VIA:-:Activation:-:VoiceInScreen:-:Activated:-:" + s.get("voiceStatus");
        } else if (command.equals("VIC")) {
            if (!activated) {
                return "VIC:-:Cancellation:-:VoiceInScreen:-:Voice In is not activated.:-:None:-:" + own;
            }
            newUser(s);
            s.put("mobileNumber", own);
            return "VIC:-:Cancellation:-:VoiceInScreen:-:Voice In has been cancelled.:-:Cancelled:-:" + own;
        } else if (command.equals("VIFM")) {
            if (f[1].equals("None")) {
                s.put("activeNumber", "None");
                s.put("activationStatus", "Cancelled");
                s.put("mobileNumber", own);
            } else {
                s.put("activeNumber", f[1]);
                s.put("activationStatus", "Activated");
                s.put("cancelStatus", "Cancelled");
                s.put("mobileNumber", f[1]);
            }
            return "VIFM:-:Follow Me:-:VoiceInScreen:-:Follow Me is " + (f[1].equals("None") ? "off." : "on: calls to "
                    + voiceIn + " go to " + f[1] + ".") + ":-:" + f[1] + ":-:" + s.get("activationStatus") + ":-:" + voiceIn
                    + ":-:" + s.get("mobileNumber");
        } else if (command.equals("VICA")) {
            s.put("cancelStatus", "Activated");
            s.put("activationStatus", "Cancelled");
            s.put("activeNumber", "None");
            s.put("mobileNumber", own);
            return "VICA:-:Call Alert:-:VoiceInScreen:-:Call Alert is on: callers to " + voiceIn + " are told you are away"
                    + " and you get their numbers by SMS.:-:Activated:-:Activated:-:" + voiceIn + ":-:" + own;
        }
        // VIS
        return "VIS:-:Status:-:VoiceInScreen:-:Phone Number: " + voiceIn + "\nForwarding Number: " + s.get("activeNumber")
                + "\nFollow Me: " + s.get("activationStatus") + "\nCall Alert: " + s.get("cancelStatus") + ":-:" + own + ":-:"
                + s.get("mobileNumber") + ":-:" + s.get("activeNumber") + ":-:" + voiceIn + ":-:" + s.get("activationStatus")
                + ":-:" + s.get("cancelStatus") + ":-:" + s.get("countryCode") + "-" + s.get("subscriberNumber") + ":-:"
                + s.get("voiceCode");
    }
}
