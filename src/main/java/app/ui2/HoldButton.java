/*
 * A text button that fires a one-shot action once a hold started with startHold has lasted
 * holdDuration seconds, and draws a style icon in its lower-right corner. act accumulates frame
 * time while holding and, on crossing the threshold, cancels any pending click, expands the
 * nearest expandable ancestor, calls onHoldComplete, sets completed and vibrates. resetHold must
 * be called before the action can fire again.
 */
package app.ui2;

import app.editor.SkinnedGroup;
import app.ui3.FormPanel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HoldButton extends TextButton {

	private float elapsed = 0;
	private boolean holding = false;
	private boolean completed = false;
	private boolean enabled = true;
	/**
	 * Static, so one duration is shared by every HoldButton.
	 */
	public static float holdDuration = 0.25f;

	public HoldButton(String text, HoldButtonStyle style) {
		super(text, style);
	}

	/**
	 * Walks up the parent chain and expands only the first FormPanel's owner or SkinnedGroup it
	 * meets; does nothing if neither is an ancestor.
	 */
	private void notifyAncestors() {
		Actor current = getParent();
		while (current != null) {
			if (current instanceof FormPanel) {
				((FormPanel)current).getOwner().expand();
				break;
			} else if (current instanceof SkinnedGroup) {
				((SkinnedGroup)current).expand();
				break;
			}
			current = current.getParent();
		}
	}

	public void startHold() {
		// While holding is disabled a hold request is ignored, so act never fires.
		if (!enabled) return;
		holding = true;
	}

	public boolean isCompleted() {
		return completed;
	}

	protected void onHoldComplete() {
	}

	public void setHoldEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling also clears any hold in progress and the completed flag.
		if (!enabled) resetHold();
	}

	public void resetHold() {
		holding = false;
		completed = false;
		elapsed = 0;
	}
		
	@Override
	public void act(float delta) {
		super.act(delta);
		// The short-circuit stops elapsed from growing once it reaches holdDuration, so this fires
		// once per hold. With 0.25 and frames of 0.1, elapsed goes 0.1, 0.2, 0.3 and fires on the
		// third frame only.
		if (holding && elapsed < holdDuration && (elapsed += delta) >= holdDuration) {
			// Cancelling a still-pressed click keeps the later release from also counting as a
			// normal click.
			if (getClickListener()!=null && getClickListener().isPressed()) {
				getClickListener().cancel();
				notifyAncestors();
			}
			onHoldComplete();
			completed = true;
			Settings.vibrate(4);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The icon is only drawn while holding is enabled.
		if (!enabled) return;
		final boolean disabled = isDisabled();
		final boolean pressed = isPressed();
		final boolean checked = isChecked();
		final ButtonStyle buttonStyle = getStyle();
		float offsetX, offsetY;
		if (pressed && !disabled) {
			offsetX = buttonStyle.pressedOffsetX;
			offsetY = buttonStyle.pressedOffsetY;
		} else if (checked && !disabled) {
			offsetX = buttonStyle.checkedOffsetX;
			offsetY = buttonStyle.checkedOffsetY;
		} else {
			offsetX = buttonStyle.unpressedOffsetX;
			offsetY = buttonStyle.unpressedOffsetY;
		}
		// Assumes the current style is a HoldButtonStyle; the icon is inset 14 scaled units from
		// the right and bottom and shifted with the label's state offset.
		final Drawable iconBox = ((HoldButton.HoldButtonStyle)getStyle()).icon;
		final float w = iconBox.getMinWidth();
		final float h = iconBox.getMinHeight();
		final Color fontColor = getStyle().fontColor;
		batch.setColor(fontColor.r, fontColor.g, fontColor.b, fontColor.a * getColor().a * parentAlpha);
		iconBox.draw(batch, getX() + getWidth() - w - 14*Settings.uiScale + offsetX, getY() + 14*Settings.uiScale + offsetY, w, h);
	}

	public static class HoldButtonStyle extends TextButtonStyle {
		public Drawable icon;

		public HoldButtonStyle() {
		}

		public HoldButtonStyle(TextButtonStyle style, Drawable icon) {
			super(style);
			this.icon = icon;
		}
	}

}
