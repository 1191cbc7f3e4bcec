/*
 * Applies a server XML message to the locally stored menu data. processDocument parses the text
 * into a node tree and loads the root service list, the alliance list and a keyed record table. It
 * then walks each top-level element to add, update or delete service and alliance records, store
 * screen XML, update ticker settings or open screens, and finally saves all three. extractElement
 * works beside the tree by scanning the raw text with a moving cursor, so each call returns the
 * next occurrence of a tag. Any exception ends processing silently and skips the saves.
 */
import java.util.Hashtable;
import java.util.Vector;

public class XmlLoader {
    private String xml;
    /**
     * elementStart and position form a cursor shared by every extractElement call. Because
     * position starts at 1, a tag at the very first character of the text is never matched.
     */
    private int elementStart = 0;
    private int position = 1;

    public XmlLoader(String s) {
        xml = "";
        xml = s;
    }


    // Returns the next element with the given tag after the current position, or "" if none is found.
    public String extractElement(String tagName) {
        String element = "";
        try {
            String openTag = new StringBuffer().append("<").append(tagName).toString();
            // The search begins at position, the end of the previous match, so repeated calls for
            // the same tag return its occurrences in text order.
            elementStart = xml.indexOf(openTag, position);
            String closeTag = new StringBuffer().append("</").append(tagName).append(">").toString();
            position = xml.indexOf(closeTag, elementStart);
            // With no closing tag after the start, the element is taken to end just after the next
            // "/>". For example, if "<Ybk x=\"1\"/>" starts at 10, position becomes the index of
            // "/>" plus 2, which is 22.
            if (position > 0) {
                position += closeTag.length();
            } else {
                String selfClose = "/>";
                position = xml.indexOf(selfClose, elementStart) + selfClose.length();
            }
            // If the open tag is absent, elementStart is -1 and substring throws, so the catch
            // returns "".
            element = xml.substring(elementStart, position);
        } catch (Exception e) {
        }
        return element;
    }

