import java.util.Hashtable;

public class TreeNode {
    private TreeNode parent;
    private AttachmentList children;
    private Hashtable attributes;

    private String name;
    private int kind;
    private String text;

    public TreeNode(TreeNode parent, String name, int kind) {
        this(parent, name, null, kind);
    }

    /**
     * The node adds itself to the parent's children before its own fields are set.
     */
    public TreeNode(TreeNode parent, String name, Hashtable attributes, int kind) {
        this.parent = parent;
        if (this.parent != null) {
            parent.addChild(this);
        }

        this.name = name;
        this.attributes = attributes;
        this.kind = kind;
        this.children = new AttachmentList();
    }

    public TreeNode getChild(int index) {
        return (TreeNode)this.children.get(index);
    }

    public void addChild(TreeNode child) {
        this.children.add(child);
    }

    public int getChildCount() {
        return this.children.size();
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getName() {
        return this.name;
    }

    public TreeNode getParent() {
        return this.parent;
    }

    /**
     * Fails with NullPointerException on nodes built without an attributes table.
     */
    public String getAttribute(String name) {
        return (String)this.attributes.get(name);
    }
}
