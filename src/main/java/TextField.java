import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * The toolkit's text input item (also called InputField). The phone keys edit the text in place:
 * in the letter modes a key pressed again within a second steps through its letters (multitap),
 * a key that stands for a character of its own (a keyboard) types it, '#' switches the input mode
 * and CLEAR deletes before the caret. In the native mode (4) FIRE or a number key opens a TextBox.
 * The constraints are those of lcdui's TextField.
 */
public class TextField extends TextItem implements CommandListener {
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int DECIMAL = 5;
    public static final int PASSWORD = 0x10000;
    public static final int UNEDITABLE = 0x20000;

    /** Letters of the keys 0 to 9. */
    private static final String[] KEY_CHARS = { " 0", ".,?!'-@/:_1", "abc2", "def3", "ghi4", "jkl5", "mno6",
            "pqrs7", "tuv8", "wxyz9" };
    private static final int MULTITAP_DELAY = 1000;

    /** Told of every change typed into the field. */
    public ResultCallback callback;
    public boolean styleApplied;
    public AttributeTable customStyle;
    private String value = "";
    private final int maxSize;
    private final int constraints;
    /** 0 abc, 1 Abc, 2 ABC, 3 123, 4 native. */
    private int inputMode;
    private int caretPosition;
    private boolean active;
    /** The multitap key and the key the last press was taken for. */
    private int lastKey;
    private int takenKey;
    private int charIndex;
    private long lastKeyTime;
    private TextBox editor;
    private Displayable editedFrom;
    private Command okCommand;
    /** The input mode indicator ("abc", "123"...) that the screens keep up to date. */
    private TextItem modeItem;

    public TextField(String label, String text, int maxSize, int constraints) {
        this(label, text, maxSize, constraints, null);
    }

    public TextField(String label, String text, int maxSize, int constraints, AttributeTable style) {
        super(label, null, 3, style);
        this.maxSize = maxSize;
        this.constraints = constraints;
        if (!isTextInput()) {
            inputMode = 3;
        }
        setText(text);
    }

    protected String getTagName() {
        return "input";
    }

    private boolean isTextInput() {
        int type = constraints & 0xFFFF;
        return type == ANY || type == EMAILADDR;
    }

    public String getText() {
        return value;
    }

    /** Sets the text, cut to the maximum size, with the caret at its end. */
    public void setText(String text) {
        value = text == null ? "" : text;
        if (value.length() > maxSize) {
            value = value.substring(0, maxSize);
        }
        caretPosition = value.length();
        showValue();
    }

    public int getCaretPosition() {
        return caretPosition;
    }

    public void setCaretPosition(int position) {
        caretPosition = Math.max(0, Math.min(position, value.length()));
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int mode) {
        inputMode = mode;
    }

    /** An active field shows its caret also while it does not have the focus. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public TextItem getTextBlock() {
        if (modeItem == null) {
            modeItem = new TextItem(null, null, StyleSheet.labelStyle);
            modeItem.parent = this;
        }
        return modeItem;
    }

    public AttributeTable getDefaultStyle() {
        return customStyle != null ? customStyle : StyleSheet.inputStyle;
    }

    public void applyStyle(AttributeTable style, int direction) {
        styleApplied = true;
        setStyle(style);
    }

    /** Adds this field's commands to list. */
    public void collectCommands(AttachmentList list) {
        for (int i = 0; commands != null && i < commands.size(); i++) {
            list.add(commands.get(i));
        }
    }

    /** The text shown: the value, or one '*' a character for a password. */
    private void showValue() {
        String shown = value;
        if ((constraints & PASSWORD) != 0) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        updateText(shown, null);
    }

    /** Replaces the characters from start to end with s and reports the change. */
    private void edit(int start, int end, String s) {
        if (value.length() - (end - start) + s.length() > maxSize) {
            return;
        }
        value = value.substring(0, start) + s + value.substring(end);
        caretPosition = start + s.length();
        showValue();
        if (callback != null) {
            callback.handleResult(this);
        } else {
            fireChange();
        }
    }

    /** Letter case for a letter typed at position: Abc capitals the start of a sentence. */
    private char inCase(char c, int position) {
        String before = value.substring(0, position).trim();
        if (inputMode == 2 || (inputMode == 1 && (before.length() == 0 || before.endsWith(".")))) {
            return Character.toUpperCase(c);
        }
        return c;
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        if (keyCode < '0' || keyCode > '9') {
            lastKey = 0;
        }
        boolean handled = typeKey(keyCode, gameAction);
        takenKey = handled ? keyCode : 0;
        return handled;
    }

