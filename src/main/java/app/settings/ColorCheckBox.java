/*
 * Draws a tinted picture over a background and a checked or unchecked icon, and lets the user copy
 * its tint through the owner's shared palette popup. Touches split at 100 scaled units of local y:
 * presses below it arm a pressed-down icon shift, and a click there calls onHoldStart. On a
 * checked box, touches above it show the palette on click, or on drag carry its popup actor over
 * other boxes to sample their tint, which is applied on release. The owning listener calls
 * onTouchDown, onDrag, onClick and onTouchUp, and the state field tracks 0 idle, 1 drag allowed
 * and 2 popup carried.
 */
package app.settings;

import com.badlogic.gdx.math.Vector2;
import app.ui.ColorPalette;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

public class ColorCheckBox extends Widget implements Disposable {
	/**
	 * Supplies the shared palette through paletteFor and the stage; it is set to null by dispose.
	 */
	private Panel context;
	
	public static class CheckStyle {
		public Drawable background;
		public Drawable checkedIcon;
		public Drawable uncheckedIcon;
		/**
		 * Drawn tinted as the picture at its pixel size, while the background's minimum size fixes
		 * the widget size.
		 */
		public TextureRegion region;
		
		public CheckStyle (Drawable background, Drawable checkedIcon, Drawable uncheckedIcon, TextureRegion region) {
			this.region = region;
			this.background = background;
			this.checkedIcon = checkedIcon;
			this.uncheckedIcon = uncheckedIcon;
		}
	}
	
	private CheckStyle skin;
	
	public ColorCheckBox(CheckStyle style, Panel context) {
		this(style, context, false);
	}
	
	/**
	 * Shifts the icon 4 scaled units down in draw, but only while enabled.
	 */
	private boolean armed = false; //animation state
	private boolean checked = false;
	/**
	 * When false, onClick skips onHoldStart and, outside icon-only mode, the icon is drawn at half
	 * alpha with no press shift.
	 */
	private boolean enabled = true;
	
	/** Icon only means no animation, no background and no text; just the icon. */
	private boolean iconOnly = false;
	
