/*
 * Builds an editing menu in two areas stacked vertically: a top column of undo, redo and clear,
 * and a bottom area with a row of two color boxes above a row of transform, copy and flag buttons.
 * Whether the editor is showing guides decides once, at construction, if everything is anchored
 * and padded on the left or mirrored to the right. Each button is an anonymous subclass whose
 * callbacks forward to the host. onUpdate then reads a TextfieldBox to refresh labels, colors and
 * enabled states. It also swaps the actor held in two saved cells, so one slot alternates between
 * copy and paste and another cycles through three flag buttons.
 */
package app.settings;

import app.ui2.Settings;
import app.ui2.TextfieldBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.editor2.EditorState;
import app.render.AppContext;

public class OptionsTable2 extends MenuTable{
	private SlidingButton undoButton;
	private SlidingButton redoButton;
	private SlidingButton clearButton;
	
	private ColorCheckBox primaryColorBox;
	private ColorCheckBox secondaryColorBox;
	
	private SlidingButton rotateButton;
	private SlidingButton scaleButton;
	private SlidingButton copyButton;
	private SlidingButton pasteButton;
	private SlidingButton flipButton;
	
	private SlidingButton flagOneButton;
	private SlidingButton flagSixteenButton;
	private SlidingButton flagEightButton;
	
	private Cell<SlidingButton> shapeCell;
	private Cell<SlidingButton> copyCell;
	
	public OptionsTable2(AppContext context0, Host host0, float width, float height){
		super(context0, host0, width, height);
		
		EditorState state = context.getEditorState();
		boolean showGuides = state.isShowingGuides();
		boolean creating = state.isCreating();
		
		// The top padding is the same on both sides, e.g. at Settings.scale 1 it is 358 + 20 =
		// 378; only the anchor corner and the padded edge differ.
		topArea = new Table();
		topArea.setTouchable(Touchable.childrenOnly);
		if(showGuides){
			topArea.align(Align.topLeft);
			topArea.padTop(358 * Settings.scale + 20 * Settings.scale);
			topArea.padLeft(40 * Settings.scale);
		}
		else{
			topArea.align(Align.topRight);
			topArea.padTop(358 * Settings.scale + 20 * Settings.scale);
			topArea.padRight(40 * Settings.scale);
		}
		topArea.defaults().uniform(false).space(20 * Settings.scale);
		
		// Both areas expand and fill, so the top area takes its own row and the bottom area shares
		// the remaining height below it.
		add(topArea).expand().fill().row();
		
		bottomArea = new Table();
		bottomArea.setTouchable(Touchable.childrenOnly);
		if(showGuides){
			bottomArea.align(Align.bottomLeft);
			// While creating, the inner edge gets an extra 200 scaled units, e.g. at
			// Settings.scale 2 the side padding is 80 + 400 = 480.
			if(creating){
				bottomArea.padLeft(40 * Settings.scale + 200 * Settings.scale);
				bottomArea.padBottom(60 * Settings.scale);
			}
			else{
				bottomArea.padLeft(40 * Settings.scale);
				bottomArea.padBottom(60 * Settings.scale);
			}
		}
		else{
			bottomArea.align(Align.bottomRight);
			if(creating){
				bottomArea.padRight(40 * Settings.scale + 200 * Settings.scale);
				bottomArea.padBottom(60 * Settings.scale);
			}
			else{
				bottomArea.padRight(40 * Settings.scale);
				bottomArea.padBottom(60 * Settings.scale);
			}
		}
		bottomArea.defaults().uniform(false).space(20 * Settings.scale).align(Align.bottom);
		
		add(bottomArea).expand().fill();
		
		Table buttonColumn = new Table();
		buttonColumn.align(Align.topRight);
		buttonColumn.defaults().space(20 * Settings.scale);
		
		topArea.add(buttonColumn).expandY().fillY();
		
		// The hit area is widened by 60 scaled units on the same side the menu is anchored to, and
		// the undo, redo and clear buttons are stacked one per row.
		undoButton = new SlidingButton(host.getIcon((short) 11), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.undo();
			}
		};
		undoButton.addListener(new ButtonClickListener(undoButton));
		if(showGuides)
			undoButton.setHitLeft(60 * Settings.scale);
		else
			undoButton.setHitRight(60 * Settings.scale);
		
		buttonColumn.add(undoButton);
		
		buttonColumn.row();
		
