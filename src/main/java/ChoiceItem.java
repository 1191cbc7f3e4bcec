import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of a PopupChoiceGroup: text and image, led by a radio button for an EXCLUSIVE choice or
 * a check box for a MULTIPLE one. The group swaps the row's two commands with its check state.
 */
public class ChoiceItem extends IconItem {
    private static final int BOX_SIZE = 10;
    public boolean selected;
    protected final int choiceType;
    private Command command;
    private Command altCommand;

    public ChoiceItem(String text, Image image, int choiceType, AttributeTable style) {
        super(null, text, image, style);
        this.choiceType = choiceType;
    }

    protected String getTagName() {
        return choiceType == Choice.EXCLUSIVE ? "radiobox" : choiceType == Choice.MULTIPLE ? "checkbox" : "listitem";
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCommand(Command command) {
        this.command = replaceCommand(this.command, command);
    }

    public void setAltCommand(Command command) {
        altCommand = replaceCommand(altCommand, command);
    }

    private Command replaceCommand(Command old, Command command) {
        if (old != null && old != command) {
            removeCommand(old);
        }
        addCommand(command);
        return command;
    }

    private boolean hasBox() {
        return choiceType == Choice.EXCLUSIVE || choiceType == Choice.MULTIPLE;
    }

    /** The box and a gap come before the text. */
    protected void layout(int firstLineWidth, int lineWidth) {
        int boxWidth = hasBox() ? BOX_SIZE + Math.max(horizontalGap, 2) : 0;
        super.layout(firstLineWidth - boxWidth, lineWidth - boxWidth);
        width += boxWidth;
        height = Math.max(height, hasBox() ? BOX_SIZE : 0);
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (hasBox()) {
            int boxY = y + (Math.min(height, getLineHeight()) - BOX_SIZE) / 2;
            g.setColor(color);
            if (choiceType == Choice.EXCLUSIVE) {
                g.drawArc(x, boxY, BOX_SIZE - 1, BOX_SIZE - 1, 0, 360);
                if (selected) {
                    g.fillArc(x + 2, boxY + 2, BOX_SIZE - 4, BOX_SIZE - 4, 0, 360);
                }
            } else {
                g.drawRect(x, boxY, BOX_SIZE - 1, BOX_SIZE - 1);
                if (selected) {
                    g.drawLine(x + 2, boxY + 5, x + 4, boxY + 7);
                    g.drawLine(x + 4, boxY + 7, x + 7, boxY + 2);
                }
            }
            int boxWidth = BOX_SIZE + Math.max(horizontalGap, 2);
            x += boxWidth;
            leftBorder += boxWidth;
        }
        super.paint(x, y, leftBorder, rightBorder, g);
    }
}
