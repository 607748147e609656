/*
 * Serves as a base table with a header and a content table, padding the content from the editor's
 * guide and side-panel flags; dispose walks both tables and disposes their Disposable children.
 * Four listeners turn scene2d touch events into calls on a ColorCheckBox or SlidingButton.
 * ClickHandler forwards press, click, release and drags past a 20-unit threshold, and
 * ReleaseListener forwards release only. HoldListener calls showAttached after a 0.05 s press and
 * then forwards drags, and DragListener reports drags past 5 units with touch angles, plus double
 * taps. Each listener rejects any pointer but the first.
 */
package app.settings;

import app.editor2.EditorState;
import com.badlogic.gdx.math.MathUtils;
import app.render.AppContext;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.SnapshotArray;
import app.ui2.Settings;

/**
 * Table with a header and a content table; disposes its children when disposed.
 */
public class ControlPanel extends Table implements Disposable  {

	protected AppContext model;
	protected Panel context; //context controller
	
	
	//controller structure
	protected Table header;
	protected Table content; //where the elements sit
	
	public ControlPanel(AppContext app, Panel context, float page_width, float y) {
		this.model = app;
		this.context = context;
		setSize(page_width, y);
		// The table itself takes no touches; only its children can be hit.
		setTouchable(Touchable.childrenOnly);
		setTransform(false);
		align(18);
		
	}
	
	/**
	 * Walks children from last to first: it disposes Disposable children, recurses into nested
	 * non-Disposable tables and clears each child, then clears the table itself. Null is ignored,
	 * so dispose works when header or content was never set.
	 */
	private void clearTable(Table table) {
		if (table == null) return;
		
		SnapshotArray children = table.getChildren();
		for (int i = children.size -1; i >= 0; --i) {
			Actor child = (Actor) children.get(i);
			
			if (child instanceof Disposable) { ((Disposable)child).dispose(); }
			else if (child instanceof Table) { clearTable((Table)child); }
			
			child.clear();
		}
		
		table.clear();
	}
	
	public void onUpdate(Object msg) {
		// :: general update when an event happens
	}
	
	/**
	 * Dereferences content, so content must be assigned first. With guides shown, the content is
	 * padded on the left and its right padding is zeroed; without guides, the sides swap. Padding
	 * is 240 scaled units with the side panel open, otherwise 40; for example, uiScale 1.5 with
	 * guides off and the panel open gives padRight 360.
	 */
	public void layoutContent() {
		EditorState config = model.editorState();
		if (config.isShowingGuides()) {
			content.padRight(0);
			if (config.isSidePanelOpen()) {
				content.padLeft(200*Settings.uiScale + 40*Settings.uiScale);
				
			} else {
				content.padLeft(40*Settings.uiScale);
				
			}
			
		} else {
			content.padLeft(0);
			if (config.isSidePanelOpen()) {
				content.padRight(200*Settings.uiScale + 40*Settings.uiScale);
				
			} else {
				content.padRight(40*Settings.uiScale);
				
			}
			
		}
		
		// invalidateHierarchy makes the ancestors lay out again, and validate then lays this table
		// out at once, so the new padding takes effect this frame.
		content.invalidateHierarchy();
		content.invalidate();
		
		validate();
	}
	
	@Override
	public void dispose() {
		this.model = null;
		this.context = null;
		
		clearTable(header);
		clearTable(content);
		header = null;
		content = null;
		
	}
	
	/**
	 * State is kept per gesture in dragged, so each ColorCheckBox needs its own instance.
	 */
	protected static class ClickHandler extends ClickListener {
		private final ColorCheckBox target;
		private boolean dragged = false;
		
		public ClickHandler(ColorCheckBox colCheckBox) {
			this.target = colCheckBox;
		}
		
		@Override
		public void clicked (InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			target.onClick(x, y);
			
		}
		
		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			if (pointer != 0) return false;
			
			boolean down = super.touchDown(event, x, y, pointer, button);
			if (down) {
				// Reset on each accepted press, so drag detection starts anew.
				dragged = false;
				target.onTouchDown(x, y);
			}
			
			return down;
		}
		
