/*
 * A libGDX scene2d ImageButton that turns touch gestures into a horizontal slide, a vertical slide
 * or a twist, and reports the values through the overridable onSlide and onAngleChange hooks.
 * Touch input arrives through the public onTouchDown, onDrag, onTouchDragged and onTouchUp
 * methods. The first drag claims a gesture in the byte state field, which only reset() clears.
 * While a slide is held past half its range, act() keeps growing snapOffset so onSlide goes on
 * getting larger values. An optional attached button can pop out below or above and react to where
 * a drag or release lands, and draw() paints the trail, label, arrows and badge around the image.
 */
package app.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Disposable;

import app.ui2.Settings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Locale;

public class SlidingButton extends ImageButton implements Disposable {
	private boolean horizontalSwipe = false, verticalSwipe = false, rotatable = false, paused = false,
			sliding = false, showArrows = false, playSound = true, showWhenChecked = false, showWhenUnchecked = false,
			interactive = true, attachEnabled = true, attachBelow = true, pressIsTop = false;
	/**
	 * 0 is idle, 1 horizontal slide, 2 vertical slide, 3 twist; onDrag sets it on the first drag
	 * of a gesture and only reset() returns it to 0.
	 */
	private byte state = 0;
	private int labelAlign = Align.bottom;
	/**
	 * startX/startY keep the position from before a flat lift so settleDown can move back;
	 * dragX/dragY are the clamped drag offsets; slideRange is half the allowed travel, recomputed
	 * on every drag; startAngle NaN means no twist sample yet; snapOffset holds the auto-scroll
	 * total and is set to re-zero the slide value.
	 */
	private float startX, startY, dragX, dragY, slideRange = 0,
			hitBottom = 0, hitLeft = 0, hitRight = 0,
			angle, startAngle = Float.NaN, accumulatedAngle = 0, lastAngle = 0, angleTimer = 0, snapOffset = 0;
	/**
	 * Sign of the raw drag when sliding began: -1, 1, or 0 when not sliding.
	 */
	private short slideDirection = 0;
	private String label = "";
	private Host container;
	private SlidingButton attached;
	private ClickListener clickHandler;

	public SlidingButton(SlidingButtonStyle style, Host container) {
		this(style, container, null, true);
	}

	public SlidingButton(SlidingButtonStyle style, Host container, SlidingButton attached) {
		this(style, container, attached, true);
	}

	/**
	 * Transform is on so the scale and rotation actions show when drawn.
	 */
	public SlidingButton(SlidingButtonStyle style, Host host, SlidingButton attached, boolean below) {
		super(style);
		this.container = host;
		setTransform(true);
		setRound(false);
		this.attached = attached;
		this.attachBelow = below;
		// clickHandler is still null here, so getClickListener() returns the base class listener,
		// which is removed and replaced by clickHandler.
		removeListener(getClickListener());
		clickHandler = new ClickListener();
		addListener(clickHandler);
	}

	/**
	 * Scales to 1.25 over 0.1s; with flat it also records the position and rises 70 *
	 * Settings.scale (140 units at scale 2). With up false it only clears actions.
	 */
	private void liftUp(boolean up, boolean flat) {
		float delta = Settings.scale * 70;
		clearActions();
		if (up && flat) {
			startX = getX();
			startY = getY();
			Interpolation ease = Interpolation.pow2Out;
			addAction(Actions.parallel(Actions.scaleTo(1.25F, 1.25F, .1F, ease), Actions.moveTo(startX, startY + delta, .1F, ease)));
		} else if (up) {
			addAction(Actions.scaleTo(1.25F, 1.25F, .1F, Interpolation.pow2Out));
		}
	}

