/*
 * Builds a form screen from an XML description and registers it in AppState.screenRegistry under
 * the root's "nam" attribute; the description is either passed as text or looked up by key in a
 * stored table of compressed documents. Parsing turns each child element into a text field, string
 * item, label, choice group or command. It records them in the elements table under several key
 * conventions, so later callbacks can map an item or command back to its name, type and settings.
 * Choice groups can drive a related group whose options depend on the current selection; related
 * groups are refilled after parsing and again whenever the parent reports a result. Text fields
 * carry validation rules that submitForm checks before building a ":-:" delimited request, and
 * field values flagged for storage are written back to the stored table.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class XmlFormScreen extends FormScreen implements CommandListener, ResultCallback {
    /**
     * Shared lookup table filled during parsing. item.toString()+"Name" and command label+"Name"
     * give the element name, the name gives the item or Command, label+"Type" gives a command's
     * type, "Related"-prefixed keys hold choice-group dependencies, and fixed keys hold the help,
     * back and send settings.
     */
    private Hashtable elements = null;
    /**
     * Persisted field values loaded from the stored table; on submit a field is written back only
     * if its name already exists here.
     */
    private Hashtable storage = null;
    private Vector pendingOptions = null;
    /**
     * Names of choice groups that have a related group; it stays null when no group has an Opt,
     * which lets init skip the restore pass.
     */
    private Vector relatedNames = null;
    /**
     * Validation rules from all text fields in document order; submitForm evaluates them in this
     * order and stops at the first failure.
     */
    private Vector rules = null;
    /**
     * Scratch reference reused by the parse, restore and submit methods; it holds whichever item
     * was touched last and carries no meaning between calls.
     */
    private PopupChoiceGroup currentChoice = null;
    private TextField currentText = null;
    private TextItem currentLabel = null;
    private Command currentCommand = null;
    /**
     * Used as the registry key, as the prefix of the dataCache marker key, and as the return
     * target of the help screen.
     */
    private String screenName = "";
    /**
     * Incremented per command, so each Command gets a distinct priority in document order.
     */
    private int commandIndex = 0;
    private int counter = 0;

    public XmlFormScreen(String xml, boolean plain) {
        super("", StyleSheet.screenFadeStyle);
        init(xml, plain);
    }

    /**
     * When plain is false, xml is a key, not markup: the compressed bytes are fetched from the
     * stored table and decoded. Any exception, including a missing key, leaves the screen
     * unregistered, and so does a false return from parseScreen.
     */
    private void init(String xml, boolean plain) {
        try {
            if (!plain) {
                byte[] compressed = (byte[])((byte[])Utils.loadHashtable("UnosXML").get(xml));
                xml = Utils.fromBytes(compressed, true);
            }
            elements = new Hashtable();
            storage = Utils.loadHashtable("UnosSDStorage");
            if (parseScreen(xml)) {
                setResultCallback(this);
                setCommandListener(this);
                if (relatedNames != null) {
                    // Runs only after every element is parsed, so a related group may appear in
                    // the XML after the group that controls it.
                    restoreAllRelated();
                }
                AppState.screenRegistry.put(screenName, this);
            }
        } catch (Exception ex) {}
    }

    /**
     * Root attributes supply the title and the screen name. Children are dispatched on tag name
     * and unknown tags are skipped. The first handler that returns false stops parsing with false,
     * and items added up to that point stay on the form.
     */
    private boolean parseScreen(String xml) {
        boolean success = true;
        try {
            XmlTreeParser parser = new XmlTreeParser();
            ElementNode root = parser.parseString(xml);
            ElementNode child = null;
            root.getName();
            String title = root.getAttribute("tle");
            int childCount = root.getChildCount();
            String tag = "";
            rules = new Vector();
            screenName = root.getAttribute("nam");
            setTitle(title);

            for (int i = 0; i < childCount; i += 1) {
                child = root.getChild(i);
                tag = child.getName();
                if (tag.equals("Tfd")) {
                    success = addTextField(child);
                } else if (tag.equals("Sit")) {
                    success = addStringItem(child);
                } else if (tag.equals("Lbl")) {
                    success = addLabel(child);
                } else if (tag.equals("Cgp")) {
                    success = addChoiceGroup(child);
                } else if (tag.equals("Cmd")) {
                    success = addCommandElement(child);
                }
                if (!success) return success;
            }
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Child 0 supplies the label and any further children are rules. When the marker key
     * screenName+"TRM" is in dataCache, the value is taken from dataCache by name with no fallback
     * if that lookup is empty; otherwise it comes from storage, otherwise from the "val"
     * attribute. An unknown "typ" leaves the constraint at 0, and a missing or non-numeric "sze"
     * fails the whole screen.
     */
    private boolean addTextField(ElementNode element) {
        boolean success = true;
        try {
            String name = element.getAttribute("nam");
            String typ = element.getAttribute("typ");
            int sze = Integer.parseInt(element.getAttribute("sze"));
            String val = element.getAttribute("val");
            String lbl = Utils.stripLineBreaks(element.getChild(0).getValue());
            int field = 0;
            if (typ.equals("dec")) field = 5;
            else if (typ.equals("num")) field = javax.microedition.lcdui.TextField.NUMERIC;
            else if (typ.equals("pnm")) field = 3;
            else if (typ.equals("edr")) field = javax.microedition.lcdui.TextField.EMAILADDR;
            else if (typ.equals("pwd")) field = javax.microedition.lcdui.TextField.PASSWORD;
            else if (typ.equals("udt")) field = javax.microedition.lcdui.TextField.UNEDITABLE;
            if (AppState.dataCache.containsKey(new StringBuffer().append(screenName).append("TRM").toString())) {
                val = (String)AppState.dataCache.get(name);
            } else if (storage.containsKey(name)) {
                val = (String)storage.get(name);
            }
            currentText = new TextField(lbl, val, sze, field, StyleSheet.inputStyle);
            addItem(currentText);
            // Both directions are stored: the item's string form maps to its name for
            // handleResult, and the name maps to the item for rule checks and send-format
            // substitution.
            elements.put(new StringBuffer().append(currentText.toString()).append("Name").toString(), name);
            elements.put(name, currentText);
            if (AppState.settings.inputMode == 1) ScreenHelper.setFieldIndex(currentText, 4);
            if (element.getChildCount() >= 2) {
                success = parseRules(element, name);
            }
            // Runs even when parseRules failed, although that failure still makes the screen fail.
            storeDefault(element, name);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * With sto="1", an empty entry is created for a name not yet stored. submitForm only updates
     * names already in storage, so this entry makes the field persist; an existing stored value is
     * kept. Any exception here, such as one from a missing attribute, is ignored.
     */
    private void storeDefault(ElementNode element, String name) {
        try {
            String sto = element.getAttribute("sto");
            if (!storage.containsKey(name) && sto.equals("1")) storage.put(name, "");
        } catch (Exception ex) {}
    }

    /**
     * The element's own "nam" names the item, while its first child supplies both the "txt"
     * attribute (passed to TextItem as the second argument) and the text content. A "txt" starting
     * with the user-field prefix is first resolved through Utils.getUserField.
     */
    private boolean addStringItem(ElementNode element) {
        boolean success = true;
        try {
            String name = element.getAttribute("nam");
            element = element.getChild(0);
            String lbl = element.getAttribute("txt");
            String txt = Utils.stripLineBreaks(element.getValue());
            if (lbl.indexOf("#UNOS.") == 0) lbl = Utils.getUserField(lbl);
            currentLabel = new TextItem(txt, lbl, StyleSheet.inputStyle);
            addItem(currentLabel);
            elements.put(new StringBuffer().append(currentLabel.toString()).append("Name").toString(), name);
            elements.put(name, currentLabel);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Labels get no name and no entry in elements, so nothing can look them up later.
     */
    private boolean addLabel(ElementNode element) {
        boolean success = true;
        try {
            String txt = element.getChild(0).getValue();
            txt = Utils.stripLineBreaks(txt);
            super.addTextItem(txt, StyleSheet.inputStyle);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Builds one group from Dsp and Opt children; the mode number defaults to 4, and "ecs" or
     * "mtp" select 1 or 2. opts counts appended entries and serves as each option's index: an Opt
     * with sld="1" sets select to its position, and a Rld inside it is stored under
     * "Related"+name+opts+"Display". If there is no Opt child, one empty entry is appended after
     * any Dsp entries and no selection is made.
     */
    private boolean addChoiceGroup(ElementNode element) {
        boolean success = true;
        try {
            ElementNode child = null;
            ElementNode kid = null;
            String name = element.getAttribute("nam");
            String typ = element.getAttribute("typ");
            String lbl = "";
            int multi = 4;
            int childCount = element.getChildCount();
            int opts = 0;
            int select = -1;
            int i = 0;
            boolean found = false;
            boolean flag = false;
            if (typ.equals("ecs")) multi = 1;
            else if (typ.equals("mtp")) multi = 2;
            currentChoice = new PopupChoiceGroup("", multi, StyleSheet.inputStyle);
            pendingOptions = new Vector();

            for (i = 0; i < childCount; i += 1) {
                child = element.getChild(i);
                lbl = child.getName();
                if (lbl.equals("Dsp")) {
                    lbl = child.getValue();
                    currentChoice.append(Utils.stripLineBreaks(lbl), null);
                    opts += 1;
                } else if (lbl.equals("Opt")) {
                    try {
                        lbl = child.getAttribute("sld");
                        if (lbl == null) lbl = "0";
                    } catch (Exception ex) {
                        lbl = "0";
                    }
                    // A missing or unreadable sld counts as not selected; when several options
                    // have sld="1", the last one wins.
                    if (lbl.equals("1")) select = opts;
                    int nodes = child.getChildCount();
                    for (int j = 0; j < nodes; j += 1) {
                        kid = child.getChild(j);
                        lbl = kid.getName();
                        if (lbl.equals("Dsp")) {
                            lbl = kid.getValue();
                            currentChoice.append(Utils.stripLineBreaks(lbl), null, StyleSheet.inputStyle);
                        } else if (lbl.equals("Rld")) {
                            // options of the related choice group shown when this option is selected
                            int kids = kid.getChildCount();
                            // options has one slot per Rld child, indexed by child position, so
                            // non-Opt children leave null slots; count likewise advances for every
                            // child. For example, children Opt and Opt sld="1" give a two-element
                            // array and sel 1.
                            String[] options = new String[kids];
                            String relatedName = kid.getAttribute("nam");
                            int sel = -1;
                            int count = 0;
                            for (int k = 0; k < kids; k += 1) {
                                ElementNode option = kid.getChild(k);
                                if (option.getName().equals("Opt")) {
                                    options[k] = Utils.stripLineBreaks(option.getChild(0).getValue());
                                    String selected;
                                    try {
                                        selected = option.getAttribute("sld");
                                        if (selected == null) selected = "0";
                                    } catch (Exception ex) {
                                        selected = "0";
                                    }
                                    if (selected.equals("1")) sel = count;
                                }
                                count += 1;
                            }
                            // The related name and the "Selected" key are per group, not per
                            // option, so when several options carry a Rld, the last one parsed
                            // sets both.
                            elements.put(new StringBuffer().append("Related").append(name).toString(), relatedName);
                            elements.put(new StringBuffer().append("Related").append(name).append(opts).append("Display").toString(), options);
                            elements.put(new StringBuffer().append("Related").append(name).append("Selected").toString(), String.valueOf(sel));
                            found = true;
                        }
                    }
                    opts += 1;
                    flag = true;
                }
            }
            if (flag) {
                if (relatedNames == null) relatedNames = new Vector();
                currentChoice.setItemSelected(select, true);
                // Only groups containing a Rld are queued for restoreAllRelated, although any
                // group with an Opt creates the vector.
                if (found) relatedNames.addElement(name);
            } else {
                currentChoice.append("", null, StyleSheet.inputStyle);
            }
            addItem(currentChoice);
            elements.put(new StringBuffer().append(currentChoice.toString()).append("Name").toString(), name);
            elements.put(name, currentChoice);
            pendingOptions = null;
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Child 0 is the label; "alg"="lft" gives Command.SCREEN and anything else gives Command.EXIT.
     * Help, back and send settings go to fixed keys, so a later command of the same type overrides
     * an earlier one. Name and type are keyed by label, so two commands with the same label share
     * one entry and the later one wins.
     */
    private boolean addCommandElement(ElementNode element) {
        boolean success = true;
        try {
            String typ = element.getAttribute("typ");
            String name = element.getAttribute("nam");
            String pos = element.getAttribute("alg");
            String lbl = Utils.stripLineBreaks(element.getChild(0).getValue());
            int num = Command.EXIT;
            if (pos.equals("lft")) num = Command.SCREEN;
            if (typ.equals("help")) {
                // A help command needs a second child for its description; without one, the
                // exception fails the screen.
                elements.put("HelpDescription", element.getChild(1).getValue().trim());
                elements.put("HelpTitle", element.getAttribute("tle"));
            } else if (typ.equals("back")) {
                elements.put("BackToScreen", element.getAttribute("bts"));
                elements.put("RemoveScreen", element.getAttribute("rs"));
            } else if (typ.equals("send")) {
                elements.put("SendFormat", element.getAttribute("fmt"));
                elements.put("SendTitle", element.getAttribute("tle"));
                elements.put("SendTimeOut", element.getAttribute("tot"));
            }
            currentCommand = new Command(lbl, num, commandIndex++);
            addCommand(currentCommand);
            elements.put(new StringBuffer().append(currentCommand.getLabel()).append("Name").toString(), name);
            elements.put(new StringBuffer().append(currentCommand.getLabel()).append("Type").toString(), typ);
            elements.put(name, currentCommand);
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    private void restoreAllRelated() {
        try {
            int size = relatedNames.size();
            for (int i = 0; i < size; i += 1) {
                restoreRelated((String)relatedNames.elementAt(i));
            }
        } catch (Exception ex) {}
    }

    /**
     * Reads the parent's selected index, finds the related group through the stored related name,
     * clears it and refills it from the array saved for that index. For example, parent index 2
     * reads "Related"+name+"2Display". If the option at that index had no Rld, the related group
     * gets one empty entry. The stored selection is applied only when it is not -1, and exceptions
     * are swallowed.
     */
    private void restoreRelated(String name) {
        try {
            currentChoice = (PopupChoiceGroup)elements.get(name);
            int index = currentChoice.getSelectedIndex();
            currentChoice = (PopupChoiceGroup)elements.get(elements.get(new StringBuffer().append("Related").append(name).toString()));
            currentChoice.deleteAll();
            Object display = elements.get(new StringBuffer().append("Related").append(name).append(index).append("Display").toString());
            if (display != null) {
                String[] options = (String[])(String[])display;
                int count = options.length;
                int sel = Integer.parseInt((String)elements.get(new StringBuffer().append("Related").append(name).append("Selected").toString()));
                for (int i = 0; i < count; i += 1) {
                    currentChoice.insert(i, options[i], null, StyleSheet.inputStyle);
                }
                if (sel > -1) {
                    currentChoice.setItemSelected(sel, true);
                }
            } else {
                currentChoice.append("", null, StyleSheet.inputStyle);
            }
        } catch (Exception ex) {}
    }

    /**
     * Each child after the first becomes a rule held in a Settings object. url holds the "if"
     * condition, token the "on" trigger, and the remaining fields hold the title, message, "bts"
     * and "btb" values, the "pst" integer list, the "dly" number and the "tim" timeout that feed
     * the error screen. One unparsable number fails the field and so the whole screen.
     */
    private boolean parseRules(ElementNode element, String name) {
        ElementNode child = null;
        boolean success = true;
        try {
            Settings rule = null;
            int childCount = element.getChildCount();
            String lbl = "";
            for (int i = 1; i < childCount; i += 1) {
                child = element.getChild(i);
                rule = new Settings();
                rule.name = name;
                rule.url = child.getAttribute("if");
                rule.token = child.getAttribute("on");
                ElementNode body = child.getChild(0);
                rule.notes = body.getAttribute("tle");
                lbl = Utils.stripLineBreaks(body.getValue());
                // ":_:" markers become line breaks, then the result is trimmed and a single space
                // appended.
                rule.user = new StringBuffer().append(Utils.replace(lbl, ":_:", "\n").trim()).append(" ").toString();
                rule.host = body.getAttribute("bts");
                rule.label = body.getAttribute("btb");
                lbl = body.getAttribute("pst");
                rule.ids = Utils.parseIntArray(Utils.splitString(lbl, ","));
                lbl = body.getAttribute("dly");
                rule.mode = Integer.parseInt(lbl);
                lbl = body.getAttribute("tim");
                rule.timeoutMs = Integer.parseInt(lbl);
                rules.addElement(rule);
            }
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Only items whose name has a "cgp" prefix and a related group trigger a refill; a name
     * shorter than three characters or an unknown sender throws and is ignored.
     */
    public void handleResult(FormItem sender) {
        try {
            String name = sender.toString();
            name = (String)elements.get(new StringBuffer().append(name).append("Name").toString());
            String lbr = name.substring(0, 3);
            if (!lbr.equals("txt")) {
                if (lbr.equals("cgp")) {
                    if (elements.get(new StringBuffer().append("Related").append(name).toString()) != null) {
                        restoreRelated(name);
                    }
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Checks rules in order and stops at the first failing one, then shows that rule's error
     * screen; otherwise it builds and sends the request. With no rules, the send path runs
     * directly. Storage is saved at the end whenever a field value was put into it, including when
     * a rule failed.
     */
    public void submitForm() {
        try {
            Settings rule = new Settings();
            String val = "";
            String aux1 = "";
            String lbr = "";
            int count = rules.size();
            boolean write = false;
            boolean error = false;
            int r = 0;
            for (r = 0; r < count; r += 1) {
                rule = (Settings)rules.elementAt(r);
                lbr = rule.name.substring(0, 3);
                error = false;
                if (rule.token.equals("Send")) {
                    // Only rules on "txt" fields are evaluated. Keywords are matched by prefix, so
                    // each longer keyword must be tested before its shorter prefix, e.g. "lseqt"
                    // before "ls". A value or operand that is not a whole number fails a numeric
                    // rule.
                    if (lbr.equals("txt")) {
                        currentText = (TextField)elements.get(rule.name);
                        val = Utils.stripLineBreaks(currentText.getText());
                        aux1 = rule.url;
                        // The value is copied only for names absent from dataCache and already
                        // present in storage, for example ones created by storeDefault. This
                        // happens before the condition check, so a field is stored even when its
                        // own rule fails, as long as that rule is reached.
                        if (!AppState.dataCache.containsKey(rule.name)) {
                            if (storage.containsKey(rule.name)) {
                                storage.put(rule.name, val);
                                write = true;
                            }
                        }
                        // a condition is an operator keyword followed by its operand
                        try {
                        // error is set when the condition holds, so "if" describes the invalid
                        // case: "ept" rejects an empty value, "gt 10" rejects 12, and "nqt 5"
                        // rejects anything but "5". For nqt and eqt, the operand may be a
                        // user-field reference.
                        if (aux1.equals("ept")) { if (val.equals("")) error = true; }
                        else if (aux1.indexOf("nqt") == 0) { aux1 = Utils.replace(aux1, "nqt ", ""); if (aux1.indexOf("#UNOS.") == 0) aux1 = Utils.getUserField(aux1); if (!aux1.equals(val)) error = true; }
                        else if (aux1.indexOf("eqt") == 0) { aux1 = Utils.replace(aux1, "eqt ", ""); if (aux1.indexOf("#UNOS.") == 0) aux1 = Utils.getUserField(aux1); if (aux1.equals(val)) error = true; }
                        else if (aux1.indexOf("lseqt") == 0) { aux1 = Utils.replace(aux1, "lseqt ", ""); if (Integer.parseInt(val) <= Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("ls") == 0) { aux1 = Utils.replace(aux1, "ls ", ""); if (Integer.parseInt(val) < Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("gteqt") == 0) { aux1 = Utils.replace(aux1, "gteqt ", ""); if (Integer.parseInt(val) >= Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("gt") == 0) { aux1 = Utils.replace(aux1, "gt ", ""); if (Integer.parseInt(val) > Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("leneqt") == 0) { aux1 = Utils.replace(aux1, "leneqt ", ""); if (val.length() == Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("lenlseqt") == 0) { aux1 = Utils.replace(aux1, "lenlseqt ", ""); if (val.length() <= Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("lenls") == 0) { aux1 = Utils.replace(aux1, "lenls ", ""); if (val.length() < Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("lengteqt") == 0) { aux1 = Utils.replace(aux1, "lengteqt ", ""); if (val.length() >= Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("lengt") == 0) { aux1 = Utils.replace(aux1, "lengt ", ""); if (val.length() > Integer.parseInt(aux1)) error = true; }
                        else if (aux1.indexOf("lennqt") == 0) { aux1 = Utils.replace(aux1, "lennqt ", ""); if (val.length() != Integer.parseInt(aux1)) error = true; }
                        } catch (NumberFormatException nfe) { error = true; }
                    }
                }
                // After the break, rule still holds the failing rule, and that rule supplies the
                // error screen's contents.
                if (error) break;
            }
            if (error) {
                new InfoScreen(rule.notes, rule.user, rule.host, rule.label, rule.mode, rule.timeoutMs);
            } else {
                // The first SendFormat segment is sent as is. Each later segment that names a txt
                // or cgp element is replaced by that field's text or the group's selected entry,
                // and any other segment is sent literally. For example, "REQ:-:txtAmt:-:X" with 25
                // typed in txtAmt gives "REQ:-:25:-:X".
                String[] tags = Utils.splitString((String)elements.get("SendFormat"), ":-:");
                String send = tags[0];
                int tagCount = tags.length;
                for (int i = 1; i < tagCount; i += 1) {
                    String tag = tags[i];
                    if (tag.length() >= 3) {
                        lbr = tag.substring(0, 3);
                        if (lbr.equals("txt")) {
                            tag = ((TextField)elements.get(tag)).getText();
                        } else if (lbr.equals("cgp")) {
                            currentChoice = (PopupChoiceGroup)elements.get(tag);
                            tag = currentChoice.getString(currentChoice.getSelectedIndex());
                        }
                    }
                    tag = Utils.stripLineBreaks(tag);
                    send = new StringBuffer().append(send).append(":-:").append(tag).toString();
                }
                AppState.paused = true;
                Utils.handleRequest((String)elements.get("SendTitle"), send, Integer.parseInt((String)elements.get("SendTimeOut")), true);
            }
            if (write) Utils.saveHashtable(storage, "UnosSDStorage");
        } catch (Exception ex) {}
    }

    /**
     * Commands are dispatched by the type stored for their label; an unknown label leaves typ
     * null, and the resulting exception is swallowed, so nothing happens.
     */
    public void commandAction(Command cmd, Displayable dsp) {
        String lbl = cmd.getLabel();
        String typ = (String)elements.get(new StringBuffer().append(lbl).append("Type").toString());
        try {
            if (typ.equals("send")) {
                submitForm();
            } else if (typ.equals("help")) {
                // The help screen is given this screen's name as the place to return to.
                new InfoScreen((String)elements.get("HelpTitle"), (String)elements.get("HelpDescription"), screenName, "Back", 500, 0);
            } else if (typ.equals("back")) {
                ScreenNavigator.navigateTo((String)elements.get("BackToScreen"));
                Object removeScreen = elements.get("RemoveScreen");
                if (removeScreen != null) {
                    // The screen is dropped from the cache only when "rs" was exactly "true", and
                    // only after navigation has already happened.
                    if (((String)removeScreen).equals("true")) Utils.removeFromCache(screenName);
                }
            }
        } catch (Exception ex) {}
    }
}
