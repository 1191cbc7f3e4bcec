/**
 * Screen/item visibility management and manipulation.
 */
public final class ScreenUtil {
    
    /**
     * Static helpers only; no instances.
     */
    private ScreenUtil() {
    }
    
    /**
     * Gets the active item of the given screen.
     * 
     * @param form The screen.
     * @return The active item of the given screen.
     * @see #showScreen(BaseAlert, FormItem)
     */
    public static FormItem getCurrentScreen(BaseAlert form) {
        return form.getActiveItem();
    }

    /**
     * Sets the input mode of the specified text field.
     * 
     * @param tf The text field.
     * @param inputMode The input mode.
     */
    public static void setInputMode(InputField tf, int inputMode) {
        tf.setInputMode(inputMode);
    }
    
    /**
     * Makes the specified item the active item of the given screen.
     * 
     * @param form The screen.
     * @param screen The item to show.
     * @see #getCurrentScreen(BaseAlert)
     */
    public static void showScreen(BaseAlert form, FormItem screen) {
        form.setActiveItem(screen);
    }

    /**
     * Focuses the menu entry at the given index, if the screen has a menu.
     * 
     * @param form The screen.
     * @param index The entry index.
     */
    public static void focusMenuItem(BaseAlert form, int index) {
        // Screens without a menu have a null menuList, and the call then does nothing.
        MenuListView menu = form.menuList;
        if (menu != null) {
            menu.focusItem(index, false);
        }
    }
}
