package app.editor2;

import app.render.BlockLayout;
import app.render.Element;

import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import org.pelmelix.sticknodes.data.useractions.FrameDataProperties;

import scene.SceneNode;

/**
 * The editing contract for a timeline of frames and Elements. Owners must call dispose when done.
 */
public interface NodeTimelineEditor extends Disposable {
	void setZoom(float zoom);

	void mergeFrom(NodeTimelineEditor other);

	void selectElement(Element element);

	void setPaused(boolean paused);

	/**
	 * Frames are addressed by integer index here and in swapFrames, moveFrame and setRange.
	 */
	void selectFrames(Integer[] frames);

	void setFrameCount(int count);

	int getCurrentFrame();

	void setSpeed(float speed);

	void setSnapping(boolean snapping);

	int indexOf(Element element);

	void setScale(float scale);

	void loadFrameData(FrameDataProperties frameDataProperties);

	ArrayList<Element> getElements();

	int getSelectedCount();

	float getProgress();

	void restoreFrom(NodeTimelineEditor other);

	void saveFrameData(FrameDataProperties frameDataProperties);

	void clear();

	/**
	 * Associates an Element with the SceneNode it edits; removeNode takes the node side.
	 */
	void bindElement(Element element, SceneNode sceneNode);

	void setElementIndex(Element element, int index);

	void swapFrames(int index1, int index2);

	void setElements(ArrayList<Element> elements);

	void setSelection(ArrayList<Integer> selection);

	void moveFrame(int fromIndex, int toIndex);

	void setHiddenFrames(ArrayList<Integer> hidden);

	void removeNode(SceneNode sceneNode);

	/**
	 * Fills this editor from two others using t as the blend position.
	 */
	void interpolate(NodeTimelineEditor from, NodeTimelineEditor to, float t);

	void layoutElement(Element element, int x, int y, BlockLayout blockLayout);

	boolean isPlaying();

	float getTime();

	void removeElement(Element element);

	void setRange(int start, int end);

	int getLastFrame();

	void insertElement(Element element, int index, BlockLayout blockLayout);

	ArrayList<Element> getSelectedElements();

	float getDuration();

	boolean isLooping();

	void setElementVisible(Element element, boolean visible);

	void setElementLayer(Element element, int layer);

	void setElementLocked(Element element, boolean locked);

	/**
	 * Takes two other editors, unlike mergeFrom and restoreFrom, which take one.
	 */
	void swapWith(NodeTimelineEditor other1, NodeTimelineEditor other2);
}
