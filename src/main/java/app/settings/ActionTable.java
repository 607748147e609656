package app.settings;

import app.render.AppContext;
import app.editor2.EditorState;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Table of extra action buttons.
 */
public class ActionTable extends MenuTable {
	private SlidingButton firstActionButton;
	private SlidingButton secondActionButton;
	private SlidingButton thirdActionButton;
	private SlidingButton fourthActionButton;

	/**
	 * Creates a new table for managing extra actions.
	 * @param context the gateway to the app's models for reading and writing data
	 * @param host the controller that will link MenuTables together and transfer data
	 * @param width the width of the render area
	 * @param height the height of the render area
	 */
	public ActionTable (AppContext context, Host host, float width, float height) {
		super(context, host, width, height);

		// Cache data
		EditorState state = game.q5();
		boolean reverse = state.isReversed();
		boolean hideRight = state.isRightHidden();

		// Calculate pad offsets
		float dialInset = 358 * Settings.uiScale;
		float padding = 20 * Settings.uiScale;

		// Setup primary top table
		topTable = new Table();
		// With childrenOnly, touches on empty parts of this full-size table reach whatever lies
		// beneath, while its buttons still get input.
		topTable.setTouchable(Touchable.childrenOnly);
		// In the reversed layout the column sits against the left edge instead of the right. The
		// top pad clears the dial inset plus padding: at uiScale 1 that is 358 + 20 = 378.
		if (reverse) topTable.align(Align.topLeft).padTop(dialInset + padding).padLeft(40 * Settings.uiScale);
		else topTable.align(Align.topRight).padTop(dialInset + padding).padRight(40 * Settings.uiScale);
		topTable.defaults().uniform(false).space(20 * Settings.uiScale);
		add(topTable).expand().fill().row();

		// Add bottom table
		bottomTable = new Table();
		bottomTable.setTouchable(Touchable.childrenOnly);
		if (reverse) {
			bottomTable.align(Align.bottomLeft);
			// When the right side is hidden, the bottom row moves a further 200 scaled units
			// inward. At uiScale 1 the side pad is 40 + 200 = 240.
			if (hideRight) bottomTable.padLeft(40 * Settings.uiScale + 200 * Settings.uiScale).padBottom(60 * Settings.uiScale);
			else bottomTable.padLeft(40 * Settings.uiScale).padBottom(60 * Settings.uiScale);
		} else {
			bottomTable.align(Align.bottomRight);
			if (hideRight) bottomTable.padRight(40 * Settings.uiScale + 200 * Settings.uiScale).padBottom(60 * Settings.uiScale);
			else bottomTable.padRight(40 * Settings.uiScale).padBottom(60 * Settings.uiScale);
		}
		bottomTable.defaults().uniform(false).space(20 * Settings.uiScale);
		add(bottomTable).expand().fill();

		// General Column
		Table action2Column = new Table();
		action2Column.align(Align.topRight);
		action2Column.defaults().space(20 * Settings.uiScale);
		topTable.add(action2Column).expandY().fillY();

		// First action
		firstActionButton = new SlidingButton(this.context.getButtonInfo((short) 60), this.context) {
			@Override
			protected void wobble() {
				// The base wobble runs before the context action fires. The same order holds for
				// every button below.
				super.wobble();
				ActionTable.this.context.onFirstAction();
			}
		};
		firstActionButton.addListener(new ButtonClickListener(firstActionButton));
		// The extra hit area goes on the edge side the column hugs, so it follows the reverse
		// setting.
		if (reverse) firstActionButton.setHitLeft(60 * Settings.uiScale);
		else firstActionButton.setHitRight(60 * Settings.uiScale);
		action2Column.add(firstActionButton); action2Column.row();

		// Second action
		secondActionButton = new SlidingButton(this.context.getButtonInfo((short) 61), this.context) {
			@Override
			protected void wobble() {
				super.wobble();
				ActionTable.this.context.onSecondAction();
			}
		};
		secondActionButton.addListener(new ButtonClickListener(secondActionButton));
		if (reverse) secondActionButton.setHitLeft(60 * Settings.uiScale);
		else secondActionButton.setHitRight(60 * Settings.uiScale);
		action2Column.add(secondActionButton); action2Column.row();

		// Third action
		thirdActionButton = new SlidingButton(this.context.getButtonInfo((short) 62), this.context) {
			@Override
			protected void wobble() {
				super.wobble();
				// This button calls onSpeedAction, and onUpdate enables it from the speed source,
				// not from a third-action source.
				ActionTable.this.context.onSpeedAction();
			}
		};
		thirdActionButton.addListener(new ButtonClickListener(thirdActionButton));
		if (reverse) thirdActionButton.setHitLeft(60 * Settings.uiScale);
		else thirdActionButton.setHitRight(60 * Settings.uiScale);
		action2Column.add(thirdActionButton); action2Column.row();

		// Fourth action
		fourthActionButton = new SlidingButton(this.context.getButtonInfo((short) 63), this.context) {
			@Override
			protected void wobble() {
				super.wobble();
				ActionTable.this.context.onFourthAction();
			}
		};
		fourthActionButton.addListener(new ButtonClickListener(fourthActionButton));
		if (reverse) fourthActionButton.setHitLeft(60 * Settings.uiScale);
		else fourthActionButton.setHitRight(60 * Settings.uiScale);
		action2Column.add(fourthActionButton); action2Column.row();
	}

	/**
	 * Updates which action buttons are usable from the current editor state.
	 * @param subject the input for this menu (not used)
	 */
	@Override
	public void onUpdate (Object subject) {
		// Cache editor state
		EditorState state = game.q5();

		// Update general elements
		firstActionButton.setInteractive(state.getFirstActionSource() != null);
		// The second and fourth buttons also need mode 0, so a non-null source alone does not
		// enable them.
		secondActionButton.setInteractive(state.getSecondActionSource() != null && state.getMode() == 0);
		thirdActionButton.setInteractive(state.getSpeedSource() != null);
		fourthActionButton.setInteractive(state.getFourthActionSource() != null && state.getMode() == 0);
	}
}
