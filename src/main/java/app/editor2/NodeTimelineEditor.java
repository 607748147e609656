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
	void setSoundPitch(float pitch);

	void linkNext(NodeTimelineEditor nextFrame);

	void resetFigureCopy(Element figure);

	void setUpdating(boolean isLocked);

	/**
	 * Figures are addressed by id here and in setFigureOrder, updateTransformAt and clearPointFixed.
	 */
	void reorderFigures(Integer[] figureIDs);

	void setSoundLibraryID(int soundLibraryID);

	int getFrameDuration();

	void setSoundVolume(float volume);

	void setLinksDisabled(boolean linksDisabled);

	int indexOfFigure(Element figure);

	void setSoundPan(float pan);

	void applyProperties(FrameDataProperties properties);

	ArrayList<Element> getFigures();

	int getSoundLibraryID();

	float getSoundVolume();

	void linkPrevious(NodeTimelineEditor prevFrame);

	void storeProperties(FrameDataProperties properties);

	void clear();

	/**
	 * Joins the copy of the figure to the matching node of the copied figure; copyFigureProperties takes the node side.
	 */
	void bindFigureParent(Element figure, SceneNode targetCell);

	void reorderFigure(Element figure, int newIndex);

	void swapFigures(int index1, int index2);

	void sortFigures(ArrayList<Element> figures);

	void setFigureOrder(ArrayList<Integer> figureIDs);

	void updateTransformAt(int figureID, int nodeID);

	void collectFigureIds(ArrayList<Integer> figureIDs);

	void copyFigureProperties(SceneNode destinationCell);

	/**
	 * Fills this editor from two others using t as the blend position.
	 */
	void interpolateFigures(NodeTimelineEditor prevFrame, NodeTimelineEditor nextFrame, float t);

	void insertFigure(Element figure, int figureIDIndex, int figureIndex, BlockLayout layout);

	boolean isUsingSlowMotionTweenedFrames();

	float getSoundPan();

	void removeFigure(Element figure);

	void clearPointFixed(int figureID, int nodeID);

	int getSlowMotionTweenedFrames();

	void insertFigureAt(Element figure, int figureIDIndex, BlockLayout layout);

	ArrayList<Element> getFigureCopies();

	float getSoundPitch();

	boolean isTweenEnabled();

	void setFigureFixed(Element figure, boolean isFixed);

	void moveFigure(Element figure, int newIndex);

	void setFigureBold(Element figure, boolean isBold);

	/**
	 * Takes two other editors, unlike linkNext and linkPrevious, which take one.
	 */
	void linkNeighbors(NodeTimelineEditor prevFrame, NodeTimelineEditor nextFrame);

	default ArrayList<Element> getElements() {
		return getFigures();
	}

	/**
	 * The status icons of the frames strip (GameContext.showStatus): no frame is tracked or has a
	 * level, and none carries a warning (-1).
	 */
	default boolean isTracked() {
		return false;
	}

	default boolean hasLevel() {
		return false;
	}

	default int getLevel() {
		return 0;
	}

	default int getWarning() {
		return -1;
	}
}