    public void processDocument() {
        try {
            new XmlTreeParser();
            ElementNode node = XmlTreeParser.parseString(xml);
            // The two vectors hold service ids and alliance ids in display order. The table maps
            // an id plus a suffix ("rsv", "asv", "alc", "alchelper") to a record or service list,
            // and maps screen names to screen XML bytes.
            Vector rootServices = Utils.loadVector("UnosRootXMLStructure");
            Vector alliances = Utils.loadVector("UnosAllianceXMLStructure");
            Vector allianceServices = null;
            Hashtable store = Utils.loadHashtable("UnosXML");
            node.getName();
            String serviceId = "";
            String screenName = "";
            String title = "";
            String display = "";
            String defaultValue = "";
            int childCount = node.getChildCount();
            // Set when yellow-book screen XML is replaced, so the matching screen object is built
            // only after the store has been saved.
            int ybkFlag = 0;
            int amYbkFlag = 0;
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                ElementNode node1 = node.getChild(childIndex);
                String elementName = node1.getName();
                // Reset to "N" for every element. Only Alc commands overwrite it from the "hal"
                // attribute.
                String halFlag = "N";
                if (elementName.equals("Itf")) {
                    String allianceId = node1.getAttribute("aid");
                    serviceId = node1.getAttribute("sid");
                    String type = node1.getAttribute("typ");
                    screenName = node1.getAttribute("nam");
                    title = node1.getAttribute("tle");
                    display = node1.getAttribute("dsp");
                    defaultValue = node1.getAttribute("dft");
                    // Prefixing the service id gives each auto screen its own key. For example,
                    // sid "42" yields "42AutoScreen".
                    if (screenName.equals("AutoScreen")) {
                        screenName = new StringBuffer().append(serviceId).append(screenName).toString();
                    }
                    // record layout: dsp:-:tle:-:nam:-:aid:-:sid:-:hal:-:dft
                    if (type.equals("rsv")) {
                        String record = new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(screenName).append(":-:").append(allianceId).append(":-:").append(serviceId).
                                append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                                
                        // A new id is inserted into the list at its sorted place together with its
                        // record. For a known id only the record is replaced, and the list order
                        // stays the same.
                        if (!rootServices.contains(serviceId)) {
                            Utils.insertSortedMessage(rootServices, store, "rsv", serviceId, record);
                        } else {
                            store.put(new StringBuffer().append(serviceId).append("rsv").toString(), record);
                        }
                    } else if (type.equals("asv")) {
                        String record = new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(screenName).append(":-:").append(allianceId).append(":-:").
                                append(serviceId).append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                                
                        // The alliance's service list must already exist from an earlier addAlc.
                        // Otherwise the lookup gives null, contains throws, and the whole pass
                        // stops unsaved.
                        allianceServices = (Vector) store.get(new StringBuffer().append(allianceId).append("alchelper").toString());
                        if (!allianceServices.contains(serviceId)) {
                            Utils.insertSortedMessage(allianceServices, store, "asv", serviceId, record);
                            store.put(new StringBuffer().append(allianceId).append("alchelper").toString(), allianceServices);
                        } else {
                            store.put(new StringBuffer().append(serviceId).append("asv").toString(), record);
                        }
                    }
                    // The next Itf text in the string matches this node only because every earlier
                    // Itf has already been extracted in order.
                    store.put(screenName, Utils.toBytes(extractElement(elementName), true));
                    continue;
                }
                if (elementName.equals("Ybk")) {
                    store.put("YellowBookScreen", Utils.toBytes(extractElement(elementName), true));
                    // Drops the cached screen so the next lookup rebuilds it from the new XML.
                    AppState.screenRegistry.remove("YellowBookScreen");
                    ybkFlag = 1;
                    continue;
                }
                if (elementName.equals("AmYbk")) {
                    store.put("AmYellowBookScreen", Utils.toBytes(extractElement(elementName), true));
                    AppState.screenRegistry.remove("AmYellowBookScreen");
                    amYbkFlag = 1;
                    continue;
                }
                if (elementName.equals("Tkr")) {
                    int tickerChildCount = node1.getChildCount();
                    for (int j = 0; j < tickerChildCount; j++) {
                        ElementNode node2 = node1.getChild(j);
                        String tickerElementName = node2.getName();
                        if (tickerElementName.equals("Dsp"))
                            AppState.settings.defaultStatus = node2.getValue();
                        else if (tickerElementName.equals("Til"))
                            AppState.settings.tickerTitle = node2.getValue();
                    }

                    // Settings are saved before the main screen title is refreshed from them.
                    Utils.saveSettings();
                    ScreenNavigator.updateMainScreenTitle((MainMenuScreen) AppState.screenRegistry
                            .get("MainScreen"));
                    continue;
                }
                if (elementName.equals("Cmd")) {
                    String commandType = node1.getAttribute("typ");
                    if (commandType.equals("set")) {
                        String field = node1.getAttribute("fld");
                        String value = node1.getAttribute("val");
                        Utils.setUserField(field, value);
                        continue;
                    }
                    if (commandType.equals("trm")) {
                        // Each ":-:"-separated name gets three dataCache keys: an empty TRM
                        // marker, the current timestamp as BGN and the exp attribute as END. For
                        // example, nam "A:-:B" writes ATRM, ABGN, AEND, BTRM, BBGN and BEND.
                        String beginTime = TimeStamps.getTimestamp();
                        String exp = node1.getAttribute("exp");
                        String keys[] = Utils.splitString(node1.getAttribute("nam"), ":-:");
                        for (int k = 0; k < keys.length; k++) {
                            String name = keys[k];
                            AppState.dataCache.put(new StringBuffer().append(name).append("TRM").toString(), "");
                            AppState.dataCache.put(new StringBuffer().append(name).append("BGN").toString(), beginTime);
                            AppState.dataCache.put(new StringBuffer().append(name).append("END").toString(), exp);
                        }

                        keys = Utils.splitString(node1.getAttribute("fld"), ":-:");
                        String values[] = Utils.splitString(node1.getAttribute("val"), ":-:");
                        // Fields and values are paired by index, so val needs at least as many
                        // parts as fld, or the index throws and ends the pass.
                        for (int k = 0; k < keys.length; k++)
                            AppState.dataCache.put(keys[k], values[k]);

                        continue;
                    }
                    if (commandType.equals("itf")) {
                        ScreenNavigator.showScreen(new XmlFormScreen(extractElement("Itf"), true));
                        // break stops the loop, so later elements are ignored, but the collected
                        // changes are still saved.
                        break;
                    }
                    title = node1.getAttribute("tle");
                    display = node1.getAttribute("dsp");
                    String allianceId = node1.getAttribute("aid");
                    defaultValue = node1.getAttribute("dft");
                    // Only non-Alc commands read sid and nam. Alc commands keep serviceId and
                    // screenName from earlier elements but read hal.
                    if (commandType.indexOf("Alc") == -1) {
                        serviceId = node1.getAttribute("sid");
                        screenName = node1.getAttribute("nam");
                        if ("AutoScreen".equals(screenName))
                            screenName = new StringBuffer().append(serviceId).append(screenName).toString();
                    }
                    if (commandType.indexOf("Alc") > -1)
                        halFlag = node1.getAttribute("hal");
                    if (commandType.equals("addAlc")) {
                        // Alliance records leave the screen-name and service-id slots empty to
                        // keep the seven-field layout. For example, dsp "D", tle "T", aid "5", hal
                        // "Y" and dft "x" give "D:-:T:-::-:5:-::-:Y:-:x".
                        String record = new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(":-:").append(allianceId).append(":-:").append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        if (!alliances.contains(allianceId)) {
                            // A new alliance with hal "Y" goes to the top of the list at index 0.
                            // Alliance "2" goes to index 1 instead when it is not the home
                            // alliance. All others are placed in sorted order.
                            if (halFlag.equals("Y")) {
                                if (allianceId.equals("2") && !allianceId.equals(AppState.settings.homeAllianceId))
                                    Utils.insertMessageAt(alliances, store,
                                            "alc", allianceId, record, 1);
                                else
                                    Utils.insertMessageAt(alliances, store,
                                            "alc", allianceId, record, 0);
                            } else {
                                Utils.insertSortedMessage(alliances, store,
                                        "alc", allianceId, record);
                            }
                            // A new alliance gets an empty service list, plus an empty header
                            // vector saved under aid+"Header" if none exists yet. For a known
                            // alliance only its record is replaced.
                            store.put(new StringBuffer().append(allianceId).append("alchelper").toString(), new Vector());
                            if (Utils.loadVector(new StringBuffer().append(allianceId).append("Header").toString()) == null)
                                Utils.saveVector(new Vector(),
                                        new StringBuffer().append(allianceId).append("Header").toString());
                            continue;
                        }
                        store.put(new StringBuffer().append(allianceId).append("alc").toString(), record);
                        continue;
                    }
                    if (commandType.equals("updAlc")) {
                        String record = new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(":-:").append(allianceId).append(":-:").append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        store.put(new StringBuffer().append(allianceId).append("alc").toString(), record);
                        continue;
                    }
                    if (commandType.equals("delAlc")) {
                        new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(":-:").append(allianceId).append(":-:").append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        // Removes the alliance from the list, then each of its services' records
                        // and stored screens. Finally it removes the alliance record, its service
                        // list and its saved header.
                        alliances.removeElement(allianceId);
                        Object helper = store.get(new StringBuffer().append(allianceId).append("alchelper").toString());
                        if (helper != null) {
                            Vector services = (Vector) helper;
                            // each pass removes the first remaining service and its screen
                            for (int index = 0, size = services.size(); index < size;) {
                                serviceId = (String) services.elementAt(index);
                                services.removeElement(serviceId);
                                // Field 2 of a service record is its screen name, which is also
                                // the table key of that screen's XML.
                                String serviceParts[] = Utils.splitString((String) store
                                        .get(new StringBuffer().append(serviceId).append("asv").toString()), ":-:");
                                store.remove(serviceParts[2]);
                                store.remove(new StringBuffer().append(serviceId).append("asv").toString());
                                size = services.size();
                            }

                        }
                        store.remove(new StringBuffer().append(allianceId).append("alc").toString());
                        store.remove(new StringBuffer().append(allianceId).append("alchelper").toString());
                        Utils.removeRecord(new StringBuffer().append(allianceId).append("Header").toString());
                        continue;
                    }
                    if (commandType.equals("updRsv")) {
                        String record = new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(screenName).append(":-:").append(allianceId).append(":-:").append(serviceId).append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        store.put(new StringBuffer().append(serviceId).append("rsv").toString(), record);
                        continue;
                    }
                    // Uses this element's sid and nam to remove the service from the root list,
                    // along with its record and its stored screen.
                    if (commandType.equals("delRsv")) {
                        new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(screenName).append(":-:").append(allianceId).append(":-:").append(serviceId).append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        rootServices.removeElement(serviceId);
                        store.remove(new StringBuffer().append(serviceId).append("rsv").toString());
                        store.remove(screenName);
                        continue;
                    }
                    if (commandType.equals("updAsv")) {
                        String record = new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(screenName).append(":-:").append(allianceId).append(":-:").append(serviceId).append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        store.put(new StringBuffer().append(serviceId).append("asv").toString(), record);
                        continue;
                    }
                    if (commandType.equals("delAsv")) {
                        // Reads the stored record to find the alliance id (field 3) and the screen
                        // name (field 2). The service therefore leaves its alliance's list and
                        // screen store even when the command omits them.
                        String serviceParts[] = Utils.splitString((String) store.get(new StringBuffer().append(serviceId).append("asv").toString()), ":-:");
                        Vector helperServices = (Vector) store.get(new StringBuffer().append(serviceParts[3]).append("alchelper").toString());
                        if (helperServices != null)
                            helperServices.removeElement(serviceId);
                        store.remove(serviceParts[2]);
                        new StringBuffer().append(display).append(":-:").append(title).append(":-:").append(screenName).append(":-:").append(allianceId).append(":-:").append(serviceId).append(":-:").append(halFlag).append(":-:").append(defaultValue).toString();
                        store.remove(new StringBuffer().append(serviceId).append("asv").toString());
                    }
                    continue;
                }
                if (elementName.equals("Rsp")) {
                    // The Rsp element's raw text is handed over for display as a message.
                    ScreenNavigator.showParsedMessage(extractElement(elementName));
                    continue;
                }
                if (elementName.equals("Dir")) {
                    // The directory screen receives the whole root node, not just this element,
                    // and processing of further elements stops.
                    ScreenNavigator.showScreen(new AllianceDirectoryScreen(node));
                    break;
                }
            }

            // Reached after the loop ends or breaks. The three collections are saved before any
            // yellow-book screen is built.
            Utils.saveVector(alliances, "UnosAllianceXMLStructure");
            Utils.saveVector(rootServices, "UnosRootXMLStructure");
            Utils.saveHashtable(store, "UnosXML");
            if (ybkFlag != 0)
                new YellowBookScreen2();
            if (amYbkFlag != 0)
                new YellowBookScreen();
        } catch (Exception e) {
        }
    }
}
