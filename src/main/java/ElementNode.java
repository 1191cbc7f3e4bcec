/*
 * Holds one node of a parsed tree: a name, an integer type, an optional attribute table, a text
 * value and ordered children. A node built with a parent adds itself to that parent's children, so
 * creating nodes from the top down forms the tree.
 */
import java.util.Hashtable;

public class ElementNode
{
	private ElementNode parent;
	private final AttachmentList children;
	private Hashtable attributes;
	private String name;
	private int type;
	private String value;
	
	public ElementNode(final ElementNode elementNode, final String s, final int n) {
		this(elementNode, s, null, n);
	}
	
	public ElementNode(final ElementNode parent, final String name, final Hashtable attributes, final int type) {
		this.parent = parent;
		if (this.parent != null) {
			this.parent.addChild(this);
		}
		this.name = name;
		this.attributes = attributes;
		this.type = type;
		this.children = new AttachmentList();
	}
	
	public ElementNode getChild(final int n) {
		return (ElementNode)this.children.get(n);
	}
	
	public void addChild(final ElementNode elementNode) {
		this.children.add(elementNode);
	}
	
	public int getChildCount() {
		return this.children.size();
	}
	
	public String getValue() {
		return this.value;
	}
	
	public void setValue(final String value) {
		this.value = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public ElementNode getParent() {
		return this.parent;
	}
	
	public String getAttribute(final String s) {
		// Returns null for any name when the node has no attribute table.
		return (this.attributes == null) ? null : ((String)this.attributes.get(s));
	}
}