	/**
	 * Places dots every half dot width along the segment, shifted to the button centre and centred
	 * on each point: 100 units with a 20-wide dot gives ceil(100 / 10) = 10 dots, and zero
	 * distance draws none.
	 */
	private void drawDots(Batch batch, float startX, float startY, float endX, float endY) {
		TextureRegion dot = getStyle().indicatorRegion;
		float deltaX = endX - startX,
				deltaY = endY - startY,
				angle = MathUtils.atan2(deltaY, deltaX),
				cosA = MathUtils.cos(angle),
				sinA = MathUtils.sin(angle),
				distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY),
				xIncrement = dot.getRegionWidth() * .5F,
				xOffset = getWidth() * .5F,
				yOffset = getHeight() * .5F,
				drawWidth = dot.getRegionWidth() * .5F,
				drawHeight = dot.getRegionHeight() * .5F;
		for (int dotIndex = 0, maxDots = (int)Math.ceil(distance / xIncrement); dotIndex < maxDots; dotIndex++) {
			float offset = xIncrement * dotIndex;
			batch.draw(dot, startX + xOffset + cosA * offset - drawWidth, startY + yOffset + sinA * offset - drawHeight);
		}
	}

	private void drawLabel(Batch batch, float startX, float startY, String text, GlyphLayout layout) {
		// BitmapFont.draw takes the top of the text as y, so adding half the layout height centres
		// the text on startY.
		getStyle().labelFont.draw(batch, text, startX - layout.width * .5F, startY + layout.height * .5F);
	}

	/**
	 * Sets z index 999 on this button and each ancestor below the Host, which brings each one to
	 * the front of its parent; the attached button is raised last so it ends up in front of this
	 * one.
	 */
	private void raiseToTop() {
		Actor actor = this;
		while (actor != null && !(actor instanceof Host)) {
			actor.setZIndex(999);
			actor = actor.getParent();
		}
		if (attached != null) attached.setZIndex(999);
	}

	/**
	 * Undoes liftUp: the flat case also moves back to the startX/startY that liftUp(true, true)
	 * recorded.
	 */
	private void settleDown(boolean flat) {
		clearActions();
		if (flat) {
			Interpolation ease = Interpolation.pow2Out;
			addAction(Actions.parallel(Actions.scaleTo(1, 1, .1F, ease), Actions.moveTo(startX, startY, .1F, ease)));
		} else {
			addAction(Actions.scaleTo(1, 1, .1F, Interpolation.pow2Out));
		}
	}

	protected void playPressSound() {
		if (rotatable || horizontalSwipe || verticalSwipe) Settings.feedback(3);
		else if (playSound) Settings.feedback(2);
	}

	/**
	 * Twist wins when rotatable is set; otherwise horizontal is tried first, and since it sets
	 * state 1 the vertical block then fails its state check, so one axis owns the gesture.
	 */
	public void onDrag(float x, float y, float startAngle, float endAngle) {
		if (!interactive) return;
		if (isDisabled()) return;
		raiseToTop();
		if (rotatable) {
			// swipe twist
			if (state == 0 || state == 3) {
				// First twist call: cancels the click so the release is not a click, and lifts
				// flat.
				if (state == 0) {
					accumulatedAngle = 0;
					lastAngle = 0;
					ClickListener clickListener = getClickListener();
					if (clickListener != null) clickListener.cancel();
					state = 3;
					liftUp(true, true);
				}
				// Samples are skipped while the lift action runs. Example: startAngle 350,
				// endAngle 10 gives -340 % 360 = -340, +540 = 200, % 360 = 200, -180 = 20, then
				// newAngle 20.
				if (!hasActions()) {
					// shortest signed difference, then normalized to [0, 360)
					float delta = ((((endAngle - startAngle) % 360) + 540) % 360) - 180,
							newAngle = ((delta % 360) + 360) % 360;
					boolean firstTouch = false;
					// The first sample becomes the reference, so its wheelDelta is 0.
					if (Float.isNaN(this.startAngle)) {
						this.startAngle = newAngle;
						this.lastAngle = newAngle;
						firstTouch = true;
					}
					angle = newAngle;
					// Shortest signed step since the last sample, halved: lastAngle 350 to
					// newAngle 10 gives 20 and adds 10 degrees; the result is then wrapped into
					// [0, 360), so -5 becomes 355.
					float wheelDelta = ((((newAngle - lastAngle) % 360) + 540) % 360) - 180;
					newAngle = accumulatedAngle + wheelDelta * .5F;
					lastAngle = angle;
					accumulatedAngle = newAngle % 360;
					if (accumulatedAngle < 0) accumulatedAngle += 360;
					onAngleChange(accumulatedAngle, firstTouch);
				}
			}
		} else {
			// horizontal swipe
			if (horizontalSwipe && (state == 0 || state == 1)) {
				boolean firstCall = false;
				if (state == 0) {
					ClickListener clickListener = getClickListener();
					if (clickListener != null) clickListener.cancel();
					state = 1;
					firstCall = true;
					liftUp(true, false);
				}
				dragX = x;
				// Stage x of the local origin plus originX gives the button centre in stage
				// coordinates; the pooled vector goes back at once.
				Vector2 screenPos = Pools.obtain(Vector2.class);
				screenPos.set(0, 0);
				localToStageCoordinates(screenPos);
				float center = screenPos.x;
				Pools.free(screenPos);
				center += getOriginX();
				// Range is 400 * scale either side, kept 100 * scale from the stage edges, then
				// made even by cutting the longer side. At scale 1, centre 300, stage 1000: minX
				// 100, maxX 700, cut to 500, so slideRange 200 and threshold 100.
				float minX = center - (slideRange = Settings.scale * 400),
						maxX = center + slideRange,
						widthLimit = container.getContext().getStage().getWidth();
				minX = Math.max(minX, Settings.scale * 100);
				maxX = Math.min(maxX, widthLimit - Settings.scale * 100);
				float widthControl = center - minX,
						heightControl = maxX - center;
				if (heightControl < widthControl) minX = center - heightControl;
				else if (widthControl < heightControl) maxX = center + widthControl;
				slideRange = (maxX - minX) * .5F;
				float slideThreshold = slideRange * .5F;
				if (dragX < -slideRange) dragX = -slideRange;
				else if (dragX > slideRange) dragX = slideRange;
				// Sliding ends when the drag falls under the threshold or the raw x reverses
				// against slideDirection; snapOffset = -dragX makes the reported value 0 here, and
				// start=true marks this as a new origin.
				if (sliding) {
					if (Math.abs(dragX) < slideThreshold || (x < 0 && slideDirection == 1) || (x > 0 && slideDirection == -1)) {
						sliding = false;
						slideDirection = 0;
						paused = false;
						Settings.feedback(3);
						snapOffset = -dragX;
						onSlide(dragX + snapOffset, true);
					}
				} else if (Math.abs(dragX) > slideThreshold) {
					sliding = true;
					slideDirection = x < 0 ? (short)-1 : 1;
					Settings.feedback(3);
					setScale(1.875F);
					addAction(Actions.scaleTo(1.25F, 1.25F, .25F, Interpolation.pow2));
				} else {
					// firstCall is true only on the call that claimed the gesture.
					onSlide(dragX + snapOffset, firstCall);
				}
			}
			// Same as the horizontal branch on the y axis, using stage height.
			if (verticalSwipe && (state == 0 || state == 2)) {
				boolean firstCall = false;
				if (state == 0) {
					ClickListener clickListener = getClickListener();
					if (clickListener != null) clickListener.cancel();
					state = 2;
					firstCall = true;
					liftUp(true, false);
				}
				dragY = y;
				Vector2 screenPos = Pools.obtain(Vector2.class);
				screenPos.set(0, 0);
				localToStageCoordinates(screenPos);
				float center = screenPos.y;
				Pools.free(screenPos);
				center += getOriginY();
				float minY = center - (slideRange = Settings.scale * 400),
						maxY = center + slideRange,
						heightLimit = container.getContext().getStage().getHeight();
				minY = Math.max(minY, Settings.scale * 100);
				maxY = Math.min(maxY, heightLimit - Settings.scale * 100);
				float heightControl = center - minY,
						heightControl2 = maxY - center;
				if (heightControl2 < heightControl) minY = center - heightControl2;
				else if (heightControl < heightControl2) maxY = center + heightControl;
				slideRange = (maxY - minY) * .5F;
				float slideThreshold = slideRange * .5F;
				if (dragY < -slideRange) dragY = -slideRange;
				else if (dragY > slideRange) dragY = slideRange;
				if (sliding) {
					if (Math.abs(dragY) < slideThreshold || (y < 0 && slideDirection == 1) || (y > 0 && slideDirection == -1)) {
						sliding = false;
						slideDirection = 0;
						paused = false;
						Settings.feedback(3);
						snapOffset = -dragY;
						onSlide(dragY + snapOffset, true);
					}
				} else if (Math.abs(dragY) > slideThreshold) {
					sliding = true;
					slideDirection = y < 0 ? (short)-1 : 1;
					Settings.feedback(3);
					setScale(1.875F);
					addAction(Actions.scaleTo(1.25F, 1.25F, .25F, Interpolation.pow2));
				} else {
					onSlide(dragY + snapOffset, firstCall);
				}
			}
		}
	}

	@Override
	public SlidingButtonStyle getStyle() {
		// Every constructor passes a SlidingButtonStyle to super.
		return (SlidingButtonStyle)super.getStyle();
	}

	/**
	 * While paused, act() stops auto-scrolling; onTouchDown, onTouchUp and leaving a slide clear
	 * it.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Moves the attached button back onto this one and fades it out in 0.1s, then resets its scale
	 * and hides it.
	 */
	public void hideAttached() {
		if (attached == null) return;
		attached.clearActions();
		attached.addAction(Actions.sequence(Actions.parallel(
			Actions.moveTo(getX(), getY(), .1F, Interpolation.pow2In),
			Actions.alpha(0, .1F)
		), Actions.scaleTo(1, 1), Actions.visible(false)));
	}

	/**
	 * Tilts 4 degrees left or right at random and shrinks to 0.96 at once, then eases both back
	 * over 0.15s.
	 */
	protected void wobble() {
		if (!interactive) return;
		playPressSound();
		addAction(Actions.sequence(Actions.parallel(
				Actions.rotateTo(Math.random() < .5 ? -4 : 4),
				Actions.scaleTo(.96F, .96F)
		), Actions.parallel(
				Actions.rotateTo(0, .15F, Interpolation.pow2Out),
				Actions.scaleTo(1, 1, .15F, Interpolation.pow2Out)
		)));
	}
	
	protected void playTapSound() {
		if (!interactive) return;
		Settings.feedback(3);
	}
	
	/**
	 * Called on touch down in place of wobble when showArrows is set.
	 */
	protected void onAltPress() {}

	/**
	 * Clears the per-gesture fields but not state; Settings.feedback(2) runs on every interactive
	 * touch, and the press effect only when idle.
	 */
	public void onTouchDown(float x, float y) {
		if (!interactive) return;
		startAngle = Float.NaN;
		angleTimer = 0;
		snapOffset = 0;
		paused = false;
		sliding = false;
		slideDirection = 0;
		Settings.feedback(2);
		if (state == 0) {
			if (showArrows) onAltPress();
			else wobble();
		}
	}
	
	/**
	 * d is the drag offset in stage units from the slide origin plus snapOffset; start marks a new
	 * origin.
	 */
	protected void onSlide(float d, boolean start) {}
	
	public void showAttached() {
		if (!attachEnabled) return;
		if (isDisabled()) return;
		if (attached == null) return;
		// On first use the attached button joins this button's parent, so both positions share one
		// coordinate space.
		if (attached.getStage() == null) {
			getParent().addActor(attached);
			attached.setVisible(false);
		}
		raiseToTop();
		attached.clearActions();
		attached.setPosition(getX(), getY());
		attached.setColor(1, 1, 1, 0);
		// Pops out to one attached height below (or above) while fading in over 0.1s.
		if (attachBelow) {
			attached.addAction(Actions.sequence(
					Actions.visible(true),
					Actions.parallel(
							Actions.moveTo(getX(), getY() - attached.getHeight(), .1F, Interpolation.pow2Out),
							Actions.alpha(1, .1F)
					)
			));
		} else {
			attached.addAction(Actions.sequence(
					Actions.visible(true),
					Actions.parallel(
							Actions.moveTo(getX(), getY() + attached.getHeight(), .1F, Interpolation.pow2Out),
							Actions.alpha(1, .1F)
					)
			));
		}
	}

	/**
	 * Only acts while the attached button is shown. The drag point moves to parent coordinates,
	 * and a zone check follows: inside the band it grows the attached button to 1.2 once, further
	 * out it hides it, and back over this button it shrinks it.
	 */
	public void onTouchDragged(float x, float y) {
		if (!interactive) return;
		if (attached != null && attached.isVisible() && attachEnabled) {
			Vector2 stagePos = Pools.obtain(Vector2.class);
			stagePos.set(localToAscendantCoordinates(getParent(), stagePos.set(x, y)));
			x = stagePos.x;
			y = stagePos.y;
			Pools.free(stagePos);
			if (attachBelow) {
				if (x > attached.getX() - attached.getWidth() * 2 && x < getX() + attached.getWidth() * 3
						&& y < getY() && y > attached.getY() - attached.getHeight() * 6) {
					// The scale check keeps the grow and its feedback from repeating on each drag
					// event.
					if (attached.getScaleX() == 1) {
						attached.addAction(Actions.scaleTo(1.2F, 1.2F, .2F, Interpolation.pow2Out));
						Settings.feedback(3);
					}
				} else if (x <= attached.getX() - attached.getWidth() * 2 || x >= getX() + attached.getWidth() * 3
						|| y <= attached.getY() - attached.getHeight() * 6) {
					hideAttached();
				} else if (y >= getY() && attached.getScaleX() != 1 && !attached.hasActions()) {
					attached.addAction(Actions.scaleTo(1, 1, .2F, Interpolation.pow2Out));
					Settings.feedback(3);
				}
			} else {
				if (x > attached.getX() - attached.getWidth() * 2 && x < getX() + attached.getWidth() * 3
						&& y > getY() + getHeight() && y < attached.getY() + attached.getHeight() * 7) {
					if (attached.getScaleX() == 1) {
						attached.addAction(Actions.scaleTo(1.2F, 1.2F, .2F, Interpolation.pow2Out));
						Settings.feedback(3);
					}
				} else if (x <= attached.getX() - attached.getWidth() * 2 || x >= getX() + attached.getWidth() * 3
						|| y >= attached.getY() + attached.getHeight() * 7) {
					hideAttached();
				} else if (y <= getY() + getHeight() && attached.getScaleX() != 1 && !attached.hasActions()) {
					attached.addAction(Actions.scaleTo(1, 1, .2F, Interpolation.pow2Out));
					Settings.feedback(3);
				}
			}
		}
	}

	/**
	 * degrees lies in [0, 360); start is true only for the first sample of a twist.
	 */
	protected void onAngleChange(float degrees, boolean start) {}

	/**
	 * Resets the same per-gesture fields as onTouchDown. A release on the button (margins
	 * included) wobbles when idle, unless pressIsTop with a bottom label puts it below the button.
	 */
	public void onTouchUp(float x, float y) {
		if (!interactive) return;
		startAngle = Float.NaN;
		angleTimer = 0;
		snapOffset = 0;
		paused = false;
		sliding = false;
		slideDirection = 0;
		if (hit(x, y, true) != null) {
			if (state == 0) {
				if (pressIsTop) {
					// With pressIsTop and a bottom label, a release with local y < 0 plays the
					// tap sound instead of wobbling.
					if (labelAlign == Align.bottom && y < 0) playTapSound();
					else wobble();
				} else {
					wobble();
				}
			}
		} else if (attached != null && attached.isVisible() && attachEnabled) {
			// Moves the local point into the parent space by adding this button's position.
			x += getX();
			y += getY();
			if (attachBelow) {
				if (x > attached.getX() - attached.getWidth() * 2 && x < getX() + attached.getWidth() * 3
					&& y < getY() && y > attached.getY() - attached.getHeight() * 6) {
					// A release over the attached button snaps it back, hides it and runs its
					// wobble, which plays its press sound.
					attached.clearActions();
					attached.setPosition(getX(), getY());
					attached.setVisible(false);
					attached.wobble();
				}
			} else {
				if (x > attached.getX() - attached.getWidth() * 2 && x < getX() + attached.getWidth() * 3
					&& y > getY() + getHeight() && y < attached.getY() + attached.getHeight() * 7) {
					attached.clearActions();
					attached.setPosition(getX(), getY());
					attached.setVisible(false);
					attached.wobble();
				}
			}
		}
	}

	/**
	 * Extra distance below the bottom edge that hit() still counts.
	 */
	public void setHitBottom(float dist) {
		hitBottom = dist;
	}

	/**
	 * In onDrag twist overrides both axes; with both axes set, horizontal wins.
	 */
	public void setSwipeAxes(boolean horizontal, boolean vertical, boolean twist) {
		horizontalSwipe = horizontal;
		verticalSwipe = vertical;
		rotatable = twist;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setPlaySound(boolean play) {
		playSound = play;
	}

	public void setShowArrows(boolean arrows) {
		showArrows = arrows;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Example: threshold 100 and |drag| 150 give weight 0.5, smooth 0.5, speed 20, so
		// snapOffset moves 20 * scale per step in the drag's direction.
		if ((!horizontalSwipe && !verticalSwipe) || paused) return;
		if (sliding) {
			float drag,
					threshold = slideRange * .5F;
			if (horizontalSwipe) drag = dragX;
			else drag = dragY;
			int dir;
			if (drag < 0) dir = -1;
			else dir = 1;
			float weight = MathUtils.clamp((Math.abs(drag) - threshold) / threshold, 0, 1),
					speed = (5 + 30 * Interpolation.smooth.apply(0, 1, weight)) * dir;
			angleTimer += delta;
			// The timer goes back to 0 rather than subtracting, so at most one step runs per
			// frame.
			if (angleTimer > .01F) {
				angleTimer = 0;
				snapOffset += speed * Settings.scale;
				if (horizontalSwipe) onSlide(dragX + snapOffset, false);
				else onSlide(dragY + snapOffset, false);
			}
		}
	}

	public void setHitLeft(float dist) {
		hitLeft = dist;
	}

	/**
	 * attachEnabled gates showing the attached button, the drag and release zones, and the badge.
	 */
	public void setAttachedVisible(boolean visible) {
		attachEnabled = visible;
	}

	public void setHitRight(float dist) {
		hitRight = dist;
	}

	/**
	 * Disposes the attached chain first, then drops references before clear().
	 */
	@Override
	public void dispose() {
		if (attached != null) {
			attached.dispose();
			attached = null;
		}
		container = null;
		clickHandler = null;
		label = null;
		clear();
	}

	/**
	 * State 0 halves alpha while not interactive and puts the colour back afterwards. State 3
	 * turns the image about its centre by the raw finger angle for this draw only. Slide states
	 * draw a faded copy at rest, then a full copy at the drag offset.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		float alpha = color.a;
		if (state == 0) {
			if (!interactive) {
				setColor(color.r, color.g, color.b, alpha * .5F);
			}
			super.draw(batch, parentAlpha);
			if (!interactive) {
				setColor(color.r, color.g, color.b, alpha);
			}
		} else if (state == 3) {
			getImage().setOrigin(getImage().getWidth() * .5F, getImage().getHeight() * .5F);
			getImage().setRotation(angle);
			super.draw(batch, parentAlpha);
			getImage().setRotation(0);
		} else {
			// below
			super.draw(batch, parentAlpha * .5F);

			// dots
			float startX = getX(),
					startY = getY(),
					drawX, drawY;
			if (sliding) {
				if (horizontalSwipe) {
					drawX = dragX < 0 ? -slideRange * .5F : slideRange * .5F;
					drawY = 0;
				} else {
					drawX = 0;
					drawY = dragY < 0 ? -slideRange * .5F : slideRange * .5F;
				}
			} else {
				drawX = 0;
				drawY = 0;
			}
			// The offset move is undone at the end of the branch; otherwise the next frame would
			// read the shifted position as the rest position.
			setPosition(startX + dragX, startY + dragY);
			batch.setColor(1, 1, 1, color.a * parentAlpha * .75F);
			// Not sliding, the trail runs from rest to the dragged position; sliding, these dots
			// stop at the half-range marker and red dots go on from there.
			drawDots(batch, startX, startY,
				sliding && horizontalSwipe ? startX + drawX : getX(),
				sliding && verticalSwipe ? startY + drawY : getY());
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			// During horizontal slides the label rides 60 * scale above the scaled top of the
			// moved button.
			if (horizontalSwipe && ((isChecked() && showWhenChecked) || (!isChecked() && showWhenUnchecked))) {
				GlyphLayout layout = Pools.obtain(GlyphLayout.class);
				layout.setText(getStyle().labelFont, label);
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
				drawLabel(batch,
						getX() + getOriginX(),
						getY() + (getHeight() + 60 * Settings.scale) * getScaleY(),
						label, layout);
				Pools.free(layout);
			}

			// above
			super.draw(batch, parentAlpha);
			if (sliding) {
				batch.setColor(1, 0, 0, color.a * parentAlpha);
				drawDots(batch, startX + drawX, startY + drawY, getX(), getY());
			}
			setPosition(startX, startY);
		}
		// Two indicator regions, overlapping by 12 * scale, sit centred under the bottom edge.
		if (showArrows) {
			batch.setColor(1, 1, 1, color.a * parentAlpha);
			TextureRegion indicator = getStyle().indicatorRegion;
			float centerX = getX() + getWidth() * .5F,
					y = getY() - indicator.getRegionHeight() + 16 * Settings.scale;
			batch.draw(indicator, centerX - indicator.getRegionWidth() + 6 * Settings.scale, y);
			batch.draw(indicator, centerX - 6 * Settings.scale, y);
		}
		// Badge in the bottom-right corner marks an enabled attached button.
		if (attached != null && attachEnabled) {
			TextureRegion icon = getStyle().badgeRegion;
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			batch.draw(icon, getX() + getWidth() - icon.getRegionWidth() - 10 * Settings.scale, getY() + 12 * Settings.scale);
		}
		if ((isChecked() && showWhenChecked) || (!isChecked() && showWhenUnchecked)) {
			GlyphLayout layout = Pools.obtain(GlyphLayout.class);
			layout.setText(getStyle().labelFont, label);
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			// Left and right put the label 4 * scale beyond the scaled side edge; any other align
			// uses the bottom placement.
			if (labelAlign == Align.left) {
				drawLabel(batch,
						getX() + getOriginX() - getWidth() * .5F * getScaleX() - layout.width * .5F - 4 * Settings.scale,
						getY() + getOriginY(),
						label, layout);
			} else if (labelAlign == Align.right) {
				drawLabel(batch,
						getX() + getOriginX() + getWidth() * .5F * getScaleX() + layout.width * .5F + 4 * Settings.scale,
						getY() + getOriginY(),
						label, layout);
			} else { // bottom
				drawLabel(batch,
						getX() + getOriginX(),
						getY() - 24 * getScaleY() * Settings.scale,
						label, layout);
			}
			Pools.free(layout);
		}
	}

	public void setShowLabelWhenChecked(boolean show) {
		setLabelVisibility(show, show);
	}

	public void setLabelVisibility(boolean checked, boolean unchecked) {
		showWhenChecked = checked;
		showWhenUnchecked = unchecked;
	}

	public void setValueLabel(float value) {
		// Rounds to hundredths, then prints with a dot separator whatever the default locale:
		// 0.456 becomes "0.46".
		value = Math.round(value * 100F) / 100F;
		label = String.format(Locale.US, "%.02f", value);
	}
	
	@Override
	public ClickListener getClickListener() {
		// clickHandler is null during super construction and the constructor's removeListener
		// call, so the base listener is returned then.
		return clickHandler == null ? super.getClickListener() : clickHandler;
	}

	public void setLabelAlign(int align) {
		labelAlign = align;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// the hit area is widened by the configured margins on the left, right and bottom
		if (hitBottom > 0 || hitLeft > 0 || hitRight > 0) {
			validate();
			if (touchable && getTouchable() == Touchable.disabled) return null;
			return !(x < -hitLeft) && !(x >= getWidth() + hitRight) && !(y < -hitBottom) && !(y >= getHeight()) ? this : null;
		}
		return super.hit(x, y, touchable);
	}

	public void setPressIsTop(boolean top) {
		pressIsTop = top;
	}

	@Override
	public boolean isChecked() {
		// Both style constructors use the up drawable as up and down and the down drawable as
		// checked, so passing one drawable for both makes the button always checked.
		if (getStyle().up == getStyle().checked) return true;
		return super.isChecked();
	}

	@Override
	public boolean isOver() {
		return getClickListener().isOver();
	}

	@Override
	public boolean isPressed() {
		// Only pointer 0 counts, and never while not interactive.
		return interactive && getClickListener().isVisualPressed() && getClickListener().getPressedPointer() == 0;
	}

	/**
	 * The only way back to state 0; a twist lifted flat, so it also moves back to startX/startY.
	 */
	@Override
	public void reset() {
		settleDown(state == 3);
		setScale(1, 1);
		state = 0;
		dragX = 0;
		dragY = 0;
		setRotation(0);
	}

	@Override
	public void setChecked(boolean isChecked) {
		if (getStyle().up == getStyle().checked) isChecked = true;
		super.setChecked(isChecked);
	}
	
	public void setText(String label) {
		this.label = label;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		setOrigin(getWidth() * .5F, getHeight() * .5F + Settings.scale * 2);
	}

	/**
	 * Adds the dot and arrow region, the badge region and the label font; all three y offsets are
	 * set to plus or minus 2 * scale.
	 */
	public static class SlidingButtonStyle extends ImageButtonStyle {
		public TextureRegion indicatorRegion, badgeRegion;
		public BitmapFont labelFont;

		public SlidingButtonStyle(Drawable up, Drawable down, Drawable handle, TextureRegion indicatorRegion, TextureRegion badgeRegion, BitmapFont labelFont) {
			super(up, up, down, handle, handle, handle);
			this.indicatorRegion = indicatorRegion;
			this.badgeRegion = badgeRegion;
			this.labelFont = labelFont;
			unpressedOffsetY = 2 * Settings.scale;
			pressedOffsetY = -2 * Settings.scale;
			checkedOffsetY = 2 * Settings.scale;
		}

		public SlidingButtonStyle(Drawable up, Drawable down, Drawable bg, Drawable handle, TextureRegion indicatorRegion, TextureRegion badgeRegion, BitmapFont labelFont) {
			// Here bg is the image when up, there is none when pressed, and handle is the image
			// when checked.
			super(up, up, down, bg, null, handle);
			this.indicatorRegion = indicatorRegion;
			this.badgeRegion = badgeRegion;
			this.labelFont = labelFont;
			unpressedOffsetY = 2 * Settings.scale;
			pressedOffsetY = -2 * Settings.scale;
			checkedOffsetY = 2 * Settings.scale;
		}
	}
}
