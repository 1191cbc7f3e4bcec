/**
 * Callback that receives a FormItem result through handleResult.
 */
public interface ResultCallback
{
	public void handleResult(FormItem item);
}
