/*
 * Declares callbacks for a selection change, given a start index and overlap flag, and for a
 * clear.
 */
package app.editor;

public interface FrameListener {

	void onSelectionChanged(int multiSelectionStart, boolean isOverlap);

	void onCleared();
}
