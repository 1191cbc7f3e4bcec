/*
 * Holds the application's shared look: named AttributeTable styles built once in the static
 * initializer, an optional image cache, and global UI handles such as the display, the current
 * screen and the OK and Cancel commands. Form items get their style through findStyle, which tries
 * keys built from the item's settings name, its parent's tag and its own tag, then stores the
 * result back into the same styles table under a path key. Screens are shown through
 * showWithTransition, which paints the outgoing and incoming screens into offscreen images and
 * hands both to a transition canvas taken from a style, or else shows the screen directly.
 * clearAll empties the image cache and refreshes every stored table entry.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class StyleSheet {

    /**
     * Path-to-image cache that stays null until the first loadImage call with usePool set creates
     * it, so every reader must check for null first.
     */
    protected static Hashtable imageCache;

    /** Used as the default display style for text. */
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Used to indicate no painter for borders and backgrounds. */
    public static final BaseShape noPainter = null;
    /** Used to indicate no background. */
    public static final ScreenElement noBackground = null;
    /** The baseline style, used as default if no other style is specified. */
    public static final AttributeTable defaultStyle;
    /**
     * Each table below is assigned once in the static initializer and registered in styles under a
     * lowercase name, which the same block also stores as its label.
     */
    public static final AttributeTable mainScreenSelectionStyle;
    public static final AttributeTable menuBarStyle;
    public static final AttributeTable infoStyle;
    public static final AttributeTable titleStyle;
    public static final AttributeTable browserOptionStyle;
    public static final AttributeTable leftCommandStyle;
    public static final AttributeTable screenFadeStyle;
    public static final AttributeTable scrollBarStyle;
    public static final AttributeTable browserOptionItemStyle;
    public static final AttributeTable browserStyle;
    public static final AttributeTable rssDescriptionAlertStyle;
    public static final AttributeTable displayInfoStyle;
    public static final AttributeTable menuStyle;
    public static final AttributeTable screenTickerStyle;
    public static final AttributeTable screenFade1Style;

    public static final AttributeTable rightCommandStyle;

    public static final AttributeTable textFieldSymbolItemStyle;

    public static final AttributeTable labelStyle;
    public static final AttributeTable browserLinkFocusedStyle;

    public static final AttributeTable listBlueFocusedStyle;
    public static final AttributeTable browserTextFocusedStyle;
    public static final AttributeTable browserTextItalicFocusedStyle;

    public static final AttributeTable textFieldSymbolListFocusedStyle;
    public static final AttributeTable menuFocusedStyle;
    public static final AttributeTable browserTextBoldItalicFocusedStyle;
    public static final AttributeTable inputFocusedStyle;
    public static final AttributeTable listFocusedStyle;
    public static final AttributeTable browserTextBoldFocusedStyle;
    public static final AttributeTable mainScreenSelectionListFocusedStyle;
    public static final AttributeTable filterTextFieldStyle;
    public static final AttributeTable browserInputFocusedStyle;
    public static final AttributeTable mainVoiceInScreenListStyle;
    public static final AttributeTable browserTextBoldItalicStyle;
    public static final AttributeTable browserTextBoldStyle;
    public static final AttributeTable listContactSearchStyle;
    public static final AttributeTable mainVoiceScreenListStyle;
    public static final AttributeTable browserTextItalicStyle;
    public static final AttributeTable whiteListStyle;
    public static final AttributeTable textFieldSymbolListStyle;
    public static final AttributeTable myGovScreenListStyle;
    public static final AttributeTable browserTextStyle;
    public static final AttributeTable browserInputStyle;
    public static final AttributeTable myFavoritesScreenListStyle;
    public static final AttributeTable menuItemStyle;
    public static final AttributeTable mainScreenSelectionListStyle;
    public static final AttributeTable browserLinkStyle;
    public static final AttributeTable blueListStyle;
    public static final AttributeTable contactScreenListStyle;
    public static final AttributeTable smailsScreenListStyle;
    public static final AttributeTable inputStyle;
    public static final AttributeTable contactsScreenList2Style;
    public static final AttributeTable serviceDeliveryScreenListStyle;
    public static final AttributeTable contactsScreenList1Style;
    public static final AttributeTable radioBoxStyle;
    public static final AttributeTable listItemStyle;
    public static final AttributeTable listHeaderStyle;
    public static final AttributeTable infoListStyle;
    
    /**
     * Besides each style's own name, this map holds the single-character aliases from the static
     * block and the path keys that findStyle(FormItem) adds at run time. It grows as new item
     * paths are resolved, and several keys can point at one table.
     */
    static final Hashtable styles = new Hashtable(55);
    /**
     * Set to defaultStyle at the end of the static initializer; it is public and not final, so it
     * can be reassigned later.
     */
    public static AttributeTable fallbackStyle;
    /**
     * When not null, showWithTransition sizes its offscreen images from this screen's display
     * width and height instead of the built-in 176 by 208.
     */
    public static BaseAlert currentScreen;
    public static Display display;
    public static MIDlet midlet;
    public static UpdateThread navigator;
    public static Command okCommand;
    public static Command cancelCommand;

    /**
     * Reads the cache first whenever one exists, even with usePool false, and otherwise loads
     * through Image.createImage; only pooled loads are stored. Example: a first call with usePool
     * false loads the image and keeps nothing, a second call with true loads again and caches it,
     * and any later call for that path returns the cached image whatever its flag. A missing
     * resource surfaces as the IOException from createImage, and nothing is cached then.
     */
    public static Image loadImage(String path, Object which, boolean usePool) throws IOException {
        Image image = null;
        // cached images are returned even if this call does not use the pool
        if (imageCache != null) {
            image = (Image) imageCache.get(path);
            if (image != null) {
                return (image);
            }
        }
        Object canvas = null;
        image = Image.createImage(path);
        if (usePool) {
            // The cache is created lazily here, so it exists only after the first pooled load.
            if (imageCache == null) {
                imageCache = new Hashtable();
            }
            imageCache.put(path, image);
        }
        return (image);
    }

    /** Finds a style based on the specified context. */
    public static AttributeTable findStyle(FormItem context) {
        // An item without settings gets defaultStyle before any key is built or any cache lookup
        // is made.
        if (context.settings == null) {
            return (defaultStyle);
        }
        String tagName = context.tagName;
        String parentName = context.settings.name;
        AttributeTable style = null;
        // The keys tried depend on depth. An item with no parent checks the cache key
        // "settings>tag", then "settings tag". An item whose parent has no parent checks
        // "settings>parentTag>tag", then tries "settings tag", "settings*tag", "parentTag>tag" and
        // "parentTag tag" in that order. Deeper items skip all of these. Every depth then falls
        // back to the bare tag name and finally to defaultStyle.
        StringBuffer s = new StringBuffer();
        s.append(parentName);
        // full path key under which the resolved style gets cached
        String key;
        if (context.parent == null) {
            s.append('>').append(tagName);
            key = s.toString();
            // A cache hit returns at once, so a path resolved once keeps its style even if a more
            // specific key is put into styles later.
            AttributeTable cached = (AttributeTable) styles.get(key);
            if (cached != null) {
                return (cached);
            }
            // Example: settings name "menu" with tag "menuitem" builds the cache key
            // "menu>menuitem". With no "menu menuitem" entry among the registered names, the
            // lookup falls through to "menuitem", so menuItemStyle is returned and stored under
            // "menu>menuitem" for the next call.
            style = (AttributeTable) styles.get(new StringBuffer().append(parentName).append(" ").append(tagName).toString());
        } else if (context.parent.parent == null) {
            FormItem parent = context.parent;
            String grandName = parent.tagName;
            // When the parent's tagName field is unset, its getTagName result supplies the middle
            // segment of the keys.
            if (grandName == null) {
                grandName = parent.getTagName();
            }
            // Example: settings "form", parent tag "list" and tag "listitem" give the cache key
            // "form>list>listitem".
            s.append('>').append(grandName).append('>').append(tagName);
            key = s.toString();
            AttributeTable cached = (AttributeTable) styles.get(key);
            if (cached != null) {
                return (cached);
            }
            // Keys scoped by the settings name are tried before keys scoped by the parent, so a
            // "settings tag" entry wins over a "parentTag>tag" entry for the same item.
            style = (AttributeTable) styles.get(new StringBuffer().append(parentName).append(" ").append(tagName).toString());
            if (style == null) {
                style = (AttributeTable) styles.get(new StringBuffer().append(parentName).append("*").append(tagName).toString());
                if (style == null) {
                    style = (AttributeTable) styles.get(new StringBuffer().append(grandName).append(">").append(tagName).toString());
                    if (style == null) {
                        style = (AttributeTable) styles.get(new StringBuffer().append(grandName).append(" ").append(tagName).toString());
                    }
                }
            }
        } else {
            key = null;
        }
        if (style == null) {
            // Hashtable rejects null keys, so tagName must be set whenever this fallback is
            // reached.
            style = (AttributeTable) styles.get(tagName);
            if (style == null) {
                style = defaultStyle;
            }
        }
        // Because the defaultStyle fallback is stored as well, a path with no match is cached
        // pointing at defaultStyle and keeps it on later calls.
        if (key != null && style != null) {
            styles.put(key, style);
        }
        return (style);
    }

    /**
     * Screens are matched only by their exact name, with no path keys or caching, and an unknown
     * name yields defaultStyle. The name must not be null, since Hashtable.get rejects null keys.
     */
    public static AttributeTable findStyle(BaseAlert screen) {
        AttributeTable style = (AttributeTable) styles.get(screen.name);
        if (style == null) {
            return (defaultStyle);
        }
        return (style);
    }

    /**
     * The display parameter shadows the static display field, and only the parameter is passed on.
     * The screen goes to CanvasHost.show unless a transition canvas is found; in that case the
     * canvas receives both screen images and takes over.
     */
    public static void showWithTransition(Display display, Displayable screen) {
        Displayable previousScreen = null;
        // The outgoing screen is whatever CanvasHost currently shows. A full-screen canvas is
        // replaced by its parentScreen, so the screen beneath it counts as the one being left.
        if (CanvasHost.instance != null) {
            previousScreen = CanvasHost.instance.currentDisplayable;
        }
        if (previousScreen instanceof FullScreenCanvas) {
            previousScreen = (Displayable) ((FullScreenCanvas) previousScreen).parentScreen;
        }

        // A timed alert without its own return target records the outgoing screen so it has
        // somewhere to go back to; an explicit returnScreen is kept.
        if (screen instanceof TimedAlert) {
            TimedAlert ta = (TimedAlert) screen;
            if (ta.returnScreen == null) {
                ta.returnScreen = previousScreen;
            }
        }

        // Only ScreenListener screens can be painted offscreen, so any other Displayable goes
        // straight to CanvasHost.show.
        if (screen instanceof ScreenListener) {
            try {
                BaseAlert alert = null;
                if (screen instanceof BaseAlert) {
                    alert = (BaseAlert) screen;
                }
                FullScreenCanvas imageCanvas = null;
                AttributeTable style = null;
                // The incoming screen's style supplies the transition canvas under key 62, as
                // screenFade1Style does with its FadeTransition.
                if (alert != null && alert.style != null) {
                    style = alert.style;
                    imageCanvas = (FullScreenCanvas) style.getValue(62);
                }
                // Starts true and is cleared only when the outgoing alert's style is allowed to
                // take over below.
                boolean animateTransition = true;
                // The earlier unwrap yields parentScreen. If that is itself a full-screen canvas,
                // its previousDisplayable is used as the outgoing screen instead.
                if (previousScreen != null && previousScreen instanceof FullScreenCanvas) {
                    previousScreen = ((FullScreenCanvas) previousScreen).previousDisplayable;
                }
                // The outgoing alert's style may take over when the incoming screen has no canvas,
                // or when the outgoing one is a TimedAlert. It then replaces style and canvas only
                // if the incoming screen has none or the outgoing style has its own, and in either
                // case animation is turned off. Example: an incoming screenFade1Style screen over
                // a plain alert keeps FadeTransition and animates, while an incoming screen
                // lacking key 62 over a screenFade1Style alert borrows that canvas with
                // animateTransition false.
                if (previousScreen != null && previousScreen instanceof BaseAlert) {
                    alert = (BaseAlert) previousScreen;
                    if ((imageCanvas == null || alert instanceof TimedAlert) && alert.style != null) {
                        if (imageCanvas == null || alert.style.getValue(62) != null) {
                            style = alert.style;
                            imageCanvas = (FullScreenCanvas) style.getValue(62);
                        }
                        animateTransition = false;
                    }
                }
                if (imageCanvas != null) {
                    // 176 by 208 is used only when currentScreen is null; otherwise both images
                    // match the current screen's display size.
                    int width = 176;
                    int height = 208;
                    if (currentScreen != null) {
                        width = currentScreen.getDisplayWidth();
                        height = currentScreen.getDisplayHeight();
                    }
                    Image source = javax.microedition.lcdui.Image.createImage(width, height);
                    Graphics gg = source.getGraphics();
                    // If the outgoing screen is not a ScreenListener, the source image is left as
                    // created, unpainted.
                    if (previousScreen != null && previousScreen instanceof ScreenListener) {
                        ((ScreenListener) previousScreen).paint(gg);
                    }
                    Image target = javax.microedition.lcdui.Image.createImage(width, height);
                    gg = target.getGraphics();
                    ScreenListener listener = (ScreenListener) screen;
                    // showNotify and sizeChanged run before paint, so the incoming screen is
                    // activated and laid out at the offscreen size before it is drawn into the
                    // target image.
                    listener.showNotify();
                    listener.sizeChanged(width, height);
                    listener.paint(gg);
                    if (style == null) {
                        style = defaultStyle;
                    }
                    // setup receives both images and the incoming screen. The method then returns
                    // without calling CanvasHost.show, leaving the canvas to bring the screen up.
                    imageCanvas.setup(style, display, width, height, source, target, listener, screen, animateTransition);
                    return;
                }
                CanvasHost.show(display, screen);
            } catch (Exception e) {
                CanvasHost.show(display, screen);
            }
        } else {
            CanvasHost.show(display, screen);
        }
    }

    static {
        // Each table is built, registered and stored in its final field in one expression. A table
        // referenced inside another's values, such as listFocusedStyle or the focused browser text
        // styles, must be assigned earlier in this block, because reading a blank static final
        // before its assignment does not compile. In every entry the trailing short and Object
        // arrays have equal length, pairing each short with the value at the same index;
        // getValue(62) in showWithTransition reads one such pair.
        styles.put("mainscreenselection", mainScreenSelectionStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2099, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{4}, new Object[]{new Integer(2)}));
        styles.put("menubar", menuBarStyle = new AttributeTable(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0x1E5556, new ColorValue(0x1E5556, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), new GradientLine(0, 0, 0, 0, 100, true), null, null, null));
        styles.put("info", infoStyle = new AttributeTable(0, 10, 0, 0, 1, 1, 1, 1, 1, 1, 2, 0, new ColorValue(0x000000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new ColorBuffer(0xAAFFFFFF), null, null, null));
        styles.put("title", titleStyle = new AttributeTable(0, 0, 0, 0, 5, 5, 5, 5, 5, 5, 2051, 0xFF3300, new ColorValue(0xFF3300, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new GradientLine(0, 0, 0, 0, 100, true), null, null, null));
        styles.put("browseroption", browserOptionStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 0, null, defaultFont, null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("leftcommand", leftCommandStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 3, 0, 1, 1, 1, 0xFF3300, new ColorValue(0xFF3300, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, null, null));
        styles.put("screenfade", screenFadeStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, null, null));
        styles.put("scrollbar", scrollBarStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, null, null, new short[]{119, 123}, new Object[]{new Integer(3), new Integer(2)}));
        styles.put("browseroptionitem", browserOptionItemStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, null, null, null, null));
        styles.put("browser", browserStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("rssdescriptionalert", rssDescriptionAlertStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, null, null, null, null));
        styles.put("displayinfo", displayInfoStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 1, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, null, null));
        styles.put("menu", menuStyle = new AttributeTable(1, 1, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0, null, defaultFont, new RoundRectShape(0xFFFFFF, 6, 6, 0x000000, 1), null, new short[]{58}, new Object[]{new Integer(150)}));
        styles.put("screenticker", screenTickerStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{114, 35}, new Object[]{new Integer(1), new Integer(3)}));
        // Every findStyle miss returns this table. The noPainter and noBackground constants make
        // its empty border and background explicit.
        styles.put("default", defaultStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, null, defaultFont, noPainter, noBackground, null, null));
        // This is the only table here with a value under key 62, so it is the one style that gives
        // showWithTransition a transition canvas.
        styles.put("screenfade1", screenFade1Style = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{62}, new Object[]{new FadeTransition()}));
        styles.put("rightcommand", rightCommandStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 3, 0, 1, 1, 2, 0xFF3300, new ColorValue(0xFF3300, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, null, null));
        styles.put("textfieldsymbolitem", textFieldSymbolItemStyle = new AttributeTable(1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 0x808080, new ColorValue(0x808080, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("label", labelStyle = new AttributeTable(5, 2, 2, 2, 1, 1, 1, 1, 1, 1, 513, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, null, null));
        styles.put("browserlinkfocused", browserLinkFocusedStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xFF0000, new ColorValue(0xFF0000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("listbluefocused", listBlueFocusedStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2065, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new RoundRectShape(0x95A8FF, 6, 6, 0x008000, 1), null, new short[]{150}, new Object[]{AttributeTable.TRUE_BOXED}));
        styles.put("browsertextfocused", browserTextFocusedStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xFF0000, new ColorValue(0xFF0000, false), Font.getDefaultFont(), null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("browsertextitalicfocused", browserTextItalicFocusedStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xFF0000, new ColorValue(0xFF0000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM), null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("textfieldsymbollistfocused", textFieldSymbolListFocusedStyle = new AttributeTable(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 3, 0, new ColorValue(0, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, new LineElement(0xAA0000, 1), new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("menufocused", menuFocusedStyle = new AttributeTable(0, 0, 2, 0, 5, 5, 2, 2, 2, 2, 2049, 0xFF3300, new ColorValue(0xFF3300, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new RoundRectShape(0xFFFFFF, 6, 6, 0xFF3300, 1), null, null, null));
        styles.put("browsertextbolditalicfocused", browserTextBoldItalicFocusedStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xFF0000, new ColorValue(0xFF0000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM), null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("inputfocused", inputFocusedStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new RoundRectShape(0xEDF4EA, 6, 6, 0x008000, 1), null, new short[]{150}, new Object[]{AttributeTable.TRUE_BOXED}));
        styles.put("listfocused", listFocusedStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new RoundRectShape(0xFFFFFF, 6, 6, 0x008000, 1), null, new short[]{150}, new Object[]{AttributeTable.TRUE_BOXED}));
        styles.put("browsertextboldfocused", browserTextBoldFocusedStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xFF0000, new ColorValue(0xFF0000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        styles.put("mainscreenselectionlistfocused", mainScreenSelectionListFocusedStyle = new AttributeTable(2, 2, 2, 2, 5, 3, 3, 3, 1, 3, 2051, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new RoundRectShape(0xFFFFFF, 6, 6, 0x008000, 1), null, new short[]{150}, new Object[]{AttributeTable.TRUE_BOXED}));
        styles.put("filtertextfieldstyle", filterTextFieldStyle = new AttributeTable(3, 2, 0, 3, 1, 1, 1, 1, 1, 1, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new GradientLine(0xFFFFFF, 0x000000, 1, 0, 0, false), null, new short[]{190}, new Object[]{"/Srh.png"}));
        styles.put("browserinputfocused", browserInputFocusedStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 0xFF0000, new ColorValue(0xFF0000, false), Font.getDefaultFont(), null, new IconSpec(0x142850, 2, 10, 10), new short[]{209}, new Object[]{AttributeTable.FALSE_BOXED}));
        // Values that are tables, here listFocusedStyle under key 1, refer to the same object
        // registered under its own name, so a change to that shared table shows in every style
        // that points at it.
        styles.put("mainvoiceinscreenlist", mainVoiceInScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{6, 7, 1}, new Object[]{"/VI%INDEX%.png", new Integer(0), listFocusedStyle}));
        styles.put("browsertextbolditalic", browserTextBoldItalicStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0x000000, new ColorValue(0x000000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM), null, null, new short[]{209, 1}, new Object[]{AttributeTable.FALSE_BOXED, browserTextBoldItalicFocusedStyle}));
        styles.put("browsertextbold", browserTextBoldStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0x000000, new ColorValue(0x000000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, new short[]{209, 1}, new Object[]{AttributeTable.FALSE_BOXED, browserTextBoldFocusedStyle}));
        styles.put("listcontactsearch", listContactSearchStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{244}, new Object[]{filterTextFieldStyle}));
        styles.put("mainvoicescreenlist", mainVoiceScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{6, 7, 1}, new Object[]{"/VM%INDEX%.png", new Integer(0), listFocusedStyle}));
        styles.put("browsertextitalic", browserTextItalicStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0x000000, new ColorValue(0x000000, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM), null, null, new short[]{209, 1}, new Object[]{AttributeTable.FALSE_BOXED, browserTextItalicFocusedStyle}));
        styles.put("whitelist", whiteListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2065, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{1, 7}, new Object[]{listBlueFocusedStyle, new Integer(0)}));
        styles.put("textfieldsymbollist", textFieldSymbolListStyle = new AttributeTable(0, 0, 0, 0, 10, 10, 10, 10, 10, 10, 51, 0, null, defaultFont, new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{209, 5, 4, 1}, new Object[]{AttributeTable.FALSE_BOXED, "equal", new Integer(5), textFieldSymbolListFocusedStyle}));
        styles.put("mygovscreenlist", myGovScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));
        styles.put("browsertext", browserTextStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0x000000, new ColorValue(0x000000, false), Font.getDefaultFont(), null, null, new short[]{209, 1}, new Object[]{AttributeTable.FALSE_BOXED, browserTextFocusedStyle}));
        styles.put("browserinput", browserInputStyle = new AttributeTable(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2049, 0, new ColorValue(0x000000, false), Font.getDefaultFont(), null, new IconSpec(0x1E5556, 1, 10, 10), new short[]{209, 1}, new Object[]{AttributeTable.FALSE_BOXED, browserInputFocusedStyle}));
        styles.put("myfavoritesscreenlist", myFavoritesScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));
        styles.put("menuitem", menuItemStyle = new AttributeTable(0, 0, 2, 0, 5, 5, 2, 2, 2, 2, 1, 0x1E5556, new ColorValue(0x1E5556, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new RoundRectShape(0xFFFFFF, 6, 6, 0xFFFFFF, 1), null, new short[]{1, 149, 148, 147}, new Object[]{menuFocusedStyle, new Integer(10), new Integer(8), new ColorValue(0x0000FF, false)}));
        styles.put("mainscreenselectionlist", mainScreenSelectionListStyle = new AttributeTable(2, 2, 2, 2, 5, 3, 3, 3, 1, 3, 2051, 0x1E5556, new ColorValue(0x1E5556, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
                new GradientLine(0xFFFFFF, 0xFFFFFF, 1, 0, 0, false), null, new short[]{1, 6, 7}, new Object[]{mainScreenSelectionListFocusedStyle, "/MS%INDEX%.png", new Integer(2)}));
        styles.put("browserlink", browserLinkStyle = new AttributeTable(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0x0000FF, new ColorValue(0x0000FF, false), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, new short[]{209, 1}, new Object[]{AttributeTable.FALSE_BOXED, browserLinkFocusedStyle}));
        styles.put("bluelist", blueListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2065, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xD9E0FF, false)), null, new short[]{1, 7}, new Object[]{listBlueFocusedStyle, new Integer(0)}));
        styles.put("contactscreenlist", contactScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{6, 7, 1}, new Object[]{"/CS%INDEX%.png", new Integer(0), listFocusedStyle}));
        styles.put("smailsscreenlist", smailsScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));
        styles.put("input", inputStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{132, 1}, new Object[]{AttributeTable.FALSE_BOXED, inputFocusedStyle}));
        styles.put("contactsscreenlist2", contactsScreenList2Style = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2065, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{1, 6, 7}, new Object[]{listBlueFocusedStyle, "/Contact.png", new Integer(0)}));
        styles.put("servicedeliveryscreenlist", serviceDeliveryScreenListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));
        styles.put("contactsscreenlist1", contactsScreenList1Style = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2065, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xD9E0FF, false)), null, new short[]{1, 6, 7}, new Object[]{listBlueFocusedStyle, "/Contact.png", new Integer(0)}));
        styles.put("radiobox", radioBoxStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), new SolidFillBox(new ColorValue(0xFFFFFF, false)), null, new short[]{1}, new Object[]{inputFocusedStyle}));
        styles.put("listitem", listItemStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));
        styles.put("listheader", listHeaderStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));
        styles.put("infolist", infoListStyle = new AttributeTable(0, 0, 0, 0, 5, 3, 3, 3, 1, 3, 2049, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, new short[]{1, 7}, new Object[]{listFocusedStyle, new Integer(0)}));

        // MAPPING

        styles.put("0", listFocusedStyle);
        // These single-character aliases, together with "0" just above, map to existing focused
        // tables rather than copies, so a style found through an alias still carries its primary
        // name as its label.
        styles.put("1", browserTextBoldItalicFocusedStyle);
        styles.put("2", browserTextBoldFocusedStyle);
        styles.put("3", filterTextFieldStyle);
        styles.put("4", browserTextItalicFocusedStyle);
        styles.put("5", listBlueFocusedStyle);
        styles.put("6", textFieldSymbolListFocusedStyle);
        styles.put("7", browserTextFocusedStyle);
        styles.put("8", browserInputFocusedStyle);
        styles.put("9", menuFocusedStyle);
        styles.put("A", mainScreenSelectionListFocusedStyle);
        styles.put("B", browserLinkFocusedStyle);
        styles.put("C", inputFocusedStyle);
        styles.put("radiobox", radioBoxStyle);

        // SYMBOLIC NAMES

        defaultStyle.label = "default";
        // Each label repeats the name the table was first registered under in styles, so code
        // holding only the table can name it; aliases and findStyle path keys do not change it.
        mainScreenSelectionStyle.label = "mainscreenselection";
        menuBarStyle.label = "menubar";
        infoStyle.label = "info";
        titleStyle.label = "title";
        browserOptionStyle.label = "browseroption";
        leftCommandStyle.label = "leftcommand";
        screenFadeStyle.label = "screenfade";
        scrollBarStyle.label = "scrollbar";
        browserOptionItemStyle.label = "browseroptionitem";
        browserStyle.label = "browser";
        rssDescriptionAlertStyle.label = "rssdescriptionalert";
        displayInfoStyle.label = "displayinfo";
        menuStyle.label = "menu";
        screenTickerStyle.label = "screenticker";
        screenFade1Style.label = "screenfade1";
        rightCommandStyle.label = "rightcommand";
        textFieldSymbolItemStyle.label = "textfieldsymbolitem";
        labelStyle.label = "label";
        browserLinkFocusedStyle.label = "browserlinkfocused";
        listBlueFocusedStyle.label = "listbluefocused";
        browserTextFocusedStyle.label = "browsertextfocused";
        browserTextItalicFocusedStyle.label = "browsertextitalicfocused";
        textFieldSymbolListFocusedStyle.label = "textfieldsymbollistfocused";
        menuFocusedStyle.label = "menufocused";
        browserTextBoldItalicFocusedStyle.label = "browsertextbolditalicfocused";
        inputFocusedStyle.label = "inputfocused";
        listFocusedStyle.label = "listfocused";
        browserTextBoldFocusedStyle.label = "browsertextboldfocused";
        mainScreenSelectionListFocusedStyle.label = "mainscreenselectionlistfocused";
        filterTextFieldStyle.label = "filtertextfieldstyle";
        browserInputFocusedStyle.label = "browserinputfocused";
        mainVoiceInScreenListStyle.label = "mainvoiceinscreenlist";
        browserTextBoldItalicStyle.label = "browsertextbolditalic";
        browserTextBoldStyle.label = "browsertextbold";
        listContactSearchStyle.label = "listcontactsearch";
        mainVoiceScreenListStyle.label = "mainvoicescreenlist";
        browserTextItalicStyle.label = "browsertextitalic";
        whiteListStyle.label = "whitelist";
        textFieldSymbolListStyle.label = "textfieldsymbollist";
        myGovScreenListStyle.label = "mygovscreenlist";
        browserTextStyle.label = "browsertext";
        browserInputStyle.label = "browserinput";
        myFavoritesScreenListStyle.label = "myfavoritesscreenlist";
        menuItemStyle.label = "menuitem";
        mainScreenSelectionListStyle.label = "mainscreenselectionlist";
        browserLinkStyle.label = "browserlink";
        blueListStyle.label = "bluelist";
        contactScreenListStyle.label = "contactscreenlist";
        smailsScreenListStyle.label = "smailsscreenlist";
        inputStyle.label = "input";
        contactsScreenList2Style.label = "contactsscreenlist2";
        serviceDeliveryScreenListStyle.label = "servicedeliveryscreenlist";
        contactsScreenList1Style.label = "contactsscreenlist1";

        radioBoxStyle.label = "radiobox";
        listItemStyle.label = "listitem";
        listHeaderStyle.label = "listheader";
        infoListStyle.label = "infolist";

        // Assigned after every table, including defaultStyle, has its label.
        fallbackStyle = defaultStyle;

        // Both commands are built once while the class initializes, with labels read from
        // LocaleStrings at that moment. A Command's label cannot be changed afterwards, so they
        // keep that text.
        okCommand = new Command(LocaleStrings.getString(9), Command.OK, 2);
        cancelCommand = new Command(LocaleStrings.getString(2), Command.CANCEL, 2);
    }

    /**
     * Empties the image cache when one exists but keeps the Hashtable, so later pooled loads
     * refill it. The styles map is walked value by value, so a table stored under several keys
     * (primary name, alias, cached findStyle path) gets refresh called once per key. The map
     * itself, cached paths included, stays as it was.
     */
    public static void clearAll() {
        if (imageCache != null) {
            imageCache.clear();
        }
        Enumeration tables = styles.elements();
        while (tables.hasMoreElements()) {
            ((AttributeTable) tables.nextElement()).refresh();
        }
    }

}
