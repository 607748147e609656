/*
 * Places another clip's frames on a timeline frame as one element with two linked handles, a full
 * filter set, playback settings and an optional join to a scene node. Playback settings (play
 * mode, speed, end frame, volume, play-during-delay, start frame) are read from and written to the
 * root of the parentClip chain. Most of these setters then ask the root's timeline Frame to
 * refresh the frames after it. applyLayout, updateFrame, gotoFrame and stepFrame choose
 * currentFrameIndex, and interpolate tweens fields between two keyframe copies. drawTo renders the
 * chosen frame's figures, routing them through FilterBundle buffers for shadow, pixelation,
 * outline, glow, blur and color filters. writeTo and read share one binary field order, and
 * writeProperties and readProperties share one property record.
 */
package app.movieclip;

import app.editor2.Palette;
import app.editor2.Frame;
import app.editor2.NodeStyle;
import app.render.Element;
import app.render.FilterBundle;
import app.render.Renderer;
import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;
import app.scene.sprite.StateHolder;
import app.ui.TrigLookup;
import app.ui2.GestureTracker;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import app.ui2.ShapeRenderer.ShapeType;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import com.badlogic.gdx.graphics.Texture;

import org.pelmelix.sticknodes.data.useractions.MCReferenceProperties;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Timeline element that plays a nested clip (clipData frames) as one movable object with two
 * handles, frontPart and backPart, plus its own playback state and filter stack. Several interface
 * methods read fields unrelated to their names, e.g. getWeight reads blur and getSize reads
 * glow intensity, so go by each body. writeState and read must list the fields in the same order.
 */
public class MovieClip implements Element, StateHolder {
	/**
	 * Handle at the clip's position. It is built with no link, and backPart is built with
	 * frontPart as its link; the copy constructor keeps that pairing.
	 */
	private LinkedNode frontPart;
	/**
	 * Second handle. Its angle is what getRotation reports and what drawTo turns the children by,
	 * and setScale and interpolate ask it to recompute its position.
	 */
	private LinkedNode backPart;
	/**
	 * Passed to refreshNextFrameFigure on the timeline and set through setId. It is -1 on a
	 * freshly built clip and is the first value writeTo writes.
	 */
	private int layerIndex = 0;
	private MovieclipData clipData;
	private Vector2 position;
	private float scale = 1f;
	/**
	 * Earlier clip in the chain. While it is non-null, playback getters and setters use its values
	 * instead of this clip's.
	 */
	private MovieClip parentClip;
	/**
	 * Either 1 or -1. drawTo multiplies it into the transform scale, and mirrorX negates it.
	 */
	private int flipX = 1;
	private int flipY = 1;
	/**
	 * Set through setStateIsControlled and cleared by flush; only hasPendingChange reads it.
	 */
	private boolean hasPendingChange = false;
	/**
	 * 0 lets the frame be chosen directly and enables thumbnails, 1 stops at the end frame, and 2
	 * loops. The constructors default it to 2.
	 */
	private int playmode = 2;
	private boolean playDuringDelay = true;
	private int startFrameIndex = 0;
	private int currentFrameIndex = 0;
	private float volumeScale = 1f;
	/**
	 * -1 means the last frame; applyLayout ignores any value outside the playable range.
	 */
	private int endFrameIndex = -1;
	private float speed = 1f;
	/**
	 * Set by invalidate and consumed by the next drawTo call.
	 */
	private boolean skipNextDraw = false;
	/**
	 * setVisible writes this and isVisible reads it. While true, hit tests and handle drawing are
	 * restricted, and layoutRun may skip the clip.
	 */
	private boolean isLocked = false;
	private boolean wrap = true;
	private boolean isPersistentWhenTweening = false;
	/**
	 * 0 turns tweening off, 2 is pow2In, 3 is pow2Out and 4 is pow2; any other value, including
	 * the default 1, tweens linearly.
	 */
	private byte mTweenMode = 1;
	private boolean visibleInOnionSkin = true;
	/**
	 * Holds the shape renderer's transform while drawTo runs with a flip or rotation, so it can be
	 * put back afterwards.
	 */
	private final Matrix4 tempMatrix = new Matrix4();
	/**
	 * Set through setLineIndex. When true, apply draws from getFigureCopies instead of getFigures,
	 * and drawTo does the same on clips with more than one frame.
	 */
	private boolean isMotionBlurDisabled = false;
	/**
	 * gotoFrame sets it to 0. updateFrame sets 1 when on a whole frame and 2 when it has blended
	 * between frames. stepFrame advances only in mode 2.
	 */
	private int joinMode = 0;
	/**
	 * Set by interpolate when no frame blending happened; while true, drawTo draws the figures
	 * themselves.
	 */
	private boolean isFrameSkipped = false;
	private boolean isJoined = false;
	private SceneNode joinedNode;
	/**
	 * Angle relative to the joined node. It is stored by applyStyle and setOffset, returned by
	 * getOffset, and tweened along the shorter way round.
	 */
	private float rotation = 0f;
	/**
	 * Set through setMode. Value 2 hides the back handle in hit tests and drawing, and isEmpty
	 * reports it.
	 */
	private byte mode = 0;
	private float transparency = 1f;
	private float blur = 0f;
	private boolean isMotionBlur = false;
	private boolean motionBlurIsOmniDirectional = false;
	private int motionBlurAngle = 0;
	private float saturation = 1f;
	/**
	 * 1 means no pixelation; setPixelation keeps it within 1 to 99.
	 */
	private int pixelation = 1;
	private Color tintColor;
	private float tintAmount = 0f;
	private float hueShift = 0f;
	private boolean colorIsInverted = false;
	private float glow = 0f;
	private Color glowColor;
	private float glowIntensity = 1f;
	private Color outlineColor;
	private float outlineAlpha = 1f;
	private float outlineThickness = 0f;
	private Color dsColor;
	private float dsAlpha = 0f;
	/**
	 * Shadow offset in unscaled units; drawTo multiplies it by Settings.pixelScale and rounds it.
	 */
	private int dsDistance = 10;
	private int dsAngle = 135;
	private float dsBlur = 0.5f;
	/**
	 * When true and the clip is joined, drawTo uses the joined figure's filter source in place of
	 * these fields.
	 */
	private boolean usingJoinParentFilters = false;
	/**
	 * The Frame this clip sits on. Playback setters refresh it, and applyLayout walks to it from
	 * the parent's frame.
	 */
	private Frame timeline;
	
	/**
	 * Builds a keyframe copy for another frame. Colors, position and handles are new objects, so
	 * editing the copy leaves the source alone, but clipData is shared. parentClip, joinedNode,
	 * join state and mode are not carried over, and the remaining flags start from their field
	 * defaults.
	 */
	public MovieClip(MovieClip copy, Frame node) {
		timeline = node;
		// backPart links to the new frontPart rather than to the source's handle, so the pair
		// stays internal to this copy.
		frontPart = new LinkedNode(this, null, copy.frontPart);
		backPart = new LinkedNode(this, frontPart, copy.backPart);
		
		layerIndex = copy.layerIndex;
		
		clipData = copy.clipData;
		
		position = new Vector2();
		position.set(copy.position);
		
		scale = copy.scale;
		flipX = copy.flipX;
		flipY = copy.flipY;
		
		transparency = copy.transparency;
		blur = copy.blur;
		
		isMotionBlur = copy.isMotionBlur;
		motionBlurIsOmniDirectional = copy.motionBlurIsOmniDirectional;
		motionBlurAngle = copy.motionBlurAngle;
		
		saturation = copy.saturation;
		pixelation = copy.pixelation;
		tintColor = new Color(copy.tintColor);
		tintAmount = copy.tintAmount;
		hueShift = copy.hueShift;
		colorIsInverted = copy.colorIsInverted;
		glow = copy.glow;
		glowColor = new Color(copy.glowColor);
		glowIntensity = copy.glowIntensity;
		outlineColor = new Color(copy.outlineColor);
		outlineAlpha = copy.outlineAlpha;
		outlineThickness = copy.outlineThickness;
		dsColor = new Color(copy.dsColor);
		dsAlpha = copy.dsAlpha;
		dsDistance = copy.dsDistance;
		dsAngle = copy.dsAngle;
		dsBlur = copy.dsBlur;
		
		usingJoinParentFilters = copy.usingJoinParentFilters;
		
		playmode = copy.playmode;
		playDuringDelay = copy.playDuringDelay;
		startFrameIndex = copy.startFrameIndex;
		
		currentFrameIndex = copy.currentFrameIndex;
		
		volumeScale = copy.volumeScale;
		endFrameIndex = copy.endFrameIndex;
		speed = copy.speed;
		
		isLocked = copy.isLocked;
		isPersistentWhenTweening = copy.isPersistentWhenTweening;
		mTweenMode = copy.mTweenMode;
		visibleInOnionSkin = copy.visibleInOnionSkin;
		isMotionBlurDisabled = copy.isMotionBlurDisabled;
		// A copy starts unjoined even if the source was joined, so applyStyle must be called again
		// to join it.
		joinedNode = null;
		mode = 0;
		
		rotation = copy.rotation;
	}
	
	/**
	 * Defaults to play mode 2, which loops.
	 */
	public MovieClip(MovieclipData clipData, Frame timeline) {
		this(clipData, timeline, 2);
	}
	
	/**
	 * Every color gets its own Color instance, because the setters and read change the colors in
	 * place.
	 */
	public MovieClip(MovieclipData clipData, Frame timeline, int playmode) {
		frontPart = new LinkedNode(this, null);
		backPart = new LinkedNode(this, frontPart);
		position = new Vector2();
		parentClip = null;
		this.clipData = clipData;
		this.timeline = timeline;
		this.playmode = playmode;
		tintColor = new Color(1f, 1f, 1f, 1f);
		glowColor = new Color(0f, 0.5882353f, 1f, 1f);
		outlineColor = new Color(1f, 0f, 0.5882353f, 1f);
		dsColor = new Color(0f, 0f, 0f, 1f);
		// Stays -1 until setId assigns the real index.
		layerIndex = -1;
	}
	
	/**
	 * Restores every field that writeProperties stores, so the two methods must cover the same
	 * fields. Speed, end frame and play mode go to the chain's first clip, as their setters write them.
	 */
	public void readProperties(MCReferenceProperties p) {
		// first is the direct parentClip when there is one, otherwise this clip.
		MovieClip first = parentClip != null ? parentClip : this;
		this.position.x = p.x;
		this.position.y = p.y;
		// Must run after the position is written so the front handle takes the new point.
		this.frontPart.updatePosition();
		this.startFrameIndex = p.startFrameIndex;
		first.speed = p.speed;
		first.endFrameIndex = p.endFrameIndex;
		this.currentFrameIndex = p.currentFrameIndex;
		first.playmode = p.playmode;
		this.playDuringDelay = p.playDuringDelay;
		this.volumeScale = p.volumeScale;
		
		this.flipX = p.flipX;
		this.flipY = p.flipY;
		this.scale = p.scale;
		
		this.transparency = p.transparency;
		this.blur = p.blur;
		
		this.isMotionBlur = p.isMotionBlur;
		this.motionBlurIsOmniDirectional = p.motionBlurIsOmniDirectional;
		this.motionBlurAngle = p.motionBlurAngle;
		
		this.saturation = p.saturation;
		this.pixelation = p.pixelation;
		// The colors are set in place, so objects already returned by getColor and the other color
		// getters see the new values.
		this.tintColor.set(p.tintColor);
		this.tintAmount = p.tintAmount;
		this.hueShift = p.hueShift;
		this.colorIsInverted = p.colorIsInverted;
		this.glow = p.glow;
		this.glowColor.set(p.glowColor);
		this.glowIntensity = p.glowIntensity;
		this.outlineColor.set(p.outlineColor);
		this.outlineAlpha = p.outlineAlpha;
		this.outlineThickness = p.outlineThickness;
		this.dsColor.set(p.dsColor);
		this.dsAlpha = p.dsAlpha;
		this.dsDistance = p.dsDistance;
		this.dsAngle = p.dsAngle;
		this.dsBlur = p.dsBlur;
		
		this.usingJoinParentFilters = p.isUsingJoinParentFilters;
		
		this.isLocked = p.isLocked;
		this.mTweenMode = p.mTweenMode;
		this.isPersistentWhenTweening = p.isPersistentWhenTweening;
		this.visibleInOnionSkin = p.visibleInOnionSkin;
		// The later frames re-lay the clip's playback, from the chain's first clip as the setters have them do.
		if(first.timeline != null) first.timeline.refreshNextFrameFigure(first.layerIndex);
	}
	
	/**
	 * Speed, end frame and play mode go through the getters, so a chained clip records its
	 * parent's values. Every other value is this clip's own field.
	 */
	public void writeProperties(MCReferenceProperties p) {
		p.x = this.position.x;
		p.y = this.position.y;
		p.startFrameIndex = this.startFrameIndex;
		p.speed = getSpeed();
		p.endFrameIndex = getEndFrameIndex();
		p.currentFrameIndex = this.currentFrameIndex;
		p.playmode = getPlaymode();
		p.playDuringDelay = this.playDuringDelay;
		p.volumeScale = this.volumeScale;
		
		p.flipX = this.flipX;
		p.flipY = this.flipY;
		p.scale = this.scale;
		
		p.transparency = this.transparency;
		p.blur = this.blur;
		
		p.isMotionBlur = this.isMotionBlur;
		p.motionBlurIsOmniDirectional = this.motionBlurIsOmniDirectional;
		p.motionBlurAngle = this.motionBlurAngle;
		
		p.saturation = this.saturation;
		p.pixelation = this.pixelation;
		p.tintColor.set(this.tintColor);
		p.tintAmount = this.tintAmount;
		p.hueShift = this.hueShift;
		p.colorIsInverted = this.colorIsInverted;
		p.glow = this.glow;
		p.glowColor.set(this.glowColor);
		p.glowIntensity = this.glowIntensity;
		p.outlineColor.set(this.outlineColor);
		p.outlineAlpha = this.outlineAlpha;
		p.outlineThickness = this.outlineThickness;
		p.dsColor.set(this.dsColor);
		p.dsAlpha = this.dsAlpha;
		p.dsDistance = this.dsDistance;
		p.dsAngle = this.dsAngle;
		p.dsBlur = this.dsBlur;
		
		p.isUsingJoinParentFilters = this.usingJoinParentFilters;
		
		p.isLocked = this.isLocked;
		p.isPersistentWhenTweening = this.isPersistentWhenTweening;
		p.mTweenMode = this.mTweenMode;
		p.visibleInOnionSkin = this.visibleInOnionSkin;
	}
	
	/**
	 * Clamps like setFrameClamped and then sets joinMode to 0. After that stepFrame stops
	 * advancing, and drawTo uses figure copies only when motion blur is disabled.
	 */
	public void gotoFrame(int frameIndex) {
		setFrameClamped(frameIndex);
		joinMode = 0;
	}
	
	/**
	 * Joins the clip to n and registers it with n.addFigure. Unless keepRotation is set, it stores
	 * frontPart's angle relative to n's global angle in rotation. It then moves the clip onto n's
	 * global point. It throws for a null node or a clip that is already joined, and otherwise
	 * always returns true.
	 */
	@Override
	public boolean applyStyle(SceneNode n, boolean keepRotation) {
		if(n == null) {
			throw new IllegalStateException("Can't join to a null node.");
		}
		if(isJoined) {
			throw new IllegalStateException("Can't join, this movieclip is already joined.");
		}
		isJoined = true;
		joinedNode = n;
		n.addFigure(this);
		
		if(!keepRotation) {
			// Example: a front angle of 10 and a node angle of 350 give (-160 % 360) - 180 = -340,
			// and the branch below turns that into 20. A front angle of 350 and a node angle of 10
			// give 160 - 180 = -20.
			float angleDegrees = ((frontPart.getAngle() - joinedNode.getGlobalAngle() + 180f) % 360f) - 180f;
			rotation = angleDegrees;
			
			//correct angle
			if(angleDegrees < -180f) {
				rotation = 360f + angleDegrees;
			}
			else {
				rotation = angleDegrees;
			}
		}
		
		// The position follows the node's global point, so the handle update after it places
		// frontPart on the joint.
		setPosition(joinedNode.getGlobalX(), joinedNode.getGlobalY());
		
		frontPart.updatePosition();
		
		return true;
	}

