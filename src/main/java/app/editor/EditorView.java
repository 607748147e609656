package app.editor;

import app.render.AppContext;
import app.render.Element;
import data.Buffer;
import app.editor2.NodeTimelineEditor;
import scene.Movable;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * These are the operations an editor view exposes. Only the signatures are fixed here, so each
 * implementation decides what the values mean and in what units.
 */
public interface EditorView {
    void setStrokeWidth(float width);

    void hide();

    void setLooping(boolean looping);

    void pause();

    void play();

    void setVolume(float volume);

    void stop();

    void rewind();

    void setLayer(int layer);

    Buffer getTimeline();

    void setVisibleFlag(boolean visible);

    void setScale(float scale);

    void save();

    void load();

    void setSpeed(float speed);

    void setOpacity(float opacity);

    void setIndex(int index);

    void setFrameFlags(int index, boolean flagA, boolean flagB);

    void setGridVisible(boolean visible);

    void setRotation(float rotation);

    void setSnap(boolean snap);

    void setSmooth(boolean smooth);

    void setMask(short mask);

    void undo();

    void redo();

    void clearAll();

    void setZoomX(float zoomX);

    void resetView();

    void centerView();

    void setPadding(float padding);

    void setColumn(int column);

    void setRow(int row);

    void setLocked(boolean locked);

    void setTint(Color tint);

    void setHighlighted(boolean highlighted);

    void setWidthScale(float widthScale);

    void setDirty(boolean dirty);

    void setPreview(boolean preview);

    void setHeight(float height);

    void setBorderColor(Color borderColor);

    void flip();

    void nudge();

    void setThreshold(float threshold);

    void setCursor(Element cursor);

    void setDelay(float delay);

    void setFillColor(Color fillColor);

    void setTitle(String title);

    void setTextColor(Color textColor);

    void setSlot(int slot);

    void setBlend(float blend);

    void refresh();

    void setTolerance(float tolerance);

    void setMirrored(boolean mirrored);

    void setDepth(int depth);

    void setInverted(boolean inverted);

    void setShadowColor(Color shadowColor);

    void setSharpness(float sharpness);

    void setPinned(boolean pinned);

    void setVisibleHint(boolean visibleHint);

    void setTrackIndex(int trackIndex);

    void setCount(int count);

    void lockAll();

    void setAngle(float angle);

    void setMode(int mode);

    void setShowGuides(boolean showGuides);

    void setAutoSave(boolean autoSave);

    void collapse();

    void setAnimated(boolean animated);

    void setStep(int step);

    void setIterations(int iterations);

    void expand();

    void setEditable(boolean editable);

    void setPriority(int priority);

    void setSteps(int steps);

    void setOutlineColor(Color outlineColor);

    void setBrightness(float brightness);

    void setAntialias(boolean antialias);

    void setDebug(boolean debug);

    void clearSelection();

    void setFadeTime(float fadeTime);

    void setRepeat(boolean repeat);

    void setClipped(boolean clipped);

    void dismiss();

    void setSelectable(boolean selectable);

    void setFocused(boolean focused);

    void setFontIndex(int fontIndex);

    void setSnapping(boolean snapping);

    void setMuted(boolean muted);

    void setVerbose(boolean verbose);

    void setWrapped(boolean wrapped);

    void setDamping(float damping);

    void hideAll();

    void setSpacing(float spacing);

    void setLimit(int limit);

    void setFlags(short flags);

    void setColor3(Color color);

    AppContext getContext();

    void setCompact(boolean compact);

    void setInset(float inset);

    void setPivot(Element pivot);

    void setAllowDrag(boolean allowDrag);

    void setBufferSize(int bufferSize);

    void reload();

    void setActive(boolean active);

    NodeTimelineEditor getCurrentItem();

    void setSticky(boolean sticky);

    void show();

    void setCollapsed(boolean collapsed);

    void setBorderVisible(boolean borderVisible);

    void rebuild();

    void setListener(Movable listener);

    void unlock();

    void setOffset(float offset);

    void setHistoryLimit(int historyLimit);

    void setLevel(int level);

    void commit();

    void close();

    void open();

    void setFlipped(boolean flipped);

    void release();

    void setGlowColor(Color glowColor);

    void setRadius(float radius);

    void focus();

    void setOverlayColor(Color overlayColor);

    void setOrder(int order);

    void setIndexAt(int index);

    void snapshot();

    void setLineWidth(float lineWidth);

    void setTime(float time);

    void setHidden(boolean hidden);

    void setHeightScale(float heightScale);

    void setOutlined(boolean outlined);

    void setRange(float range);

    void setSize2(float size);

    void deselect();

    void setZ(int z);

    void setItems(ArrayList<String> items, int index);

    void invalidate();

    boolean hasEntry(String name);

    void setNames(ArrayList<String> names, int index);

    void sortAll();

    void nextPage();

    void prevPage();

    void setSpeedScale(float speedScale);

    void setColumnCount(int columnCount);

    void select();

    void setToggle(boolean toggle);

    void setAspect(float aspect);

    void setCenter(boolean center);

    void setVisibleFrame(boolean visibleFrame);
}
