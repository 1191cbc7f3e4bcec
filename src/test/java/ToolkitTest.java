import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The toolkit core in the headless emulator: screens shown through ScreenNavigator are hosted by
 * CanvasHost, the keys move the focus and reach the command menu, and lists report their row.
 */
public class ToolkitTest {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** Records the commands that reach it. */
    static class Recorder implements CommandListener {
        Command command;
        Displayable source;
        int selected = -2;

        public void commandAction(Command c, Displayable d) {
            command = c;
            source = d;
            if (d instanceof ListScreen) {
                selected = ((ListScreen) d).getSelectedIndex();
            }
        }
    }

    /** A form of three links with two screen commands and Back. */
    static class Form extends FormScreen {
        final IconItem[] links = new IconItem[3];
        final Command first = new Command("First", Command.SCREEN, 1);
        final Command second = new Command("Second", Command.SCREEN, 2);
        final Command back = new Command("Back", Command.BACK, 1);

        Form(CommandListener listener) {
            super("Form", StyleSheet.screenFadeStyle);
            for (int i = 0; i < links.length; i++) {
                links[i] = new IconItem("Link " + i, (Image) null, StyleSheet.whiteListStyle);
                addItem(links[i]);
            }
            addCommand(first);
            addCommand(second);
            addCommand(back);
            setCommandListener(listener);
        }
    }

    @Before
    public void startHost() {
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        AppState.display = EmulatorHarness.display();
        StyleSheet.display = AppState.display;
        AppState.currentScreen = null;
    }

    /** Shows screen and waits until the host has told it that it is shown. */
    private void show(Displayable screen) throws InterruptedException {
        ScreenNavigator.showScreen(screen);
        EmulatorHarness.waitForCurrent(CanvasHost.class, 5000);
        for (int i = 0; i < 250 && StyleSheet.currentScreen != screen; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void showScreenHostsTheFormAndStartsAnimation() throws Exception {
        Form form = new Form(new Recorder());
        show(form);
        assertSame(form, CanvasHost.getCurrentDisplayable(AppState.display));
        assertSame(form, StyleSheet.currentScreen);
        assertNotNull(StyleSheet.navigator);
        // The whole screen paints with the style sheet's tables.
        EmulatorHarness.paint(form);
        assertEquals(3, form.content.getItemCount());
    }

    @Test
    public void upAndDownMoveTheFocusBetweenItems() throws Exception {
        Form form = new Form(new Recorder());
        show(form);
        assertSame(form.links[0], form.getMenuBar());
        EmulatorHarness.pressKey(DOWN);
        assertSame(form.links[1], form.getMenuBar());
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(DOWN);
        assertSame("the focus stays on the last item", form.links[2], form.getMenuBar());
        EmulatorHarness.pressKey(UP);
        assertSame(form.links[1], form.getMenuBar());
    }

    @Test
    public void commandChosenInTheMenuReachesTheListener() throws Exception {
        Recorder recorder = new Recorder();
        Form form = new Form(recorder);
        show(form);
        EmulatorHarness.pressKey(LEFT_SOFT);
        assertEquals(null, recorder.command);
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(LEFT_SOFT);
        assertSame(form.second, recorder.command);
        assertSame(form, recorder.source);
        EmulatorHarness.pressKey(RIGHT_SOFT);
        assertSame(form.back, recorder.command);
    }

    @Test
    public void numberKeyPastTheMenuPicksNothingAndTwoPicksTheSecond() throws Exception {
        Recorder recorder = new Recorder();
        final Form form = new Form(recorder);
        show(form);
        EmulatorHarness.pressKey(LEFT_SOFT);
        final Throwable[] thrown = new Throwable[1];
        EmulatorHarness.onEventThread(new Runnable() {
            public void run() {
                try {
                    form.keyPressed('3'); // the menu has two entries
                    form.keyReleased('3');
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        assertEquals(null, thrown[0]);
        assertEquals(null, recorder.command);
        EmulatorHarness.pressKey('2');
        assertSame(form.second, recorder.command);
    }

    @Test
    public void implicitListReportsTheSelectedRow() throws Exception {
        Recorder recorder = new Recorder();
        ListScreen list = new ListScreen("List", Choice.IMPLICIT, new String[] {"a", "b", "c"}, null, StyleSheet.whiteListStyle);
        list.setCommandListener(recorder);
        show(list);
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(FIRE);
        assertSame(ListScreen.selectCommand, recorder.command);
        assertEquals(2, recorder.selected);
    }

    @Test
    public void fireOnLinkGivesItsCommandToTheItemHandler() throws Exception {
        Recorder recorder = new Recorder();
        Form form = new Form(recorder);
        final Command open = new Command("Open", Command.ITEM, 1);
        final FormItem[] handled = new FormItem[1];
        form.links[1].defaultCommand = open;
        form.links[1].commandListener = new CommandHandler() {
            public void handleCommand(Command command, FormItem item) {
                handled[0] = command == open ? item : null;
            }
        };
        show(form);
        EmulatorHarness.pressKey(FIRE);
        assertEquals("a link without a command does nothing", null, recorder.command);
        EmulatorHarness.pressKey(DOWN);
        EmulatorHarness.pressKey(FIRE);
        assertSame(form.links[1], handled[0]);
        assertEquals("the screen listener is not asked", null, recorder.command);
    }
}