		@Override
		public void touchDragged (InputEvent event, float x, float y, int pointer) {
			super.touchDragged(event, x, y, pointer);
			
			if (dragged) {
				target.onDrag(x, y);
				
			} else {
				// Until the finger has moved more than 20 scaled units, drags are not forwarded.
				// With uiScale 1, a move of (12,16) gives 400 and is not enough, while (15,16)
				// gives 481 and is. The crossing event itself only sets the flag.
				float tx = x-getTouchDownX();
				float ty = y-getTouchDownY();
				
				//drag starts after moving 20 units
				if (tx*tx+ty*ty > 20*20*Settings.uiScale*Settings.uiScale)
					dragged = true;
				
			}
		}
		
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			
			// super.touchUp may already have called clicked and so onClick, and onTouchUp runs
			// after it, so ColorCheckBox sees the click before its state resets.
			target.onTouchUp(x, y);
			dragged = false;
			
		}
		
	}
	
	protected static class ReleaseListener extends ClickListener {
		private final SlidingButton target;
		
		public ReleaseListener(SlidingButton slidingButton) {
			this.target = slidingButton;
		}
		
		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			
			if (pointer != 0) {
				return false;
				
			} else {
				return super.touchDown(event, x, y, pointer, button);
				
			}
			
		}
		
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			
			target.onTouchUp(x, y);
			
		}
		
	}
	
	/**
	 * Drags reach the target only after fireHold, and release hides the attached view only if it
	 * was shown.
	 */
	protected static class HoldListener extends ClickListener {
		private final SlidingButton target;
		
		public HoldListener(SlidingButton slidingButton) {
			this.target = slidingButton;
			
			holdTimer = new Timer.Task() {
				@Override
				public void run() {
					// The task checks the press again, because it may run after the touch has
					// ended.
					if (isPressed()) {
						fireHold();
					}
					
				}
			};
			
		}
		
		private final Timer.Task holdTimer;
		private boolean holdFired = false;
		
		public void fireHold() {
			if (!isPressed()) {
				return;
			}
			holdFired = true;
			
			target.showAttached();
			
		}
		
		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			
			if (pointer != 0) {
				return false;
				
			} else {
				boolean down = super.touchDown(event, x, y, pointer, button);
				
				if (down) {
					// A still-pending task is cancelled first, so a new press restarts the 0.05 s
					// countdown.
					if (holdTimer.isScheduled()) {
						holdTimer.cancel();
					}
					Timer.schedule(holdTimer, .05f);
				}
				
				return down;
				
			}
			
		}
		
		@Override
		public void touchDragged (InputEvent event, float x, float y, int pointer) {
			super.touchDragged(event, x, y, pointer);
			
			if (holdFired) {
				target.onTouchDragged(x, y);
			}
			
		}
		
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			
			if (holdTimer.isScheduled()) { holdTimer.cancel(); }
			
			// onTouchUp is forwarded on every release, whether or not a hold fired.
			target.onTouchUp(x, y);
			if (holdFired) target.hideAttached();
			
			holdFired = false;
		}
		
	}
	
	protected static class DragListener extends ClickListener {
		private final SlidingButton target;
		
		public DragListener(SlidingButton slidingButton) {
			this.target = slidingButton;
		}
		
		private float startX, startY;
		private float originAngle = Float.NaN;
		
		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			
			if (pointer != 0) {
				return false;
				
			} else {
				boolean down = super.touchDown(event, x, y, pointer, button);
				if (down) {
					// The start is kept in stage coordinates for the movement delta, while the
					// angle uses local x and y around the button's origin.
					startX = event.getStageX();
					startY = event.getStageY();
					
					// NaN means no reference angle yet for this gesture.
					originAngle = Float.NaN;
				}
				
				return down;
				
			}
			
		}
		
		@Override
		public void touchDragged (InputEvent event, float x, float y, int pointer) {
			float dx = event.getStageX()-startX;
			float dy = event.getStageY()-startY;
			
			// Drags count only beyond 5 scaled units from the start; with uiScale 1, a move of
			// (3,4) is exactly 5 and is ignored.
			if (dx*dx+dy*dy > 5*5*Settings.uiScale*Settings.uiScale) {
				//angle of the touch around the button's origin, in degrees
				float angle = MathUtils.atan2(y-target.getOriginY(), x-target.getOriginX()) * MathUtils.radiansToDegrees;
				
				// The first angle past the threshold becomes the reference, so onDrag gets both
				// the start angle and the current angle of the gesture.
				if (Float.isNaN(originAngle))
					originAngle = angle;
				target.onDrag(dx, dy, originAngle, angle);
				
			}
			
			super.touchDragged(event, x, y, pointer);
			
		}
		
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			
            // A second quick tap is forwarded as onTouchDown, and any other release as onTouchUp;
            // reset follows in both cases.
            if (getTapCount() == 2) {
            	//double tap
            	target.onTouchDown(x, y);
            	
            }else {
            	//tap, or a drag has ended
            	target.onTouchUp(x, y);

            }
            
            target.reset();
		}
		
	}
	
}
