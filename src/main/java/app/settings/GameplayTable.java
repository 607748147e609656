/*
 * Builds the gameplay menu as two stacked sub-tables: a top area with an action column and a tool
 * column, and a bottom info row of sliders, panel, hint, skip, lock, reset/rank and alt/exit
 * buttons. The constructor reads the reversed and right-hidden flags once and uses them to mirror
 * alignment, padding, column order and row order, so the layout is fixed at construction. Each
 * button's overridden wobble, slide or angle hook forwards straight to a context method. onUpdate
 * resolves a Sprite from a Bone or Sprite, swaps actors inside the tracker cells and sets checked
 * and interactive states. It depends on the cells the constructor captured.
 */
package app.settings;

import app.render.AppContext;
import app.editor2.EditorState;
import app.scene.sprite.Bone;
import app.scene.sprite.Sprite;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Settings for managing how a {@link Sprite Sprite} interacts with the user.
 */
public class GameplayTable extends MenuTable {

	// General Column
	private SlidingButton primaryButton;
	/**
	 * onUpdate empties this cell and sets its bottom spacing to 0 when the sprite is not running,
	 * so no gap is left where the button was. It restores both when the sprite runs again.
	 */
	private Cell <SlidingButton> primaryCell;		// Holds the primary button or nothing
	/**
	 * Both toggles hold CheckButton instances typed as SlidingButton. onUpdate never changes them,
	 * so they stay as built in the constructor.
	 */
	private SlidingButton firstToggleButton;
	private SlidingButton secondToggleButton;

	// Tool Column
	private SlidingButton soundOnButton;
	/**
	 * Of the tool column buttons, only speedButton is updated in onUpdate, where it is enabled
	 * only while the editor state reports a speed source.
	 */
	private SlidingButton pauseButton;
	private SlidingButton restartButton;
	private SlidingButton speedButton;
	private SlidingButton soundOffButton;

	// Bottom Row
	private SlidingButton sliderButton;
	/**
	 * The left and right sliders are shown together through sliderTable, and only when the sprite
	 * is not in normal mode.
	 */
	private SlidingButton leftSliderButton;
	private SlidingButton rightSliderButton;
	/**
	 * The order is chosen once in the constructor from the reversed flag.
	 */
	private Table sliderTable;						// <Right | Left> or <Left | Right>
	/**
	 * The panel toggle also reacts to swipes on its third axis, which feed changePanelAngle.
	 */
	private SlidingButton panelToggleButton;
	private SlidingButton hintButton;
	private SlidingButton skipButton;
	private SlidingButton lockButton;
	private SlidingButton resetButton;
	/**
	 * The three rank buttons and resetButton all call context.reset(). They differ only in the
	 * button info they are built from, and onUpdate picks one by the sprite's lock mode.
	 */
	private SlidingButton rankButtonA;
	private SlidingButton rankButtonB;
	private SlidingButton rankButtonC;
	private SlidingButton altButton;
	private SlidingButton exitButton;

	// Tracker Cells
	private Cell <SlidingButton> altCell;			// Holds Exit OR Alt
	private Cell <SlidingButton> rankCell;			// Holds Reset OR Rank
	private Cell <Actor> sliderCell;				// Holds Slider Button Or Table

