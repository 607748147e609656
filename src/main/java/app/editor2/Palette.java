/*
 * Holds a frame's figures in two parallel lists, the figures themselves and one copy of each, and
 * keeps them paired by index through every insert, remove, reorder, swap and load. The id-based
 * helpers (transforms, joins, fixed and bold flags, flush) reach only the copies, while
 * interpolateFigures moves the figures and blend moves the copies, each by looking up figures of
 * neighbouring frames by id. A running line count, frame flags and clamped sound settings travel
 * with the figures. storeProperties and applyProperties carry the flags and sound through
 * FrameDataProperties, and writeTo and readFrom stream the whole frame in one fixed order. Frames
 * form a doubly linked chain through the link methods, and dispose ends a frame's use.
 */
package app.editor2;

import app.render.BlockLayout;
import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.pelmelix.sticknodes.data.useractions.FrameDataProperties;

import scene.SceneNode;
import scene.Stickfigure;

/**
 * One frame of a movieclip definition (MovieclipData.frames): figures plus a parallel list of
 * figure copies, as in Frame, and the frame's sound, but no camera, background or text fields. A
 * clip instance draws the figures, or the copies when blend has tweened them toward the next frame.
 * Figures and copies change together at the same index.
 */
public class Palette implements NodeTimelineEditor {
    // Background of the movieclip screen
    private static final Color tint = new Color(0.85f, 0.85f, 0.85f, 1f);
    /**
     * Neighbour links, set by linkNext, linkPrevious and linkNeighbors; the copy constructor
     * leaves them null, so a copied frame starts unlinked.
     */
    private Palette previousFrame;
    private Palette nextFrame;
    /**
     * Both lists always have the same size, and index i of one pairs with index i of the other;
     * any change to one list has to be made to the other at the same index.
     */
    private ArrayList<Element> figures, figureCopies;
    private boolean isFirst = false;
    private boolean isLast = true;
    private boolean linksDisabled = false;
    private boolean isLocked = false;
    /**
     * Running sum of countLines(true) over the current figures, added to on insert and load,
     * subtracted on remove, and rebuilt from zero by copyFiguresFrom.
     */
    private int frameDuration = 0;
    private boolean isTweened = true;
    private boolean isUsingSlowMotionTweenedFrames = false;
    private int slowMotionTweenedFrames = 1;
    private int soundLibraryID = -1;
    private float soundVolume = 1f;
    private float soundPan = 0f;
    private float soundPitch = 1f;

    /**
     * A new frame has no figures and a line count of zero, and it is marked last but not first.
     */
    public Palette() {
        this.figures = new ArrayList<Element>();
        this.figureCopies = new ArrayList<Element>();
    }

    /**
     * Copies the figures (fresh objects, joins rebuilt on the copies) and the flags; the sound
     * settings only when copySound is set.
     */
    public Palette(Palette other, boolean copySound) {
        // copyFiguresFrom sets the figures, both lists and the line count, so only the flags and
        // sound need copying here; the links, the locked flag and the links-disabled flag keep
        // their defaults.
        this();
        copyFiguresFrom(other);
        this.isFirst = other.isFirst;
        this.isLast = other.isLast;
        this.isTweened = other.isTweened;
        this.isUsingSlowMotionTweenedFrames = other.isUsingSlowMotionTweenedFrames;
        this.slowMotionTweenedFrames = other.slowMotionTweenedFrames;
        if (copySound) {
            this.soundLibraryID = other.soundLibraryID;
            this.soundVolume = other.soundVolume;
            this.soundPan = other.soundPan;
            this.soundPitch = other.soundPitch;
        }
    }