	public ColorCheckBox(CheckStyle style, Panel context, boolean iconOnly) {
		this.context = context;
		this.skin = style;
		setSize(style.background.getMinWidth(), style.background.getMinHeight());
		this.tint = new Color(0, .6f, 1, 1);
		
		setTouchable(Touchable.enabled);
		this.iconOnly = iconOnly;
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				boolean result = super.touchDown(event, x, y, pointer, button);
				
				if (result) {
					// Uses the same 100-unit split as onClick and onTouchDown; the method still
					// returns true for upper touches, so the listener keeps tracking them.
					if (y < 100*Settings.uiScale) {
						//only animate touches to the area containing the picture
						setArmed(ColorCheckBox.this, true);
					}
					
					return true;
					
				}
				
				return false;
			}
			
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// Runs on every release of a tracked touch, even outside the widget, so the icon
				// never stays shifted.
				setArmed(ColorCheckBox.this, false);

			}
		});
	}
	
	static void setArmed(ColorCheckBox box, boolean arma) {
		box.armed = arma;
	}
	
	public void setActive(boolean equal) {
		this.enabled = equal;
		
	}
	
	/**
	 * Copied into by applyTint and configure rather than replaced; dispose sets it to null.
	 */
	private Color tint;
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * Places the palette with its left edge at this box's top-left corner, in stage coordinates,
	 * clamped 40 scaled units from the edges. With stage width 1000, popup width 300, uiScale 1
	 * and x 800, the popup would overflow, so x becomes 1000-300-40 = 660.
	 */
	private void showPopup() {
		//pick values for showing the popup that should move the popup out of harms way
		ColorPalette palette = this.context.paletteFor(this);
		Stage stage = this.context.getStage();
		
		//proc the popups location
		Vector2 pos_parent = Pools.obtain(Vector2.class);
		// getX/getY are in parent coordinates, so the parent converts the corner to stage space.
		pos_parent.set(this.getX(), getY()+this.getHeight());
		getParent().localToStageCoordinates(pos_parent);
		float pos_x = pos_parent.x;
		float pos_y = pos_parent.y;
		if (pos_x+palette.getPopupWidth() > stage.getWidth()) {
			//move the popup so it is fully visible
			pos_x = stage.getWidth()-palette.getPopupWidth() -40*Settings.uiScale; 
			
		} else if (pos_x < 40*Settings.uiScale) {
			pos_x = 40*Settings.uiScale;
			
		}
		
		palette.setColor(this.tint);
		palette.showAt(pos_x, pos_y, stage);
		
		Pools.free(pos_parent);
	}
	
	/** can be overriden */
	protected void onHoldStart() {

	}
	
	protected void applyTint(Color tintColor) {
		tint.set(tintColor);
		
	}
	
	public void configure(Color color, boolean checkState) {
		this.tint.set(color);
		this.checked = checkState;
	}
	
	// ###############
	// click handler
	// ###############
	
	private short state = 0;
	
	public void onClick(float x, float y) {
		if (y >= 100*Settings.uiScale) { //click above the picture
			// :: copy
			if (this.checked) {
				showPopup();
				Settings.feedback(2);
			}
			
		} else {
			// :: choose/hold
			if (this.enabled && state != 2) {
				onHoldStart();
				Settings.feedback(2);
			}
			
		}
		
	}
	
	public void onTouchDown(float x, float y) {
		if (y < 100*Settings.uiScale) {
			//touches on the picture area start no drag
		} else {
			// Only this case enables dragging; otherwise state stays 0 and onDrag returns at once.
			if (checked) { 
				state = 1; 
			}
			
		}
		
	}
	
	public void onDrag(float x, float y) {
		if (state == 0) return;
		
		ColorPalette palette = this.context.paletteFor(this);
		// Runs on the first drag step only: the popup actor leaves the palette and goes straight
		// onto the stage, so it can follow the finger.
		if (state == 1) {
			Actor color_button = palette.getPopupActor();
			
			palette.removeFrom(this.context.getStage());
			
			color_button.setVisible(true);
			this.context.getStage().addActor(color_button);
			
			Settings.feedback(3);
			
		}
		
		// The popup is kept 200 scaled units above the finger, and the hit test looks at that
		// raised point, so the box under the popup, not under the finger, gives the color.
		int offset = (int)(200*Settings.uiScale);
		
		// x and y are local to this box, so adding its position gives parent coordinates for the
		// stage conversion.
		int x_comp = (int)(this.getX()+x);
		int y_comp = (int)(this.getY()+y);
		
		Vector2 pos_parent = Pools.obtain(Vector2.class);
		pos_parent.set(x_comp, y_comp);
		this.getParent().localToStageCoordinates(pos_parent);
		float stage_x = pos_parent.x;
		float stage_y = pos_parent.y;
		Pools.free(pos_parent);
		
		Actor inside = this.context.getStage().hit(stage_x, stage_y+offset, true);
		if (inside instanceof ColorCheckBox) {
			ColorCheckBox colBox = (ColorCheckBox)inside;
			// Both branches set state 2, so the next release applies the popup's color.
			state = 2;
			
			palette.attachAt((int)stage_x, (int)(stage_y+offset), this.context.getStage(), colBox.tint); //set color according to the color under the popup
			
		} else {
			state = 2;
			palette.showFreeAt((int)stage_x, (int)(stage_y+offset), this.context.getStage());
			
		}
		
	}
	
	public void onTouchUp(float x, float y) {
		ColorPalette palette = this.context.paletteFor(this);
		if (state == 2) {
			// Applies the color shown on the carried popup actor, then hides it and removes it
			// from the stage.
			palette.applyColor(palette.getPopupActor().getColor(), true);
			
			palette.getPopupActor().setVisible(false);
			palette.getPopupActor().remove();
			
		}
		
		// Reset on every release, so a new gesture must pass onTouchDown again.
		state = 0;
		
	}
	// -- / --
	
	@Override
	public void dispose() {
		// After this, draw and the touch handlers must not run, because they dereference skin,
		// tint and context.
		context = null;
		skin = null;
		tint = null;
		
		clear();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a*parentAlpha);
		
		Drawable background = skin.background;
		background.draw(batch, getX(), getY(), getWidth(), getHeight());
		// The actor color scales everything; the background keeps full alpha, while the icon gets
		// half alpha when disabled.
		batch.setColor(c.r, c.g, c.b, c.a*parentAlpha*(enabled?1:.5f));
				
		if (iconOnly) {
			// Icon-only mode restores full alpha, centres the icon horizontally at 50 scaled units
			// up and applies no press shift.
			batch.setColor(c.r, c.g, c.b, c.a*parentAlpha);
			Drawable icon = (checked)? skin.checkedIcon : skin.uncheckedIcon;
			icon.draw(batch,
					getX()+getWidth()*.5f - icon.getMinWidth() *.5f,
					getY()+50*Settings.uiScale - icon.getMinHeight() *.5f,
					icon.getMinWidth(), icon.getMinHeight());
			
		} else {
			float animation = (float)((armed&&enabled)?(-4*Settings.uiScale):(0));
			
			if (checked) {
				skin.checkedIcon.draw(batch,
						getX()+15*Settings.uiScale,
						getY()+26*Settings.uiScale + animation,
						skin.checkedIcon.getMinWidth(), skin.checkedIcon.getMinHeight());
			} else {
				skin.uncheckedIcon.draw(batch,
						getX()+11*Settings.uiScale,
						getY()+26*Settings.uiScale + animation,
						skin.uncheckedIcon.getMinWidth(), skin.uncheckedIcon.getMinHeight());
			}
			
		}
		
		// The picture uses tint times the actor color, at half alpha when unchecked; with tint
		// (0,.6,1,1), a white actor color, unchecked and parentAlpha 1, it draws at (0,.6,1,.5).
		batch.setColor(tint.r*c.r, tint.g*c.g, tint.b*c.b, tint.a*c.a*parentAlpha * (checked?1:.5f));
		TextureRegion image = skin.region;
		float p_x = getX()+15*Settings.uiScale;
		float p_y = getY()+92*Settings.uiScale;
		
		batch.draw(image, p_x, p_y, image.getRegionWidth(), image.getRegionHeight()); 
		
	}
	
	@Override
	public float getPrefHeight() { return getHeight(); }
	@Override
	public float getPrefWidth() { return getWidth(); }
	
}
