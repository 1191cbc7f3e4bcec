/*
 * Builds a tree of TreeNode objects from XML by pulling parser events. Each start tag creates a
 * child of the current node, which then becomes current. Each end tag moves back to the parent,
 * and text is set on the current node. The returned root is a node with no parent and no name, and
 * top-level elements are created with it as their parent.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class XmlTreeReader {

	public static TreeNode parse(String document) {
		// The string is encoded with the platform default charset and decoded with the same
		// default.
		return parse(new ByteArrayInputStream(document.getBytes()));
	}


	public static TreeNode parse(InputStream document) {
		InputStreamReader reader = new InputStreamReader(document);
		XmlReader parser;
		try {
			parser = new XmlReader(reader);
		} catch (IOException e) {
			throw new RuntimeException(new StringBuffer().append("Could not create xml parser.").append(e).toString());
		}
		TreeNode tree = new TreeNode(null, null, -1);
		TreeNode node = tree;
		try {
			// event types: 1 end of document, 2 start tag, 3 end tag, 4 text
			while (parser.next() != 1) {
				String tagName = parser.getName();
				int eventType = parser.getEventType();
				if (eventType == 2) {
					// Attributes stay null, not an empty table, when a tag has none.
					Hashtable<String, String> attributes = null;
					int numAttributes = parser.getAttributeCount();
					if (numAttributes > 0) {
						attributes = new Hashtable<String, String>();
						for (int i = 0; i < numAttributes; i++) {
							attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
					}
					node = new TreeNode(node, tagName, attributes, eventType);
				} else if (eventType == 3) {
					node = node.getParent();
				} else if (eventType == 4) {
					node.setText(parser.getText());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(new StringBuffer().append("Could not parse tree:").append(e).toString());
		}
		return tree;
	}

}
