/*
 * Filterable directory list built from cached XML, stored as bytes under "AmYellowBookScreen" in
 * the "UnosXML" table. Each Ctt element adds its Dsp values as visible rows and packs its other
 * children into one string in entries. Selecting row i opens a YellowBookInfoScreen on entry i, so
 * rows and entries line up while each Ctt holds exactly one Dsp. The back command, listener and
 * registry entry are set up only when the cached XML loads.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class YellowBookScreen extends FilteredList implements CommandListener {
    private Command backCommand = null;
    private Image icon = null;
    private AttachmentList entries = null;
    /**
     * Starts true, so the first row gets contactsScreenList1Style and later rows alternate.
     */
    private boolean alternate = true;

    public YellowBookScreen() {
        super("Acme Directory", 3, StyleSheet.screenFadeStyle);
        icon = Utils.loadImage(Icons.yellowBookIcon);
        matchMode = 1;
        restoreFromCache();
        applyDisplayMode();
        Utils.setInputModeLabel(filterField);
    }

    public void showAlternating(String text) {
        if (alternate) {
            appendItem(text, icon, StyleSheet.contactsScreenList1Style);
            alternate = false;
        } else {
            appendItem(text, icon, StyleSheet.contactsScreenList2Style);
            alternate = true;
        }
    }

    private void restoreFromCache() {
        try {
            Object cached = Utils.loadHashtable("UnosXML").get("AmYellowBookScreen");
            // When the entry is missing or the load fails, no commands are added; rows added
            // before a failure stay in the list.
            if (cached != null && loadTree(Utils.fromBytes((byte[]) cached, true))) {
                backCommand = new Command("Back", 7, 1);
                filterField.setActive(true);
                addCommand(backCommand);
                setCommandListener(this);
                AppState.screenRegistry.put("ListAmYellowBookScreen", this);
            }
        } catch (Exception e) {
        }
    }

    private boolean loadTree(String s) {
        boolean ok = true;
        try {
            new XmlTreeParser();
            // parseString returns the single top-level element when there is one, so its children
            // are the Ctt records.
            ElementNode root = XmlTreeParser.parseString(s);
            Object ignored = null;
            root.getName();
            int childCount = root.getChildCount();
            // entries is recreated on each load, so it holds only this document's records.
            entries = new AttachmentList();
            for (int i = 0; i < childCount; i++) {
                ElementNode child = root.getChild(i);
                if (child.getName().equals("Ctt")) {
                    ok = loadEntries(child);
                }
                // The first Ctt that fails stops the loop, keeping the rows and entries added so
                // far.
                if (!ok) {
                    return ok;
                }
            }
            return ok;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Each non-Dsp child adds one field: its values joined by ":--:" and followed by ":-:". For
     * example, fields (x, y) and (z) give "x:--:y:-:z" once the final ":-:" is trimmed. A Ctt with
     * only Dsp children gives an empty entry.
     */
    private boolean loadEntries(ElementNode root) {
        boolean ok = true;
        try {
            Object ignored1 = null;
            Object ignored2 = null;
            String text = "";
            String line = "";
            int childCount = root.getChildCount();
            int unused = 0;
            for (int i = 0; i < childCount; i++) {
                ElementNode child = root.getChild(i);
                if (child.getName().equals("Dsp")) {
                    showAlternating(Utils.stripLineBreaks(child.getValue()));
                } else {
                    // A field with no value children still adds its ":-:" separator, which gives
                    // an empty field.
                    int valueCount = child.getChildCount();
                    if (valueCount > 0) {
                        ElementNode firstValue = child.getChild(0);
                        line = new StringBuffer().append(line).append(firstValue.getValue()).toString();
                        for (int j = 1; j < valueCount; j++) {
                            ElementNode value = child.getChild(j);
                            line = new StringBuffer().append(line).append(":--:").append(value.getValue()).toString();
                        }
                    }
                    line = new StringBuffer().append(line).append(":-:").toString();
                }
            }
            int length = line.length();
            if (line.endsWith(":-:")) {
                line = line.substring(0, length - 3);
            }
            entries.add(line);
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    private void applyDisplayMode() {
        if (AppState.settings.inputMode == 1) {
            // When the stored input mode is 1, the filter field's index is set to 4.
            ScreenHelper.setFieldIndex(filterField, 4);
        }
    }

    public boolean handleKey(int keyCode, int action) {
        boolean handled = super.handleKey(keyCode, action);
        // Refreshes the filter field's input-mode label after each key the superclass handles.
        Utils.setInputModeLabel(filterField);
        return handled;
    }

    public void commandAction(Command command, Displayable displayable) {
        try {
            // A negative index means no selection, and any exception raised while opening the
            // details screen is swallowed.
            if (command == FilteredList.selectCommand) {
                int index = getSelectedIndex();
                if (index >= 0) {
                    ScreenNavigator.showScreen(new YellowBookInfoScreen((String) entries.get(index), true));
                }
            } else if (command == backCommand) {
                ScreenNavigator.navigateTo("ContactMainScreen");
            }
        } catch (Exception e) {
        }
    }
}