	/**
	 * Unjoins the clip and removes it from its node, then calls setVisible(false), which here sets
	 * isLocked to false. Throws when the clip is not joined.
	 */
	@Override
	public void flush() {
		SceneNode node = joinedNode;
		if(node == null) {
			throw new IllegalStateException("Can't unjoin, this movieclip is not joined to anything.");
		}
		
		isJoined = false;
		node.removeFigure(this);
		joinedNode = null;
		
		this.setVisible(false);
		hasPendingChange = false;
	}
	
	/**
	 * Only joined clips can match. They match when the joined node's document is sf itself, or
	 * when that document's own matches accepts sf.
	 */
	@Override
	public boolean matches(Stickfigure sf) {
		if(isJoined == false)
			return false;
		
		if(joinedNode.getDocument() == sf) {
			return true;
		}
		return joinedNode.getDocument().matches(sf);
	}
	
	/**
	 * Same as applyStyle with keepRotation false, so it joins the clip and throws on a null node
	 * or an existing join.
	 */
	@Override
	public boolean usesStyle(SceneNode n) {
		return applyStyle(n, false);
	}
	
	/**
	 * Returns the parentClip link, or null for a root clip.
	 */
	public MovieClip getLinkedClip() {
		return this.parentClip;
	}
	
	public Frame getTimelineNode() {
		return timeline;
	}
	
	/**
	 * Alpha is forced to 1 because dsAlpha holds the shadow's opacity separately.
	 */
	@Override
	public void setDsColor(Color color) {
		dsColor.set(color);
		dsColor.a = 1;
	}
	
	/**
	 * Writes playDuringDelay on the root clip and refreshes the root's following frames.
	 * canPlayDuringDelay reads this flag.
	 */
	public void setVisibleInternal(boolean visible) {
		if(this.parentClip != null) {
			this.parentClip.setVisibleInternal(visible);
		}
		else {
			playDuringDelay = visible;
			timeline.refreshNextFrameFigure(layerIndex);
		}
	}
	
	public void setPlaymode(int playmode) {
		if(this.parentClip != null) {
			this.parentClip.setPlaymode(playmode);
		}
		else {
			this.playmode = playmode;
			timeline.refreshNextFrameFigure(layerIndex);
		}
	}
	
	/**
	 * On the root, clamps the frame to 0 to size-1. When the clip has a loop frame, the last index
	 * maps to 0: with 5 frames and a loop frame, 9 becomes 4 and then 0. The current frame is
	 * reset to the new start.
	 */
	public void setStartFrame(int frame) {
		if(this.parentClip != null) {
			this.parentClip.setStartFrame(frame);
		}
		else{
			this.startFrameIndex = frame;
			
			if(this.startFrameIndex < 0) {
				this.startFrameIndex = 0;
			}
			else if(this.startFrameIndex >= clipData.frames.size()) {
				this.startFrameIndex = clipData.frames.size() - 1;
			}
			
			if(clipData.hasLoopFrame()) {
				if(startFrameIndex == clipData.frames.size() - 1) {
					startFrameIndex = 0;
				}
			}

			// The displayed frame jumps to the start, and the refresh lets later frames recompute
			// from it.
			currentFrameIndex = startFrameIndex;
			timeline.refreshNextFrameFigure(layerIndex);
		}
	}
	
	/**
	 * Clamps like setStartFrame but only moves currentFrameIndex, with no chain forwarding and no
	 * refresh. Example: -3 becomes 0.
	 */
	public void setFrameClamped(int frame) {
		currentFrameIndex = frame;
		
		if(currentFrameIndex < 0) {
			currentFrameIndex = 0;
		}
		else if(currentFrameIndex >= clipData.frames.size()) {
			currentFrameIndex = clipData.frames.size() - 1;
		}
		
		if(clipData.hasLoopFrame()) {
			if(currentFrameIndex == clipData.frames.size() - 1) {
				currentFrameIndex = 0;
			}
		}
	}
	
	/**
	 * Forwards to the root like the other playback setters but does not refresh the timeline.
	 */
	public void setVolumeScale(float scale) {
		if(this.parentClip != null) {
			this.parentClip.setVolumeScale(scale);
		}
		else{
			this.volumeScale = scale;
		}
	}
	
	public boolean isWrap() {
		return wrap;
	}
	
	/**
	 * The frame is cast to Palette and the index is not range checked.
	 */
	public Palette getNodeStyle(int index) {
		return (Palette) clipData.frames.get(index);
	}
	
	/**
	 * With lastFrameDraws, a clip with a loop frame and more than one frame leaves out the loop
	 * frame, so 5 frames count as 4. A single-frame clip always reports 1.
	 */
	public int getFrameCount(boolean lastFrameDraws) {
		if(lastFrameDraws) {
			if(clipData.hasLoopFrame()) {
				if(clipData.frames.size() > 1) {
					return clipData.frames.size() - 1;
				}
			}
		}
		return clipData.frames.size();
	}
	
	public int getCurrentFrameIndex() {
		return currentFrameIndex;
	}
	
	/**
	 * A root needs the flag set and a non-zero play mode. A chained clip reads only its parent's
	 * flag and ignores the parent's play mode.
	 */
	public boolean canPlayDuringDelay() {
		if(this.parentClip == null) {
			return (this.playDuringDelay == true) && (this.playmode != 0);
		}
		else {
			return parentClip.playDuringDelay;
		}
	}
	
	public int getPlaymode() {
		if(this.parentClip == null) {
			return playmode;
		}
		return parentClip.playmode;
	}
	
	public int getPlaybackMode() {
		return getPlaymode();
	}
	
	/**
	 * The index of the clip definition in the library.
	 */
	public int getLibraryIndex() {
		return getLineIndex();
	}
	
	public int getVariantIndex() {
		return getCurrentFrameIndex();
	}
	
	/**
	 * The end frame (-1: the last) and the speed are playback settings of the root clip, as the
	 * start frame is; applyLayout reads them.
	 */
	public void setEndFrame(int frame) {
		if(this.parentClip != null) {
			this.parentClip.setEndFrame(frame);
		}
		else {
			this.endFrameIndex = frame;
			timeline.refreshNextFrameFigure(layerIndex);
		}
	}
	
	public int getEndFrameIndex() {
		return parentClip == null ? endFrameIndex : parentClip.endFrameIndex;
	}
	
	public void setSpeed(float speed) {
		if(this.parentClip != null) {
			this.parentClip.setSpeed(speed);
		}
		else {
			this.speed = speed;
			timeline.refreshNextFrameFigure(layerIndex);
		}
	}
	
	public float getSpeed() {
		return parentClip == null ? speed : parentClip.speed;
	}
	
	/**
	 * A chained clip uses the parent's start frame unless its own playmode field is 0. That test
	 * reads the field, not getPlaymode.
	 */
	public int getStartFrameIndex() {
		if(this.parentClip != null && playmode != 0) {
			return parentClip.startFrameIndex;
		}
		return startFrameIndex;
	}
	
	public float getVolumeScale() {
		if(this.parentClip == null) {
			return volumeScale;
		}
		return parentClip.volumeScale;
	}
	
	public boolean isRoot() {
		return parentClip == null;
	}
	
	/**
	 * Turns the clip into a root. The start frame becomes the frame on screen, so the next
	 * applyLayout keeps showing it instead of counting from the old parent.
	 */
	public void detachFromParent() {
		parentClip = null;
		startFrameIndex = currentFrameIndex;
	}
	
	public boolean hasPendingChange() {
		return hasPendingChange;
	}
	
	/**
	 * Draws the frame's content in one of three ways. A cached thumbnail is used when thumbIndex
	 * is non-negative. Otherwise the drawFiltered callback is used when contents is set. Otherwise
	 * every child is drawn with the clip's rotation placed on filterHelper for the duration.
	 */
	private void drawChildren(ArrayList<Element> children, ShapeRenderer shapes, Batch batch, FilterBundle filterHelper, float frontX, float frontY, float totalScale, float pivotXRelative, float pivotYRelative, int thumbIndex, boolean isTransformed, boolean skipSpriteBlend, boolean isInJoinSprite) {
		if(thumbIndex >= 0) {
			// The pivot is the middle of a 1920 by 1080 frame scaled to pixels, the same pivot
			// drawTo uses.
			float pixelScale = Settings.pixelScale;
			float pivotX = 1920f * pixelScale * 0.5f;
			float pivotY = pixelScale * 1080f * 0.5f;
			Texture thumbTex = ThumbnailCache.slotCaches[thumbIndex].getColorBufferTexture();
			Vector3 thumbTrans = ThumbnailCache.slotTransforms[thumbIndex];
			// The thumbnail was captured at scale thumbTrans.z, so with totalScale 2 and z 4 it is
			// drawn at half size.
			float imageScale = totalScale / thumbTrans.z;

			float toDrawWidth = thumbTex.getHeight() * imageScale;
			float toDrawHeight = thumbTex.getWidth() * imageScale;
			
			float deltaTransX = thumbTrans.x * imageScale;
			float deltaTransY = thumbTrans.y * imageScale;
			
			Batch spriteBatch = ThumbnailCache.getThumbnailBatch();
			// ONE and ONE_MINUS_SRC_ALPHA blend the buffer's colors as premultiplied alpha. The
			// batch takes the shape renderer's matrices so it lands in the same space.
			spriteBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			spriteBatch.setTransformMatrix(shapes.getTransformMatrix());
			spriteBatch.setProjectionMatrix(shapes.getProjectionMatrix());
			spriteBatch.setColor(1, 1, 1, 1);
			spriteBatch.begin();
			// The negative height flips the image vertically, because frame buffer color textures
			// are stored bottom-up.
			spriteBatch.draw(thumbTex, frontX + pivotX - toDrawHeight * 0.5f + deltaTransX, frontY + pivotY + toDrawWidth - 0.5f * toDrawWidth + deltaTransY, toDrawHeight, -toDrawWidth);
			spriteBatch.end();
			
			//reset blendfunc
			com.badlogic.gdx.Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		else if(contents != null) {
			// The stand-in of drawFiltered draws its contents in place of children.
			contents.draw(frontX, frontY, totalScale);
		}
		else {
			//apply rotation filters
			if(filterHelper != null) {
				// Children's drawTo adds filterHelper's rotation into their motion blur angle, so
				// nested blur follows this clip's turn.
				filterHelper.setRotation(this.getRotation());
			}
			
			//draw children
			for(int i=0, s=children.size();i<s;i++) {
				Element e = children.get(i);
				// Children skip their sprite blend only when the caller asked and this clip has no
				// flip or rotation of its own.
				e.drawTo(shapes, batch, filterHelper, frontX, frontY, pivotXRelative, pivotYRelative, totalScale, false, null, isInJoinSprite, skipSpriteBlend && !isTransformed);
			}
			
			//remove rotation filter
			if(filterHelper != null) {
				// Reset so elements drawn after this clip don't inherit its rotation.
				filterHelper.setRotation(0);
			}
		}
	}
	
	//blurs a buffer from source to dest
	private void blurPass(FilterBundle filterHelper, FrameBuffer srcBuffer, float blurAmount, int twidth, int theight, float totalScale, boolean drawToScreen) {
		// The result goes into whichever of the ping and pong buffers the source is not.
		FrameBuffer dstBuffer = srcBuffer == filterHelper.pongBuffer ? filterHelper.pingBuffer : filterHelper.pongBuffer;
		
		// Maps the amount to a shader intensity in tenths. Example: 25 gives round(4.2) / 10 =
		// 0.4, and 0 gives 0, which the clamp raises to 0.2.
		float blurRadius = Math.round(blurAmount / 50f * 0.8f * 10 + 0.2f) / 10f;
		blurRadius = MathUtils.clamp(blurRadius, 0.2f, 1f);
		
		filterHelper.setRenderToScreen(false);
		
		// First pass: vertical blur from the source into the other buffer.
		if(dstBuffer == filterHelper.pingBuffer) {
			filterHelper.bindPingBuffer();
		}
		else {
			filterHelper.bindPongBuffer();
		}
		
		filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		filterHelper.batch.setShader(filterHelper.effectFilter01);
		filterHelper.batch.begin();
		// The buffer size uniform is fixed at 960 by 540 whatever the render size is.
		filterHelper.effectFilter01.setUniformf("u_fboSize", 960f, 540f);
		filterHelper.effectFilter01.setUniformf("u_is_vertical", 1f);
		filterHelper.effectFilter01.setUniformf("u_blur_intensity", blurRadius);
		filterHelper.batch.setColor(1,1,1,1);
		filterHelper.batch.draw(srcBuffer.getColorBufferTexture(), 0, 0, twidth * totalScale, theight * totalScale, 0, 0, totalScale, totalScale);
		filterHelper.batch.flush();
		
		float posX = filterHelper.viewportX;
		float posY = filterHelper.viewportY;
		// Second pass: horizontal blur, either onto the screen at the viewport or back into the
		// source buffer at its origin.
		if(drawToScreen) {
			filterHelper.setRenderToScreen(true);
			filterHelper.bindScreen();
			filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
		}
		else {
			filterHelper.setRenderToScreen(false);
			
			if(srcBuffer == filterHelper.pingBuffer) {
				filterHelper.bindPingBuffer();
			}
			else {
				filterHelper.bindPongBuffer();
			}
			
			posX = 0;
			posY = 0;
		}
		filterHelper.batch.setColor(1,1,1,1);
		filterHelper.effectFilter01.setUniformf("u_is_vertical", 0f);
		filterHelper.batch.draw(dstBuffer.getColorBufferTexture(), posX, posY, twidth, theight, 0, 0, totalScale, totalScale);
		filterHelper.batch.end();
		
		filterHelper.batch.setShader(null);
		
		// Blending is reset only after drawing to the screen. A buffer target keeps ONE blending
		// for the caller's next pass.
		if(drawToScreen == true) {
			filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); //reset blending
		}
	}
	
