/*
 * Shows a horizontal strip of frame actors, each in a slot of frameWidth + spacing pixels, and
 * draws them itself in four passes: nine-patch backgrounds, scissored ShapeRenderer previews with
 * blending off, 1-based number labels, then status icons and the selection box. A click is turned
 * into a slot index, selects the matching model item through the Board callbacks and, inside a
 * hotspot near the slot's left edge, opens that frame. Clicks are handled only once setModel adds
 * the listener. Moving the strip marks the first visible slot for recomputation at the next draw,
 * and a static index and span, shared by every strip, mark a highlighted range of previews.
 */
package app.editor;

import app.ui2.ShapeRenderer;
import app.ui2.Settings;
import app.render.BlockLayout;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

public class TimelineStrip extends Group implements Disposable {
	private NinePatch frameBackground;
	/**
	 * Static, so every strip shares one highlighted range; -1 means none, and the range runs from
	 * selectedIndex through selectedIndex + selectedSpan inclusive.
	 */
	private static int selectedIndex = -1;
	private static int selectedSpan;
	private float inset;
	private float verticalPad;
	private float labelOffset;
	/**
	 * Set when setPosition sees a new x or y, so the next draw recomputes firstVisible and
	 * stagePos; it starts true so the first draw computes them.
	 */
	private boolean dirty;
	/**
	 * Index of the leftmost slot drawn; every loop in draw starts here.
	 */
	private int firstVisible;
	private float lastX;
	private float lastY;
	/**
	 * Index in frames of the current frame, boxed in draw and used by getSelected and
	 * removeSelected.
	 */
	private int selected;
	/**
	 * Copy of the constructor's height; frames are placed top-aligned against it.
	 */
	private float stripHeight;
	/**
	 * When true, items are never cast to Frame, only the untracked and warning icons are drawn,
	 * and previews get editable false.
	 */
	private boolean readOnly;
	private Board callbacks;
	private ShapeRenderer shapes;
	private GameContext settings;
	private EditorState state;
	private int frameWidth;
	private BitmapFont font;
	private TextureRegion iconDim, iconBase, iconWarn, iconFlag, iconPlain, iconSelA, iconMarkB, iconMarkA;
	private TextureRegion iconBorder, iconCorner, iconRow, iconAltB, iconAltA;
	private float zoom;
	private float spacing;
	private int frameHeight;
	/**
	 * Parallel to model.items: a click's slot index is checked against model.items but then used
	 * to fetch from this list.
	 */
	private ArrayList<BoardActor> frames;
	private Rectangle clipRect;
	private Rectangle scissorRect;
	private Vector2 stagePos;
	private Matrix4 transform;
	private NinePatch selectionBox;
	/**
	 * Right limit in the same x space as getX() + frame x; each draw loop stops at the first slot
	 * that starts past it.
	 */
	private float viewRight;
	private BlockLayout model;
	/**
	 * When set, previews and labels are drawn only for the first, last and every third slot.
	 */
	private boolean sparse;
	private ClickListener clickListener;
	private Vector2 iconOffset;
	private Vector2 badgeOffset;
	private Vector2 markOffset;
	private Vector2 iconRowOffset;
	private Vector2 panelSize;
	private float iconSpacing;
	/**
	 * -1 draws an edge marker at the left, 1 at viewRight, and any other value none.
	 */
	private int arrowState;

