/*
 * Makes a sliding button auto-repeat: act() adds frame time while pressed, switches to holding
 * after 0.25 s and then wobbles every 0.05 s, and onTouchUp() ends a hold with feedback and resets
 * both fields.
 */
package app.settings;

import app.ui2.Settings;

/** Button that repeats its action while held down. */
public class CheckButton extends SlidingButton {

	private float holdTime = 0.f;
	private boolean holding = false;
	
	public CheckButton(SlidingButtonStyle style, Panel context) {
		super(style, context);
	}
	
	@Override
	protected void playPressSound() {
		// While holding, the superclass press sound is skipped so repeats stay silent.
		if (!holding) {
			super.playPressSound();
			
		}
	}
	
	@Override
	public void onTouchUp(float rx, float ry) {
		super.onTouchUp(rx, ry);
		//stop holding
		if (holding) {
			Settings.feedback(2);
		}
		
		this.holdTime = 0.f;
		this.holding = false;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPressed()) {
			this.holdTime += delta;
			if (!holding) {
				if (holdTime > 0.25f) {
					//start holding
					holding = true; holdTime = 0.f;
					wobble();
					Settings.feedback(4);
				}
				
			} else {
				if (holdTime > 0.05f) {
					wobble();
					holdTime = 0.f;
					
				}
			}
			
		}
	}
}