		redoButton = new SlidingButton(host.getIcon((short) 13), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.redo();
			}
		};
		redoButton.addListener(new ButtonClickListener(redoButton));
		if(showGuides)
			redoButton.setHitLeft(60 * Settings.scale);
		else
			redoButton.setHitRight(60 * Settings.scale);
		
		buttonColumn.add(redoButton);
		
		buttonColumn.row();
		
		clearButton = new SlidingButton(host.getIcon((short) 14), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.clear();
			}
		};
		clearButton.addListener(new ButtonClickListener(clearButton));
		if(showGuides)
			clearButton.setHitLeft(60 * Settings.scale);
		else
			clearButton.setHitRight(60 * Settings.scale);
		
		buttonColumn.add(clearButton);
		
		buttonColumn.row();
		
		Table colorTable = new Table();
		colorTable.align(showGuides ? Align.bottomLeft : Align.bottomRight);
		colorTable.defaults().space(20 * Settings.scale);
		
		// colorTable ends its row, so buttonTable sits directly beneath it at the bottom of the
		// area.
		bottomArea.add(colorTable).expandX().fillX().row();
		
		Table buttonTable = new Table();;
		buttonTable.align(showGuides ? Align.bottomLeft : Align.bottomRight);
		buttonTable.defaults().space(20 * Settings.scale);
		
		bottomArea.add(buttonTable).expandX().fillX();
		
		primaryColorBox = new ColorCheckBox(host.getDefaultColor(), host){
			@Override
			protected void applyTint(Color tint){
				super.applyTint(tint);
				
				OptionsTable2.this.host.setPrimaryColor(tint);
			}
		};
		// The primary box starts checked but inactive; onUpdate later reconfigures it as checked
		// on every call.
		primaryColorBox.setChecked(true);
		primaryColorBox.setActive(false);
		primaryColorBox.addListener(new CheckBoxClickListener(primaryColorBox));
		
		secondaryColorBox = new ColorCheckBox(host.getDefaultColor(), host){
			@Override
			protected void applyTint(Color tint){
				super.applyTint(tint);
				
				OptionsTable2.this.host.setSecondaryColor(tint);
			}
			
			// Holding the secondary box opens the palette instead of toggling it, and a tint
			// change pushes the new secondary color to the host.
			@Override
			protected void onHoldStart(){
				OptionsTable2.this.host.openPalette();
			}
		};
		secondaryColorBox.addListener(new CheckBoxClickListener(secondaryColorBox));
		
		// An alternate press rotates the selection directly; while sliding, the button stays
		// paused for as long as rotateBy returns true.
		rotateButton = new SlidingButton(host.getIcon((short) 27), host){
			@Override
			protected void onAltPress(){
				OptionsTable2.this.host.rotateSelection();
			}
			
			@Override
			protected void onSlide(float angle, boolean major){
				setPaused(OptionsTable2.this.host.rotateBy(angle, major));
			}
		};
		rotateButton.setSwipeAxes(true, false, false);
		rotateButton.setShowArrows(true);
		rotateButton.addListener(new ButtonDragListener(rotateButton));
		rotateButton.setShowLabelWhenChecked(true);
		rotateButton.setHitBottom(60 * Settings.scale);
		
		scaleButton = new SlidingButton(host.getIcon((short) 23), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.scaleSelection();
			}
			
			@Override
			protected void onAngleChange(float adjustedAngle, boolean major){
				OptionsTable2.this.host.scaleBy(adjustedAngle, major);
			}
		};
		// Scale uses a different swipe-axis setting from rotate and flip, and it reacts to angle
		// changes rather than slides.
		scaleButton.setSwipeAxes(false, false, true);
		scaleButton.addListener(new ButtonDragListener(scaleButton));
		scaleButton.setShowLabelWhenChecked(true);
		scaleButton.setHitBottom(60 * Settings.scale);
		
		// Copy and paste both call the same host action; only one of them is placed at a time, in
		// copyCell, and onUpdate decides which.
		copyButton = new SlidingButton(host.getIcon((short) 103), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.copyPaste();
			}
		};
		copyButton.addListener(new ButtonClickListener(copyButton));
		copyButton.setHitBottom(60 * Settings.scale);
		
		pasteButton = new SlidingButton(host.getIcon((short) 102), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.copyPaste();
			}
		};
		pasteButton.addListener(new ButtonClickListener(pasteButton));
		pasteButton.setHitBottom(60 * Settings.scale);
		
		flipButton = new SlidingButton(host.getIcon((short) 33), host){
			@Override
			protected void onAltPress(){
				OptionsTable2.this.host.flipSelection();
			}
			
			@Override
			protected void onSlide(float flip, boolean major){
				setPaused(OptionsTable2.this.host.flipBy(flip, major));
			}
		};
		flipButton.setSwipeAxes(true, false, false);
		flipButton.setShowArrows(true);
		flipButton.addListener(new ButtonDragListener(flipButton));
		flipButton.setShowLabelWhenChecked(true);
		flipButton.setHitBottom(60 * Settings.scale);
		
		// Each flag button sets a single mask value, 0x01, 0x10 or 0x08; only the 0x10 button is
		// placed at first, and the other two enter through shapeCell.
		flagOneButton = new SlidingButton(host.getIcon((short) 36), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.setFlagMask(0x01);
			}
		};
		flagOneButton.addListener(new ButtonClickListener(flagOneButton));
		flagOneButton.setHitBottom(60 * Settings.scale);
		
		flagSixteenButton = new SlidingButton(host.getIcon((short) 37), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.setFlagMask(0x10);
			}
		};
		flagSixteenButton.addListener(new ButtonClickListener(flagSixteenButton));
		flagSixteenButton.setHitBottom(60 * Settings.scale);
		
		flagEightButton = new SlidingButton(host.getIcon((short) 38), host){
			@Override
			protected void onClick(){
				super.onClick();
				
				OptionsTable2.this.host.setFlagMask(0x08);
			}
		};
		flagEightButton.addListener(new ButtonClickListener(flagEightButton));
		flagEightButton.setHitBottom(60 * Settings.scale);
		
		// The button order is mirrored between the two branches, but both branches assign
		// shapeCell and copyCell, which onUpdate dereferences without a null check.
		if(state.isShowingGuides()){
			colorTable.add(primaryColorBox);
			colorTable.add(secondaryColorBox);
			
			shapeCell = buttonTable.add(flagSixteenButton);
			copyCell = buttonTable.add(copyButton);
			buttonTable.add(flipButton);
			buttonTable.add(scaleButton);
			buttonTable.add(rotateButton);
		}
		else{
			colorTable.add(primaryColorBox);
			colorTable.add(secondaryColorBox);
			
			buttonTable.add(rotateButton);
			buttonTable.add(scaleButton);
			buttonTable.add(flipButton);
			copyCell = buttonTable.add(copyButton);
			shapeCell = buttonTable.add(flagSixteenButton);
		}
	}
	
	/**
	 * Accepts only a TextfieldBox and throws IllegalStateException for any other type; a null
	 * argument fails the instanceof test, and the message then raises a NullPointerException
	 * through getClass.
	 */
	@Override
	public void onUpdate(Object updateValue){
		if(!(updateValue instanceof TextfieldBox))
			throw new IllegalStateException("This table cannot update with an object of type " + updateValue.getClass().getSimpleName());
		
		TextfieldBox textfieldBox = (TextfieldBox) updateValue;
		EditorState state = context.getEditorState();
		
		rotateButton.setValueLabel(textfieldBox.getAngle());
		scaleButton.setValueLabel(textfieldBox.getRotation());
		flipButton.setValueLabel(textfieldBox.getScale());
		
		// The secondary box follows the box's checked flag, whereas the primary box is always
		// shown checked.
		primaryColorBox.configure(textfieldBox.getColor(), true);
		secondaryColorBox.configure(textfieldBox.getSecondaryColor(), textfieldBox.isSecondaryChecked());
		
		// Clear can only be pressed while the editor state holds a stick figure.
		clearButton.setInteractive(state.getStickFigure() != null);
		
		// Paste is shown only when the box is neither empty nor locked; in every other case copy
		// is shown. The identity checks leave the cell untouched when it already holds the right
		// button.
		if(!textfieldBox.isEmpty() && !textfieldBox.isLocked()){
			if(copyCell.getActor() != pasteButton)
				copyCell.setActor(pasteButton);
		}
		else{
			if(copyCell.getActor() != copyButton)
				copyCell.setActor(copyButton);
		}
		
		// The cell shows the button that switches to the next flag mode
		if(textfieldBox.getFlagMask() == 0x08){
			if(shapeCell.getActor() != flagOneButton)
				shapeCell.setActor(flagOneButton);
		}
		else if(textfieldBox.getFlagMask() == 0x01){
			// Traced cycle: mask 0x08 shows the button that sets 0x01, mask 0x01 shows the one
			// that sets 0x10, and any other mask, 0x10 included, shows the one that sets 0x08.
			if(shapeCell.getActor() != flagSixteenButton)
				shapeCell.setActor(flagSixteenButton);
		}
		else{
			if(shapeCell.getActor() != flagEightButton)
				shapeCell.setActor(flagEightButton);
		}
		
		// A lock disables only scale and rotate; flip, copy and the flag buttons keep their
		// current interactivity.
		boolean lock = textfieldBox.isLocked();
		
		scaleButton.setInteractive(!lock);
		rotateButton.setInteractive(!lock);
	}
}
