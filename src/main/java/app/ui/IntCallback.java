/*
 * Callback that receives a single int through onValue.
 */
package app.ui;

public interface IntCallback {
	public void onValue(int value);
}
