import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Voice Center Main Screen
 */
public class VoiceMenuScreen extends FormListScreen implements CommandListener {
	
  private Command backCommand = null;
  
  private boolean pending = false;
  
  public VoiceMenuScreen() {

    super("Voice", 3, Styles.screenFadeStyle);
    buildMenu();
  }
  
  private void buildMenu() {
	  
	// The order of these items fixes the indexes in commandAction's switch. Reordering them means
	// reordering the cases.
	this.addItem("Voice-Out", null, Styles.mainVoiceScreenListStyle);
	this.addItem("Voice-In", null, Styles.mainVoiceScreenListStyle);
	this.addItem("Buddy Call", null, Styles.mainVoiceScreenListStyle);
	this.addItem("Hotel Connect", null, Styles.mainVoiceScreenListStyle);	
	this.addItem("Conference Call", null, Styles.mainVoiceScreenListStyle);
	
	backCommand = new Command("Back", Command.EXIT, 1);
	addCommand(backCommand);
	
	this.setCommandListener(this);
	
	// InfoScreens opened from this menu pass "VoiceMainScreen" as their target, the same key this
	// screen registers under.
	GlobalState.screenRegistry.put("VoiceMainScreen", this);
	    
  }
  
  public void commandAction(Command c, Displayable s) {
	  
	  if (c == FormListScreen.selectCommand) {
		  
		  switch (this.getSelectedIndex()) {
		  
		  // Voice-Out 
		  case 0:		  
			  // The Follow Me check runs first, so when both conditions hold only its message is
			  // shown. The service screen opens only when neither holds, as in cases 3 and 4.
			  if (ServiceCodes.isActivated() && (!ServiceCodes.isHomeSet())) {
				  InfoScreen alert = new InfoScreen("Voice Out", "Follow Me activated without Host Number.\nPlease update the Host Number to use this service.\nTo enjoy low rates call, use Buddy Call/Hotel Connect.\n ", "VoiceMainScreen", "Back", 500, 0, true, new int[] {0,0,0,0});  
			  } else if (ServiceCodes.isSecondaryActivated()) {
				  InfoScreen alert = new InfoScreen("Voice Out", "Call Alert activated.\nTo enjoy low rates call, use Buddy Call/Hotel Connect.\n ", "VoiceMainScreen", "Back", 500, 0, true, new int[] {30,30,80,80});  
			  } else {
				  ScreenNavigator.setCurrentScreen(new VoiceOutScreen());  
			  }
			  
			  break;
			  
		  // Voice-In 
		  case 1:		  
			  ScreenNavigator.setCurrentScreen(new VoiceInScreen2());
			  
			  break;
		  
		  //Buddy Call
		  case 2:			  
			  ScreenNavigator.setCurrentScreen(new BuddyCallScreen());
			  
			  break;		  
			  
		  //Hotel Connect
		  case 3:
			  
			  	// The forwarding number is used only in the divert dial strings of the messages
			  	// below.
			  	String forwardNumber = GlobalState.settings.forwardingNumber;				
			  
			  	if (ServiceCodes.isActivated() && (!ServiceCodes.isHomeSet())) {
			  		
			  		String alertMsg = "Follow Me activated without Host Number.\n" +			  					
				  					"1. Before using this service, please cancel CALL DIVERT by dialing ##" + UnoUtil.getAreaCode() + "#.\n" +			  					
				  					"2. Activate CALL DIVERT by dialing **" +  UnoUtil.getAreaCode() + "*" + forwardNumber + "# after using this service.\n ";
			  		
			  		InfoScreen alert = new InfoScreen("Hotel Connect", alertMsg, "VoiceMainScreen", "Back", 500, 0, true, new int[] {0,0,0,0});	
			  		
			  	} else if (ServiceCodes.isSecondaryActivated()) {
			  		
			  		String alertMsg = "Call Alert activated.\n" +			  					
				  					"1. Before using this service, please cancel CALL DIVERT by dialing ##" + UnoUtil.getAreaCode() + "#.\n" +			  					
				  					"2. Activate CALL DIVERT by dialing **" +  UnoUtil.getAreaCode() + "*" + forwardNumber + "# after using this service.\n ";
			  		
			  		InfoScreen alert = new InfoScreen("Hotel Connect", alertMsg, "VoiceMainScreen", "Back", 500, 0, true, new int[] {0,0,0,0});
			  		
			  	} else {		  		
			  		
    			  	ScreenNavigator.setCurrentScreen(new HotelConnectScreen2());	    			  	
			    			  			    			  	
			  	}	    			  	
			  
			  break;
			  
		  //Conference Call
		  case 4:			  		  
			  		  
			  if (ServiceCodes.isActivated() && (!ServiceCodes.isHomeSet())) {
				  InfoScreen alert = new InfoScreen("Conference Call", "Follow Me activated without Host Number.\n1. Please update the Host Number to use this service.\n2. Otherwise, set alternative Leader number.\n ", "VoiceMainScreen", "NextBack", 500, 0, true, new int[] {0,0,0,0});				 
			  } else if (ServiceCodes.isSecondaryActivated()) {
				  InfoScreen alert = new InfoScreen("Conference Call", "Call Alert activated.\nTo use this service, set an alternative Leader number.\n ", "VoiceMainScreen", "NextBack", 500, 0, true, new int[] {30,30,80,80});
			  } else {
				  ScreenNavigator.setCurrentScreen(new ConferenceCallScreen());
			  }
			  
			  break;			  
		  }
	  }	  
	   	  
	  if (c == backCommand) {		  
		 
		  // The main screen is shown before the cached entry for this menu is removed.
		  ScreenNavigator.showScreen("MainScreen");
		  UnoUtil.removeCached("VoiceMainScreen");
	  }
		
  }
	  

}