    /**
     * Copies of the other frame's figures, joined as there, take the place of this frame's own,
     * which are dropped, not disposed: undo steps may still hold them.
     */
    public void copyFiguresFrom(Palette other) {
        // Clearing and zeroing first means the line count afterwards is exactly the sum for the
        // new figures.
        this.figures.clear();
        this.figureCopies.clear();
        this.frameDuration = 0;
        ArrayList<Element> otherFigures = other.figures;
        for (int i = 0; i < otherFigures.size(); i++) {
            this.figures.add(copyOf(otherFigures.get(i)));
            this.figureCopies.add(copyOf(otherFigures.get(i)));
            this.frameDuration += otherFigures.get(i).countLines(true);
        }
        // Joins are rebuilt in a second pass because a figure may be joined to a skeleton that
        // comes later in the list, and that skeleton's copy has to exist before it can be joined
        // to.
        for (int i = 0; i < otherFigures.size(); i++) {
            Element figure = otherFigures.get(i);
            // Only figures whose isEnabled is true carry a join; writeTo counts joins the same
            // way.
            if (!figure.isEnabled()) continue;
            int skeletonID = figure.getStyle().getDocument().getId();
            int nodeIndex = figure.getStyle().getIndex();
            // The skeleton is found by id among the new figures, searching from the end, so with
            // duplicate ids the last match wins; if none matches, the copy stays unjoined.
            for (int j = this.figures.size() - 1; j >= 0; j--) {
                if (this.figures.get(j).getId() != skeletonID) continue;
                this.figures.get(i).setOffset(figure.getOffset());
                // Each figure joins the matching skeleton in figures, and each copy joins the
                // matching skeleton in figureCopies, so the two lists never share a skeleton.
                this.figures.get(i).applyStyle((SceneNode)this.figures.get(j).getGlyph(nodeIndex), true);
                this.figureCopies.get(i).setOffset(figure.getOffset());
                this.figureCopies.get(i).applyStyle((SceneNode)this.figureCopies.get(j).getGlyph(nodeIndex), true);
                break;
            }
        }
    }

    /**
     * Anything that is neither a Stickfigure nor a StateNode is cast to Sprite, so any other
     * Element type throws ClassCastException here.
     */
    private static Element copyOf(Element figure) {
        if (figure instanceof Stickfigure) {
            return new Stickfigure((Stickfigure)figure);
        } else if (figure instanceof StateNode) {
            return new StateNode((StateNode)figure);
        }
        return new Sprite((Sprite)figure);
    }

    /**
     * The background of the movieclip screen, which setTint sets.
     */
    public static Color getClearColor() {
        // The same static Color instance is returned to every caller and shared by all frames, so
        // changing it anywhere changes the colour for all of them.
        return tint;
    }

    public static Color getTint() {
        return getClearColor();
    }

