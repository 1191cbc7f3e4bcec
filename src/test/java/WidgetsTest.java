import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/**
 * The input widgets in the headless emulator: text typed into a TextField, a choice made in a
 * PopupChoiceGroup, and the filter of a FilteredList.
 */
public class WidgetsTest {
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int CLEAR = -8;

    /** Counts the changes its screen reports. */
    static class Changes implements ItemChangeListener {
        int count;
        FormItem item;

        public void onItemChanged(FormItem item) {
            count++;
            this.item = item;
        }
    }

    @Before
    public void startHost() {
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        StyleSheet.display = EmulatorHarness.display();
    }

    static Displayable current() {
        return CanvasHost.getCurrentDisplayable(StyleSheet.display);
    }

    /** Waits until the host shows screen. */
    static void waitFor(Displayable screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (current() != screen || StyleSheet.currentScreen != screen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("current is " + current() + ", not " + screen);
            }
            Thread.sleep(20);
        }
    }

    private static void show(Displayable screen) throws InterruptedException {
        StyleSheet.showWithTransition(StyleSheet.display, screen);
        waitFor(screen, 5000);
    }

    private static void type(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++) {
            EmulatorHarness.pressKey(keys.charAt(i));
        }
    }

    @Test
    public void keysTypeIntoTextFieldAndNumericFieldRefusesLetters() throws Exception {
        FormScreen form = new FormScreen("Form", StyleSheet.screenFadeStyle);
        TextField name = new TextField("Name:", "", 20, TextField.ANY, StyleSheet.inputStyle);
        TextField number = new TextField("Number:", "", 5, TextField.NUMERIC, StyleSheet.inputStyle);
        form.addItem(name);
        form.addItem(number);
        show(form);
        // Multitap: 2 twice is "b", then 3 is "d"; a keyboard character types itself.
        type("223x");
        EmulatorHarness.paint(form);
        assertEquals("bdx", name.getText());
        EmulatorHarness.pressKey(CLEAR);
        assertEquals("bd", name.getText());
        EmulatorHarness.pressKey(DOWN);
        assertSame(number, form.getMenuBar());
        type("4a2");
        assertEquals("the letter is refused", "42", number.getText());
        type("56789");
        assertEquals("the maximum size holds", "42567", number.getText());
    }

    @Test
    public void selectingInChoiceGroupChangesIndexAndFiresListener() throws Exception {
        FormScreen form = new FormScreen("Form", StyleSheet.screenFadeStyle);
        PopupChoiceGroup group = new PopupChoiceGroup("Pick:", Choice.EXCLUSIVE, new String[] {"x", "y", "z"}, null,
                StyleSheet.inputStyle);
        group.setItemSelected(0, true);
        Changes changes = new Changes();
        form.setItemChangeListener(changes);
        form.addItem(group);
        show(form);
        EmulatorHarness.pressKey(DOWN);
        assertEquals("moving the focus keeps the selection", 0, group.getSelectedIndex());
        assertEquals(0, changes.count);
        EmulatorHarness.pressKey(FIRE);
        assertEquals(1, group.getSelectedIndex());
        assertTrue(group.isSelected(1));
        assertFalse(group.isSelected(0));
        assertEquals(1, changes.count);
        assertSame(group, changes.item);
    }

    @Test
    public void popupChoiceGroupOpensAndTakesTheChoice() throws Exception {
        FormScreen form = new FormScreen("Form", StyleSheet.screenFadeStyle);
        PopupChoiceGroup group = new PopupChoiceGroup("Pick:", Choice.POPUP, new String[] {"x", "y", "z"}, null,
                StyleSheet.inputStyle);
        Changes changes = new Changes();
        form.setItemChangeListener(changes);
        form.addItem(group);
        show(form);
        EmulatorHarness.paint(form);
        EmulatorHarness.pressKey(FIRE);
        EmulatorHarness.paint(form);
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(FIRE);
        assertEquals(2, group.getSelectedIndex());
        assertEquals(1, changes.count);
        EmulatorHarness.paint(form);
    }

    @Test
    public void typingInFilteredListNarrowsItsRows() throws Exception {
        FilteredList list = new FilteredList("Contacts", Choice.IMPLICIT, StyleSheet.listContactSearchStyle);
        list.appendItem("apple", null, StyleSheet.whiteListStyle);
        list.appendItem("banana", null, StyleSheet.whiteListStyle);
        list.appendItem("avocado", null, StyleSheet.whiteListStyle);
        show(list);
        assertEquals(3, list.itemList.getItemCount());
        type("2");
        assertEquals("a", list.filterField.getText());
        assertEquals(2, list.itemList.getItemCount());
        type("8");
        EmulatorHarness.paint(list);
        assertEquals("at", list.filterField.getText());
        assertEquals(0, list.itemList.getItemCount());
        EmulatorHarness.pressKey(CLEAR);
        EmulatorHarness.pressKey(CLEAR);
        assertEquals(3, list.itemList.getItemCount());
        assertEquals("every row is still there", 3, list.getItemCount());
    }

    @Test(timeout = 10000)
    public void oneLineTextWiderThanItsItemScrollsToItsEndAndBack() throws Exception {
        AttributeTable oneLine = new AttributeTable(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null,
                new short[] {150}, new Object[] {AttributeTable.FALSE_BOXED});
        TextItem item = new TextItem(null, "a line much wider than its item", oneLine);
        item.measure(40, 40);
        int least = 0;
        do {
            assertTrue(item.animate());
            least = Math.min(least, item.scrollOffset);
        } while (item.scrollOffset < 0);
        assertEquals("it scrolls until its end shows", 39 - item.getFont().stringWidth(item.getText()), least);
    }

    @Test(timeout = 10000)
    public void wrapNarrowerThanACharacterGivesOneCharacterALine() throws Exception {
        Font font = Font.getDefaultFont();
        assertArrayEquals(new String[] {"a", "b", "c"}, TextUtils.wrapText("abc", font, 1, 1));
        assertArrayEquals("a closing newline stays out of the line", new String[] {"ab"},
                TextUtils.wrapText("ab\n", font, 100, 100));
    }
}