    /** The release of a key that the field took belongs to it. */
    protected boolean handleRelease(int keyCode, int gameAction) {
        return (keyCode != 0 && keyCode == takenKey) || super.handleRelease(keyCode, gameAction);
    }

    private boolean typeKey(int keyCode, int gameAction) {
        if ((constraints & UNEDITABLE) != 0) {
            return false;
        }
        int type = constraints & 0xFFFF;
        if (inputMode == 4 && (gameAction == Canvas.FIRE || (keyCode >= '0' && keyCode <= '9'))) {
            openEditor();
            return true;
        }
        if (keyCode >= '0' && keyCode <= '9') {
            if (inputMode == 3 || !isTextInput()) {
                edit(caretPosition, caretPosition, String.valueOf((char) keyCode));
                return true;
            }
            String chars = KEY_CHARS[keyCode - '0'];
            long now = System.currentTimeMillis();
            if (keyCode == lastKey && now - lastKeyTime < MULTITAP_DELAY && caretPosition > 0) {
                charIndex = (charIndex + 1) % chars.length();
                edit(caretPosition - 1, caretPosition, String.valueOf(inCase(chars.charAt(charIndex), caretPosition - 1)));
            } else {
                charIndex = 0;
                edit(caretPosition, caretPosition, String.valueOf(inCase(chars.charAt(0), caretPosition)));
            }
            lastKey = keyCode;
            lastKeyTime = now;
            return true;
        }
        if ((keyCode == -8 || keyCode == 8) && caretPosition > 0) {
            edit(caretPosition - 1, caretPosition, "");
            return true;
        }
        if (keyCode == '#' && isTextInput()) {
            inputMode = (inputMode + 1) % 4;
            return true;
        }
        if (keyCode >= 32 && keyCode != '#') {
            // On a keypad '*' gives a decimal field its point.
            char c = keyCode == '*' && type == DECIMAL ? '.' : (char) keyCode;
            if (c != '*' && (isTextInput() || (type == DECIMAL && c == '.') || (type == PHONENUMBER && c == '+'))) {
                edit(caretPosition, caretPosition, String.valueOf(c));
                return true;
            }
            return false;
        }
        if (keyCode < 0 && gameAction == Canvas.LEFT && caretPosition > 0) {
            caretPosition--;
            return true;
        }
        if (keyCode < 0 && gameAction == Canvas.RIGHT && caretPosition < value.length()) {
            caretPosition++;
            return true;
        }
        return false;
    }

    /** Hands the editing to a native TextBox, which returns to the screen shown before. */
    private void openEditor() {
        try {
            editor = new TextBox(label, value, maxSize, constraints);
        } catch (IllegalArgumentException e) {
            editor = new TextBox(label, "", maxSize, ANY);
        }
        okCommand = new Command(LocaleStrings.getString(9), Command.OK, 1);
        editor.addCommand(okCommand);
        editor.addCommand(new Command(LocaleStrings.getString(2), Command.CANCEL, 1));
        editor.setCommandListener(this);
        editedFrom = CanvasHost.getCurrentDisplayable(StyleSheet.display);
        // Through the host, so that the way back shows the host canvas again
        CanvasHost.show(StyleSheet.display, editor);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            edit(0, value.length(), editor.getString());
        }
        editor = null;
        StyleSheet.showWithTransition(StyleSheet.display, editedFrom);
    }

    /** The caret is drawn after the character before it, on the line that holds it. */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paint(x, y, leftBorder, rightBorder, g);
        if (modeItem != null && modeItem.getText() != null) {
            modeItem.measure(rightBorder - leftBorder, rightBorder - leftBorder);
            modeItem.paintItem(rightBorder - modeItem.measuredWidth, y, leftBorder, rightBorder, g);
        }
        if (!(active || focused) || lines == null || (constraints & UNEDITABLE) != 0) {
            return;
        }
        int position = caretPosition;
        int line = 0;
        while (line < lines.length - 1 && position > lines[line].length()) {
            position -= lines[line].length();
            line++;
        }
        position = Math.min(position, lines[line].length());
        int caretX = (line == 0 ? x : leftBorder) + getFont().substringWidth(lines[line], 0, position);
        int caretY = y + line * (getLineHeight() + spacing);
        g.setColor(color);
        g.drawLine(caretX, caretY, caretX, caretY + getLineHeight() - 1);
    }
}
