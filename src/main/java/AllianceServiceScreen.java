/*
 * Builds a list of services from the stored "UnosXML" table and runs the one the user picks. The
 * key prefix + "alchelper" yields a vector of child ids, and each child + "asv" yields one
 * ":-:"-separated record. Field 0 labels the row, and the whole record goes into services at the
 * same index as its row, so getSelectedIndex can address both. On select, field 2 decides the
 * action: an auto entry runs a request or opens a URL, a "Sub" entry opens a nested
 * ServiceListScreen, and anything else opens an XmlFormScreen. Back returns to
 * "ServiceDeliveryScreen" and drops this screen from the cache.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AllianceServiceScreen extends ListScreen implements CommandListener {
    private Command backCommand = null;
    /**
     * One String[] record per list row, in row order; commandAction reads it by the selected
     * index.
     */
    private AttachmentList services = null;
    private String prefix = "";
    private String title = "";

    public AllianceServiceScreen(String xmlp, String stitle) {
        super(stitle, 3, StyleSheet.screenFadeStyle);
        this.prefix = xmlp;
        this.title = stitle;
        // Runs from the constructor, so the rows, the back command and the registry entry all
        // exist before the screen is shown.
        this.loadServices();
    }

    private void loadServices() {
        try {
            Hashtable table = Utils.loadHashtable("UnosXML");
            // Hashtable.get returns null for an absent key, so size() then throws and the catch
            // below still adds the back command.
            Vector childIds = (Vector)table.get(String.valueOf(this.prefix) + "alchelper");
            String child = "";
            String unosXml = "";
            int bsize = childIds.size();
            this.services = new AttachmentList();
            if (bsize > 0) {
                for (int i = 0; i < bsize; ++i) {
                    child = (String)childIds.elementAt(i);
                    // Fields used are 0 (row label), 1 (passed to the request or the sub-list), 2
                    // (entry key that picks the action) and 4 (prefix of the auto-entry key).
                    String[] service = Utils.splitString((String)table.get(String.valueOf(child) + "asv"), ":-:");
                    this.appendItem(service[0], Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
                    this.services.add(service);
                }
            } else {
                // No services: an InfoScreen shows locale message 324 and names
                // "ServiceDeliveryScreen" to return to.
                new InfoScreen(this.title, LocaleStrings.getString(324), "ServiceDeliveryScreen", "", 500, 3000);
            }
            this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            AppState.screenRegistry.put("AllianceServiceScreen", this);
        }
        catch (Exception e) {
            // Keep the screen reachable and leavable even when the table is incomplete.
            if (this.backCommand == null) {
                // backCommand is still null only if the failure happened before the command was
                // created, so the command and the registry entry are never added twice.
                this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
                this.addCommand(this.backCommand);
                this.setCommandListener(this);
                AppState.screenRegistry.put("AllianceServiceScreen", this);
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        try {
            String serviceXml = "";
            String lastID = "";
            int index = this.getSelectedIndex();
            if (c == ListScreen.selectCommand) {
                String[] service = (String[])this.services.get(index);
                String c2 = service[2];
                // An entry counts as automatic when its key is exactly field 4 followed by
                // "AutoScreen"; its stored XML's first child carries the typ, fmt and tot
                // attributes.
                if (c2.equals(String.valueOf(service[4]) + "AutoScreen")) {
                    String os = Utils.getXmlEntry(c2);
                    XmlTreeParser tmpParser = new XmlTreeParser();
                    ElementNode e = tmpParser.parseString(os).getChild(0);
                    String type = e.getAttribute("typ");
                    if (type.equals("pll")) {
                        AppState.paused = true;
                        // A non-numeric tot makes parseInt throw; the empty catch below then
                        // ignores the selection, though paused is already set.
                        Utils.handleRequest(service[1], e.getAttribute("fmt"), Integer.parseInt(e.getAttribute("tot")), true);
                    } else if (type.equals("url")) {
                        AppState.midlet.platformRequest(e.getAttribute("fmt"));
                    }
                } else if (c2.substring(0, 3).equals("Sub")) {
                    String entry = Utils.getXmlEntry(c2);
                    String tmpXml = Utils.extractXmlElement(entry, "Lst");
                    ScreenNavigator.showScreen(new ServiceListScreen(tmpXml, service[1]));
                } else {
                    XmlFormScreen open;
                    String beg_stamp = "";
                    long beg_secs = 0L;
                    // A cached c2 + "TRM" marks a timed form: "BGN" holds the start timestamp and
                    // "END" the allowed span. With BGN=1000 and END=300, a current stamp of 1200
                    // gives 200 < 300, so the form is submitted without being shown. A stamp of
                    // 1400 gives 400, so "TRM" is dropped and the form is shown for fresh input.
                    if (AppState.dataCache.containsKey(String.valueOf(c2) + "TRM")) {
                        long tsecs;
                        beg_stamp = (String)AppState.dataCache.get(String.valueOf(c2) + "BGN");
                        beg_secs = Long.parseLong(beg_stamp);
                        String time_stamp = TimeStamps.getTimestamp();
                        long l = Long.parseLong(time_stamp);
                        if (l - beg_secs < (tsecs = Long.parseLong((String)AppState.dataCache.get(String.valueOf(c2) + "END")))) {
                            open = new XmlFormScreen(c2, false);
                            open.submitForm();
                        } else {
                            AppState.dataCache.remove(String.valueOf(c2) + "TRM");
                            open = new XmlFormScreen(c2, false);
                            ScreenNavigator.showScreen(open);
                        }
                    } else {
                        open = new XmlFormScreen(c2, false);
                        ScreenNavigator.showScreen(open);
                    }
                }
            } else if (c == this.backCommand) {
                // Navigation happens before the cache removal, so the screen being left is the one
                // removed.
                ScreenNavigator.navigateTo("ServiceDeliveryScreen");
                Utils.removeFromCache("AllianceServiceScreen");
            }
        }
        catch (Exception e) {
            // empty catch block
        }
    }
}