	/**
	 * Creates a new table for managing gameplay configuration settings.
	 * @param context the gateway to the app's models for reading and writing data
	 * @param host the controller that will link MenuTables together and transfer data
	 * @param width the width of the render area
	 * @param height the height of the render area
	 */
	public GameplayTable (AppContext context, Host host, float width, float height) {
		// game, topTable and bottomTable are not declared here. They are inherited from MenuTable,
		// which the super call sets up before they are used below.
		super (context, host, width, height);

		// Cache data
		EditorState state = game.q5();
		// Read once here, so a later change to either flag does not move anything until a new
		// table is built.
		boolean reverse = state.isReversed();
		boolean hideRight = state.isRightHidden();

		// Calculate pad offsets
		float dialInset = 358 * Settings.uiScale;
		float padding = 20 * Settings.uiScale;

		// Setup primary top table
		topTable = new Table();
		// childrenOnly keeps the full-size table from taking touches itself, so only its buttons
		// receive input.
		topTable.setTouchable(Touchable.childrenOnly);
		// When reversed, the top area is anchored top-left with a left pad instead of top-right
		// with a right pad.
		if (reverse) topTable.align(Align.topLeft).padTop(dialInset + padding).padLeft(40 * Settings.uiScale);
		else topTable.align(Align.topRight).padTop(dialInset + padding).padRight(40 * Settings.uiScale);
		topTable.defaults().uniform(false).space(20 * Settings.uiScale);
		// row() ends the row so the bottom table added next sits below the top table, and both
		// share the height through expand and fill.
		add(topTable).expand().fill().row();

		// Add bottom table
		bottomTable = new Table();
		bottomTable.setTouchable(Touchable.childrenOnly);
		if (reverse) {
			bottomTable.align(Align.bottomLeft);
			// When the right side is hidden, 200 more scaled units are added to the side pad. At
			// uiScale 1 that gives 240 instead of 40.
			if (hideRight) bottomTable.padLeft(40 * Settings.uiScale + 200 * Settings.uiScale).padBottom(60 * Settings.uiScale);
			else bottomTable.padLeft(40 * Settings.uiScale).padBottom(60 * Settings.uiScale);
		} else {
			bottomTable.align(Align.bottomRight);
			if (hideRight) bottomTable.padRight(40 * Settings.uiScale + 200 * Settings.uiScale).padBottom(60 * Settings.uiScale);
			else bottomTable.padRight(40 * Settings.uiScale).padBottom(60 * Settings.uiScale);
		}
		// Bottom-aligning the default cell keeps buttons of different heights resting on a common
		// baseline.
		bottomTable.defaults().uniform(false).space(20 * Settings.uiScale).align(Align.bottom);
		add(bottomTable).expand().fill();


		// General Column
		Table actionColumn = new Table();
		actionColumn.align(Align.topRight);
		actionColumn.defaults().space(20 * Settings.uiScale);


		// Primary Button
		primaryButton = new SlidingButton(this.context.getButtonInfo((short) 28), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.onPrimaryPressed();
			}
		};
		primaryButton.addListener(new ButtonClickListener(primaryButton));
		// The cell is kept so onUpdate can remove and restore the button. Zeroing the other
		// spacings leaves its bottom spacing as the only gap it adds.
		primaryCell = actionColumn.add(primaryButton).space(0).spaceBottom(20 * Settings.uiScale); actionColumn.row();

