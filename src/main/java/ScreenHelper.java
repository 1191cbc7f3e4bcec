/**
 * Static shortcuts over BaseAlert and TextField; it has no instances.
 */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    public static FormItem getCurrentItem(BaseAlert settings) {
        return settings.getMenuBar();
    }

    /**
     * Passes the index straight to the field's setInputMode.
     */
    public static void setFieldIndex(TextField field, int index) {
        field.setInputMode(index);
    }

    public static void setCurrentDisplayable(BaseAlert settings, FormItem formItem) {
        settings.setActiveItem(formItem);
    }

    /**
     * Does nothing when the settings have no content list; otherwise it focuses the given row,
     * passing false as the second argument.
     */
    public static void setMenuFocus(BaseAlert settings, int index) {
        MenuList menuList = settings.content;
        if (menuList != null) {
            menuList.focusItem(index, false);
        }
    }
}