	/**
	 * Stores the icons, sizes and collaborators, then builds the nine-patches and the offsets, all
	 * scaled by Settings.scale.
	 */
	public TimelineStrip(Board callbacks, boolean readOnly, final ShapeRenderer shapes, GameContext settings, EditorState state, TextureRegion iconDim, TextureRegion iconBase, TextureRegion iconAltA, TextureRegion iconAltB, TextureRegion iconWarn, TextureRegion iconFlag, TextureRegion iconPlain, TextureRegion iconSelA, TextureRegion iconMarkB, TextureRegion iconMarkA, TextureRegion iconBorder, TextureRegion iconCorner, TextureRegion iconRow, TextureRegion frameBackground, TextureRegion selectionBox, BitmapFont uiFG, int frameWidth, int frameHeight, float zoom, float spacing, float height, float viewRight) {
		super();
		
		sparse = false;
		inset = 0;
		verticalPad = 0;
		labelOffset = 0;
		dirty = true;
		firstVisible = 0;
		lastX = 0;
		lastY = 0;
		arrowState = 0;
		selected = 0;
		stripHeight = 0;
		
		this.readOnly = readOnly;
		this.callbacks = callbacks;
		this.shapes = shapes;
		this.settings = settings;
		this.state = state;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.zoom = zoom;
		this.spacing = spacing;
		this.viewRight = viewRight;
		this.font = uiFG;
		
		this.iconDim = iconDim;
		this.iconBase = iconBase;
		this.iconAltA = iconAltA;
		this.iconAltB = iconAltB;
		this.iconWarn = iconWarn;
		this.iconFlag = iconFlag;
		this.iconPlain = iconPlain;
		this.iconSelA = iconSelA;
		this.iconMarkB = iconMarkB;
		this.iconMarkA = iconMarkA;
		this.iconBorder = iconBorder;
		this.iconCorner = iconCorner;
		this.iconRow = iconRow;
		
		frames = new ArrayList<BoardActor>();
		clipRect = new Rectangle();
		scissorRect = new Rectangle();
		stagePos = new Vector2();
		
		labelOffset = Settings.scale * 10;
		
		setHeight(height);
		stripHeight = height;
		transform = new Matrix4();
		
		// Both nine-patches keep 24 * scale pixel borders unstretched, so the boxes keep their
		// corners at any frame size.
		this.frameBackground = new NinePatch(frameBackground, (int) (24 * Settings.scale), (int) (24 * Settings.scale), (int) (24 * Settings.scale), (int) (24 * Settings.scale));
		this.selectionBox = new NinePatch(selectionBox, (int) (24 * Settings.scale), (int) (24 * Settings.scale), (int) (24 * Settings.scale), (int) (24 * Settings.scale));
		
		// inset pads each background on both sides and verticalPad below the preview; a background
		// is frameWidth + 2 * inset + 1 wide.
		inset = 7 * Settings.scale;
		verticalPad = 10 * Settings.scale;
		
		setTransform(false);
		// Frames are made untouchable in insertFrame, so hits on them fall through to the strip
		// and its click listener.
		setTouchable(Touchable.enabled);
		
		// With no frames yet this sets the width to 0.
		updateWidth();
		
		clickListener = new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Cancelled events and x at or below the large negative bound are ignored.
				if (x <= -2.1474836E09F || event.isCancelled()) return;
								
				// Slot index and offset inside the slot: with frameWidth 400 and spacing 20 at
				// scale 1, x = 900 gives i = 2 and f = 60.
				int i = (int) (x / (frameWidth + spacing));
				float f = x - i * (frameWidth + spacing);
				
				// The index must exist in model.items; frames is then read at the same index.
				if (i < model.items.size() && i >= 0) {
					NodeTimelineEditor item = model.items.get(i);
					selectItem(item);
					Settings.playSound(1);
					
					// The hotspot is up to 110 * scale from the slot's left edge with y between 56
					// and 112 * scale; there the frame also opens after the item is selected, with
					// a second sound.
					if (f <= 110 * Settings.scale && y <= 112 * Settings.scale && y >= 56 * Settings.scale) {
						openFrame(frames.get(i));
						Settings.playSound(0);
					}
				}
			}
		};

		// Offsets in scaled pixels from each slot's lower left corner, used by the icon pass in
		// draw.
		iconOffset = new Vector2(20 * Settings.scale, 20 * Settings.scale);
		badgeOffset = new Vector2(380 * Settings.scale, 180 * Settings.scale);
		markOffset = new Vector2(378 * Settings.scale, 72 * Settings.scale);
		iconRowOffset = new Vector2(410 * Settings.scale, 20 * Settings.scale);
		panelSize = new Vector2(388 * Settings.scale, 176 * Settings.scale);
		iconSpacing = 50 * Settings.scale;
	}
	
	private void openFrame(BoardActor actor) {
		callbacks.openFrame(actor);		
	}

	private void selectItem(NodeTimelineEditor item) {
		callbacks.selectItem(item, true);
	}
	
	/**
	 * Converts the strip's position to stage coordinates for preview drawing and derives the first
	 * visible slot from how far it is scrolled: x = -1300 with 420-pixel slots gives slot 3.
	 */
	private void updateVisibleRange() {
		dirty = false;
		
		stagePos.set(getX(), getY());
		getParent().localToStageCoordinates(stagePos);
		
		firstVisible = (int) Math.abs(getX() / (frameWidth + spacing));
	}
	
	/**
	 * The width covers every slot including its trailing spacing: 3 frames of 400 + 20 give 1260.
	 */
	private void updateWidth() {
		this.setWidth(frames.size() * (frameWidth + spacing));
	}
	
	/**
	 * Only -1 clears the shared range; any other value leaves it unchanged.
	 */
	public static void resetSelection(int multiSelect) {
		if (multiSelect == -1) {
			selectedIndex = -1;
			selectedSpan = 0;
		}
	}
	
	/**
	 * Sets the range shared by every strip; -1 clears it and ignores the count.
	 */
	public static void setSelectionState(int selectedIndex, int multiSelectionCount) {
		if (selectedIndex == -1) {
			TimelineStrip.selectedIndex = -1;
			TimelineStrip.selectedSpan = 0;
		} else {
			TimelineStrip.selectedIndex = selectedIndex;
			TimelineStrip.selectedSpan = multiSelectionCount;
		}
	}
	
	// Frames
	
	public void insertFrame(int index, BoardActor frame) {
		// Each frame is sized and zoomed to the strip's slot and made untouchable, so clicks reach
		// the strip's listener.
		frame.setSize(frameWidth, frameHeight);
		frame.setZoom(zoom);
		frame.setTouchable(Touchable.disabled);
		
		this.addActor(frame);
		
		if (index == -1) {
			frames.add(frame);
		} else {
			frames.add(index, frame);
		}
		
		// Top-aligns the frame: with height 300, frameHeight 250 and verticalPad 10, y is 40.
		float yPos = stripHeight - (frameHeight + verticalPad);
		
		// Positions are rewritten from the inserted slot to the end, and frames before it keep
		// their x. An index of -1 starts from the appended last slot.
		int start = index >= 0 ? index : frames.size() - 1;
		for (int i = start, n = frames.size(); i < n; i++) {
			frames.get(i).setPosition(i * (frameWidth + spacing), yPos);
		}
		
		updateWidth();
	}
	
	public void addFrame(BoardActor actor) {
		insertFrame(-1, actor);
	}
	
	/**
	 * Removes and disposes the frame at selected, then shifts every later frame one slot left;
	 * selected itself is left unchanged.
	 */
	public void removeSelected() {
		BoardActor frame = frames.remove(selected);
		frame.dispose();
		
		for (int i = selected, n = frames.size(); i < n; i ++) {
			frames.get(i).setX(i * (frameWidth + spacing));
		}

		updateWidth();
	}
	
	// Getters/Setters
	
	public BoardActor getSelected() {
		return frames.get(selected);
	}
	
	public ArrayList<BoardActor> getFrames() {
		return frames;
	}
	
	public int getArrowState() {
		return this.arrowState;
	}
	
	public float getFrameHeight() {
		return this.frameHeight;
	}
	
	public float getFrameWidth() {
		return this.frameWidth;
	}
	
	/**
	 * Clamps the index: 0 or below gives 0, and the last index or beyond gives the last frame's x,
	 * so with 5 frames index 9 returns frame 4's x.
	 */
	public float getFrameX(int index) {
		if (index <= 0) {
			return 0;
		} else if (index >= frames.size() - 1) {
			return frames.get(frames.size() - 1).getX();
		} else {
			return frames.get(index).getX();
		}
	}
	
	/**
	 * Installs the item list that clicks index into and attaches the click listener, so clicks do
	 * nothing before this call.
	 */
	public void setModel(BlockLayout model) {
		updateWidth();
		
		this.model = model;
		this.addListener(clickListener);
	}
	
	public void setSparse(boolean sparse) {
		this.sparse = sparse;
	}
	
	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	public void setViewRight(float viewRight) {
		this.viewRight = viewRight;
	}
	
	public void setArrowState(int state) {
		this.arrowState = state;
	}

	/**
	 * Detaches and cancels the click listener, disposes every frame from last to first, drops
	 * references, then clears children and removes the strip from its parent.
	 */
	@Override
	public void dispose () {
		if (clickListener != null) {
			removeListener(clickListener);
			clickListener.cancel();
			clickListener = null;
		}
		
		callbacks = null;
		shapes = null;
		settings = null;
		model = null;
		state = null;
		
		iconDim = null;
		iconBase = null;
		iconAltB = null;
		iconAltA = null;
		iconWarn = null;
		iconFlag = null;
		iconPlain = null;
		iconMarkB = null;
		iconMarkA = null;
		iconBorder = null;
		iconCorner = null;
		iconRow = null;
		frameBackground = null;
		selectionBox = null;
		
		font = null;
		
		if (frames != null) {
			for (int i = frames.size() - 1; i >= 0; i--) {
				frames.get(i).dispose();
			}
			frames = null;
		}
		
		clipRect = null;
		scissorRect = null;
		stagePos = null;
		transform = null;
		
		this.clear();
		this.remove();
	}

	/**
	 * Draws everything without Group's child drawing, starting with the batch active; it ends the
	 * batch for the ShapeRenderer pass and begins it again for labels and icons.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Recomputed only after a position change.
		if (dirty) {
			updateVisibleRange();
        }
		
	    BoardActor frame;
	    float frameScreenX;
	    
	    // First draw all the frame backgrounds
	  	    
	    batch.setColor(1, 1, 1, 1);
	    
	    // Passed to each preview; true only when the strip is not read-only and editing is enabled
	    // in settings.
	    boolean editable = !readOnly && settings.editingEnabled;
	    
	    for (int i = firstVisible, n = frames.size(); i < n; i++) {
	    	frame = frames.get(i);
	    	frameScreenX = this.getX() + frame.getX();
	    	
	    	// Slots are in ascending x, so the first one past viewRight ends the loop.
	    	if (frameScreenX > viewRight) break;
	    	
	    	frameBackground.draw(batch, frameScreenX, this.getY() + frame.getY(), frameWidth + inset * 2 + 1, frameHeight + verticalPad);
	    }

	    // The sprite batch ends before shapes.begin so the two renderers do not interleave, and
	    // blending stays off until the previews finish.
	    batch.end();
	    Gdx.gl.glDisable(GL20.GL_BLEND);
	    
	    // Draw all the previews
	    
		transform.set(batch.getTransformMatrix());
	    shapes.begin(ShapeRenderer.ShapeType.Filled);
	    
	    boolean tint = state.isTinted();
	    
	    // Highlighted range, inclusive: selectedIndex 2 and span 3 mark slots 2 through 5; a start
	    // of -1 highlights none.
	    int start = selectedIndex;
	    int end = selectedSpan + start;
	    
	    for (int i = firstVisible, n = frames.size(); i < n; i++) {
	    	frame = frames.get(i);
	    	frameScreenX = this.getX() + frame.getX();
	    	
	    	if (frameScreenX > viewRight) break;
	    	
	    	// With 8 frames, sparse keeps slots 0, 3, 6 and 7.
	    	if (sparse && i != 0 && i != frames.size() - 1 && i % 3 != 0) {
	    		continue;
	    	}
	    	
	    	// Clips to the preview area inside the background, inset from the left and verticalPad
	    	// up from the bottom.
	    	clipRect.set(frameScreenX + inset, this.getY() + frame.getY() + verticalPad, frameWidth, frameHeight);
			getStage().calculateScissors(clipRect, scissorRect);
			
			// pushScissors returns false for an empty area, so clipped-out frames are skipped and
			// need no pop.
			if (ScissorStack.pushScissors(scissorRect)) {
				// Every frame gets the same strip origin from stagePos, plus inset and
				// verticalPad.
				frame.draw(shapes, callbacks.getRenderer(), stagePos.x + inset, stagePos.y + verticalPad, frameWidth, frameHeight, start >= 0 && i >= start && i <= end, tint, editable);
				// Restores the matrix saved before the loop, so each frame starts from the same
				// transform.
				batch.setTransformMatrix(transform);
				// Flushes while this frame's scissor is still pushed, so its shapes are clipped to
				// its slot.
				shapes.flush();
				ScissorStack.popScissors();
			}
    	}

	    shapes.end();
	    // Blending comes back on before the batch resumes for text and icons.
	    Gdx.gl.glEnable(GL20.GL_BLEND);
	    
	    // Draw all the labels
	    
	    batch.begin();
	    batch.setColor(1, 1, 1, 1);
	    font.setColor(1, 1, 1, 1);
	    
	    for (int i = firstVisible, n = frames.size(); i < n; i++) {
	    	frame = frames.get(i);
	    	frameScreenX = this.getX() + frame.getX();
	    	
	    	if (frameScreenX > viewRight) break;
	    	
	    	if (sparse && i != 0 && i != frames.size() - 1 && i % 3 != 0) {
	    		continue;
	    	}
	    	
	    	// Labels are 1-based slot numbers near the top left of each preview.
	    	font.draw(batch, String.valueOf(i + 1), frameScreenX + inset + labelOffset, this.getY() + frame.getY() + frameHeight);
	    }
	    
	    // Draw the small icons
	    		
		float alpha = 1f;
		
		// The selection box and edge markers fade to 0.7 only while the state is active in a mode
		// other than 4.
		if (state.isActive()) {
			if (state.getMode() != 4) {
				alpha = 0.7f;
			}
		}
		
		TextureRegion itemIcon;
		
		// Icons draw at 0.7 alpha; the selection box switches to alpha and then back.
		batch.setColor(1, 1, 1, 0.7f);
		for (int i = firstVisible, n = frames.size(); i < n; i++) {
	    	frame = frames.get(i);
	    	frameScreenX = this.getX() + frame.getX();
					
	    	float screenY = this.getY() + frame.getY();
	    	if (frameScreenX > viewRight) break;
	    	
			NodeTimelineEditor item = frame.getModel();
			
			batch.draw(iconRow, (int) (frameScreenX + iconOffset.x), (int) (screenY + iconOffset.y));
									
			Frame frameColl = null;
			// Status, warning and flag icons run right to left from iconRowOffset.x, each drawn
			// one moving the next iconSpacing further left.
			float xpos = frameScreenX + iconRowOffset.x;
			
			if (!readOnly) {
				// Outside read-only mode every item must be a Frame; in read-only mode frameColl
				// stays null and each use of it is behind a readOnly check.
				frameColl = (Frame)item;
				
				// Primary wins over a shared owner; when neither holds, no mark is drawn.
				if (frameColl.isPrimary()) {
					batch.draw(iconMarkB, (int) (frameScreenX + markOffset.x), (int) (screenY + markOffset.y));
				} else if (frameColl.getOwner().isShared()){
					batch.draw(iconMarkA, (int) (frameScreenX + markOffset.x), (int) (screenY + markOffset.y));
				}
				
				if (frameColl.hasBadge()) {
					if (frameColl.isBadgeActive()) {
						batch.draw(iconSelA, (int) (frameScreenX + badgeOffset.x), (int) (screenY + badgeOffset.y));
					} else {
						batch.draw(iconPlain, (int) (frameScreenX + badgeOffset.x), (int) (screenY + badgeOffset.y));
					}
				}
					
				// Untracked gives iconBase; tracked without a level gives iconDim; a level at or
				// above the required one gives iconAltA, and below it iconAltB.
				if (settings.showStatus) {
					if (item.isTracked()) {
						if (!item.hasLevel()) {
							itemIcon = iconDim;
						} else {
							if (item.getLevel() >= settings.getRequiredLevel()) {
								itemIcon = iconAltA;
							} else {
								itemIcon = iconAltB;
							}
						}
					} else {
						itemIcon = iconBase;
					}
					
					batch.draw(itemIcon, (int) xpos, (int) (screenY + iconRowOffset.y));
					
					xpos -= iconSpacing;
				}
			} else {
				// Read-only strips show only the untracked status icon.
				if (!item.isTracked()) {
					itemIcon = iconBase;
					
					batch.draw(itemIcon, (int) xpos, (int) (screenY + iconRowOffset.y));
					
					xpos -= iconSpacing;
				}
			}
			
			int warning = item.getWarning();
			// A warning of 0 or more shows the warning icon; a negative value means none.
			if (warning >= 0) {
				itemIcon = iconWarn;
				
				batch.draw(itemIcon, (int) xpos, (int) (screenY + iconRowOffset.y));
				
				xpos -= iconSpacing;
			}
			
			if (!readOnly) {
				// The flag is the last icon in the row, so xpos is not moved after it.
				if (frameColl.isFlagged()) {
					itemIcon = iconFlag;
					
					batch.draw(itemIcon, (int) xpos, (int) (screenY + iconRowOffset.y));
					
				}
			}
				
			// Boxes the current frame over the same area as its background, at the faded or full
			// alpha.
			if (i == selected) {
				batch.setColor(1, 1, 1, alpha);						
				selectionBox.draw(batch, frameScreenX, this.getY() + frame.getY(), frameWidth + inset * 2 + 1, frameHeight + verticalPad);
				batch.setColor(1, 1, 1, 0.7f);
			}
			
			// The corner mark sits at a fixed scaled offset near the top left of the slot.
			if (!readOnly) if (frameColl.hasCornerMark()) {
				batch.draw(iconCorner, (int) (frameScreenX + 18 * Settings.scale), (int) (screenY + 170 * Settings.scale));
			}
		}
		
		// Draw the edge marker on the left or right side
		
		if (arrowState == -1) {
			// The left marker is a 10 * scale wide box at x 0; the right one ends at viewRight.
			batch.setColor(1, 1, 1, alpha);						
			selectionBox.draw(batch, 0, this.getY() + 60 * Settings.scale, 10 * Settings.scale, frameHeight + verticalPad);
		} else if (arrowState == 1) {
			batch.setColor(1, 1, 1, alpha);						
			selectionBox.draw(batch, this.viewRight - 10 * Settings.scale, this.getY() + 60 * Settings.scale, 10 * Settings.scale, frameHeight + verticalPad);
		}
	}
	
	/**
	 * Removes the child actors and disposes every frame, leaving an empty list; the width and the
	 * click listener are left as they are.
	 */
	public void reset() {
		clear();
		
		for (int i = frames.size() - 1; i >= 0; i--) {
			frames.get(i).dispose();
		}
		
		frames.clear();
	}
	
	/**
	 * Always places the strip at y 0; the given x and y are only compared with the last ones, so
	 * the visible range is marked dirty on a real move.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, 0);
		
		if (lastX != x || lastY != y) {
			lastX = x;
			lastY = y;
			dirty = true;
		}
	}

}