    public static void setTint(Color color) {
        // set copies the channels into the shared instance rather than replacing it, so references
        // already handed out see the new colour.
        tint.set(color);
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isFirst() {
        return this.isFirst;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isLast() {
        return this.isLast;
    }

    public Palette getNextFrame() {
        return this.nextFrame;
    }

    public Palette getPreviousFrame() {
        return this.previousFrame;
    }

    /**
     * Tweens the figure copies: each copy is set between its figure in from and the figure with the
     * same id in to, by t. A figure missing from to stays as in from. apply runs each copy's
     * apply afterwards.
     */
    public void blend(NodeTimelineEditor from, NodeTimelineEditor to, float t, boolean apply) {
        ArrayList<Element> fromFigures = from.getFigures();
        ArrayList<Element> toFigures = to == null ? null : to.getFigures();
        // Copies with no figure of the same id in from are skipped and keep their previous state.
        for (int i = this.figureCopies.size() - 1; i >= 0; --i) {
            Element copy = this.figureCopies.get(i);
            Element start = null;
            for (int j = fromFigures.size() - 1; j >= 0; --j) {
                if (fromFigures.get(j).getId() == copy.getId()) {
                    start = fromFigures.get(j);
                    break;
                }
            }
            if (start == null) continue;
            Element end = null;
            // When to is null the loop starts at -1 and never runs, so end stays null and
            // interpolate gets a null target.
            for (int j = toFigures == null ? -1 : toFigures.size() - 1; j >= 0; --j) {
                if (toFigures.get(j).getId() == copy.getId()) {
                    end = toFigures.get(j);
                    break;
                }
            }
            copy.interpolate(t, start, end);
            if (apply) {
                copy.apply();
            }
        }
    }

    /**
     * The frame's own figures (what the editor shows and exports) go from prevFrame's toward
     * nextFrame's by t, as Frame's do; blend fills the copies a placed clip draws.
     */
    @Override
    public void interpolateFigures(NodeTimelineEditor prevFrame, NodeTimelineEditor nextFrame, float t) {
        // Both neighbours must be non-null Palettes because of the casts; a figure whose id is
        // missing from prevFrame is left untouched.
        for (int i = this.figures.size() - 1; i >= 0; --i) {
            Element figure = this.figures.get(i);
            Element start = ((Palette) prevFrame).getFigureById(figure.getId());
            if (start != null) figure.interpolate(t, start, ((Palette) nextFrame).getFigureById(figure.getId()));
        }
    }

    @Override
    public void insertFigureAt(Element figure, int figureIDIndex, BlockLayout layout) {
        this.insertFigure(figure, figureIDIndex, -1, layout);
    }

    /**
     * A negative or taken id takes the layout's next id, as in Frame.insertFigure.
     */
    @Override
    public void insertFigure(Element figure, int figureIDIndex, int figureIndex, BlockLayout layout) {
        // A negative id counts as taken from the start. Otherwise the loop stops at the first
        // figure already using that id. Example: with ids {2, 5}, a request for 5 takes the
        // layout's next id and advances the counter, while a request for 7 keeps 7.
        boolean idTaken = figureIDIndex < 0;
        for (int i = this.figures.size() - 1; i >= 0 && !idTaken; --i) {
            idTaken = this.figures.get(i).getId() == figureIDIndex;
        }
        if (idTaken) {
            figure.setId(layout.getNextId());
            layout.advanceNextId();
        } else {
            figure.setId(figureIDIndex);
        }
        // figureIndex must be -1, or from 0 up to the size; -1 or anything past the end appends.
        // setId runs before copyOf, so the copy is made from the figure with its final id.
        if (figureIndex == -1 || figureIndex > this.figures.size()) {
            this.figures.add(figure);
            this.figureCopies.add(copyOf(figure));
        } else {
            this.figures.add(figureIndex, figure);
            this.figureCopies.add(figureIndex, copyOf(figure));
        }
        this.frameDuration += figure.countLines(true);
    }

    @Override
    public void removeFigure(Element figure) {
        // The figure must belong to this frame; if it does not, indexOf gives -1 and remove
        // throws. The copy is removed at the same index to keep the lists paired.
        int figureIndex = this.figures.indexOf(figure);
        this.figures.remove(figureIndex);
        Element copy = this.figureCopies.remove(figureIndex);
        this.frameDuration -= figure.countLines(true);
        // Only the copy is flushed, when isEnabled is true, and then disposed; the figure object
        // itself is left to the caller.
        if (copy.isEnabled()) {
            copy.flush();
        }
        copy.dispose();
    }

    @Override
    public void reorderFigure(Element figure, int newIndex) {
        int figureIndex = this.figures.indexOf(figure);
        // Figures not in this frame, or targets at or past the end, are ignored.
        // Remove-then-insert keeps the order. Example: [A, B, C] moving A to 2 gives [B, C], then
        // [B, C, A].
        if (figureIndex == -1 || newIndex >= this.figures.size()) {
            return;
        }
        this.figures.add(newIndex, this.figures.remove(figureIndex));
        this.figureCopies.add(newIndex, this.figureCopies.remove(figureIndex));
    }

    @Override
    public void moveFigure(Element figure, int newIndex) {
        // Out-of-range targets are clamped to the last index, so moving to 10 in a three-figure
        // frame moves to position 2.
        if (newIndex >= this.figures.size()) {
            newIndex = this.figures.size() - 1;
        }
        this.reorderFigure(figure, newIndex);
    }

    @Override
    public void reorderFigures(Integer[] figureIDs) {
        // A length that differs from the figure count is ignored silently, while setFigureOrder
        // throws for the same case.
        if (figureIDs.length != this.figures.size()) {
            return;
        }
        // Positions are settled from the front. Moving a later figure to i only shifts figures at
        // i or after, so earlier positions stay put. Example: ids [7, 3, 5] over [3, 5, 7] gives
        // [7, 3, 5] after the first step, and the later steps leave it unchanged. Unknown ids are
        // skipped.
        for (int i = 0; i < figureIDs.length; i++) {
            Element figure = this.getFigureById(figureIDs[i]);
            if (figure != null) {
                this.moveFigure(figure, i);
            }
        }
    }

    @Override
    public void setFigureOrder(ArrayList<Integer> figureIDs) {
        if (figureIDs.size() != this.figures.size()) {
            throw new IllegalArgumentException("Can't set figure order, ids (" + figureIDs.size() + ") and figures ("
                    + this.figures.size() + ") size not the same");
        }
        Integer[] ids = new Integer[figureIDs.size()];
        this.reorderFigures(figureIDs.toArray(ids));
    }

    @Override
    public void swapFigures(int index1, int index2) {
        Collections.swap(this.figures, index1, index2);
        Collections.swap(this.figureCopies, index1, index2);
    }

    @Override
    public void sortFigures(ArrayList<Element> list) {
        // Orders the caller's list by each element's position in this frame; elements not in this
        // frame get -1 and sort first.
        Collections.sort(list, new Comparator<Element>() {
            @Override
            public int compare(Element element1, Element element2) {
                return Integer.compare(Palette.this.figures.indexOf(element1), Palette.this.figures.indexOf(element2));
            }
        });
    }

    @Override
    public void collectFigureIds(ArrayList<Integer> figureIDs) {
        // Appends to the caller's list without clearing it, in the frame's drawing order.
        for (int i = 0; i < this.figures.size(); i++) {
            figureIDs.add(this.figures.get(i).getId());
        }
    }

    public Element getFigureById(int figureID) {
        // The search runs from the end, so with duplicate ids the last figure wins; returns null
        // when no figure has the id.
        for (int i = this.figures.size() - 1; i >= 0; --i) {
            if (this.figures.get(i).getId() == figureID) {
                return this.figures.get(i);
            }
        }
        return null;
    }

    @Override
    public int indexOfFigure(Element figure) {
        return this.figures.indexOf(figure);
    }

    @Override
    public ArrayList<Element> getFigures() {
        // Returns the live list, not a copy; adding or removing through it would bypass
        // figureCopies and break the pairing.
        return this.figures;
    }

    @Override
    public ArrayList<Element> getFigureCopies() {
        return this.figureCopies;
    }

    @Override
    public void clear() {
        // Runs backwards because each removeFigure shrinks the list; going forwards would skip
        // every other figure.
        for (int i = this.figures.size() - 1; i >= 0; --i) {
            this.removeFigure(this.figures.get(i));
        }
    }

    @Override
    public void resetFigureCopy(Element figure) {
        // Only the first copy with the figure's id, counting from the end, is flushed; the method
        // does nothing if none matches.
        for (int i = this.figureCopies.size() - 1; i >= 0; --i) {
            if (this.figureCopies.get(i).getId() == figure.getId()) {
                this.figureCopies.get(i).flush();
                return;
            }
        }
    }

    /**
     * Same lookup as getFigureById, but in figureCopies; the helpers below use it, so they only
     * ever change copies.
     */
    private Element copyById(int figureID) {
        for (int i = this.figureCopies.size() - 1; i >= 0; --i) {
            if (this.figureCopies.get(i).getId() == figureID) {
                return this.figureCopies.get(i);
            }
        }
        return null;
    }

    @Override
    public void updateTransformAt(int figureID, int nodeID) {
        // Each of these copy-side helpers does nothing when no copy has the given figure id.
        Element copy = this.copyById(figureID);
        if (copy != null) {
            ((SceneNode)copy.getGlyph(nodeID)).updateTransform(false);
        }
    }

    @Override
    public void clearPointFixed(int figureID, int nodeID) {
        Element copy = this.copyById(figureID);
        if (copy != null) {
            ((SceneNode)copy.getGlyph(nodeID)).refreshTree(false);
        }
    }

    @Override
    public void copyFigureProperties(SceneNode destinationCell) {
        Element copy = this.copyById(destinationCell.getDocument().getId());
        if (copy != null) {
            ((SceneNode)copy.getGlyph(destinationCell.getIndex())).copyFrom(destinationCell);
        }
    }

    @Override
    public void bindFigureParent(Element figure, SceneNode targetCell) {
        Element copy = this.copyById(figure.getId());
        Element skeleton = this.copyById(targetCell.getDocument().getId());
        // The join is made only when the target copy is a Stickfigure; otherwise the call changes
        // nothing.
        if (copy != null && skeleton instanceof Stickfigure) {
            copy.usesStyle((SceneNode)skeleton.getGlyph(targetCell.getIndex()));
        }
    }

    @Override
    public void setFigureFixed(Element figure, boolean isFixed) {
        Element copy = this.copyById(figure.getId());
        if (copy != null) {
            copy.setFixed(isFixed);
        }
    }

    @Override
    public void setFigureBold(Element figure, boolean isBold) {
        Element copy = this.copyById(figure.getId());
        if (copy != null) {
            copy.setBold(isBold);
        }
    }

    @Override
    public void setUpdating(boolean isLocked) {
        this.isLocked = isLocked;
    }

    @Override
    public void setLinksDisabled(boolean linksDisabled) {
        this.linksDisabled = linksDisabled;
    }

    /**
     * Also sets the reverse link on the next frame.
     */
    @Override
    public void linkNext(NodeTimelineEditor nextFrame) {
        // A null next frame is allowed and just clears the forward link. A non-Palette argument
        // throws ClassCastException because of the cast.
        this.nextFrame = (Palette)nextFrame;
        if (this.nextFrame != null) {
            this.nextFrame.previousFrame = this;
        }
    }

    @Override
    public void linkPrevious(NodeTimelineEditor prevFrame) {
        this.previousFrame = (Palette)prevFrame;
        if (this.previousFrame != null) {
            this.previousFrame.nextFrame = this;
        }
    }

    @Override
    public void linkNeighbors(NodeTimelineEditor prevFrame, NodeTimelineEditor nextFrame) {
        // Unlike linkNext and linkPrevious, this sets only this frame's fields, so the neighbours'
        // back-links are not touched.
        this.previousFrame = (Palette)prevFrame;
        this.nextFrame = (Palette)nextFrame;
    }

    @Override
    public int getFrameDuration() {
        return this.frameDuration;
    }

    @Override
    public int getSlowMotionTweenedFrames() {
        return this.slowMotionTweenedFrames;
    }

    @Override
    public boolean isUsingSlowMotionTweenedFrames() {
        return this.isUsingSlowMotionTweenedFrames;
    }

    @Override
    public boolean isTweenEnabled() {
        return this.isTweened;
    }

    public void setTweened(boolean isTweened) {
        this.isTweened = isTweened;
    }

    @Override
    public int getSoundLibraryID() {
        return this.soundLibraryID;
    }

    @Override
    public void setSoundLibraryID(int soundLibraryID) {
        this.soundLibraryID = soundLibraryID;
    }

    @Override
    public void setSoundVolume(float volume) {
        // Clamped to 0.01..1 and rounded to hundredths. Example: 0.456 becomes 0.46, 0 becomes
        // 0.01, and 1.2 becomes 1.
        this.soundVolume = Math.round(Math.max(0.01f, Math.min(1f, volume)) * 100.0f) / 100f;
    }

    @Override
    public float getSoundVolume() {
        return this.soundVolume;
    }

    @Override
    public void setSoundPan(float pan) {
        // Clamped to -1..1 and rounded to tenths. Example: 0.37 becomes 0.4, and -3 becomes -1.
        this.soundPan = Math.round(Math.max(-1f, Math.min(1f, pan)) * 10.0f) / 10f;
    }

    @Override
    public float getSoundPan() {
        return this.soundPan;
    }

    @Override
    public void setSoundPitch(float pitch) {
        // Clamped to 0.5..2 and rounded to hundredths. Example: 3 becomes 2, and 0.755 becomes
        // 0.76 (or 0.75, depending on float precision).
        this.soundPitch = Math.round(Math.max(0.5f, Math.min(2f, pitch)) * 100.0f) / 100f;
    }

    @Override
    public float getSoundPitch() {
        return this.soundPitch;
    }

    @Override
    public void storeProperties(FrameDataProperties properties) {
        // Carries only the tween and sound settings; figures and the first and last flags are not
        // part of the properties.
        properties.isTweened = this.isTweened;
        properties.isUsingSlowMotionTweenedFrames = this.isUsingSlowMotionTweenedFrames;
        properties.slowMotionTweenedFrames = this.slowMotionTweenedFrames;
        properties.soundLibraryID = this.soundLibraryID;
        properties.soundVolume = this.soundVolume;
        properties.soundPan = this.soundPan;
        properties.soundPitch = this.soundPitch;
    }

    @Override
    public void applyProperties(FrameDataProperties properties) {
        this.isTweened = properties.isTweened;
        this.isUsingSlowMotionTweenedFrames = properties.isUsingSlowMotionTweenedFrames;
        this.slowMotionTweenedFrames = properties.slowMotionTweenedFrames;
        this.soundLibraryID = properties.soundLibraryID;
        this.soundVolume = properties.soundVolume;
        this.soundPan = properties.soundPan;
        this.soundPitch = properties.soundPitch;
    }

    /**
     * Same figure record as Frame.writeFrame (type code 0 Stickfigure, 3 StateNode, 2 Sprite,
     * library index, the figure's state, then the joins), after the frame's flags and sound.
     */
    public void writeTo(OutputStream out) throws IOException {
        // The order of every field here has to match readFrom exactly. Flags are single bytes
        // written with out.write, and numbers go through Settings.
        out.write(this.isFirst ? 1 : 0);
        out.write(this.isLast ? 1 : 0);
        out.write(this.isTweened ? 1 : 0);
        out.write(this.isUsingSlowMotionTweenedFrames ? 1 : 0);
        Settings.writeInt(this.slowMotionTweenedFrames, out);
        Settings.writeInt(this.soundLibraryID, out);
        Settings.writeFloat(this.soundVolume, out);
        Settings.writeFloat(this.soundPan, out);
        Settings.writeFloat(this.soundPitch, out);
        Settings.writeInt(this.figures.size(), out);
        for (int i = 0; i < this.figures.size(); i++) {
            Element figure = this.figures.get(i);
            // Stickfigure is tested before StateNode, and every other figure is written as 2;
            // readFrom builds a Sprite for any code other than 0 or 3.
            Settings.writeInt(figure instanceof Stickfigure ? 0 : (figure instanceof StateNode ? 3 : 2), out);
            Settings.writeInt(figure.getLineIndex(), out);
            figure.writeTo(out);
        }
        // The join count is written before the join records because readFrom loops on that count.
        int joined = 0;
        for (int i = 0; i < this.figures.size(); i++) {
            if (this.figures.get(i).isEnabled()) joined++;
        }
        Settings.writeInt(joined, out);
        for (int i = 0; i < this.figures.size(); i++) {
            Element figure = this.figures.get(i);
            if (!figure.isEnabled()) continue;
            // Each join is stored by the figure's list index, then the skeleton's id and node
            // index, then the offset, which readFrom uses to find both ends again.
            Settings.writeInt(i, out);
            Settings.writeInt(figure.getStyle().getDocument().getId(), out);
            Settings.writeInt(figure.getStyle().getIndex(), out);
            Settings.writeFloat(figure.getOffset(), out);
        }
    }

    /**
     * New figures and line counts are added to whatever the lists already hold.
     */
    public void readFrom(int versionID, int loadedVersionID, GameContext context, DataInputStream in) throws IOException {
        this.isFirst = in.read() != 0;
        this.isLast = in.read() != 0;
        this.isTweened = in.read() != 0;
        this.isUsingSlowMotionTweenedFrames = in.read() != 0;
        this.slowMotionTweenedFrames = in.readInt();
        this.soundLibraryID = in.readInt();
        this.soundVolume = in.readFloat();
        this.soundPan = in.readFloat();
        this.soundPitch = in.readFloat();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int type = in.readInt();
            int fileID = in.readInt();
            Element figure;
            if (type == 0) {
                Stickfigure skeleton = new Stickfigure(context.getStickfigureData(fileID));
                skeleton.readFrom(versionID, loadedVersionID, in);
                figure = skeleton;
            } else if (type == 3) {
                StateNode image = new StateNode();
                image.setNodeSet((NodeSet)context.getLibrarySprite(fileID));
                image.readFrom(versionID, loadedVersionID, in);
                figure = image;
            } else {
                Sprite image = new Sprite();
                image.setItem((Item)context.getLibrarySprite(fileID));
                image.readFrom(versionID, loadedVersionID, in);
                figure = image;
            }
            this.figures.add(figure);
            this.figureCopies.add(copyOf(figure));
            this.frameDuration += figure.countLines(true);
        }
        // Joins are read only after all figures exist, since a skeleton may come after the figure
        // joined to it. The figure is found by index, while its skeleton and the copies are found
        // by id.
        for (int joined = in.readInt(); joined > 0; --joined) {
            Element figure = this.figures.get(in.readInt());
            int skeletonID = in.readInt();
            int nodeIndex = in.readInt();
            figure.setOffset(in.readFloat());
            Element skeleton = this.getFigureById(skeletonID);
            figure.applyStyle((SceneNode)skeleton.getGlyph(nodeIndex), true);
            Element copy = this.copyById(figure.getId());
            copy.setOffset(figure.getOffset());
            copy.applyStyle((SceneNode)this.copyById(skeletonID).getGlyph(nodeIndex), true);
        }
    }

    @Override
    public void dispose() {
        // The null checks make a second dispose call do nothing; after dispose the lists are null,
        // so the frame cannot be used again.
        this.previousFrame = null;
        this.nextFrame = null;
        if (this.figures != null) {
            for (int i = this.figures.size() - 1; i >= 0; --i) {
                this.figures.get(i).dispose();
            }
            this.figures = null;
        }
        if (this.figureCopies != null) {
            for (int i = this.figureCopies.size() - 1; i >= 0; --i) {
                this.figureCopies.get(i).dispose();
            }
            this.figureCopies = null;
        }
    }
}
