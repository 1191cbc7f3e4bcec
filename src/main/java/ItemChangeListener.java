/**
 * Callback that receives the FormItem whose value changed.
 */
public interface ItemChangeListener
{
    void onItemChanged(FormItem item);
}
