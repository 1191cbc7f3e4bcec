/**
 * Static shortcuts over AppSettings and TextField; it has no instances.
 */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    public static FormItem getCurrentItem(AppSettings settings) {
        return settings.getMenuBar();
    }

    public static void setFieldIndex(TextField field, int index) {
        field.setInputMode(index);
    }

    public static void setCurrentDisplayable(AppSettings settings, FormItem formItem) {
        settings.setActiveItem(formItem);
    }

    /**
     * Does nothing when the settings have no menu list.
     */
    public static void setMenuFocus(AppSettings settings, int index) {
        MenuList menuList = settings.menuList;
        if (menuList != null) {
            menuList.setFocus(index, false);
        }
    }
}
