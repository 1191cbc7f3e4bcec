/*
 * Builds an ElementNode tree from XmlEventReader's event stream, starting from a nameless sentinel
 * root as the first parent. A start tag creates a node under the current one and descends into it,
 * an end tag climbs back through getParent, and a text event sets the current node's value. When
 * the document has a single top-level element, that element is returned instead of the sentinel.
 * Any failure while reading becomes a RuntimeException.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class XmlTreeParser {
    public static ElementNode parseString(String s) {
        // getBytes and InputStreamReader both use the platform default encoding, so the string is
        // encoded and decoded with the same charset.
        return parseStream(new ByteArrayInputStream(s.getBytes()));
    }

    public static ElementNode parseStream(InputStream stream) {
        InputStreamReader reader = new InputStreamReader(stream);
        XmlEventReader parser;
        try {
            parser = new XmlEventReader(reader);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("Could not create xml parser.").append(e).toString());
        }
        ElementNode root = new ElementNode(null, null, -1);
        ElementNode current = root;
        try {
            // 1 = end of document, 2 = start tag, 3 = end tag, 4 = text
            while (parser.next() != 1) {
                String name = parser.getName();
                int eventType = parser.getEventType();
                if (eventType == 2) {
                    // Elements without attributes keep a null table rather than an empty one.
                    Hashtable hashtable = null;
                    int attrCount = parser.getAttributeCount();
                    if (attrCount > 0) {
                        hashtable = new Hashtable();
                        for (int i = 0; i < attrCount; i++) {
                            hashtable.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    }
                    current = new ElementNode(current, name, hashtable, eventType);
                    continue;
                }
                if (eventType == 3) {
                    current = current.getParent();
                    continue;
                }
                if (eventType == 4) {
                    current.setValue(parser.getText());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(new StringBuffer().append("Could not parse tree:").append(e).toString());
        }
        if (root.getChildCount() == 1) {
            return root.getChild(0);
        }
        return root;
    }
}