		// First Toggle Button
		firstToggleButton = new CheckButton(this.context.getButtonInfo((short) 32), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.onFirstToggle(); }
		};
		firstToggleButton.addListener(new ButtonClickListener(firstToggleButton));
		// A zero top spacing leaves the gap above this toggle to the primary cell, which onUpdate
		// drops to 0 when that cell is empty.
		actionColumn.add(firstToggleButton).spaceTop(0); actionColumn.row();

		// Second Toggle Button
		secondToggleButton = new CheckButton(this.context.getButtonInfo((short) 31), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.onSecondToggle(); }
		}; secondToggleButton.addListener(new ButtonClickListener(secondToggleButton));
		actionColumn.add(secondToggleButton); actionColumn.row();

		// Add General Column
		Table toolColumn = new Table();
		toolColumn.align(Align.topRight);
		toolColumn.defaults().space(20 * Settings.uiScale);
		// When reversed, the tool column is added before the action column. Otherwise it is added
		// after, which puts it on the anchored side of the top table either way.
		if (reverse) topTable.add(toolColumn).expandY().fillY();
		topTable.add(actionColumn).expandY().fillY();
		if (!reverse) topTable.add(toolColumn).expandY().fillY();


		// Sound On
		soundOnButton = new SlidingButton(this.context.getButtonInfo((short) 11), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.soundOn(); }
		};
		soundOnButton.addListener(new ButtonClickListener(soundOnButton));
		// The 60-unit hit margin goes on the left when reversed and on the right otherwise, the
		// same side the top table is anchored to.
		if (reverse) soundOnButton.setHitLeft(60 * Settings.uiScale);
		else soundOnButton.setHitRight(60 * Settings.uiScale);
		toolColumn.add(soundOnButton); toolColumn.row();

		// Sound Off
		soundOffButton = new SlidingButton(this.context.getButtonInfo((short) 13), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.soundOff(); }
		};
		soundOffButton.addListener(new ButtonClickListener(soundOffButton));
		if (reverse) soundOffButton.setHitLeft(60 * Settings.uiScale);
		else soundOffButton.setHitRight(60 * Settings.uiScale);
		toolColumn.add(soundOffButton); toolColumn.row();

		// Speeds
		speedButton = new SlidingButton(this.context.getButtonInfo((short) 14), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.onSpeedAction(); }
		};
		speedButton.addListener(new ButtonClickListener(speedButton));
		if (reverse) speedButton.setHitLeft(60 * Settings.uiScale);
		else speedButton.setHitRight(60 * Settings.uiScale);
		toolColumn.add(speedButton); toolColumn.row();

		// Restart Button
		restartButton = new SlidingButton(this.context.getButtonInfo((short) 15), this.context) {
			// Restart and Pause differ only in the flag passed to setPlaying: true here, false for
			// Pause.
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.setPlaying(true); }
		};
		restartButton.addListener(new ButtonClickListener(restartButton));
		if (reverse) restartButton.setHitLeft(60 * Settings.uiScale);
		else restartButton.setHitRight(60 * Settings.uiScale);
		toolColumn.add(restartButton); toolColumn.row();

		// Pause Button
		pauseButton = new SlidingButton(this.context.getButtonInfo((short) 16), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.setPlaying(false); }
		};
		pauseButton.addListener(new ButtonClickListener(pauseButton));
		if (reverse) pauseButton.setHitLeft(60 * Settings.uiScale);
		else pauseButton.setHitRight(60 * Settings.uiScale);
		toolColumn.add(pauseButton); toolColumn.row();

		// Add Bottom Table Row
		Table infoRow = new Table();
		// infoRow mirrors the bottom table's alignment so the row hugs the same corner.
		infoRow.align(reverse ? Align.bottomLeft : Align.bottomRight);
		infoRow.defaults().space(20 * Settings.uiScale);
		bottomTable.add(infoRow).expandX().fillX();


		// Single Slider Button
		sliderButton = new SlidingButton(this.context.getButtonInfo((short) 99), this.context) {
			// The slider buttons take a drag listener and do not override wobble. Their input
			// reaches the context only through onAltPress and onSlide.
			@Override protected void onAltPress() { GameplayTable.this.context.onSliderAltPress(); }
			@Override protected void onSlide (float change, boolean end) {
				// The change and end flag go to context.slide, and its boolean result decides
				// whether the button is paused.
				setPaused(GameplayTable.this.context.slide(change, end));
			}
		};
		// The sliders enable only the first swipe axis, while the panel toggle enables only the
		// third.
		sliderButton.setSwipeAxes(true, false, false);
		sliderButton.setShowArrows(true);
		sliderButton.addListener(new ButtonDragListener(sliderButton));
		sliderButton.setShowLabelWhenChecked(true);
		sliderButton.setHitBottom(60 * Settings.uiScale);

		// Left and Right Slider Buttons
		leftSliderButton = new SlidingButton(this.context.getButtonInfo((short) 97), this.context) {
			@Override protected void onAltPress() { GameplayTable.this.context.onLeftSliderAltPress(); }
			@Override protected void onSlide (float change, boolean end) {
				// The third argument tells slideSide which slider moved: true here for the left
				// one, false for the right.
				setPaused(GameplayTable.this.context.slideSide(change, end, true));
			}
		};
		leftSliderButton.setSwipeAxes(true, false, false);
		leftSliderButton.setShowArrows(true);
		leftSliderButton.addListener(new ButtonDragListener(leftSliderButton));
		leftSliderButton.setShowLabelWhenChecked(true);
		leftSliderButton.setHitBottom(60 * Settings.uiScale);
		rightSliderButton = new SlidingButton(this.context.getButtonInfo((short) 98), this.context) {
			@Override protected void onAltPress() { GameplayTable.this.context.onRightSliderAltPress(); }
			@Override protected void onSlide (float change, boolean end) {
				setPaused(GameplayTable.this.context.slideSide(change, end, false));
			}
		};
		rightSliderButton.setSwipeAxes(true, false, false);
		rightSliderButton.setShowArrows(true);
		rightSliderButton.addListener(new ButtonDragListener(rightSliderButton));
		rightSliderButton.setShowLabelWhenChecked(true);
		rightSliderButton.setHitBottom(60 * Settings.uiScale);
		sliderTable = new Table(); sliderTable.defaults().space(20 * Settings.uiScale);
		// When reversed, the right slider is placed first, mirroring the pair as the rest of the
		// layout is mirrored.
		if (state.isReversed()) {
			sliderTable.add(rightSliderButton);
			sliderTable.add(leftSliderButton);
		} else {
			sliderTable.add(leftSliderButton);
			sliderTable.add(rightSliderButton);
		}

		// Panel Button
		panelToggleButton = new SlidingButton(this.context.getButtonInfo((short) 23), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.togglePanel();
			}
			@Override
			protected void onAngleChange (float change, boolean end) {
				GameplayTable.this.context.changePanelAngle(change, end);
			}
		};
		// The third swipe axis drives onAngleChange, while a plain press still reaches wobble and
		// togglePanel.
		panelToggleButton.setSwipeAxes(false, false, true);
		panelToggleButton.addListener(new ButtonDragListener(panelToggleButton));
		panelToggleButton.setShowLabelWhenChecked(true);
		panelToggleButton.setHitBottom(60 * Settings.uiScale);

		// Hint Button
		hintButton = new SlidingButton(this.context.getButtonInfo((short) 35), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.showHint();
			}
		};
		hintButton.addListener(new ButtonClickListener(hintButton));
		hintButton.setHitBottom(60 * Settings.uiScale);

		// Skip Button
		skipButton = new SlidingButton(this.context.getButtonInfo((short) 34), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.skip();
			}
		};
		skipButton.addListener(new ButtonClickListener(skipButton));
		skipButton.setHitBottom(60 * Settings.uiScale);

		// Lock Button (with attached unlock button)
		SlidingButton unlockButton = new SlidingButton(this.context.getButtonInfo((short) 101), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.unlock();
			}
		};
		lockButton = new SlidingButton(this.context.getButtonInfo((short) 100), this.context, unlockButton, false) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.lock();
			}
		};
		// Lock uses a hold listener, unlike the click listeners on the other info-row buttons.
		lockButton.addListener(new ButtonHoldListener(lockButton));
		lockButton.setHitBottom(60 * Settings.uiScale);

		// Reset Button
		resetButton = new SlidingButton(this.context.getButtonInfo((short) 103), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.reset(); }
		};
		resetButton.addListener(new ButtonClickListener(resetButton));
		resetButton.setHitBottom(60 * Settings.uiScale);

		// Rank Button A
		rankButtonA = new SlidingButton(this.context.getButtonInfo((short) 104), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.reset(); }
		};
		rankButtonA.addListener(new ButtonClickListener(rankButtonA));
		rankButtonA.setHitBottom(60 * Settings.uiScale);

		// Rank Button B
		rankButtonB = new SlidingButton(this.context.getButtonInfo((short) 105), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.reset(); }
		};
		rankButtonB.addListener(new ButtonClickListener(rankButtonB));
		rankButtonB.setHitBottom(60 * Settings.uiScale);

		// Rank Button C
		rankButtonC = new SlidingButton(this.context.getButtonInfo((short) 102), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.reset();
			}
		};
		rankButtonC.addListener(new ButtonClickListener(rankButtonC));
		rankButtonC.setHitBottom(60 * Settings.uiScale);

		// Alt Button
		altButton = new SlidingButton(this.context.getButtonInfo((short) 29), this.context) {
			@Override
			protected void wobble () {
				super.wobble();
				GameplayTable.this.context.onAlt();
			}
		};
		altButton.addListener(new ButtonClickListener(altButton));
		altButton.setHitBottom(60 * Settings.uiScale);

		// Exit Button
		exitButton = new SlidingButton(this.context.getButtonInfo((short) 30), this.context) {
			@Override protected void wobble () { super.wobble(); GameplayTable.this.context.exit(); }
		};
		exitButton.addListener(new ButtonClickListener(exitButton));
		exitButton.setHitBottom(60 * Settings.uiScale);


		// Add elements to tracker cells
		if (state.isReversed()) {
			// The reversed order is the exact mirror of the other branch. The cells captured here
			// start with altButton, resetButton and sliderButton, and onUpdate swaps them later.
			altCell = infoRow.add(altButton);
			rankCell = infoRow.add(resetButton);
			infoRow.add(lockButton);
			infoRow.add(skipButton);
			infoRow.add(hintButton);
			infoRow.add(panelToggleButton);
			sliderCell = infoRow.add(sliderButton);
		} else {
			sliderCell = infoRow.add(sliderButton);
			infoRow.add(panelToggleButton);
			infoRow.add(hintButton);
			infoRow.add(skipButton);
			infoRow.add(lockButton);
			rankCell = infoRow.add(resetButton);
			altCell = infoRow.add(altButton);
		}
	}

	/**
	 * Fired when a new Bone or Sprite is selected. Data is read from the <code>Sprite</code> and used to update UI elements.
	 * @param subject the {@link Bone Bone} or {@link Sprite Sprite} input for this menu
	 */
	@Override
	public void onUpdate (Object subject) {
		// Ensure correct input
		if ((!(subject instanceof Bone) && !(subject instanceof Sprite))) {
			// A null subject fails both instanceof tests and then reaches getClass, so it raises a
			// NullPointerException instead of this exception.
			throw new IllegalStateException("This table cannot update with an object of type " + subject.getClass().getSimpleName());
		}

		// Cache Sprite
		Sprite sprite = (subject instanceof Sprite) ? (Sprite) subject : (((Bone) subject).getSprite());
		EditorState state = game.q5();

		//  Main Switch: When The Sprite Is Running
	    boolean spriteOn = sprite.isRunning();
	    if (spriteOn) {

		    // Add Primary Button
		    if (primaryCell.getActor() != primaryButton) {
			    // The 20-unit bottom spacing is restored along with the button, undoing the zero
			    // set when it was removed.
			    primaryCell.setActor(primaryButton);
			    primaryCell.spaceBottom(20 * Settings.uiScale);
		    }

		    // Disable Skip
		    skipButton.setInteractive(false);

		} else {

			// Remove Primary Button
			if (primaryCell.getActor() == primaryButton) {
				// clearActor leaves the cell in place, so the button can return to the same slot
				// later.
				primaryCell.clearActor();
				primaryCell.spaceBottom(0);
			}

			// Enable Skip
			skipButton.setInteractive(true);

		}

		// Update sliders
		sliderButton.setValueLabel(sprite.getLeftValue());
		leftSliderButton.setValueLabel(sprite.getLeftValue());
		rightSliderButton.setValueLabel(sprite.getRightValue());
		panelToggleButton.setValueLabel(sprite.getRotation());

		// Update checked states and determine slider button to show
	    hintButton.setChecked(sprite.isNormalMode());
	    skipButton.setChecked(!sprite.isSkipDisabled());
	    lockButton.setChecked(sprite.isLocked());
	    // The attached unlock button is visible only while lock is unchecked, so it follows the
	    // locked state just set.
	    lockButton.setAttachedVisible(!lockButton.isChecked());
		if (sprite.isNormalMode()) {
			// Each swap below is guarded by an identity check, so an update only changes a cell
			// when the wanted actor differs from the current one.
			if (sliderCell.getActor() != sliderButton) {
				sliderCell.setActor(sliderButton);
			}
		} else {
			if (sliderCell.getActor() != sliderTable) {
				sliderCell.setActor(sliderTable);
			}
		}

		// Enable speeds only when available
		speedButton.setInteractive(state.getSpeedSource() != null);

		// Show Exit Button If The Sprite Is Running
		if (sprite.isRunning()) {
			// Exit takes the cell while the sprite runs. Otherwise Alt goes back in the same slot.
			if (altCell.getActor() != exitButton) {
				altCell.setActor(exitButton);
			}
		} else {
			if (altCell.getActor() != altButton) {
				altCell.setActor(altButton);
			}
		}

		// Assess Slider Options
		int lockMode = sprite.getLockMode();
		// Edit mode 2 blocks the panel, sliders, hint and skip below, whatever the lock mode is.
		boolean mapEditMode = sprite.getEditMode() == 2;
		if (lockMode == 0) {
			if (rankCell.getActor() != rankButtonC) {
				rankCell.setActor(rankButtonC);
			}
		} else if (lockMode == 2) {
			if (rankCell.getActor() != rankButtonA) {
				rankCell.setActor(rankButtonA);
			}
		} else if (lockMode == 3) {
			if (rankCell.getActor() != rankButtonB) {
				rankCell.setActor(rankButtonB);
			}
		} else {
			if (rankCell.getActor() != resetButton) {
				rankCell.setActor(resetButton);
			}
		}

		// Assign Permissions
		panelToggleButton.setInteractive(lockMode != 1 && lockMode != 3 && !mapEditMode);
		sliderButton.setInteractive(lockMode != 1 && lockMode != 2 && !mapEditMode);
		leftSliderButton.setInteractive(lockMode != 1 && lockMode != 2 && !mapEditMode);
		rightSliderButton.setInteractive(lockMode != 1 && lockMode != 2 && !mapEditMode);
		hintButton.setInteractive(lockMode != 1 && lockMode != 2 && !mapEditMode);
		// This final assignment sets skip's interactivity from spriteOn, lock mode and edit mode
		// together.
		skipButton.setInteractive(!spriteOn && lockMode != 1 && !mapEditMode);
	}
}