	/**
	 * Composites the node buffer, tinted to color at alpha, onto the screen. Without high quality
	 * or blur this is one effectFilter14 draw. Otherwise a horizontal pass goes into ping and a
	 * vertical pass goes to the screen, or to pong followed by blurPass when downsampling.
	 */
	private void drawNode(FilterBundle filterHelper, int twidth, int theight, float totalScale, float alpha, Color color, float blurRadiusH, float blurRadiusV) {
		FrameBuffer nodeBuffer = filterHelper.nodeBuffer;
		if (!filterHelper.isHighQuality() || (blurRadiusH <= 0 && blurRadiusV <= 0)) {

			filterHelper.setRenderToScreen(true);
			filterHelper.bindScreen();

			filterHelper.batch.setShader(filterHelper.effectFilter14);
			filterHelper.batch.begin();
			filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			filterHelper.batch.setColor(color.r, color.g, color.b, alpha);
			filterHelper.batch.draw(nodeBuffer.getColorBufferTexture(), filterHelper.viewportX, filterHelper.viewportY, twidth, theight, 0, 0, totalScale, totalScale);
			filterHelper.batch.end();
			filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			filterHelper.batch.setShader(null);
			return;
		}

		// The two axis radii are passed separately, but only the larger one sets the downsampling.
		float maxBlurR = Math.max(blurRadiusH, blurRadiusV);
		float invScrw = 1f / twidth;
		
		float downScale = 1;
		// downScale falls as the blur grows. A max radius of 50 gives 4 and then 0.72, 12.5 gives
		// 1 and then 0.93, and anything from 125 up stays at 0.7.
		if(Stickfigure.useDownsampledBlur) {
			maxBlurR *= 0.08f;
			maxBlurR = MathUtils.clamp(maxBlurR, 1f, 10f);
			downScale = maxBlurR * -0.7f / 10f + 1f;
			downScale = MathUtils.clamp(downScale, 0.7f, 1f);
		}
		
		// Saves the batch projection into filterHelper and swaps in the camera scaled to the
		// render size, so the node buffer is addressed in buffer pixels.
		filterHelper.setRenderToScreen(false);
		filterHelper.bindPingBuffer();
		filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		filterHelper.setProjectionMatrix(filterHelper.batch.getProjectionMatrix());
		filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
		float totalOffsetX = filterHelper.getScaleX();
		float totalOffsetY = filterHelper.getScaleY();
		filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
		filterHelper.batch.setShader(filterHelper.effectFilter15);
		filterHelper.batch.begin();
		// Full alpha on this pass keeps the blur unweighted; alpha is applied only on the final
		// pass.
		filterHelper.batch.setColor(color.r,color.g,color.b,1);
		filterHelper.effectFilter15.setUniformf("u_blurPixels", blurRadiusH * downScale);
		filterHelper.effectFilter15.setUniformf("u_texelSize", invScrw);
		filterHelper.batch.draw(nodeBuffer.getColorBufferTexture(), 0, 0, twidth * totalScale, theight * totalScale, 0, 0, totalScale, totalScale);
		
		filterHelper.batch.end();
		
		// ping now holds the horizontally blurred image that the vertical pass reads.
		FrameBuffer blurredBuffer = filterHelper.pingBuffer;
		
		float posX = filterHelper.viewportX;
		float posY = filterHelper.viewportY;
		// With downsampling, the vertical pass goes into pong at the origin, and blurPass finishes
		// it to the screen below.
		if(Stickfigure.useDownsampledBlur) {
			filterHelper.setRenderToScreen(false);
			filterHelper.bindPongBuffer();
			posX = 0;
			posY = 0;
		}
		else{
			filterHelper.setRenderToScreen(true);
			filterHelper.bindScreen();
			filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
		}
		filterHelper.batch.setShader(filterHelper.effectFilter16);
		filterHelper.batch.begin();
		filterHelper.batch.setColor(color.r, color.g, color.b, alpha);
		filterHelper.effectFilter16.setUniformf("u_blurPixels", blurRadiusV * downScale);
		filterHelper.effectFilter16.setUniformf("u_texelSize", 1f / theight);
		filterHelper.batch.draw(blurredBuffer.getColorBufferTexture(), posX, posY, twidth, theight, 0, 0, totalScale, totalScale);
		filterHelper.batch.end();
		filterHelper.batch.setShader(null);
		
		if(Stickfigure.useDownsampledBlur) {
			blurPass(filterHelper, filterHelper.pongBuffer, Math.max(blurRadiusH, blurRadiusV), twidth, theight, 1f, true);
		}
		
		filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); //reset blending
		filterHelper.batch.setShader(null);
	}
	
	/**
	 * Stores the join-relative rotation only; it does not touch either handle.
	 */
	@Override
	public void setOffset(float rotation) {
		this.rotation = rotation;
	}
	
	//do not call this method directly, only from parents
	//draws at an offset
	@Override
	public void drawTo(ShapeRenderer shapes, Batch batch, FilterBundle filterHelper, float x, float y, float pivotXRelative, float pivotYRelative, float totalScale, boolean skipSpriteBlend, Movable selectedMovable, boolean isInJoinSprite, boolean skipBatchDraw) {
		// A pending invalidate() skips exactly one draw.
		if(skipNextDraw) {
			skipNextDraw = false;
			return;
		}
		// Draws the current frame's figures around the clip's position. The figures may be
		// mirrored and rotated by the back handle, first drawn as a drop shadow, and routed
		// through filter buffers when any filter is active. Every path must restore the shape
		// transform and the buffer flag it changed.
		float pixelScale = Settings.pixelScale;
		float pivotX = 1920f * pixelScale * 0.5f;
		float pivotY = pixelScale * 1080f * 0.5f;
		// Offsets the clip so scaling happens about the parent's pivot. Example: x 100, pivot 50
		// and totalScale 2 shift it by 50.
		float tw = (getX() - pivotXRelative) * (totalScale - 1f);
		float th = (getY() - pivotYRelative) * (totalScale - 1f);
		float tx = getX() + x + tw - pivotX;
		float ty = getY() + y + th - pivotY;
		// tscale combines the parent's scale with this clip's own.
		float tscale = totalScale * scale;
		
		//draw thumbnail version if thumbnail exists
		int thumbIndex = -1;
		// Only clips in play mode 0 look up a thumbnail slot, keyed by library index and frame.
		if(this.getPlaymode() == 0) {
			thumbIndex = ThumbnailCache.getSlotIndex(getLineIndex(), getCurrentFrameIndex());
		}
		if(thumbIndex >= 0) {
			// Pending shapes are flushed first so they land below the thumbnail drawn by another
			// batch.
			shapes.flush(); //flush any pending draws
		}
		
		// With a loop frame, the last index shows frame 0.
		int childFrameIndex = currentFrameIndex;
		if(clipData.hasLoopFrame()) {
			if(childFrameIndex == clipData.frames.size() - 1) {
				childFrameIndex = 0;
			}
		}
		
		ArrayList<Element> tempOverrideChildren;
		
		// Figure copies are used only on clips with more than one frame that are not marked
		// skipped, and only when motion blur is disabled or updateFrame blended between frames.
		if(clipData.frames.size() == 1 || isFrameSkipped || !(isMotionBlurDisabled || joinMode == 2)) {
			tempOverrideChildren = clipData.frames.get(childFrameIndex).getFigures();
		}
		else {
			tempOverrideChildren = clipData.frames.get(childFrameIndex).getFigureCopies();
		}
		
		int numChildren = tempOverrideChildren.size();
		
		//translation of current node being drawn
		float frontX = getX() + x + tw;
		float frontY = getY() + y + th;
		
		//handle mirroring of children
		float mirrorDegrees = backPart.getAngle();
		
		if(flipX < 0) {
			mirrorDegrees = -mirrorDegrees - 180f;
		}
		
		if(flipY < 0) {
			mirrorDegrees = -mirrorDegrees;
		}
		
		// Any rotation or flip needs its own transform. The shape batch is restarted with it and
		// the old transform is kept in tempMatrix, so every exit below must restore it.
		boolean skipBatchStart = mirrorDegrees != 0 || flipX < 0 || flipY < 0;
		
		boolean psbDrawOnTop = false;
		
		// skipBatchStart is true, so the shape batch is restarted with the flip-and-rotate
		// transform built about the front handle's point.
		if(skipBatchStart) {
			tempMatrix.set(shapes.getTransformMatrix());
			shapes.end();
			
			shapes.setTransformMatrix(shapes.getTransformMatrix().translate(frontX, frontY, 0).scale(flipX, flipY, 1).rotate(0, 0, 1, mirrorDegrees).translate(-frontX, -frontY, 0));
			
			shapes.begin(ShapeType.Filled);
			
			// Marking drawing-to-buffer while rotated makes nested pixelation and motion blur map
			// their offsets through the current transform.
			if(filterHelper != null) {
				psbDrawOnTop = filterHelper.isDrawingToBuffer();
				
				if(mirrorDegrees != 0) {
					filterHelper.setDrawingToBuffer(true);
				}
			}
		}
		
		// Children are brought up to date in reverse order before any pass draws them.
		for(int i=tempOverrideChildren.size() - 1;i>=0;--i) {
			Element drawable = tempOverrideChildren.get(i);
			drawable.apply();
		}
		
		// A resolution scale of 0, or no filterHelper at all, skips every filter and shadow step.
		float originalBlur = 0f;
		if(filterHelper != null) {
			originalBlur = filterHelper.getResolutionScale();
		}
		
		// The filter values are copied into locals so a join parent's filters can replace them for
		// this draw without changing the fields.
		float transparency = this.transparency;
		float saturation = this.saturation;
		int pixelation = this.pixelation;
		float hueShift = this.hueShift;
		boolean isColorInverted = this.colorIsInverted;
		float tintAmount = this.tintAmount;
		Color tintColor = this.tintColor;
		
		float blur = this.blur;
		boolean isMotionBlur = this.isMotionBlur;
		boolean motionBlurIsOmniDirectional = this.motionBlurIsOmniDirectional;
		int motionBlurAngle = this.motionBlurAngle;
		
		float glow = this.glow;
		float glowIntensity = this.glowIntensity;
		Color glowColor = this.glowColor;
		
		Color outlineColor = this.outlineColor;
		float outlineAlpha = this.outlineAlpha;
		float outlineThickness = this.outlineThickness;
		
		Color dsColor = this.dsColor;
		float dsAlpha = this.dsAlpha;
		// The shadow distance is turned into pixels once here and again if a filter source
		// replaces it.
		int dsDistance = Math.round(this.dsDistance * Settings.pixelScale);
		int dsAngle = this.dsAngle;
		float dsBlur = this.dsBlur;
		
		//horizontal and vertical blur strength, split up by motion blur
		float blxCoord = this.blur;
		// Each radius is (value x 16 + 16) x pixelScale. Example: a blur of 0.5 at pixel scale 1
		// gives 24.
		float blurRadiusFromBlur = (blxCoord * 16f + 16f) * Settings.pixelScale;
		float blurRadiusFromGlow = (this.glow * 16f + 16f) * Settings.pixelScale;
		float blurRadiusFromShadow = (dsBlur * 16f + 16f) * Settings.pixelScale;
		
		int twidth;
		int theight;
		float totalOffsetX;
		float totalOffsetY;
		// Without filterHelper, the render size is 0 and the offsets are 1; no filter runs in that
		// case.
		if(filterHelper != null) {
			twidth = filterHelper.renderWidth;
			theight = filterHelper.renderHeight;
			totalOffsetX = filterHelper.getScaleX();
			totalOffsetY = filterHelper.getScaleY();
		}
		else {
			twidth = 0;
			theight = 0;
			totalOffsetX = 1f;
			totalOffsetY = 1f;
		}
		
		float blyCoord = blxCoord;
		boolean usingBlur = false;
		boolean usingHueShift = false;
		boolean usingOutline = false;
		boolean needsFilters = false;
		int weightSteps = 0;
		float blurWithStage = originalBlur;
		
		// The target in use before this clip redirected drawing, restored after each buffered
		// draw.
		FrameBuffer savedBuffer = null;
		float savedVW = 0;
		float savedVH = 0;
		boolean savedTargetFlag = true;
		
		// Pixel snapping offsets, filled in only when pixelation is active.
		float pixShiftX = 0;
		float pixShiftY = 0;
		float blockSize = 0;
		
		// Everything from here to the end of this block runs only when filterHelper exists with a
		// positive resolution scale.
		if(originalBlur > 0) {
			Stickfigure filterSource = null;
			if(isJoined() && usingJoinParentFilters) {
				//inherit the filters of the joined figure
				filterSource = getStyle().getDocument().getFilterSource();
			}
			
			// The joined figure supplies every filter value. Its getBorder gives the tint color
			// and its getShadowColor the glow color, and the radii are recomputed from its values.
			if(filterSource != null) {
				transparency = filterSource.getTransparency();
				saturation = filterSource.getSaturation();
				pixelation = filterSource.getPixelation();
				hueShift = filterSource.getHueShift();
				isColorInverted = filterSource.isColorInverted();
				tintAmount = filterSource.getTintAmount();
				tintColor = filterSource.getBorder();
				
				blxCoord = filterSource.getBlur();
				isMotionBlur = filterSource.isMotionBlur();
				motionBlurIsOmniDirectional = filterSource.isMotionBlurOmniDirectional();
				motionBlurAngle = filterSource.getMotionBlurAngle();
				
				glow = filterSource.getGlow();
				glowIntensity = filterSource.getGlowIntensity();
				glowColor = filterSource.getShadowColor();
				outlineColor = filterSource.getOutlineColor();
				outlineAlpha = filterSource.getOutlineAlpha();
				outlineThickness = filterSource.getOutlineThickness();
				
				dsColor = filterSource.getDsColor();
				dsAlpha = filterSource.getDsAlpha();
				dsDistance = Math.round(filterSource.getDsDistance() * Settings.pixelScale);
				dsAngle = filterSource.getDsAngle();
				dsBlur = filterSource.getDsBlur();
				
				blurRadiusFromGlow = (glow * 16f + 16f) * Settings.pixelScale;
				blurRadiusFromBlur = (blxCoord * 16f + 16f) * Settings.pixelScale;
				blurRadiusFromShadow = Settings.pixelScale * (dsBlur * 16f + 16f);
				
				blur = blxCoord;
				blyCoord = blur;
			}
			
			// A fully transparent clip draws nothing, but the flipped transform and the buffer
			// flag must still be restored before returning.
			if(transparency <= 0) {
				if(skipBatchStart) {
					shapes.end();
					shapes.setTransformMatrix(tempMatrix);
					shapes.begin(ShapeType.Filled);
					filterHelper.setDrawingToBuffer(psbDrawOnTop); //reset flip
				}
				return;
			}
			
			// Thickness becomes pixels only after the early return, and only in this local copy.
			outlineThickness *= Settings.pixelScale;
			
			usingBlur = blur > 0;
			// Hue shifts of exactly 0 and 1 count as no shift, matching how interpolate wraps hue
			// at 1.
			usingHueShift = hueShift > 0 && hueShift < 1;
			usingOutline = outlineAlpha > 0 && outlineThickness > 0;
			
			if(usingOutline) {
				// Outline sample count. Example: thickness 30 at resolution 1 and scale 1 gives (8
				// + 16) x 2 x 1 = 48. A scale of 26 doubles that to 96.
				weightSteps = (int)((8f * outlineThickness / 30f + 16f) * (originalBlur * 2f) * Math.max(1f, (tscale - 1f) / 50f * 2f + 1f));
			}
			
			// Low quality drops blur only; glow is switched off separately by isGlowEnabled.
			if(filterHelper.isHighQuality() == false) {
				usingBlur = false; //disable visual quality stuff if using low quality mode
			}
			if(filterHelper.isGlowEnabled() == false) {
				glow = 0;
			}
			
			//apply motion blur angle, including the rotation of the parent
			if(usingBlur && isMotionBlur) {
				// Motion blur is split into axis parts. An angle of 0 puts all of the blur on x,
				// and 90 puts it all on y. The parent rotation is added only when nested in a
				// buffer or when a rotation is set.
				float angle = motionBlurAngle;
				if(filterHelper.isDrawingToBuffer() || filterHelper.getRotation() != 0) {
					angle += filterHelper.getParentRotation() + filterHelper.getRotation();
				}
				
				blxCoord = TrigLookup.cosDeg(angle) * blur;
				blyCoord = TrigLookup.sinDeg(angle) * blur;
			}
			
			// Blur takes the full resolution scale and glow the glow scale; otherwise originalBlur
			// stays in use.
			if(usingBlur) {
				blurWithStage = filterHelper.getFullResolutionScale();
			}
			else if(glow > 0) {
				blurWithStage = filterHelper.getGlowResolutionScale();
			}
			
			// The drop shadow is not part of this test; it is drawn in its own pass just below.
			needsFilters = transparency < 1f || usingBlur || usingHueShift || saturation != 1f || tintAmount > 0 || isColorInverted || glow > 0 || pixelation > 1 || usingOutline;
			
			//shadows
			if(dsAlpha > 0) {
				// Soft shadows switch to full resolution so the blur stays smooth.
				float currentOriginalBlur = blurWithStage;
				if(dsBlur > 0) {
					currentOriginalBlur = filterHelper.getFullResolutionScale(); //maximize quality if soft shadows on
				}
				
				// The shadow pass draws the children at the shadow offset into a buffer. drawNode
				// then composites that buffer in dsColor with blur, before the clip itself is
				// drawn.
				shapes.end();
				
				if(filterHelper.isDrawingToBuffer()) { //already drawing to a buffer, nested sprites
					filterHelper.setWorldMatrix(filterHelper.batch.getTransformMatrix());
					filterHelper.batch.setTransformMatrix(filterHelper.batch.getTransformMatrix().idt());
				}
				
				// The current target and viewport are saved so setTarget can put them back after
				// drawing.
				filterHelper.prepareBuffer();
				savedBuffer = filterHelper.getTarget();
				savedVW = filterHelper.viewportX;
				savedVH = filterHelper.viewportY;
				savedTargetFlag = filterHelper.getTargetFlag();
				
				// If exactly one of pixelation and outline is on, drawing goes into the secondary
				// buffer so its single post pass writes into the node buffer. With both or neither
				// it goes straight into the node buffer. Either way the result ends in the node
				// buffer.
				if((pixelation > 1 && !usingOutline) || (pixelation <= 1 && usingOutline)) {
					filterHelper.setTarget(filterHelper.secondaryBuffer, filterHelper.viewportX, filterHelper.viewportY, false);
					filterHelper.bindAuxBuffer();
				}
				else {
					filterHelper.setTarget(filterHelper.nodeBuffer, filterHelper.viewportX, filterHelper.viewportY, false);
					filterHelper.bindNodeBuffer();
				}
				
				filterHelper.setProjectionMatrix(shapes.getProjectionMatrix());
				shapes.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
				
				// The projection maps the on-screen viewport region onto the buffer at the render
				// scale.
				shapes.setProjectionMatrix(shapes.getProjectionMatrix().translate(-filterHelper.viewportX * totalOffsetX * currentOriginalBlur, -filterHelper.viewportY * totalOffsetY * currentOriginalBlur, 0).scale(totalOffsetX * currentOriginalBlur, totalOffsetY * currentOriginalBlur, 1));
				filterHelper.batch.setProjectionMatrix(shapes.getProjectionMatrix());
				
				ShapeType lastType = ShapeType.Filled;
				shapes.begin(lastType);
				
				// The shadow angle is measured against the clip's rotation and mirrored with the
				// flips. The added 180 gives the offset direction. Example: 135 with no rotation
				// or flips gives 315.
				int dsSingularAngle = (int)(dsAngle - backPart.getAngle());
				
				if(flipX < 0 && flipY > 0) {
					dsDistance = -dsDistance;
					dsSingularAngle = 180 - dsSingularAngle;
				}
				else if(flipY < 0 && flipX > 0) {
					dsSingularAngle = -dsSingularAngle;
				}
				
				dsSingularAngle += 180;
				
				float dsDegrees = dsSingularAngle;
				float dsOffX = TrigLookup.cosDeg(dsDegrees);
				float dsDist = dsDistance;
				// The y offset already includes distance and scale, while the x offset gets them
				// on the next line.
				float dsOffY = TrigLookup.sinDeg(dsDegrees) * dsDist * tscale;
				
				float shadowX = tx + dsOffX * dsDist * tscale;
				float shadowY = ty + dsOffY;
				
				// Snaps the content to the pixel block grid. Example: a buffer x of 37 with blocks
				// of 8 gives floor(4.625) x 8 - 37 = -5, so the content moves 5 buffer pixels.
				if(needsFilters && pixelation > 1) {
					blockSize = Math.max((int)(pixelation * currentOriginalBlur * Settings.pixelScale * tscale), 1);
					
					Vector3 shift = filterHelper.transformPoint(shadowX * currentOriginalBlur, shadowY * currentOriginalBlur, shapes.getTransformMatrix());
					
					pixShiftX = (float)(Math.floor(shift.x / blockSize) * blockSize - shift.x);
					pixShiftY = (float)(Math.floor(shift.y / blockSize) * blockSize - shift.y);
					
					//transform coords to world
					if(filterHelper.isDrawingToBuffer()) {
						Vector3 shiftRotated = filterHelper.transformPoint(pixShiftX, pixShiftY, filterHelper.cacheMatrix(shapes.getTransformMatrix()));
						
						shadowX += shiftRotated.x / currentOriginalBlur;
						shadowY += shiftRotated.y / currentOriginalBlur;
					}
					else {
						shadowX += pixShiftX / currentOriginalBlur;
						shadowY += pixShiftY / currentOriginalBlur;
					}
				}
				else {
					pixShiftX = 0;
					pixShiftY = 0;
					blockSize = 0;
				}
				
				// The children are drawn once at the shadow position; drawNode supplies the
				// shadow's color and alpha.
				drawChildren(tempOverrideChildren, shapes, batch, filterHelper, shadowX, shadowY, tscale, pivotX, pivotY, thumbIndex, skipBatchStart, skipBatchDraw, isInJoinSprite);
				
				//set dest viewport back to screen
				shapes.end();
				shapes.setProjectionMatrix(filterHelper.projectionMatrix);
				filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
				
				// Restores the saved target before post-processing.
				filterHelper.setTarget(savedBuffer, savedVW, savedVH, savedTargetFlag);
				
				if(isInJoinSprite) {
					com.badlogic.gdx.Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				}
				
				// Tracks which buffer holds the image the outline pass should read.
				FrameBuffer buffer = filterHelper.secondaryBuffer;
				
				// Pixelation reads one buffer and writes the other. When outline is on it reads
				// the node buffer and writes the secondary one, so the outline can end in the node
				// buffer.
				if(pixelation > 1) { //apply pixelation & grid
					filterHelper.setRenderToScreen(false);
					
					Texture pixelTex;
					if(usingOutline) {
						pixelTex = filterHelper.nodeBuffer.getColorBufferTexture();
						filterHelper.bindAuxBuffer();
					}
					else {
						pixelTex = filterHelper.secondaryBuffer.getColorBufferTexture();
						filterHelper.bindNodeBuffer();
						buffer = filterHelper.nodeBuffer;
					}
					
					filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
					filterHelper.setViewMatrix(filterHelper.batch.getProjectionMatrix());
					filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
					filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
					filterHelper.batch.setColor(1,1,1,1);
					filterHelper.batch.setShader(filterHelper.effectFilter17);
					filterHelper.batch.begin();
					filterHelper.effectFilter17.setUniformi("u_blockSize", (int)blockSize);
					filterHelper.effectFilter17.setUniformi("u_texWidth", twidth - 1);
					filterHelper.effectFilter17.setUniformi("u_texHeight", theight - 1);
					filterHelper.batch.draw(pixelTex, -pixShiftX - blockSize * 0.5f, -pixShiftY - blockSize * 0.5f, twidth, theight, 0, 0, 1, 1);
					filterHelper.batch.end();
					filterHelper.batch.setShader(null);
					filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					filterHelper.batch.setProjectionMatrix(filterHelper.viewMatrix);
				}

				// The outline pass always writes into the node buffer, which drawNode reads.
				if(usingOutline) {
					filterHelper.setRenderToScreen(false);
					filterHelper.bindNodeBuffer();
					
					filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
					filterHelper.setViewMatrix(filterHelper.batch.getProjectionMatrix());
					filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
					filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
					filterHelper.batch.setColor(1,1,1,1);
					filterHelper.batch.setShader(filterHelper.effectFilter18);
					filterHelper.batch.begin();
					filterHelper.effectFilter18.setUniformf("u_outlineRGB", outlineColor.r, outlineColor.g, outlineColor.b, outlineAlpha);
					float renderWidth = twidth;
					float renderHeight = theight;
					filterHelper.effectFilter18.setUniformf("u_normalizedOutlineThickness", outlineThickness / renderWidth * tscale * blurWithStage, outlineThickness / renderHeight * tscale * blurWithStage);
					filterHelper.effectFilter18.setUniformi("u_steps", weightSteps);
					filterHelper.batch.draw(buffer.getColorBufferTexture(), 0, 0, renderWidth, renderHeight, 0, 0, 1, 1);
					filterHelper.batch.end();
					filterHelper.batch.setShader(null);
					filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					filterHelper.batch.setProjectionMatrix(filterHelper.viewMatrix);
				}
				
				// The shadow's softness is combined with the clip's own blur on each axis.
				// Example: no clip blur, dsBlur 0.5 and pixel scale 1 give 12 per axis, and about
				// 17 after the root sum below.
				float effectiveBlurH = Math.abs(blxCoord) * blurRadiusFromBlur + blurRadiusFromShadow * dsBlur;
				effectiveBlurH = (effectiveBlurH) * tscale * currentOriginalBlur;
				
				float effectiveBlurV = Math.abs(blyCoord) * blurRadiusFromBlur + blurRadiusFromShadow * dsBlur;
				effectiveBlurV = (effectiveBlurV) * tscale * currentOriginalBlur;
				
				float effectiveBlur = (float)Math.sqrt(effectiveBlurH*effectiveBlurH + effectiveBlurV*effectiveBlurV);
				
				// The shadow's alpha is scaled by the clip's transparency.
				drawNode(filterHelper, twidth, theight, currentOriginalBlur, dsAlpha * transparency, dsColor, effectiveBlur, effectiveBlur);
				
				// Restarts the shape batch that was ended before the shadow pass.
				shapes.begin(lastType);
				
				if(filterHelper.isDrawingToBuffer()) {
					filterHelper.batch.setTransformMatrix(filterHelper.worldMatrix);
				}
				
				// Very small shadow alphas are snapped to 0, so the shadow pass stops running for
				// them on later draws.
				if(this.dsAlpha < 0.005f) {
					this.dsAlpha = 0;
				}
			}
			
			//redirect the node into a buffer so filters can be applied
			if(needsFilters) {
				// Same target setup as the shadow pass, but at blurWithStage and with no offset.
				shapes.end();
				
				if(filterHelper.isDrawingToBuffer()) { //already drawing to a buffer, nested sprites
					filterHelper.setWorldMatrix(filterHelper.batch.getTransformMatrix());
					filterHelper.batch.setTransformMatrix(filterHelper.batch.getTransformMatrix().idt());
				}
				
				filterHelper.prepareBuffer();
				savedBuffer = filterHelper.getTarget();
				savedVW = filterHelper.viewportX;
				savedVH = filterHelper.viewportY;
				savedTargetFlag = filterHelper.getTargetFlag();
				
				if((pixelation > 1 && !usingOutline) || (pixelation <= 1 && usingOutline)) {
					filterHelper.setTarget(filterHelper.secondaryBuffer, filterHelper.viewportX, filterHelper.viewportY, false);
					filterHelper.bindAuxBuffer();
				}
				else {
					filterHelper.setTarget(filterHelper.nodeBuffer, filterHelper.viewportX, filterHelper.viewportY, false);
					filterHelper.bindNodeBuffer();
				}
				
				filterHelper.setProjectionMatrix(shapes.getProjectionMatrix());
				shapes.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
				
				// Uses blurWithStage rather than the shadow's scale, so glow and blur buffers
				// match their resolution.
				shapes.setProjectionMatrix(shapes.getProjectionMatrix().translate(-filterHelper.viewportX * totalOffsetX * blurWithStage, -filterHelper.viewportY * totalOffsetY * blurWithStage, 0).scale(totalOffsetX * blurWithStage, totalOffsetY * blurWithStage, 1));
				filterHelper.batch.setProjectionMatrix(shapes.getProjectionMatrix());
				shapes.begin(ShapeType.Filled);
			}
		}
		
		// Same grid snap as the shadow, applied to the clip's own position.
		if(needsFilters && pixelation > 1) {
			blockSize = Math.max((int)(pixelation * blurWithStage * Settings.pixelScale * tscale), 1);
			
			Vector3 shift = filterHelper.transformPoint(tx * blurWithStage, ty * blurWithStage, shapes.getTransformMatrix());
			
			pixShiftX = (float)(Math.floor(shift.x / blockSize) * blockSize - shift.x);
			pixShiftY = (float)(Math.floor(shift.y / blockSize) * blockSize - shift.y);
			
			if(filterHelper.isDrawingToBuffer()) {
				Vector3 shiftRotated = filterHelper.transformPoint(pixShiftX, pixShiftY, filterHelper.cacheMatrix(shapes.getTransformMatrix()));
				
				tx += shiftRotated.x / blurWithStage;
				ty += shiftRotated.y / blurWithStage;
			}
			else {
				tx += pixShiftX / blurWithStage;
				ty += pixShiftY / blurWithStage;
			}
		}
		
		// In the buffered case this draws into the node or secondary buffer; otherwise it draws
		// straight to the current target.
		drawChildren(tempOverrideChildren, shapes, batch, filterHelper, tx, ty, tscale, pivotX, pivotY, thumbIndex, skipBatchStart, skipBatchDraw, isInJoinSprite);
		
		// Post chain order: pixelation, outline, glow, then either blur with color filters or
		// color filters alone, each reading the previous result.
		if(needsFilters) {
			//reset shapes transformation and viewport
			shapes.end();
			shapes.setProjectionMatrix(filterHelper.projectionMatrix);
			filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
			
			filterHelper.setTarget(savedBuffer, savedVW, savedVH, savedTargetFlag);
			
			if(isInJoinSprite) {
				com.badlogic.gdx.Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			
			// As in the shadow pass, the image ends in the node buffer before glow and blur read
			// it.
			FrameBuffer buffer = filterHelper.secondaryBuffer;
			boolean isPixelated = pixelation > 1;
			
			if(isPixelated) { //apply pixelation & grid
				filterHelper.setRenderToScreen(false);
				
				Texture pixelTex;
				if(usingOutline) {
					pixelTex = filterHelper.nodeBuffer.getColorBufferTexture();
					filterHelper.bindAuxBuffer();
				}
				else {
					pixelTex = filterHelper.secondaryBuffer.getColorBufferTexture();
					filterHelper.bindNodeBuffer();
					buffer = filterHelper.nodeBuffer;
				}
				
				filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
				filterHelper.setViewMatrix(filterHelper.batch.getProjectionMatrix());
				filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
				filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
				filterHelper.batch.setColor(1,1,1,1);
				filterHelper.batch.setShader(filterHelper.effectFilter17);
				filterHelper.batch.begin();
				filterHelper.effectFilter17.setUniformi("u_blockSize", (int)blockSize);
				filterHelper.effectFilter17.setUniformi("u_texWidth", twidth - 1);
				filterHelper.effectFilter17.setUniformi("u_texHeight", theight - 1);
				filterHelper.batch.draw(pixelTex, -pixShiftX - blockSize * 0.5f, -pixShiftY - blockSize * 0.5f, twidth, theight, 0, 0, 1, 1);
				filterHelper.batch.end();
				filterHelper.batch.setShader(null);
				filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				filterHelper.batch.setProjectionMatrix(filterHelper.viewMatrix);
			}
			
			if(usingOutline) {
				filterHelper.setRenderToScreen(false);
				filterHelper.bindNodeBuffer();
				
				filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
				filterHelper.setViewMatrix(filterHelper.batch.getProjectionMatrix());
				filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
				filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
				filterHelper.batch.setColor(1,1,1,1);
				filterHelper.batch.setShader(filterHelper.effectFilter18);
				filterHelper.batch.begin();
				filterHelper.effectFilter18.setUniformf("u_outlineRGB", outlineColor.r, outlineColor.g, outlineColor.b, outlineAlpha);
				float renderWidth = twidth;
				float renderHeight = theight;
				filterHelper.effectFilter18.setUniformf("u_normalizedOutlineThickness", outlineThickness / renderWidth * tscale * blurWithStage, outlineThickness / renderHeight * tscale * blurWithStage);
				filterHelper.effectFilter18.setUniformi("u_steps", weightSteps);
				filterHelper.batch.draw(buffer.getColorBufferTexture(), 0, 0, renderWidth, renderHeight, 0, 0, 1, 1);
				filterHelper.batch.end();
				filterHelper.batch.setShader(null);
				filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				filterHelper.batch.setProjectionMatrix(filterHelper.viewMatrix);
			}
			
			boolean glowApplied = false;
			// Glow draws a horizontal glow pass into ping, then a vertical pass to the screen or
			// into pong, then the unfiltered node on top.
			if(glow > 0) {
				// tscale / scale equals the parent's totalScale. Example: glow 1, pixel scale 1,
				// totalScale 1 and stage 1 give 32.
				float blurRadius = glow * blurRadiusFromGlow * tscale / scale * blurWithStage;
				float downScale = Stickfigure.useDownsampledBlur ? 0.9f : 1f;
				
				filterHelper.setRenderToScreen(false);
				filterHelper.bindPingBuffer(); //scale VP back to full resolution for more accurate blur
				filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
				
				filterHelper.setProjectionMatrix(filterHelper.batch.getProjectionMatrix());
				filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
				filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
				filterHelper.batch.setShader(filterHelper.effectFilter12);
				filterHelper.batch.begin();
				
				//render glow
				filterHelper.batch.setColor(1,1,1,1);
				// The first pass writes the glow only; the node itself is drawn on top later.
				filterHelper.effectFilter12.setUniformf("u_glowRGB", glowColor.r, glowColor.g, glowColor.b);
				float glowBlurPixels = downScale * blurRadius;
				filterHelper.effectFilter12.setUniformf("u_blurPixels", glowBlurPixels);
				float renderWidth = twidth;
				filterHelper.effectFilter12.setUniformf("u_texelSize", 1f / renderWidth);
				filterHelper.effectFilter12.setUniformf("u_glowIntensity", glowIntensity);
				float renderHeight = theight;
				filterHelper.batch.draw(filterHelper.nodeBuffer.getColorBufferTexture(), 0, 0, renderWidth * blurWithStage, renderHeight * blurWithStage, 0, 0, blurWithStage, blurWithStage);
				filterHelper.batch.end();
				
				//other filters still need the unblurred node, so the glow can't go straight to the screen
				boolean needsDoubleBuffer = usingBlur || usingHueShift || saturation != 1f || tintAmount > 0 || isColorInverted || transparency < 1f || isPixelated || usingOutline;
				
				float postVpX = filterHelper.viewportX;
				float postVpY = filterHelper.viewportY;
				
				// The screen is drawn to directly only when no later filter needs the combined
				// image and downsampling is off.
				if(needsDoubleBuffer == false && Stickfigure.useDownsampledBlur == false) {
					filterHelper.setRenderToScreen(true);
					filterHelper.bindScreen();
					filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
				}
				else{
					filterHelper.setRenderToScreen(false);
					filterHelper.bindPongBuffer();
					postVpX = 0;
					postVpY = 0;
				}
				
				// Second glow pass, reading ping.
				ShaderProgram glowTexture = filterHelper.effectFilter13;
				filterHelper.batch.setShader(glowTexture);
				filterHelper.batch.begin();
				
				//render bloom result
				filterHelper.batch.setColor(1, 1, 1, 1);
				glowTexture.setUniformf("u_glowRGB", glowColor.r, glowColor.g, glowColor.b);
				glowTexture.setUniformf("u_blurPixels", glowBlurPixels);
				glowTexture.setUniformf("u_texelSize", 1f / renderHeight);
				glowTexture.setUniformf("u_glowIntensity", glowIntensity);
				// On the screen path the texture region is scaled by blurWithStage; in pong it is
				// read at 1.
				if(needsDoubleBuffer == false && !Stickfigure.useDownsampledBlur) {
					filterHelper.batch.draw(filterHelper.pingBuffer.getColorBufferTexture(), postVpX, postVpY, renderWidth, renderHeight, 0, 0, blurWithStage, blurWithStage);
				}
				else {
					filterHelper.batch.draw(filterHelper.pingBuffer.getColorBufferTexture(), postVpX, postVpY, renderWidth, renderHeight, 0, 0, 1, 1);
				}
				
				filterHelper.batch.end();
				filterHelper.batch.setShader(null);
				
				//render original sprite
				if(needsDoubleBuffer) {
					// With downsampling, blurPass smooths pong in place first, and the node is
					// then drawn over it. The blur and color branches below read pong once
					// glowApplied is set.
					if(Stickfigure.useDownsampledBlur) {
						blurPass(filterHelper, filterHelper.pongBuffer, blurRadius, twidth, theight, 1f, false);
					}
					
					filterHelper.batch.begin();
					filterHelper.batch.draw(filterHelper.nodeBuffer.getColorBufferTexture(), 0, 0, renderWidth, renderHeight, 0, 0, 1, 1);
					filterHelper.batch.end();
					filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
				}
				else{
					// Here blurPass finishes the glow onto the screen. Its blending is set back to
					// ONE before the node goes on top.
					if(Stickfigure.useDownsampledBlur) {
						blurPass(filterHelper, filterHelper.pongBuffer, blurRadius, twidth, theight, blurWithStage, true);
						filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
					}
					
					filterHelper.batch.begin();
					filterHelper.batch.draw(filterHelper.nodeBuffer.getColorBufferTexture(), filterHelper.viewportX, filterHelper.viewportY, renderWidth, renderHeight, 0, 0, blurWithStage, blurWithStage);
					filterHelper.batch.end();
				}
				
				filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); //reset blending
				glowApplied = true;
			}
			
			// Blur reads the node buffer, or pong once glow has combined glow and node there.
			if(usingBlur) {
				float renderWidth = twidth;
				float invTextureWidth = 1f / renderWidth;
				float renderHeight = theight;
				float invTextureHeight = 1f / renderHeight;
				
				FrameBuffer bufferToUse = filterHelper.nodeBuffer;
				
				if(glowApplied) {
					bufferToUse = filterHelper.pongBuffer;
				}
				
				float renderScale;
				float blobDepthScale;
				// Downsampling draws at the stage scale with radii at 90 percent, and blurPass
				// supplies the remaining blur.
				if(Stickfigure.useDownsampledBlur) {
					blobDepthScale = 0.9f;
					renderScale = blurWithStage;
				}
				else {
					blobDepthScale = 1f;
					renderScale = 1f;
				}
				
				FrameBuffer blurPassBuffer;
				float blurPassRadius;
				float postVpX;
				float postVpY;
				
				// A regular blur is two passes: horizontal into ping, then vertical together with
				// the color filter to the screen or into pong.
				if(isMotionBlur == false) {
					// Example: blur 1 at pixel scale 1, scale 1 and stage 1 gives 32 with no
					// downsampling.
					float blurRadius = blxCoord * blurRadiusFromBlur * tscale / scale * blurWithStage * blobDepthScale;
					
					filterHelper.setRenderToScreen(false);
					filterHelper.bindPingBuffer(); //scale VP back to full resolution for more accurate blur
					filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
					
					filterHelper.setProjectionMatrix(filterHelper.batch.getProjectionMatrix());
					filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
					filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
					filterHelper.batch.setShader(filterHelper.effectFilter02);
					filterHelper.batch.begin();
					
					//render blur
					filterHelper.batch.setColor(1,1,1,1);
					filterHelper.effectFilter02.setUniformf("u_blurPixels", blurRadius);
					filterHelper.effectFilter02.setUniformf("u_texelSize", invTextureWidth);
					filterHelper.batch.draw(bufferToUse.getColorBufferTexture(), 0, 0, renderWidth * blurWithStage, renderHeight * blurWithStage, 0, 0, blurWithStage, blurWithStage);
					filterHelper.batch.end();
					
					// The second pass reads the horizontally blurred ping buffer.
					bufferToUse = filterHelper.pingBuffer;
					if(!Stickfigure.useDownsampledBlur) {
						filterHelper.setRenderToScreen(true);
						filterHelper.bindScreen();
						postVpX = filterHelper.viewportX;
						postVpY = filterHelper.viewportY;
						filterHelper.batch.setProjectionMatrix(filterHelper.projectionMatrix);
						blurPassBuffer = null;
					}
					else{
						filterHelper.setRenderToScreen(false);
						filterHelper.bindPongBuffer();
						blurPassBuffer = filterHelper.pongBuffer;
						postVpX = 0;
						postVpY = 0;
					}
					
					ShaderProgram colorFilter;
					// Shader choice: with no saturation change, tint or hue shift, a plain or an
					// invert shader; otherwise the full color shader with all color uniforms.
					if(saturation == 1f && !(tintAmount > 0) && !usingHueShift) {
						if(isColorInverted) {
							colorFilter = filterHelper.effectFilter05;
							filterHelper.batch.setShader(colorFilter);
							filterHelper.batch.begin();
						}
						else {
							colorFilter = filterHelper.effectFilter03;
							filterHelper.batch.setShader(colorFilter);
							filterHelper.batch.begin();
						}
					}
					else{
						colorFilter = filterHelper.effectFilter04;
						filterHelper.batch.setShader(colorFilter);
						filterHelper.batch.begin();
						colorFilter.setUniformf("u_tintRGB", tintColor.r, tintColor.g, tintColor.b);
						colorFilter.setUniformf("u_tintAmount", tintAmount);
						// Saturation is passed negated. The motion blur and unblurred color paths
						// do the same.
						colorFilter.setUniformf("u_saturation", -saturation);
						colorFilter.setUniformf("u_willInvert", isColorInverted ? 1f : 0f);
						colorFilter.setUniformf("u_hueAdjust", hueShift);
					}
					
					colorFilter.setUniformf("u_texelSize", invTextureHeight);
					colorFilter.setUniformf("u_blurPixels", blurRadius);
					// With downsampling, the extra blurPass uses the vertical part of the blur.
					blurPassRadius = blyCoord * blurRadiusFromBlur * tscale / scale * blurWithStage * blobDepthScale;
				}
				else {
					// Motion blur is one pass with both axis radii. It goes to the screen, or into
					// ping when downsampling is on.
					filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
					if(Stickfigure.useDownsampledBlur == false) {
						filterHelper.setRenderToScreen(true);
						filterHelper.bindScreen();
						postVpX = filterHelper.viewportX;
						postVpY = filterHelper.viewportY;
						blurPassBuffer = null;
					}
					else{
						filterHelper.setProjectionMatrix(filterHelper.batch.getProjectionMatrix());
						filterHelper.batch.setProjectionMatrix(filterHelper.viewport.getCamera().combined);
						filterHelper.batch.setProjectionMatrix(filterHelper.batch.getProjectionMatrix().scale(totalOffsetX, totalOffsetY, 1));
						filterHelper.setRenderToScreen(false);
						filterHelper.bindPingBuffer(); //scale VP back to full resolution for more accurate blur
						blurPassBuffer = filterHelper.pingBuffer;
						postVpX = 0;
						postVpY = 0;
					}
					
					// These radii keep their sign, so the motion direction sets the sample
					// direction.
					float blurRadiusH = blxCoord * blurRadiusFromBlur * tscale * blurWithStage * blobDepthScale;
					float blurRadiusV = blyCoord * blurRadiusFromBlur * tscale * blurWithStage * blobDepthScale;
					
					ShaderProgram colorFilter;
					if(saturation == 1f && !(tintAmount > 0) && !usingHueShift) {
						if(isColorInverted) {
							if(motionBlurIsOmniDirectional) {
								colorFilter = filterHelper.effectFilter11;
							}
							else {
								colorFilter = filterHelper.effectFilter08;
							}
							filterHelper.batch.setShader(colorFilter);
							filterHelper.batch.begin();
						}
						else {
							if(motionBlurIsOmniDirectional) {
								colorFilter = filterHelper.effectFilter09;
							}
							else {
								colorFilter = filterHelper.effectFilter06;
							}
							filterHelper.batch.setShader(colorFilter);
							filterHelper.batch.begin();
						}
					}
					else{
						if(motionBlurIsOmniDirectional) {
							colorFilter = filterHelper.effectFilter10;
						}
						else {
							colorFilter = filterHelper.effectFilter07;
						}
						filterHelper.batch.setShader(colorFilter);
						filterHelper.batch.begin();
						colorFilter.setUniformf("u_tintRGB", tintColor.r, tintColor.g, tintColor.b);
						colorFilter.setUniformf("u_tintAmount", tintAmount);
						colorFilter.setUniformf("u_saturation", -saturation);
						colorFilter.setUniformf("u_willInvert", isColorInverted ? 1f : 0f);
						colorFilter.setUniformf("u_hueAdjust", hueShift);
					}
					colorFilter.setUniformf("u_blurPixelsX", blurRadiusH);
					colorFilter.setUniformf("u_blurPixelsY", blurRadiusV);
					colorFilter.setUniformf("u_texelSizeX", invTextureWidth);
					colorFilter.setUniformf("u_texelSizeY", invTextureHeight);
					// blurPass is still called with downsampling. A radius of 0 maps to round(0.2)
					// / 10 = 0, which its clamp raises to 0.2.
					blurPassRadius = 0f;
				}
				
				// All four channels get the transparency because ONE blending treats the buffer as
				// premultiplied alpha.
				filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
				filterHelper.batch.setColor(transparency, transparency, transparency, transparency);
				filterHelper.batch.draw(bufferToUse.getColorBufferTexture(), postVpX, postVpY, renderWidth * renderScale, renderHeight * renderScale, 0, 0, blurWithStage, blurWithStage);
				filterHelper.batch.end();
				filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); //reset blending
				filterHelper.batch.setShader(null);
				
				if(Stickfigure.useDownsampledBlur) {
					blurPass(filterHelper, blurPassBuffer, blurPassRadius, twidth, theight, blurWithStage, true);
				}
			}
			else if(saturation != 1f || tintAmount > 0 || isColorInverted || usingHueShift || transparency < 1f || isPixelated || usingOutline) {
				//no blur, draw the node buffer back to screen with the color filters
				filterHelper.setRenderToScreen(true);
				// Without blur, a single draw composites the buffer to the screen with the color
				// filters.
				filterHelper.bindScreen();
				
				// Reads pong when glow left glow and node combined there.
				FrameBuffer bufferToUse = filterHelper.nodeBuffer;
				if(glowApplied) {
					bufferToUse = filterHelper.pongBuffer;
				}
				
				// Uses the same shader choice as the blur branch, but with effectFilter24 for
				// inversion and the batch's own shader otherwise.
				if(saturation == 1.0 && !(tintAmount > 0) && !usingHueShift) {
					if(isColorInverted) {
						filterHelper.batch.setShader(filterHelper.effectFilter24);
						filterHelper.batch.begin();
					}
					else {
						filterHelper.batch.begin();
					}
				}
				else{
					ShaderProgram colorFilter = filterHelper.effectFilter23;
					filterHelper.batch.setShader(colorFilter);
					filterHelper.batch.begin();
					colorFilter.setUniformf("u_tintRGB", tintColor.r, tintColor.g, tintColor.b);
					colorFilter.setUniformf("u_tintAmount", tintAmount);
					colorFilter.setUniformf("u_saturation", -saturation);
					colorFilter.setUniformf("u_willInvert", isColorInverted ? 1f : 0f);
					colorFilter.setUniformf("u_hueAdjust", hueShift);
				}
				
				filterHelper.batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
				filterHelper.batch.setColor(transparency, transparency, transparency, transparency);
				filterHelper.batch.draw(bufferToUse.getColorBufferTexture(), filterHelper.viewportX, filterHelper.viewportY, twidth, theight, 0, 0, blurWithStage, blurWithStage);
				filterHelper.batch.end();
				filterHelper.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); //reset blending
				filterHelper.batch.setShader(null);
			}
			
			// The shape batch was ended before buffering, so it is restarted before more shapes
			// are drawn.
			shapes.begin(ShapeType.Filled);
			if(filterHelper.isDrawingToBuffer()) {
				filterHelper.batch.setTransformMatrix(filterHelper.worldMatrix);
			}
			
			//snap nearly-neutral filter values
			if(this.transparency > 0.995f) {
				this.transparency = 1f;
			}
			
			if(Math.abs(this.saturation - 1f) < 0.005f) {
				this.saturation = 1f;
			}
			
			if(this.tintAmount < 0.005f) {
				this.tintAmount = 0;
			}
			
			if(this.hueShift < 0.005f) {
				this.hueShift = 0;
			}
			else if(this.hueShift > 0.995f) {
				this.hueShift = 1;
			}
			
			if(this.glow < 0.005f) {
				this.glow = 0;
			}
			
			if(this.blur < 0.005f) {
				this.blur = 0;
			}
			
			if(this.dsAlpha < 0.005f) {
				this.dsAlpha = 0;
			}
			
			if(this.outlineAlpha < 0.005f) {
				this.outlineAlpha = 0;
			}
			
			if(this.outlineThickness < 0.005f) {
				this.outlineThickness = 0;
			}
		}
		
		//reset matrices
		if(skipBatchStart) {
			shapes.end();
			shapes.setTransformMatrix(tempMatrix);
			shapes.begin(ShapeType.Filled);
			
			if(filterHelper != null) {
				filterHelper.setDrawingToBuffer(psbDrawOnTop); //reset flip
			}
		}
	}
	
	/**
	 * What drawFiltered draws: the contents at (x, y) times zoom, called once per pass.
	 */
	public interface Contents {
		void draw(float x, float y, float zoom);
	}
	
	// The stand-in clip drawFiltered draws through, the filter values it takes, and the contents it
	// draws in place of children
	private static MovieClip filterClip;
	private static final NodeStyle filterStyle = new NodeStyle();
	private Contents contents;
	
	/**
	 * Draws contents at (x, y) times zoom with the filter values of source, the way a placed clip
	 * draws its children with its own (Stickfigure.drawTo draws a figure's nodes with it).
	 */
	public static void drawFiltered(Element source, ShapeRenderer shapes, Batch batch, FilterBundle filterHelper, float x, float y, float zoom, Contents contents) {
		// A single clip is shared by all calls. It has empty data, no timeline and play mode 1, so
		// it never looks up thumbnails.
		if(filterClip == null) {
			filterClip = new MovieClip(new MovieclipData(), null, 1);
		}
		// Filter values pass from source into filterStyle and then into the clip through
		// setListener.
		filterStyle.loadFrom(source);
		filterClip.setListener(filterStyle);
		filterClip.contents = contents;
		// A clip at 0 draws its children about the middle of a 1920 x 1080 frame.
		filterClip.drawTo(shapes, batch, filterHelper, x + 1920f * Settings.pixelScale * 0.5f, y + 1080f * Settings.pixelScale * 0.5f, 0f, 0f, zoom, false, null, false, false);
		// Cleared so the shared clip is left without contents after the call.
		filterClip.contents = null;
	}
	
	/**
	 * Only sets the link; the caller decides when the timeline refreshes.
	 */
	public void setParentClip(MovieClip parent) {
		this.parentClip = parent;
	}
	
	/**
	 * Releases both handles and drops every reference. The clip must not be drawn, read or written
	 * afterwards, because most methods dereference these fields.
	 */
	@Override
	public void dispose() {
		if(frontPart != null) {
			frontPart.dispose();
			frontPart = null;
		}
		if(backPart != null) {
			backPart.dispose();
			backPart = null;
		}
		
		clipData = null;
		parentClip = null;
		timeline = null;
		position = null;
		joinedNode = null;
		tintColor = null;
		glowColor = null;
		outlineColor = null;
		dsColor = null;
	}

	@Override
	public void invalidate() {
		this.skipNextDraw = true;
	}

	/**
	 * Mode 2 hides the back handle in createGlyph and layoutRun and makes isEmpty true.
	 */
	@Override
	public void setMode(byte align) {
		mode = align;
	}

	/**
	 * Changes the shared clipData, so every clip using that data sees the new source index.
	 */
	@Override
	public void setRow(int row) {
		this.clipData.setSourceIndex(row);
	}

	/**
	 * Wraps into 0 to 359. Example: -30 stays -30 under % and becomes 330, and 725 becomes 5.
	 */
	@Override
	public void setDsAngle(int column) {
		this.dsAngle = column % 360;
		while(this.dsAngle < 0) {
			this.dsAngle += 360;
		}
	}

	/**
	 * Clamps to 0 to 2, then rounds to hundredths, so 1.234 becomes 1.23.
	 */
	@Override
	public void setGlow(float padding) {
		glow = padding;
		
		if(padding < 0) {
			glow = 0;
		}
		else if(padding > 2) {
			glow = 2;
		}
		glow = Math.round(glow * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0 to 1, then rounds to hundredths.
	 */
	@Override
	public void setTransparency(float margin) {
		this.transparency = margin;
		
		if(margin < 0) {
			this.transparency = 0; 
		}
		else if(margin > 1) {
			this.transparency = 1;
		}
		this.transparency = Math.round(this.transparency * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0 to 2, then rounds to hundredths.
	 */
	@Override
	public void setDsBlur(float indent) {
		dsBlur = indent;
		
		if(indent < 0) {
			dsBlur = 0;
		}
		else if(indent > 2) {
			dsBlur = 2;
		}
		dsBlur = Math.round(dsBlur * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0 to 1, then rounds to hundredths.
	 */
	@Override
	public void setDsAlpha(float spacing) {
		dsAlpha = spacing;
		
		if(spacing < 0) {
			dsAlpha = 0;
		}
		else if(spacing > 1) {
			dsAlpha = 1;
		}
		dsAlpha = Math.round(dsAlpha * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0.5 to 2 with no rounding.
	 */
	@Override
	public void setGlowIntensity(float lineHeight) {
		glowIntensity = lineHeight;
		if(lineHeight > 2) {
			glowIntensity = 2;
		}
		else if(lineHeight < 0.5f) {
			glowIntensity = 0.5f;
		}
	}

	/**
	 * Clamps to 0 to 2, where 1 means unchanged, then rounds to hundredths.
	 */
	@Override
	public void setSaturation(float saturation) {
		this.saturation = saturation;
		if(saturation < 0) {
			this.saturation = 0;
		}
		else if(saturation > 2) {
			this.saturation = 2;
		}
		this.saturation = Math.round(this.saturation * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0 to 1, then rounds to hundredths.
	 */
	@Override
	public void setTintAmount(float amount) {
		tintAmount = amount;
		if(amount < 0) {
			tintAmount = 0;
		}
		else if(amount > 1) {
			tintAmount = 1;
		}
		tintAmount = Math.round(tintAmount * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0 to 2, then rounds to hundredths.
	 */
	@Override
	public void setBlur(float blur) {
		this.blur = blur;
		if(blur < 0) {
			this.blur = 0;
		}
		else if(blur > 2) {
			this.blur = 2;
		}
		this.blur = Math.round(this.blur * 100) / 100f; //round to 2 d.p
	}

	/**
	 * Clamps to 0 to 1 and rounds to thousandths, finer than the other filters.
	 */
	@Override
	public void setHueShift(float shift) {
		hueShift = shift;
		if(shift < 0) {
			hueShift = 0;
		}
		else if(shift > 1) {
			hueShift = 1;
		}
		hueShift = Math.round(hueShift * 1000) / 1000f; //round to 3 d.p
	}

	/**
	 * Clamps to 1 to 99, where 1 turns pixelation off.
	 */
	@Override
	public void setPixelation(int pixelation) {
		this.pixelation = pixelation;
		if(pixelation < 1) {
			this.pixelation = 1;
		}
		else if(pixelation > 99) {
			this.pixelation = 99;
		}
	}

	/**
	 * Clamps to 0 to 1 with no rounding.
	 */
	@Override
	public void setOutlineAlpha(float alpha) {
		outlineAlpha = alpha;
		if(alpha > 1) {
			outlineAlpha = 1;
		}
		else if(alpha < 0) {
			outlineAlpha = 0;
		}
	}

	/**
	 * Clamps to plus or minus 99999; the sign is kept because a negative distance moves the shadow
	 * the other way.
	 */
	@Override
	public void setDsDistance(int distance) {
		this.dsDistance = distance;
		if(distance < -99999) {
			this.dsDistance = -99999;
		}
		else if(distance > 99999) {
			this.dsDistance = 99999;
		}
	}
	
	@Override
	public byte getAlign() {
		return mode;
	}

	/**
	 * Alpha is forced to 1; tintAmount sets how strongly the tint applies.
	 */
	@Override
	public void setTintColor(Color col) {
		tintColor.set(col);
		tintColor.a = 1;
	}

	/**
	 * A clip has no color of its own; its tint color stands for it.
	 */
	@Override
	public void setColor(Color col) {
		setTintColor(col);
	}

	/**
	 * Writes glowColor, the same color getShadowColor returns.
	 */
	@Override
	public void setShadowColor(Color col) {
		glowColor.set(col);
		glowColor.a = 1;
	}

	@Override
	public void setOutlineColor(Color col) {
		outlineColor.set(col);
		outlineColor.a = 1f;
	}

	/**
	 * Stores the value into isLocked, which isVisible returns.
	 */
	@Override
	public void setVisible(boolean visible) {
		this.isLocked = visible;
	}

	/**
	 * Mirrors vertically. When joined, the joint angle is the node's global angle.
	 */
	@Override
	public void setBold(boolean visible) {
		mirrorY(isJoined() ? getStyle().getGlobalAngle() : 0, visible);
	}

	/**
	 * Mirrors horizontally. When joined, the joint angle is the node's global angle minus 180.
	 */
	@Override
	public void setFixed(boolean visible) {
		mirrorX(isJoined() ? (getStyle().getGlobalAngle() - 180) : 0, visible);
	}
	
	/**
	 * Negates flipX and reflects the back handle. Unjoined, its local angle becomes 180 minus both
	 * handle angles: a back angle of 30 with a front angle of 0 gives 150. Joined with
	 * keepJointAngle, it keeps the handle's offset from the joint.
	 */
	public void mirrorX(float jointAngle, boolean keepJointAngle) {
		flipX *= -1;
		// Brought up to date first so getAngle reads the current angle.
		backPart.updateIfDirty();
		if(isJoined() && keepJointAngle) {
			float offset = backPart.getAngle() - jointAngle;
			float target = getStyle().getGlobalAngle() - offset;
			backPart.setLocalAngle(target - frontPart.getAngle());
		}
		else {
			backPart.setLocalAngle(180f - backPart.getAngle() - frontPart.getAngle());
		}
		// Applies the new local angle before other code reads the handle.
		backPart.updateIfDirty();
	}
	
	/**
	 * Same as mirrorX for flipY, but the unjoined reflection has no 180: a back angle of 30 with a
	 * front angle of 0 gives -30.
	 */
	public void mirrorY(float jointAngle, boolean keepJointAngle) {
		flipY *= -1;
		backPart.updateIfDirty();
		if(isJoined() && keepJointAngle) {
			float offset = backPart.getAngle() - jointAngle;
			float target = getStyle().getGlobalAngle() - offset;
			backPart.setLocalAngle(target - frontPart.getAngle());
		}
		else {
			backPart.setLocalAngle(-backPart.getAngle() - frontPart.getAngle());
		}
		backPart.updateIfDirty();
	}

	/**
	 * Stores into isPersistentWhenTweening, which hasContent returns.
	 */
	@Override
	public void setLocked(boolean locked) {
		this.isPersistentWhenTweening = locked;
	}

	@Override
	public void setWrap(boolean visible) {
		this.wrap = visible;
	}

	/**
	 * getStyleFlags and setAlign read and write mTweenMode.
	 */
	@Override
	public byte getStyleFlags() {
		return mTweenMode;
	}

	@Override
	public void setAlign(byte style) {
		mTweenMode = style;
	}

	/**
	 * Reads this clip's own playmode field, even on a chained clip.
	 */
	@Override
	public boolean isStateful() {
		return playmode == 0;
	}

	/**
	 * Writes every field in the current layout whatever version the file has. read gates on
	 * versions, so new fields must go at matching places in both methods.
	 */
	@Override
	public void writeTo(OutputStream s) throws IOException {
		Settings.writeInt(layerIndex, s);
		
		Settings.writeFloat(transparency, s);
		Settings.writeFloat(blur, s);
		s.write(isMotionBlur ? 1 : 0);
		s.write(motionBlurIsOmniDirectional ? 1 : 0);
		Settings.writeInt(motionBlurAngle, s);
		
		Settings.writeFloat(saturation, s);
		Settings.writeInt(pixelation, s);
		Settings.writeInt(tintColor.toIntBits(), s);
		Settings.writeFloat(tintAmount, s);
		Settings.writeFloat(hueShift, s);
		s.write(colorIsInverted ? 1 : 0);
		Settings.writeFloat(glow, s);
		Settings.writeInt(glowColor.toIntBits(), s);
		Settings.writeFloat(glowIntensity, s);
		Settings.writeInt(outlineColor.toIntBits(), s);
		Settings.writeFloat(outlineAlpha, s);
		Settings.writeFloat(outlineThickness, s);
		Settings.writeInt(dsColor.toIntBits(), s);
		Settings.writeFloat(dsAlpha, s);
		Settings.writeInt(dsDistance, s);
		Settings.writeInt(dsAngle, s);
		Settings.writeFloat(dsBlur, s);
		s.write(usingJoinParentFilters ? 1 : 0);
		
		Settings.writeFloat(scale, s);
		// Position is stored divided by pixelScale, and read multiplies it back.
		Settings.writeFloat(position.x / Settings.pixelScale, s);
		Settings.writeFloat(position.y / Settings.pixelScale, s);
		Settings.writeInt(currentFrameIndex, s);
		Settings.writeInt(startFrameIndex, s);
		Settings.writeFloat(speed, s);
		Settings.writeInt(endFrameIndex, s);
		
		Settings.writeInt(flipX, s);
		Settings.writeInt(flipY, s);
		Settings.writeInt(playmode, s);
		Settings.writeFloat(volumeScale, s);
		
		// Each boolean takes one byte, read back as non-zero for true.
		s.write(playDuringDelay ? 1 : 0);
		s.write(isLocked ? 1 : 0);
		s.write(isPersistentWhenTweening ? 1 : 0);
		s.write(mTweenMode);
		s.write(visibleInOnionSkin ? 1 : 0);
		
		//write layer data
		frontPart.write(s);
		backPart.write(s);
	}
	
	/**
	 * Reads the layout of writeState. Later fields are gated by buildVersion (16 motion blur and
	 * pixelation, 32 outline, 78 tween mode, 15 onion skin, 110 speed and end frame) or by version (303 hue, 310 join
	 * filters, 330 drop shadow). Missing fields get the constructor defaults.
	 */
	public void read(int version, int buildVersion, DataInputStream stream) throws IOException {
		// Values are read in writeTo's order, and a read that is out of step misreads everything
		// after it.
		layerIndex = stream.readInt();
		transparency = stream.readFloat();
		blur = stream.readFloat();
		// The old layout used the same three slots but with two flag bytes followed directly by
		// saturation, so motionBlurAngle is not read.
		if(buildVersion >= 16) {
			isMotionBlur = stream.read() != 0;
			motionBlurIsOmniDirectional = stream.read() != 0;
			motionBlurAngle = stream.readInt();
		}
		else {
			//older files stored horizontal and vertical blur flags
			boolean horizontal = stream.read() != 0;
			boolean vertical = stream.read() != 0;
			// Horizontal only gives angle 0 and vertical only gives 90. Neither clears blur. With
			// both set, isMotionBlur and motionBlurAngle keep their current values.
			if(horizontal && !vertical) {
				isMotionBlur = true;
				motionBlurAngle = 0;
			}
			else if(!horizontal && vertical) {
				isMotionBlur = true;
				motionBlurAngle = 90;
			}
			else if(!horizontal && !vertical) {
				isMotionBlur = false;
				motionBlurAngle = 0;
				blur = 0f;
			}
			motionBlurIsOmniDirectional = false;
		}
		saturation = stream.readFloat();
		// Before build 16 there was no pixelation field, so 1 turns it off.
		pixelation = buildVersion >= 16 ? stream.readInt() : 1;
		int tintBits = stream.readInt();
		// Unpacks the int the way Color.toIntBits packs it, with red in the lowest byte; alpha is
		// forced to 1.
		tintColor.set((tintBits & 0xff) / 255f, (tintBits >> 8 & 0xff) / 255f, (tintBits >> 16 & 0xff) / 255f, 1f);
		tintAmount = stream.readFloat();
		hueShift = version >= 303 ? stream.readFloat() : 0f;
		colorIsInverted = stream.read() != 0;
		glow = stream.readFloat();
		int glowBits = stream.readInt();
		glowColor.set((glowBits & 0xff) / 255f, (glowBits >> 8 & 0xff) / 255f, (glowBits >> 16 & 0xff) / 255f, 1f);
		glowIntensity = stream.readFloat();
		// Before build 32 the outline values keep whatever they held before the read.
		if(buildVersion >= 32) {
			int outlineBits = stream.readInt();
			outlineColor.set((outlineBits & 0xff) / 255f, (outlineBits >> 8 & 0xff) / 255f, (outlineBits >> 16 & 0xff) / 255f, 1f);
			outlineAlpha = stream.readFloat();
			outlineThickness = stream.readFloat();
		}
		// Older files get a fixed packed color, unpacked the same way as stored colors.
		int dsBits;
		if(version >= 330) {
			dsBits = stream.readInt();
		}
		else {
			dsBits = -16777216;
		}
		dsColor.set((dsBits & 0xff) / 255f, (dsBits >> 8 & 0xff) / 255f, (dsBits >> 16 & 0xff) / 255f, 1f);
		dsAlpha = version >= 330 ? stream.readFloat() : 0f;
		dsDistance = version >= 330 ? stream.readInt() : 10;
		dsAngle = version >= 330 ? stream.readInt() : 135;
		dsBlur = version >= 330 ? stream.readFloat() : 0.5f;
		// The && means the byte is read only from version 310 on.
		usingJoinParentFilters = version >= 310 && stream.read() != 0;
		scale = stream.readFloat();
		// Position is stored without pixel scale, as writeTo divides it out.
		position.set(stream.readFloat() * Settings.pixelScale, stream.readFloat() * Settings.pixelScale);
		currentFrameIndex = stream.readInt();
		startFrameIndex = stream.readInt();
		speed = buildVersion >= 110 ? stream.readFloat() : 1f;
		endFrameIndex = buildVersion >= 110 ? stream.readInt() : -1;
		flipX = stream.readInt();
		flipY = stream.readInt();
		playmode = stream.readInt();
		volumeScale = stream.readFloat();
		playDuringDelay = stream.read() != 0;
		isLocked = stream.read() != 0;
		isPersistentWhenTweening = stream.read() != 0;
		mTweenMode = buildVersion >= 78 ? stream.readByte() : (byte) 1;
		// The || means the byte is read only from build 15 on; older clips are visible in onion
		// skin.
		visibleInOnionSkin = buildVersion < 15 || stream.read() != 0;
		// Without the filters feature, every filter resets to the constructor defaults. The bytes
		// were already consumed, so the handle data below still lines up.
		if(!Settings.features.hasFilters()) {
			colorIsInverted = false;
			tintAmount = 0f;
			tintColor.set(1f, 1f, 1f, 1f);
			hueShift = 0f;
			saturation = 1f;
			pixelation = 1;
			blur = 0f;
			isMotionBlur = false;
			motionBlurIsOmniDirectional = false;
			motionBlurAngle = 0;
			glow = 0f;
			glowColor.set(0f, 0.5882353f, 1f, 1f);
			glowIntensity = 1f;
			outlineColor.set(1f, 0f, 0.5882353f, 1f);
			outlineAlpha = 1f;
			outlineThickness = 0f;
			dsColor.set(0f, 0f, 0f, 1f);
			dsAlpha = 0f;
			dsDistance = 10;
			dsAngle = 135;
			dsBlur = 0.5f;
			usingJoinParentFilters = false;
		}
		// The handles come last, as in writeTo.
		frontPart.read(version, stream);
		backPart.read(version, stream);
	}

	/**
	 * Returns the live tint color, so a caller that changes it changes the clip; the other color
	 * getters behave the same way.
	 */
	@Override
	public Color getColor() {
		return tintColor;
	}

	@Override
	public float getGlow() {
		return glow;
	}

	@Override
	public float getTransparency() {
		return transparency;
	}

	@Override
	public int getDsDistance() {
		return dsDistance;
	}

	@Override
	public float getOutlineAlpha() {
		return outlineAlpha;
	}

	@Override
	public Color getOutlineColor() {
		return outlineColor;
	}

	@Override
	public Color getTintColor() {
		return tintColor;
	}

	@Override
	public Color getShadowColor() {
		return glowColor;
	}

	@Override
	public float getSaturation() {
		return saturation;
	}

	/**
	 * Returns pixelation; getPadding, getWeight, getSize, getBaseline, getLength, getRepeatCount,
	 * getLayer and getDepth likewise return filter fields.
	 */
	@Override
	public int getIndex() {
		return pixelation;
	}

	@Override
	public float getHueShift() {
		return hueShift;
	}

	@Override
	public boolean isColorInverted() {
		return colorIsInverted;
	}

	@Override
	public float getPadding() {
		return tintAmount;
	}

	@Override
	public float getWeight() {
		return blur;
	}

	@Override
	public boolean isMotionBlurOmniDirectional() {
		return motionBlurIsOmniDirectional;
	}

	@Override
	public float getSize() {
		return glowIntensity;
	}

	@Override
	public float getBaseline() {
		return outlineThickness;
	}

	@Override
	public float getLength() {
		return dsAlpha;
	}

	@Override
	public int getRepeatCount() {
		return dsAngle;
	}

	@Override
	public float getDsBlur() {
		return dsBlur;
	}

	@Override
	public float getScale() {
		return scale;
	}

	/**
	 * Returns isLocked, the value setVisible stores.
	 */
	@Override
	public boolean isVisible() {
		return isLocked;
	}

	@Override
	public boolean hasContent() {
		return isPersistentWhenTweening;
	}

	/**
	 * isDirty and setDirty read and write visibleInOnionSkin.
	 */
	@Override
	public boolean isDirty() {
		return visibleInOnionSkin;
	}

	@Override
	public void setDirty(boolean visible) {
		visibleInOnionSkin = visible;
	}

	@Override
	public void setMotionBlurOmniDirectional(boolean omniDirectional) {
		motionBlurIsOmniDirectional = omniDirectional;
	}

	@Override
	public void setColorInverted(boolean inverted) {
		colorIsInverted = inverted;
	}

	@Override
	public void setStateIsControlled(boolean pending) {
		this.hasPendingChange = pending;
	}

	@Override
	public void setId(int index) {
		layerIndex = index;
	}

	@Override
	public int getId() {
		return layerIndex;
	}

	@Override
	public SceneNode getStyle() {
		return joinedNode;
	}

	public boolean isJoined() {
		return isJoined;
	}

	/**
	 * Same value as isJoined.
	 */
	@Override
	public boolean isEnabled() {
		return isJoined;
	}

	/**
	 * A clip has no size of its own; its frames' figures have.
	 */
	/**
	 * Mode 2 shows the front handle only.
	 */
	@Override
	public boolean isEmpty() {
		return mode == 2;
	}

	/**
	 * Returns the motion blur flag.
	 */
	@Override
	public boolean isHidden() {
		return isMotionBlur;
	}

	@Override
	public int getLayer() {
		return dsDistance;
	}

	@Override
	public Color getDsColor() {
		return dsColor;
	}

	@Override
	public float getDepth() {
		return transparency;
	}

	@Override
	public float getWidth() {
		return 0f;
	}

	@Override
	public float getHeight() {
		return 0f;
	}

	/**
	 * Clamps like setFrameClamped but, unlike gotoFrame, leaves joinMode unchanged.
	 */
	@Override
	public void setStateIndex(int frame) {
		setFrameClamped(frame);
	}
	
	/**
	 * The flips are only ever 1 or -1, so anything else means mirrored.
	 */
	public boolean isFlippedX() {
		return flipX != 1;
	}
	
	public boolean isFlippedY() {
		return flipY != 1;
	}

	@Override
	public LinkedNode getRegion() {
		return frontPart;
	}

	/**
	 * Index 0 gives the front handle; any other index gives the back handle.
	 */
	@Override
	public Movable getGlyph(int index) {
		if(index == 0) {
			return frontPart;
		}
		return backPart;
	}

	/**
	 * Updates both handles, then applies the current frame's figures in reverse order. It indexes
	 * currentFrameIndex directly, without the loop-frame remap drawTo uses.
	 */
	@Override
	public void apply() {
		frontPart.updateIfDirty();
		backPart.updateIfDirty();
		
		ArrayList<Element> tempOverrideChildren;
		if(isMotionBlurDisabled == false) {
			tempOverrideChildren = clipData.frames.get(currentFrameIndex).getFigures();
		}
		else {
			tempOverrideChildren = clipData.frames.get(currentFrameIndex).getFigureCopies();
		}
		
		for(int i=tempOverrideChildren.size()-1;i>=0;--i) {
			tempOverrideChildren.get(i).apply();
		}
	}

	/**
	 * The join-relative rotation, not the back handle's angle that getRotation returns.
	 */
	@Override
	public float getOffset() {
		return this.rotation;
	}

	@Override
	public int getLineIndex() {
		return clipData.getLibraryIndex();
	}

	/**
	 * Clamps to 0 to 30 with no rounding; drawTo scales it by pixelScale.
	 */
	@Override
	public void setOutlineThickness(float weight) {
		outlineThickness = weight;
		if(weight > 30) {
			outlineThickness = 30;
		}
		else if(weight < 0) {
			outlineThickness = 0;
		}
	}

	@Override
	public int getMotionBlurAngle() {
		return this.motionBlurAngle;
	}

	@Override
	public void setMotionBlur(boolean visible) {
		isMotionBlur = visible;
	}

	@Override
	public boolean isMotionBlur() {
		return isMotionBlur;
	}

	/**
	 * Sets isMotionBlurDisabled, which switches apply and drawTo to figure copies.
	 */
	public void setLineIndex(boolean visible) {
		isMotionBlurDisabled = visible;
	}

	/**
	 * Counts the clip data's total frames; visibleOnly is not used.
	 */
	@Override
	public int countLines(boolean visibleOnly) {
		return clipData.getTotalFrames();
	}

	@Override
	public boolean isUsingJoinParentFilters() {
		return usingJoinParentFilters;
	}

	@Override
	public void setUsingJoinParentFilters(boolean visible) {
		usingJoinParentFilters = visible;
	}

	@Override
	public String getName() {
		return clipData.getName();
	}

	/**
	 * The back handle's angle, which drawTo turns the children by.
	 */
	@Override
	public float getRotation() {
		return backPart.getAngle();
	}

	@Override
	public float getX() {
		return position.x;
	}

	@Override
	public float getY() {
		return position.y;
	}

	@Override
	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	/**
	 * Clamps to 0.0001 to 10, then recomputes the back handle's position, which depends on the
	 * scale.
	 */
	@Override
	public void setScale(float scale) {
		this.scale = scale;
		if(scale < 0.0001f) {
			this.scale = 0.0001f;
		}
		else if(scale > 10f) {
			this.scale = 10f;
		}
		backPart.updatePosition();
	}

	/**
	 * Wraps into 0 to 360 and sets the back handle's angle with the false flag. Example: -30
	 * becomes 330.
	 */
	@Override
	public void setAlphaScale(float degrees) {
		float wrapped = degrees % 360f;
		float angle = wrapped < 0 ? wrapped + 360f : wrapped;
		backPart.setAngle(angle, false);
	}

	/**
	 * Wraps like setAlphaScale, then subtracts the front angle and passes true. Example: 400 with
	 * a front angle of 30 sets 40 - 30 = 10.
	 */
	@Override
	public void setRotation(float degrees) {
		float wrapped = degrees % 360f;
		float angle = wrapped < 0 ? wrapped + 360f : wrapped;
		backPart.setAngle(angle - frontPart.getAngle(), true);
	}

	/**
	 * A null preset resets the filter amounts but leaves the four colors unchanged. Otherwise each
	 * NodeStyle field is copied into its matching filter value.
	 */
	@Override
	public void setListener(NodeStyle preset) {
		if(preset == null) {
			transparency = 1f;
			colorIsInverted = false;
			tintAmount = 0f;
			hueShift = 0f;
			saturation = 1f;
			pixelation = 1;
			blur = 0f;
			isMotionBlur = false;
			motionBlurIsOmniDirectional = false;
			motionBlurAngle = 0;
			glow = 0f;
			glowIntensity = 1f;
			outlineAlpha = 1f;
			outlineThickness = 0f;
			dsAlpha = 0f;
			dsDistance = 10;
			dsAngle = 135;
			dsBlur = 0.5f;
		}
		else {
			// The pairing is fixed, for example alpha to transparency and shapeType to pixelation;
			// loadFrom in drawFiltered fills these same fields.
			transparency = preset.alpha;
			colorIsInverted = preset.mirrored;
			tintAmount = preset.offsetX;
			tintColor.set(preset.primaryColor);
			hueShift = preset.offsetY;
			saturation = preset.scaleX;
			pixelation = preset.shapeType;
			blur = preset.lineWidth;
			isMotionBlur = preset.shadowEnabled;
			motionBlurIsOmniDirectional = preset.glowEnabled;
			motionBlurAngle = preset.blendMode;
			glow = preset.glowRadius;
			glowColor.set(preset.secondaryColor);
			glowIntensity = preset.scaleY;
			outlineColor.set(preset.accentColor);
			outlineAlpha = preset.glowAlpha;
			outlineThickness = preset.shadowOffset;
			dsColor.set(preset.shadowColor);
			dsAlpha = preset.strokeWidth;
			dsDistance = preset.segments;
			dsAngle = preset.gradientAngle;
			dsBlur = preset.gradientPosition;
		}
	}

	/**
	 * Sets this clip between keyframe copies from and to at t. Both must be MovieClips. Fields
	 * that can't blend come from from, and to may be null to hold from's values.
	 */
	@Override
	public void interpolate(float t, Element fromElement, Element toElement) {
		MovieClip from = (MovieClip) fromElement;
		MovieClip to = (MovieClip) toElement;
		// Flags, flips, frame and motion blur settings jump with from instead of blending.
		this.usingJoinParentFilters = from.usingJoinParentFilters;
		isPersistentWhenTweening = from.isPersistentWhenTweening;
		flipX = from.flipX;
		flipY = from.flipY;
		currentFrameIndex = from.currentFrameIndex;
		isMotionBlur = from.isMotionBlur;
		motionBlurIsOmniDirectional = from.motionBlurIsOmniDirectional;
		motionBlurAngle = from.motionBlurAngle;
		colorIsInverted = from.colorIsInverted;
		
		// from's tween mode picks the easing; mode 0 holds from's values until the next keyframe.
		boolean interpolate = to != null;
		if(interpolate) {
			byte tweenMode = from.mTweenMode;
			if(tweenMode == 0) {
				interpolate = false;
			}
			else if(tweenMode == 2) {
				t = Interpolation.pow2In.apply(t);
			}
			else if(tweenMode == 3) {
				t = Interpolation.pow2Out.apply(t);
			}
			else if(tweenMode == 4) {
				t = Interpolation.pow2.apply(t);
			}
		}
		
		if(interpolate) {
			float oldScale = this.scale;
			// Angles take the shorter way. Example: 350 to 10 gives (-340 % 360 + 540) % 360 - 180
			// = 20, so the angle runs from 350 to 360. The result is not wrapped back into range.
			rotation = from.rotation + (((to.rotation - from.rotation) % 360f + 540f) % 360f - 180f) * t;
			this.scale = from.scale + (to.scale - from.scale) * t;
			this.volumeScale = from.volumeScale + (to.volumeScale - from.volumeScale) * t;
			transparency = from.transparency + (to.transparency - from.transparency) * t;
			blur = from.blur + (to.blur - from.blur) * t;
			// Motion blur and shadow angles use the same shorter-way formula in integers, rounded.
			motionBlurAngle = Math.round(from.motionBlurAngle + (((to.motionBlurAngle - from.motionBlurAngle) % 360 + 540) % 360 - 180) * t);
			saturation = from.saturation + (to.saturation - from.saturation) * t;
			// Pixelation rounds to whole steps.
			pixelation = Math.round(from.pixelation + (to.pixelation - from.pixelation) * t);
			tintAmount = from.tintAmount + (to.tintAmount - from.tintAmount) * t;
			// Colors are blended channel by channel into this clip's own Color objects.
			tintColor.set(from.tintColor).lerp(to.tintColor, t);
			
			//hue wraps around, take the shortest way
			float shift = from.hueShift + (((to.hueShift - from.hueShift) % 1f + 1.5f) % 1f - 0.5f) * t;
			// Hue wraps at 1. Example: 0.9 to 0.1 moves by +0.2, reaching 1.1 at t = 1, which
			// becomes 0.1.
			hueShift = shift;
			if(shift >= 1f) {
				hueShift = shift - 1f;
			}
			else if(shift < 0f) {
				hueShift = shift + 1f;
			}
			
			glow = from.glow + (to.glow - from.glow) * t;
			glowColor.set(from.glowColor).lerp(to.glowColor, t);
			glowIntensity = from.glowIntensity + (to.glowIntensity - from.glowIntensity) * t;
			outlineColor.set(from.outlineColor).lerp(to.outlineColor, t);
			outlineAlpha = from.outlineAlpha + (to.outlineAlpha - from.outlineAlpha) * t;
			outlineThickness = from.outlineThickness + (to.outlineThickness - from.outlineThickness) * t;
			dsColor.set(from.dsColor).lerp(to.dsColor, t);
			this.dsAlpha = from.dsAlpha + (to.dsAlpha - from.dsAlpha) * t;
			this.dsDistance = Math.round(from.dsDistance + (to.dsDistance - from.dsDistance) * t);
			this.dsAngle = Math.round(from.dsAngle + (((to.dsAngle - from.dsAngle) % 360 + 540) % 360 - 180) * t);
			this.dsBlur = from.dsBlur + (to.dsBlur - from.dsBlur) * t;
			
			// Position blends linearly on both axes.
			float fromX = from.position.x;
			position.x = fromX + (to.position.x - fromX) * t;
			float fromY = from.position.y;
			position.y = fromY + (to.position.y - fromY) * t;
			
			// The back handle moves only when the scale actually changed.
			if(oldScale != this.scale) {
				backPart.updatePosition();
			}
			// Both handles blend too, so drawn angles and hit tests follow the tween.
			this.frontPart.interpolate(t, from.frontPart, to.frontPart);
			backPart.interpolate(t, from.backPart, to.backPart);
		}
		else {
			// Without a tween every value is copied from from, so the clip holds still until the
			// next keyframe.
			rotation = from.rotation;
			float oldScale = this.scale;
			this.scale = from.scale;
			this.volumeScale = from.volumeScale;
			transparency = from.transparency;
			blur = from.blur;
			saturation = from.saturation;
			pixelation = from.pixelation;
			tintAmount = from.tintAmount;
			tintColor.set(from.tintColor);
			hueShift = from.hueShift;
			glow = from.glow;
			glowColor.set(from.glowColor);
			glowIntensity = from.glowIntensity;
			outlineColor.set(from.outlineColor);
			outlineAlpha = from.outlineAlpha;
			outlineThickness = from.outlineThickness;
			dsColor.set(from.dsColor);
			this.dsAlpha = from.dsAlpha;
			this.dsDistance = from.dsDistance;
			this.dsAngle = from.dsAngle;
			this.dsBlur = from.dsBlur;
			position.x = from.position.x;
			position.y = from.position.y;
			if(oldScale != this.scale) {
				backPart.updatePosition();
			}
			// The handles get null so they copy from's state.
			this.frontPart.interpolate(t, from.frontPart, null);
			backPart.interpolate(t, from.backPart, null);
		}
		
		// Decides whether the figures are blended. Play mode 0, and play mode 1 on the last frame,
		// mark the frame skipped so drawTo draws the unblended figures. Otherwise the current
		// frame's Palette is blended toward the next clip frame.
		isFrameSkipped = false;
		int fromPlaymode = from.getPlaymode();
		if(fromPlaymode != 0) {
			Palette style = (Palette) clipData.frames.get(currentFrameIndex);
			// A stopped clip on its last frame has nothing further to blend toward.
			if(fromPlaymode == 1 && currentFrameIndex == clipData.frames.size() - 1) {
				isFrameSkipped = true;
			}
			else {
				// Toward the clip frame the next frame shows, where the clip tweens (its tweening and this keyframe's).
				style.blend(clipData.getFrame(currentFrameIndex), to != null && to.clipData == clipData ? clipData.getFrame(to.currentFrameIndex) : clipData.getNextFrame(currentFrameIndex), clipData.paired && style.isTweenEnabled() ? t : 0f, true);
			}
		}
		else {
			isFrameSkipped = true;
		}
	}
	
	/**
	 * Chooses the frame reached frameOffset steps after startFrame. Without tweening each step is
	 * one frame. With tweening every tweenSteps + 1 steps make one frame, and steps in between
	 * blend the clip frame toward the next.
	 */
	public void updateFrame(int startFrame, int frameOffset, boolean tweened, int tweenSteps) {
		if(!tweened) {
			// The loop frame is left out of the count when there are at least two frames.
			int size = clipData.frames.size();
			if(clipData.hasLoopFrame() && clipData.frames.size() > 1) {
				size--;
			}
			joinMode = 1;
			if(getPlaymode() == 2) {
				// Looping wraps: 4 playable frames from start 2 with offset 3 give 1.
				currentFrameIndex = (startFrame + frameOffset) % size;
			}
			else {
				// Other modes stop on the last playable frame: the same input gives 3.
				currentFrameIndex = Math.min(startFrame + frameOffset, size - 1);
			}
		}
		else {
			int size = clipData.frames.size();
			// Example: tweenSteps 2 and offset 7 give frame step 2 and remainder 1, so the frame
			// blends one third of the way to the next.
			int stepsPerFrame = tweenSteps + 1;
			int frameSteps = frameOffset / stepsPerFrame;
			int remainder = frameOffset % stepsPerFrame;
			if(getPlaymode() == 2) {
				// The modulo leaves out the loop frame when there are at least two frames.
				int frameIndex = currentFrameIndex = (startFrame + frameSteps) % (clipData.hasLoopFrame() && clipData.frames.size() > 1 ? size - 1 : size);
				if(remainder == 0) {
					joinMode = 1;
				}
				else {
					joinMode = 2;
					((Palette) clipData.frames.get(frameIndex)).blend(clipData.getFrame(currentFrameIndex), clipData.getNextFrame(currentFrameIndex), (float) remainder / stepsPerFrame, true);
				}
			}
			else {
				// This path counts the loop frame among the frames it can stop on.
				int lastFrame = size - 1;
				int frameIndex = Math.min(startFrame + frameSteps, lastFrame);
				currentFrameIndex = frameIndex;
				// No blending on the last frame, since there is nothing after it.
				if(frameIndex == lastFrame) {
					joinMode = 1;
				}
				else if(remainder == 0) {
					joinMode = 1;
				}
				else {
					joinMode = 2;
					((Palette) clipData.frames.get(frameIndex)).blend(clipData.getFrame(currentFrameIndex), clipData.getNextFrame(currentFrameIndex), (float) remainder / stepsPerFrame, true);
				}
			}
		}
	}
	
	/**
	 * Sets currentFrameIndex for the frame this clip sits on. Play mode 0 only clamps the frame,
	 * and a root shows its start frame. A chained clip counts the timeline steps since its
	 * parent's frame and advances from the parent's start frame.
	 */
	public void applyLayout(int fps, int tweenSteps, boolean tweened) {
		// A one-frame clip always shows frame 0.
		if(clipData.frames.size() == 1) {
			currentFrameIndex = 0;
			return;
		}
		int currentPlaymode = getPlaymode();
		boolean playsDuringDelay = canPlayDuringDelay();
		// In play mode 0 a loop frame is stepped back one, not wrapped: with 5 frames and a loop
		// frame, 4 becomes 3.
		if(currentPlaymode == 0) {
			int frame = currentFrameIndex;
			if(frame < 0) {
				currentFrameIndex = 0;
			}
			else if(frame > clipData.frames.size() - 1) {
				currentFrameIndex = clipData.frames.size() - 1;
			}
			if(clipData.hasLoopFrame() && clipData.frames.size() > 1 && currentFrameIndex == clipData.frames.size() - 1) {
				currentFrameIndex = clipData.frames.size() - 2;
			}
			return;
		}
		// Clamps the stored start frame the same way setStartFrame does.
		int start = this.startFrameIndex;
		if(start < 0) {
			this.startFrameIndex = 0;
		}
		else if(start >= clipData.frames.size()) {
			this.startFrameIndex = clipData.frames.size() - 1;
		}
		if(clipData.hasLoopFrame() && this.startFrameIndex == clipData.frames.size() - 1) {
			this.startFrameIndex = 0;
		}
		float frameTime = 1f / fps;
		// A root simply shows its start frame.
		MovieClip parent = parentClip;
		if(parent == null) {
			currentFrameIndex = this.startFrameIndex;
			return;
		}
		
		//count the frames elapsed between the parent's timeline frame and ours
		Frame frame = parent.getTimelineNode();
		Frame target = this.timeline;
		// The count begins at the parent's start frame. The loop relies on following getNextFrame
		// from the parent's frame until it reaches this clip's frame.
		int frameIndex = parentClip.getStartFrameIndex();
		int steps = 0;
		for(; frame != target; frame = frame.getNextFrame()) {
			float delay;
			// A delayed frame counts several steps when playback continues through delays. Example
			// at 10 fps with a 0.45 s delay: 5 steps untweened. With tweenSteps 2 it is
			// ceil(ceil(3.5) / 3) + 1 = 3.
			if(frame.isDelayed() && playsDuringDelay && (delay = frame.getDelaySeconds()) > frameTime) {
				steps += tweened ? (int) Math.ceil((float) (int) Math.ceil((delay - frameTime) / frameTime) / (tweenSteps + 1)) + 1
						: (int) Math.ceil(delay / frameTime);
			}
			else {
				steps++;
			}
		}
		// The loop frame is not played as its own step.
		int size = clipData.frames.size();
		if(clipData.hasLoopFrame()) {
			size--;
		}
		// The root's speed scales the steps; its end frame, when set, is the last frame played, else the last keyframe.
		steps = (int) (steps * getSpeed() + 0.001f);
		// Example: 4 playable frames with end frame 2 limit play to 0 through 2. The 0.001 keeps
		// 10 x 0.3 from truncating to 2, and speed 0.5 turns 3 steps into 1.
		int end = getEndFrameIndex() >= 0 && getEndFrameIndex() < size ? getEndFrameIndex() : size - 1;
		size = Math.min(size, end + 1);
		// Looping wraps to 0; other modes stop at the end frame.
		while(steps > 0) {
			// Example with size 3, end 2, start 1 and 4 steps: looping visits 2, 0, 1, 2 and ends
			// on 2; other modes reach 3 on the second step and stop at 2.
			steps--;
			if(++frameIndex < size) {
				continue;
			}
			if(currentPlaymode != 2) {
				frameIndex = end;
				break;
			}
			frameIndex = 0;
		}
		currentFrameIndex = frameIndex;
	}
	
	/**
	 * Advances one frame only after updateFrame blended between frames. It uses this clip's own
	 * playmode field: mode 1 stops at the last index, and any other mode wraps past the loop frame
	 * to 0.
	 */
	public void stepFrame() {
		if(joinMode == 2) {
			int next = ++currentFrameIndex;
			if(playmode == 1) {
				if(next >= clipData.frames.size()) {
					currentFrameIndex = clipData.frames.size() - 1;
				}
			}
			else {
				int size = clipData.frames.size();
				int count = clipData.hasLoopFrame() && clipData.frames.size() > 1 ? size - 1 : size;
				if(currentFrameIndex >= count) {
					currentFrameIndex = 0;
				}
			}
		}
	}

	/**
	 * Returns the handle under (x, y) within the touch radius for zoom, or null. A tracker may
	 * refuse a handle, which leaves it unpicked. Joined clips never return the front handle.
	 */
	@Override
	public Movable createGlyph(float x, float y, float zoom, boolean cascade, boolean includeLocked, boolean rootOnly, GestureTracker tracker) {
		float radiusSquared = Stickfigure.getTouchRadiusSquared(zoom);
		// Only the front handle is tested for root-only picks and for locked clips that aren't
		// joined.
		boolean frontOnly = rootOnly || (isLocked && !isJoined);
		LinkedNode found = null;
		// Locked clips can't be picked unless includeLocked is set.
		if(!includeLocked && isLocked) {
			return null;
		}
		// When mode is not 2 the back handle is tested before the front handle; in mode 2 only the
		// front handle is tested.
		if(!frontOnly) {
			if(mode != 2) {
				// The back handle's point is its offset divided by zoom, added to the front
				// handle's world point.
				float backX = frontPart.getWorldX() + backPart.getX() / zoom;
				float backY = frontPart.getWorldY() + backPart.getY() / zoom;
				float dx = x - backX;
				float dy = y - backY;
				if(dx * dx + dy * dy <= radiusSquared && (tracker == null || tracker.addTarget(backPart))) {
					found = backPart;
				}
				// The front handle is tried only if the back handle missed and the clip is
				// unjoined.
				if(found == null && !isJoined) {
					float fx = x - frontPart.getWorldX();
					float fy = y - frontPart.getWorldY();
					if(fx * fx + fy * fy <= radiusSquared && (tracker == null || tracker.addTarget(frontPart))) {
						found = frontPart;
					}
				}
			}
			else {
				if(!isJoined) {
					float fx = x - frontPart.getWorldX();
					float fy = y - frontPart.getWorldY();
					if(fx * fx + fy * fy <= radiusSquared && (tracker == null || tracker.addTarget(frontPart))) {
						found = frontPart;
					}
				}
				if(found == null && mode != 2) {
					float backX = frontPart.getWorldX() + backPart.getX() / zoom;
					float backY = frontPart.getWorldY() + backPart.getY() / zoom;
					float dx = x - backX;
					float dy = y - backY;
					if(dx * dx + dy * dy <= radiusSquared && (tracker == null || tracker.addTarget(backPart))) {
						found = backPart;
					}
				}
			}
		}
		else if(!isJoined) {
			// Root-only or locked path: only an unjoined clip's front handle can be hit.
			float fx = x - frontPart.getWorldX();
			float fy = y - frontPart.getWorldY();
			if(fx * fx + fy * fy <= radiusSquared && (tracker == null || tracker.addTarget(frontPart))) {
				found = frontPart;
			}
		}
		return found;
	}

	/**
	 * Applies the clip, then draws its handles and a marker sprite at the origin, scaled about the
	 * parent's origin.
	 */
	@Override
	public void layoutRun(Renderer rd, float x, float y, float prevOriginX, float prevOriginY, float prevScale, boolean cascadeFilterOverride, boolean isVisibleCallback, boolean isRenderable, Movable renderMask, boolean drawToRt) {
		apply();

		// Example: x 100, parent origin 60, prevScale 1.5 and offset 0 give 100 + 40 x 0.5 = 120.
		float originRelativeX = getX() - prevOriginX;
		float scaleDelta = prevScale - 1;
		float scaledOffsetY = (getY() - prevOriginY) * scaleDelta;
		float scaledOriginX = getX() + x + originRelativeX * scaleDelta;
		float scaledOriginY = getY() + y + scaledOffsetY;
		
		// Drawing to a render target, or a locked clip that isn't joined, leaves out the back
		// handle.
		boolean collapseNonRenderables = drawToRt || (isLocked && !isJoined);
		
		// A locked clip draws nothing unless this is the visibility callback; apply has already
		// run.
		if(isVisibleCallback == false && isLocked == true) {
			return;
		}
		
		// The front handle shows only while unjoined, because a joined clip's position follows its
		// node.
		if(isJoined == false) {
			frontPart.drawHandle(rd, scaledOriginX, scaledOriginY, prevScale, isRenderable, frontPart == renderMask, false);
		}
		
		// The back handle is skipped in mode 2 and when non-renderable handles collapse.
		if(!collapseNonRenderables && mode != 2) {
			backPart.drawHandle(rd, scaledOriginX, scaledOriginY, prevScale, isRenderable, backPart == renderMask, false);
		}
		
		// The marker sprite index depends only on isRenderable.
		if(isRenderable) {
			rd.getSprite(45).draw(rd.getBatch(), scaledOriginX, scaledOriginY, 1f);
		}
		else {
			rd.getSprite(44).draw(rd.getBatch(), scaledOriginX, scaledOriginY, 1f);
		}
	}
	
	/**
	 * Draws the rotation marker at the origin. Then, when the front handle is selected, it draws
	 * the back handle unless hidden; for any other selection it draws the front handle.
	 */
	public void drawHandles(Renderer rd, float x, float y, float prevOriginX, float prevOriginY, float prevScale, LinkedNode selectedPart, boolean hideBackPart) {
		apply();
		
		float originRelativeX = getX() - prevOriginX;
		float scaleDelta = prevScale - 1;
		float scaledOffsetY = (getY() - prevOriginY) * scaleDelta;
		float scaledOriginX = originRelativeX * scaleDelta + (getX() + x);
		float scaledOriginY = getY() + y + scaledOffsetY;
		// The marker size is 90 scaled to pixels and turns with getRotation.
		float markerSize = Settings.pixelScale * 90f;
		rd.getSprite(23).drawRotated(rd.getBatch(), scaledOriginX, scaledOriginY, markerSize, getRotation());
		if(selectedPart == frontPart) {
			if(!hideBackPart) {
				backPart.drawHandle(rd, scaledOriginX, scaledOriginY, prevScale, true, false, true);
			}
		}
		else {
			frontPart.drawHandle(rd, scaledOriginX, scaledOriginY, prevScale, true, false, true);
		}
	}

	/**
	 * Stores the angle as given; unlike setDsAngle it does not wrap it.
	 */
	@Override
	public void setMotionBlurAngle(int selectedObjectIndex) {
		this.motionBlurAngle = selectedObjectIndex;
	}
}
