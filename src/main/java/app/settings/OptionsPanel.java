/*
 * Builds a mirrored scene2d control panel of sliding buttons and color pickers for the selected
 * scene node, and refreshes it from that node. The constructor reads the editor state to choose
 * left or right alignment and padding. It fills a header row, made of a graphics column and a
 * column holding a swappable slot button above a swappable option table, and a bottom content area
 * with a color row over a playback row. It keeps Cell handles for every position whose actor
 * changes later. Each button forwards taps, slides or angle changes to the shared AppContext, and
 * onUpdate takes a SceneNode and copies its values into which buttons occupy those cells, their
 * checks, labels and interactivity.
 */
package app.settings;

import app.editor2.EditorState;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import scene.Connector;
import scene.SceneNode;

/**
 * Uses inherited context, header and content: every button callback goes through context, and the
 * constructor assigns header and content before filling them.
 */
public class OptionsPanel extends MenuTable {

   /**
    * Option table holding only boardToggle; node types 0 and 1 show it, and it is the first actor
    * placed in contentCell.
    */
   private final Table boardTable;
   private final SlidingButton boardToggle;

   /**
    * Option table for type 6 nodes: a second option-one slider, the option-two and option-three
    * sliders, and the flag button, stacked one per row.
    */
   private final Table toggleTable;

   private final SlidingButton toggleButton, speedToggle, lengthToggle, flagToggle;

   /**
    * Option table for node types 2 and 5; nextCell sits under holdToggle and holds nextToggle only
    * while holdToggle is checked.
    */
   private final Table rightTable;
   private final SlidingButton holdToggle, nextToggle;
   private final Cell<SlidingButton> nextCell;

   /**
    * Option table for type 3 nodes, with levelCell above resetButton.
    */
   private final Table lowerTable;

   /**
    * Each of these buttons sets one fixed level when tapped; only one of the three level buttons
    * is in levelCell at a time.
    */
   private final SlidingButton levelZeroButton, levelOneButton,
      levelMinusButton, resetButton;

   /**
    * Cell in lowerTable whose actor onUpdate swaps to the level button that matches the node's
    * current level.
    */
   private final Cell<SlidingButton> levelCell;

   /**
    * Option table for type 7 nodes; it holds only countButton.
    */
   private final Table bottomTable;

   /**
    * The seven slot buttons all call toggleSlot and differ only by icon; onUpdate puts the one
    * that matches the node type into slotCell.
    */
   private final SlidingButton countButton,

      slotButtonOne, slotButtonTwo, slotButtonThree, slotButtonFour,
      slotButtonFive, slotButtonSix, slotButtonSeven;

   /**
    * Top cell of arrowTable; it starts with slotButtonOne and keeps its last button when the node
    * type has no mapping.
    */
   private final Cell<SlidingButton> slotCell;

   /**
    * Cell below slotCell that expands vertically; it starts with boardTable, and onUpdate swaps in
    * the option table for the node type or empties it.
    */
   private final Cell<Table> contentCell;

   /**
    * nextPageButton, onButton, resetCounterButton, upButton and downButton fill the graphics
    * column in that order; prevPageButton and offButton are passed into the constructors of
    * nextPageButton and onButton.
    */
   private final SlidingButton prevPageButton, nextPageButton, offButton,
      onButton, resetCounterButton, upButton, downButton;

   private final ColorCheckBox foregroundColorPicker, backgroundColorPicker;

   /**
    * The shuffle and mode buttons live in modeTable and are interactive only while the node's
    * stroke is enabled.
    */
   private final SlidingButton shuffleButton, modeTwoButton, modeOneButton,
      modeThreeButton;

   /**
    * Cell in modeTable whose actor onUpdate swaps among the three mode buttons.
    */
   private final Cell<SlidingButton> modeCell;

   private final ColorCheckBox strokeColorPicker;

   /**
    * Playback row; its left-to-right order is reversed between the two layouts.
    */
   private final SlidingButton playButton, stepButton, skipButton, rewindButton,
      fastForwardButton, extraButton;

   /**
    * First cell of colorTable; onUpdate empties it and zeroes its right spacing for nodes without
    * a foreground color.
    */
   private final Cell<ColorCheckBox> foregroundCell;

   /**
    * Requires Game.getEditorState() to be available; showGuides and creating are read only during
    * construction, so the mirrored layout and padding stay fixed for this panel's lifetime.
    */
   public OptionsPanel (final AppContext context, final Host host, final float cx, final float cy) {

      super(context, host, cx, cy);

      final EditorState editorState = Game.getEditorState();

      final boolean showGuides = editorState.isShowingGuides(),
         creating = editorState.isCreating();

      // align and boardAlign are always opposite: with guides, labels align right and the option
      // content aligns left, and without guides both flip.
      final int align, boardAlign;

      if (showGuides) {

         align = Align.right;

      } else {

         align = Align.left;

      }

      if (showGuides) {

         boardAlign = Align.left;

      } else {

         boardAlign = Align.right;

      }

      // Touchable.childrenOnly lets only the children receive touches, so the large expanded
      // header does not catch input in its empty space.
      this.header = new Table();
      this.header.setTouchable(Touchable.childrenOnly);
      if (showGuides) {
         this.header.align(Align.top | Align.left);
         // The top inset is 358 plus 20 scaled units, so at scale 1 the header starts 378 units
         // down and at scale 2 it starts 756 units down; the 40 unit side pad goes on the side the
         // header aligns to.
         this.header.padTop(Settings.scale * 358.0F + Settings.scale * 20.0F).padLeft(Settings.scale * 40.0F);
      } else {
         this.header.align(Align.top | Align.right);
         this.header.padTop(Settings.scale * 358.0F + Settings.scale * 20.0F).padRight(Settings.scale * 40.0F);
      }
      this.header.defaults().uniform(false).space(Settings.scale * 20.0F);
      // row() ends the header row so the content table lays out beneath it.
      add(this.header).expand().fill().row();

      this.content = new Table();
      this.content.setTouchable(Touchable.childrenOnly);

      // While creating, the side pad grows by 200 scaled units, so at scale 1 it is 240 instead of
      // 40; the pad goes on the same side content aligns to.
      if (showGuides) {

         content.align( Align.bottom | boardAlign);

         if (creating) {

            content.padLeft(Settings.scale * 200.0F + Settings.scale * 40.0F).padBottom(Settings.scale * 60.0F);

         } else {

            content.padLeft(Settings.scale * 40.0F).padBottom(Settings.scale * 60.0F);

         }

      } else {

         content.align(Align.bottom | boardAlign);

         if (creating) {

            content.padRight(Settings.scale * 200.0F + Settings.scale * 40.0F).padBottom(Settings.scale * 60.0F);

         } else {

            content.padRight(Settings.scale * 40.0F).padBottom(Settings.scale * 60.0F);

         }

      }

      content.defaults().uniform(false).space(Settings.scale * 20.0F);
      add(this.content).expand().fill();

      final Table colorTable = new Table();

      // Resolves to the same side as boardAlign, keeping the color row aligned with the playback
      // row below it.
      colorTable.align(showGuides ? Align.bottom | Align.left : Align.bottom | Align.right);
      colorTable.defaults().space(Settings.scale * 20.0F);
      // The color row is ended with row(), so controlTable sits under it in the content table.
      this.content.add(colorTable).expandX().fillX().row();

      final Table controlTable = new Table();

      controlTable.align(Align.bottom | boardAlign);
      controlTable.defaults().space(Settings.scale * 20.0F);
      this.content.add(controlTable).expandX().fillX();

      this.boardTable = new Table();
      this.boardTable.align(Align.top | Align.right);
      this.boardTable.defaults().space(Settings.scale * 20.0F);

      // A tap runs the base wobble and then refreshes the board; a slide hands the value and the
      // at-minimum flag to slideOne, whose boolean result sets the button's paused state.
      this.boardToggle = new SlidingButton(context.icon((short) 1), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.refreshBoard();

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideOne(value, atMin));

         }

      };

      // Only the second swipe flag is enabled, and the drag listener feeds drags into onSlide; the
      // label shows while checked and follows align, so it flips with the layout.
      this.boardToggle.setSwipeAxes(false, true, false);
      this.boardToggle.addListener(new ButtonDragListener(this.boardToggle));
      this.boardToggle.setShowLabelWhenChecked(true);
      this.boardToggle.setLabelAlign(align);

      this.boardTable.add(this.boardToggle);
      this.boardTable.row();

      this.toggleTable = new Table();
      this.toggleTable.align(Align.top | Align.right);
      this.toggleTable.defaults().space(Settings.scale * 20.0F);

      // Wired exactly like boardToggle, with the same icon and callbacks, so option one can be
      // edited from either boardTable or toggleTable; onUpdate sets both from the same node
      // values.
      this.toggleButton = new SlidingButton(context.icon((short) 1), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.refreshBoard();

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideOne(value, atMin));

         }

      };

      this.toggleButton.setSwipeAxes(false, true, false);
      this.toggleButton.addListener(new ButtonDragListener(this.toggleButton));
      this.toggleButton.setShowLabelWhenChecked(true);
      this.toggleButton.setLabelAlign(align);

      this.toggleTable.add(this.toggleButton);
      this.toggleTable.row();

      // Same slider pattern as boardToggle, but bound to the second option through refreshTwo and
      // slideTwo.
      this.speedToggle = new SlidingButton(context.icon((short) 2), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.refreshTwo();

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideTwo(value, atMin));

         }

      };

      this.speedToggle.setSwipeAxes(false, true, false);
      this.speedToggle.addListener(new ButtonDragListener(this.speedToggle));
      this.speedToggle.setShowLabelWhenChecked(true);
      this.speedToggle.setLabelAlign(align);

      this.toggleTable.add(this.speedToggle);
      this.toggleTable.row();

      // Same slider pattern, bound to the third option through refreshThree and slideThree.
      this.lengthToggle = new SlidingButton(context.icon((short) 3), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.refreshThree();

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideThree(value, atMin));

         }

      };

      this.lengthToggle.setSwipeAxes(false, true, false);
      this.lengthToggle.addListener(new ButtonDragListener(this.lengthToggle));
      this.lengthToggle.setShowLabelWhenChecked(true);
      this.lengthToggle.setLabelAlign(align);
      this.toggleTable.add(this.lengthToggle);
      this.toggleTable.row();

      // Tap-only button with a click listener and no swipe flags set here; onUpdate derives its
      // checked state from the node's flag value.
      this.flagToggle = new SlidingButton(context.icon((short) 35), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleFlag();

         }

      };

      this.flagToggle.addListener(new ButtonClickListener(this.flagToggle));
      this.toggleTable.add(this.flagToggle);
      this.toggleTable.row();

      this.rightTable = new Table();
      this.rightTable.align(Align.top | Align.right);
      this.rightTable.defaults().space(Settings.scale * 20.0F);

      // All swipe flags are off, so this is a plain tap toggle; its checked state controls whether
      // nextToggle appears in nextCell.
      this.holdToggle = new SlidingButton(context.icon((short) 4), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleHold();

         }

      };

      this.holdToggle.addListener(new ButtonClickListener(this.holdToggle));
      this.holdToggle.setSwipeAxes(false, false, false);
      this.holdToggle.setLabelVisibility(true, false);
      this.rightTable.add(this.holdToggle);
      this.rightTable.row();

      this.nextToggle = new SlidingButton(context.icon((short) 80), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.refreshView();

         }

      };

      this.nextToggle.addListener(new ButtonClickListener(this.nextToggle));
      // nextCell keeps its position in rightTable even while it is cleared, so nextToggle returns
      // to the same spot.
      this.nextCell = this.rightTable.add(this.nextToggle);

      this.lowerTable = new Table();
      this.lowerTable.align(Align.top | Align.right);
      this.lowerTable.defaults().space(Settings.scale * 20.0F);

      // The level buttons are not added directly; levelCell holds one at a time, and the other two
      // are created only so onUpdate can swap them in.
      this.levelZeroButton = new SlidingButton(context.icon((short) 52), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setLevel((short) 0);

         }

      };

      this.levelZeroButton.addListener(new ButtonClickListener(this.levelZeroButton));

      this.levelOneButton = new SlidingButton(context.icon((short) 51), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setLevel((short) 1);

         }

      };

      this.levelOneButton.addListener(new ButtonClickListener(this.levelOneButton));

      this.levelMinusButton = new SlidingButton(context.icon((short) 50), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setLevel((short) -1);

         }

      };

      this.levelMinusButton.addListener(new ButtonClickListener(this.levelMinusButton));
      // levelMinusButton is the initial occupant of levelCell until the first onUpdate.
      this.levelCell = this.lowerTable.add(this.levelMinusButton);
      this.lowerTable.row();

      // Calls refreshView like nextToggle, and onUpdate checks both from the same view option.
      this.resetButton = new SlidingButton(context.icon((short) 7), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.refreshView();

         }

      };

      this.resetButton.addListener(new ButtonClickListener(this.resetButton));
      this.lowerTable.add(this.resetButton);

      this.bottomTable = new Table();
      this.bottomTable.align(Align.top | Align.right);
      this.bottomTable.defaults().space(Settings.scale * 20.0F);

      // No wobble override, so a tap does only what the SlidingButton base does; slides go to
      // slideCount, whose result sets the paused state.
      this.countButton = new SlidingButton(context.icon((short) 8), context) {

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideCount(value, atMin));

         }

      };

      this.countButton.setSwipeAxes(false, true, false);
      this.countButton.addListener(new ButtonDragListener(this.countButton));
      this.countButton.setShowLabelWhenChecked(true);
      this.countButton.setLabelAlign(align);
      this.bottomTable.add(this.countButton);
      this.bottomTable.row();

      // The slot buttons get no table cell here; each waits to be placed into slotCell by
      // onUpdate.
      this.slotButtonOne = new SlidingButton(context.icon((short) 90), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonOne.addListener(new ButtonClickListener(this.slotButtonOne));
      this.slotButtonOne.setSwipeAxes(false, false, false);

      this.slotButtonTwo = new SlidingButton(context.icon((short) 91), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonTwo.addListener(new ButtonClickListener(this.slotButtonTwo));
      this.slotButtonTwo.setSwipeAxes(false, false, false);

      this.slotButtonThree = new SlidingButton(context.icon((short) 92), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonThree.addListener(new ButtonClickListener(this.slotButtonThree));
      this.slotButtonThree.setSwipeAxes(false, false, false);

      this.slotButtonFour = new SlidingButton(context.icon((short) 93), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonFour.addListener(new ButtonClickListener(this.slotButtonFour));
      this.slotButtonFour.setSwipeAxes(false, false, false);

      this.slotButtonFive = new SlidingButton(context.icon((short) 94), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonFive.addListener(new ButtonClickListener(this.slotButtonFive));
      this.slotButtonFive.setSwipeAxes(false, false, false);

      this.slotButtonSix = new SlidingButton(context.icon((short) 95), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonSix.addListener(new ButtonClickListener(this.slotButtonSix));
      this.slotButtonSix.setSwipeAxes(false, false, false);

      this.slotButtonSeven = new SlidingButton(context.icon((short) 96), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.toggleSlot();

         }

      };

      this.slotButtonSeven.addListener(new ButtonClickListener(this.slotButtonSeven));
      this.slotButtonSeven.setSwipeAxes(false, false, false);

      final Table graphicsTable = new Table();
      graphicsTable.align(Align.top | Align.right);
      graphicsTable.defaults().space(Settings.scale * 20.0F);

      // Zero padding and spacing leave padBottom as the only gap, 20 scaled units, between the
      // slot button and the option table.
      final Table arrowTable = new Table();

      arrowTable.pad(0.0F).align(Align.top | Align.left);
      arrowTable.defaults().pad(0.0F).space(0.0F).align(Align.top | Align.left);

      this.slotCell = arrowTable.add(this.slotButtonOne).padBottom(Settings.scale * 20.0F);
      arrowTable.row();
      // expandY and fillY let the swapped option table use the column's full remaining height.
      this.contentCell = arrowTable.add(this.boardTable).expandY().fillY();

      // Mirrors the column order so the two header columns swap sides along with the alignment.
      if (showGuides) {
         header.add(graphicsTable).expandY().fillY();
         header.add(arrowTable).expandY().fillY();
      } else {
         header.add(arrowTable).expandY().fillY();
         header.add(graphicsTable).expandY().fillY();
      }

      // Sets running to false when tapped; it is passed into nextPageButton's constructor and gets
      // no listener or cell here.
      this.prevPageButton = new SlidingButton(context.icon((short) 11), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setRunning(false);

         }

      };


      // Sets running to true when tapped; the HoldListener drives its input.
      this.nextPageButton = new SlidingButton(context.icon((short) 9), context, prevPageButton) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setRunning(true);

         }

      };

      this.nextPageButton.addListener(new HoldListener(this.nextPageButton));

      // Extends the hit area by 60 scaled units on the left when guides are shown and on the right
      // otherwise, matching the mirrored column.
      if (showGuides) {
         this.nextPageButton.setHitLeft(Settings.scale * 60.0F);
      } else {
         this.nextPageButton.setHitRight(Settings.scale * 60.0F);
      }

      graphicsTable.add(this.nextPageButton);
      graphicsTable.row();

      // Sets loop to false; it is passed to onButton's constructor as its partner.
      this.offButton = new SlidingButton(context.icon((short) 13), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setLoop(false);

         }

      };

      // Sets loop to true; onButton gets the same mirrored hit extension and a HoldListener.
      this.onButton = new SlidingButton(context.icon((short) 12), context, this.offButton) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setLoop(true);

         }

      };

      if (showGuides) {
         this.onButton.setHitLeft(Settings.scale * 60.0F);
      } else {
         this.onButton.setHitRight(Settings.scale * 60.0F);
      }

      this.onButton.addListener(new HoldListener(this.onButton));
      graphicsTable.add(this.onButton);
      graphicsTable.row();

      this.resetCounterButton = new SlidingButton(context.icon((short) 14), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.resetCounter();

         }

      };

      this.resetCounterButton.addListener(new ButtonClickListener(this.resetCounterButton));

      if (showGuides) {
         this.resetCounterButton.setHitLeft(Settings.scale * 60.0F);
      } else {
         this.resetCounterButton.setHitRight(Settings.scale * 60.0F);
      }

      graphicsTable.add(this.resetCounterButton);
      graphicsTable.row();

      // upButton and downButton set hold mode to true and false respectively; both get the
      // mirrored 60 unit hit extension.
      this.upButton = new SlidingButton(context.icon((short) 15), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setHoldMode(true);

         }

      };

      this.upButton.addListener(new ButtonClickListener(this.upButton));

      if (showGuides) {
         this.upButton.setHitLeft(Settings.scale * 60.0F);
      } else {
         this.upButton.setHitRight(Settings.scale * 60.0F);
      }

      graphicsTable.add(this.upButton);
      graphicsTable.row();

      this.downButton = new SlidingButton(context.icon((short) 16), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.setHoldMode(false);

         }

      };

      this.downButton.addListener(new ButtonClickListener(this.downButton));

      if (showGuides) {
         this.downButton.setHitLeft(Settings.scale * 60.0F);
      } else {
         this.downButton.setHitRight(Settings.scale * 60.0F);
      }

      graphicsTable.add(this.downButton);
      graphicsTable.row();

      // Starts from the context's foreground color with the extra true flag; each tint change runs
      // the base applyTint before pushing the color to the context, and a hold starts
      // holdForeground.
      this.foregroundColorPicker = new ColorCheckBox(context.foregroundColor(), context, true) {

         @Override protected void applyTint (final Color tint) {

            super.applyTint(tint);
            OptionsPanel.this.context.setForeground(tint);

         }

         @Override protected void onHoldStart () {

            OptionsPanel.this.context.holdForeground();

         }

      };

      this.foregroundColorPicker.addListener(new ClickHandler(this.foregroundColorPicker));

      // Starts from the context's picker color; tints go to setBackground and a hold calls
      // holdBackground.
      this.backgroundColorPicker = new ColorCheckBox(context.pickerColor(), context) {

         @Override protected void applyTint (final Color tint) {

            super.applyTint(tint);
            OptionsPanel.this.context.setBackground(tint);

         }

         @Override protected void onHoldStart () {

            OptionsPanel.this.context.holdBackground();

         }

      };

      this.backgroundColorPicker.addListener(new ClickHandler(this.backgroundColorPicker));

      // Uses a 10 scaled unit gap, half the spacing of the other tables, so the shuffle button and
      // the mode button stack tightly.
      final Table modeTable = new Table();
      modeTable.defaults().uniform(false).space(Settings.scale * 10.0F);
      this.shuffleButton = new SlidingButton(context.icon((short) 17), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.shuffle();

         }

      };

      this.shuffleButton.addListener(new ButtonClickListener(this.shuffleButton));
      this.shuffleButton.setSwipeAxes(false, false, false);
      modeTable.add(this.shuffleButton);
      modeTable.row();

      this.modeTwoButton = new SlidingButton(context.icon((short) 70), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.selectMode();

         }

      };

      this.modeTwoButton.addListener(new ButtonClickListener(this.modeTwoButton));
      this.modeTwoButton.setSwipeAxes(false, false, false);

      this.modeOneButton = new SlidingButton(context.icon((short) 71), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.selectMode();

         }

      };

      this.modeOneButton.addListener(new ButtonClickListener(this.modeOneButton));
      this.modeOneButton.setSwipeAxes(false, false, false);

      this.modeThreeButton = new SlidingButton(context.icon((short) 72), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.selectMode();

         }

      };

      this.modeThreeButton.addListener(new ButtonClickListener(this.modeThreeButton));
      this.modeThreeButton.setSwipeAxes(false, false, false);
      // modeTwoButton fills modeCell at first; the other two mode buttons appear only after
      // onUpdate swaps them in.
      this.modeCell = modeTable.add(this.modeTwoButton);
      modeTable.row();

      // Starts from the picker color like the background picker, but routes tints to setStroke and
      // holds to holdStroke.
      this.strokeColorPicker = new ColorCheckBox(context.pickerColor(), context) {

         @Override protected void applyTint (final Color tint) {

            super.applyTint(tint);
            OptionsPanel.this.context.setStroke(tint);

         }

         @Override protected void onHoldStart () {

            OptionsPanel.this.context.holdStroke();

         }

      };

      this.strokeColorPicker.addListener(new ClickHandler(this.strokeColorPicker));

      // A tap starts play, the tap sound hook also reports a play release after the base sound,
      // and first-axis slides go to slidePlay; setPressIsTop and the 60 scaled unit bottom hit
      // extension shape its touch area.
      this.playButton = new SlidingButton(context.icon((short) 19), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.play();

         }

         @Override protected void playTapSound () {

            super.playTapSound();
            OptionsPanel.this.context.onPlayRelease();

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slidePlay(value, atMin));

         }

      };

      this.playButton.setSwipeAxes(true, false, false);
      this.playButton.addListener(new ButtonDragListener(this.playButton));
      this.playButton.setShowLabelWhenChecked(true);
      this.playButton.setPressIsTop(true);
      this.playButton.setHitBottom(Settings.scale * 60.0F);

      // Overrides onAltPress instead of wobble: with a selected type 6 node it resets the
      // selection, otherwise it steps forward; a null selection also steps forward.
      this.stepButton = new SlidingButton(context.icon((short) 21), context) {

         @Override protected void onAltPress () {

            final SceneNode selected = OptionsPanel.this.context.getSelectedNode();

            if (selected != null && selected.getType() == 6) {

               OptionsPanel.this.context.resetSelection();

            } else {

               OptionsPanel.this.context.stepForward();

            }

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideStep(value, atMin));

         }

      };

      // Sound is turned off and arrows are shown; like the other playback buttons it slides on the
      // first axis.
      this.stepButton.setSwipeAxes(true, false, false);
      this.stepButton.setShowArrows(true);
      this.stepButton.setPlaySound(false);
      this.stepButton.addListener(new ButtonDragListener(this.stepButton));
      this.stepButton.setShowLabelWhenChecked(true);
      this.stepButton.setHitBottom(Settings.scale * 60.0F);

      // A tap starts a skip forward and first-axis slides go to slideSkip, which also sets the
      // paused state.
      this.skipButton = new SlidingButton(context.icon((short) 22), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.skipForward();

         }

         @Override protected void onSlide (final float value, final boolean atMin) {

            this.setPaused(OptionsPanel.this.context.slideSkip(value, atMin));

         }

      };

      this.skipButton.setSwipeAxes(true, false, false);
      this.skipButton.addListener(new ButtonDragListener(this.skipButton));
      this.skipButton.setShowLabelWhenChecked(true);
      this.skipButton.setHitBottom(Settings.scale * 60.0F);

      // Only the third swipe flag is set, so input arrives as angle changes passed straight to
      // slideRewind; unlike the slide handlers, the result does not set a paused state.
      this.rewindButton = new SlidingButton(context.icon((short) 23), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.rewindStart();

         }

         @Override protected void onAngleChange (final float angle, final boolean atLimit) {

            OptionsPanel.this.context.slideRewind(angle, atLimit);

         }

      };

      this.rewindButton.setSwipeAxes(false, false, true);
      this.rewindButton.addListener(new ButtonDragListener(this.rewindButton));
      this.rewindButton.setShowLabelWhenChecked(true);
      this.rewindButton.setHitBottom(Settings.scale * 60.0F);

      // A tap starts fast-forward and the tap sound hook releases it after the base sound; angle
      // changes go to slideFastForward.
      this.fastForwardButton = new SlidingButton(context.icon((short) 24), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.fastForwardStart();

         }

         @Override protected void playTapSound () {

            super.playTapSound();
            OptionsPanel.this.context.fastForwardRelease();

         }

         @Override protected void onAngleChange (final float angle, final boolean atLimit) {

            OptionsPanel.this.context.slideFastForward(angle, atLimit);

         }

      };

      this.fastForwardButton.setSwipeAxes(false, false, true);
      this.fastForwardButton.setPressIsTop(true);
      this.fastForwardButton.addListener(new ButtonDragListener(this.fastForwardButton));
      this.fastForwardButton.setLabelVisibility(true, false);
      this.fastForwardButton.setHitBottom(Settings.scale * 60.0F);

      // Tap-only button with no swipe flags that runs the context's extra action.
      this.extraButton = new SlidingButton(context.icon((short) 26), context) {

         @Override protected void wobble () {

            super.wobble();
            OptionsPanel.this.context.extraAction();

         }

      };

      this.extraButton.addListener(new ButtonClickListener(this.extraButton));
      this.extraButton.setSwipeAxes(false, false, false);
      this.extraButton.setHitBottom(Settings.scale * 60.0F);




      // Reads the guides flag again; the color row order is the same in both branches, but the
      // playback order is reversed, so playButton always ends up at the end of the row farthest
      // from its aligned edge.
      if (editorState.isShowingGuides()) {

         this.foregroundCell = colorTable.add(this.foregroundColorPicker);
         // With spaceLeft 0, the gap before the background picker comes only from foregroundCell's
         // spaceRight, which onUpdate restores or zeroes.
         colorTable.add(this.backgroundColorPicker).spaceLeft(0.0F);
         colorTable.add(modeTable);
         colorTable.add(this.strokeColorPicker);

         controlTable.add(extraButton);
         controlTable.add(fastForwardButton);
         controlTable.add(rewindButton);
         controlTable.add(skipButton);
         controlTable.add(stepButton);
         controlTable.add(playButton);

      } else {

         this.foregroundCell = colorTable.add(this.foregroundColorPicker);
         colorTable.add(this.backgroundColorPicker).spaceLeft(0.0F);
         colorTable.add(modeTable);
         colorTable.add(this.strokeColorPicker);

         controlTable.add(playButton);
         controlTable.add(stepButton);
         controlTable.add(skipButton);
         controlTable.add(rewindButton);
         controlTable.add(fastForwardButton);
         controlTable.add(extraButton);

      }

   }

   /**
    * Accepts only a SceneNode; any other type throws IllegalStateException naming its class, and a
    * null argument fails the instanceof test and then throws NullPointerException from getClass.
    */
   @Override public void onUpdate (final Object object) {

      if (object instanceof SceneNode) {

         final SceneNode info = (SceneNode) object;

         final EditorState editorState = Game.getEditorState();

         // The node's type picks which option table and slot button are shown.
         if (info.getType() == 0) {

            // Types 0 and 1 share boardTable and differ only in slot button; any type without a
            // branch, such as 4, empties contentCell but leaves the last slot button in place.
            if (this.contentCell.getActor() != this.boardTable) {

               this.contentCell.setActor(this.boardTable);

            }

            if (this.slotCell.getActor() != this.slotButtonTwo) {

               this.slotCell.setActor(this.slotButtonTwo);

            }

         } else if (info.getType() == 1) {

            if (this.contentCell.getActor() != this.boardTable) {

               this.contentCell.setActor(this.boardTable);

            }

            if (this.slotCell.getActor() != this.slotButtonOne) {

               this.slotCell.setActor(this.slotButtonOne);

            }

         } else if (info.getType() == 2) {

            if (this.contentCell.getActor() != this.rightTable) {

               this.contentCell.setActor(this.rightTable);

            }

            if (this.slotCell.getActor() != this.slotButtonFour) {

               this.slotCell.setActor(this.slotButtonFour);

            }

         } else if (info.getType() == 5) {

            if (this.contentCell.getActor() != this.rightTable) {

               this.contentCell.setActor(this.rightTable);

            }

            if (this.slotCell.getActor() != this.slotButtonFive) {

               this.slotCell.setActor(this.slotButtonFive);

            }

         } else if (info.getType() == 3) {

            if (this.contentCell.getActor() != this.lowerTable) {

               this.contentCell.setActor(this.lowerTable);

            }

            if (this.slotCell.getActor() != this.slotButtonSix) {

               this.slotCell.setActor(this.slotButtonSix);

            }

         } else if (info.getType() == 6) {

            if (this.contentCell.getActor() != this.toggleTable) {

               this.contentCell.setActor(this.toggleTable);

            }

            if (this.slotCell.getActor() != this.slotButtonThree) {

               this.slotCell.setActor(this.slotButtonThree);

            }

         } else if (info.getType() == 7) {

            if (this.contentCell.getActor() != this.bottomTable) {

               this.contentCell.setActor(this.bottomTable);

            }

            if (this.slotCell.getActor() != this.slotButtonSeven) {

               this.slotCell.setActor(this.slotButtonSeven);

            }

         } else {

            this.contentCell.clearActor();

         }

         // boardToggle and toggleButton both take option one, so whichever table is showing has
         // the same state; the string concatenation turns the value into label text.
         this.boardToggle.setChecked(info.isOptionOneOn());
         this.boardToggle.setText("" + info.getOptionOne());

         this.toggleButton.setChecked(info.isOptionOneOn());
         this.toggleButton.setText("" + info.getOptionOne());
         this.speedToggle.setChecked(info.isOptionTwoOn());
         // Math.round rounds half up, so an option value of 2.6 shows "3" and 2.4 shows "2".
         this.speedToggle.setText("" + Math.round(info.getOptionTwo()));
         this.lengthToggle.setChecked(info.isOptionThreeOn());
         this.lengthToggle.setText("" + Math.round(info.getOptionThree()));

         // A flag value of -1 or lower leaves the toggle unchecked, while 0 or any higher value
         // checks it.
         this.flagToggle.setChecked(info.getFlagValue() > -1.0F);

         // The level button shown is the one that moves to the next level in the cycle -1, 0, 1,
         // -1: at level -1 the button that sets 0 appears, at 0 the one that sets 1, and at 1 or
         // any other level the one that sets -1.
         if (info.getLevel() == -1) {

            if (this.levelCell.getActor() != this.levelZeroButton) {

               this.levelCell.setActor(this.levelZeroButton);

            }

         } else if (info.getLevel() == 0) {

            if (this.levelCell.getActor() != this.levelOneButton) {

               this.levelCell.setActor(this.levelOneButton);

            }

         } else {

            if (this.levelCell.getActor() != this.levelMinusButton) {

               this.levelCell.setActor(this.levelMinusButton);

            }

         }

         this.holdToggle.setChecked(info.isHolding());
         this.nextToggle.setChecked(info.isViewOptionOn());

         if (this.holdToggle.isChecked()) {

            if (this.nextCell.getActor() != this.nextToggle) {

               this.nextCell.setActor(this.nextToggle);

            }

         } else {

            this.nextCell.clearActor();

         }

         // resetButton and nextToggle both reflect the view option, although only nextToggle
         // depends on the hold state to be visible.
         this.resetButton.setChecked(info.isViewOptionOn());
         // The (int) cast drops any fraction, so a count of 4.9 shows "4".
         this.countButton.setText("" + (int) info.getCount());

         // For Connector nodes, play is shown unchecked with the link value, and skip, rewind and
         // fast-forward are disabled; the else branch re-enables them, so switching back to
         // another node restores them.
         if (info instanceof Connector) {

            final Connector connector = (Connector) info;
            this.playButton.setChecked(false);
            this.playButton.setValueLabel(connector.getLinkValue());

            this.skipButton.setInteractive(false);
            this.rewindButton.setInteractive(false);
            this.fastForwardButton.setInteractive(false);

         } else {

            this.playButton.setChecked(info.isPlaying());
            this.playButton.setValueLabel(info.getPlayValue());

            this.skipButton.setInteractive(true);
            this.rewindButton.setInteractive(true);
            this.fastForwardButton.setInteractive(true);

         }

         // Type 6 nodes show a dash on the step button, which matches onAltPress resetting the
         // selection instead of stepping for that type.
         if (info.getType() == 6) {

            this.stepButton.setText("-");

         } else {

            this.stepButton.setText("" + info.getStepValue());

         }

         this.skipButton.setChecked(info.isSkipping());
         this.skipButton.setValueLabel(info.getSkipValue());

         this.rewindButton.setValueLabel(info.getRewindValue());

         this.fastForwardButton.setChecked(info.isFastForwarding());
         this.fastForwardButton.setValueLabel(info.getFastForwardValue());

         this.extraButton.setChecked(info.isExtraOn());

         // When the picker returns, its right spacing is restored from colorTable's default of 20
         // scaled units, undoing the zero set when it was hidden.
         if (info.hasForeground()) {

            this.foregroundColorPicker.configure(info.getForegroundColor(), info.isForegroundEnabled());

            if (this.foregroundCell.getActor() != this.foregroundColorPicker) {

               this.foregroundCell.setActor(this.foregroundColorPicker);
               this.foregroundCell.spaceRight(this.foregroundCell.getTable().defaults().getSpaceRight());

            }

         } else if (this.foregroundCell.getActor() != null) {

            this.foregroundCell.clearActor();
            this.foregroundCell.spaceRight(0.0F);

         }

         this.backgroundColorPicker.configure(info.getColor(), info.isBackgroundEnabled());
         this.strokeColorPicker.configure(info.getStrokeColor(), info.isStrokeEnabled());
         this.shuffleButton.setChecked(info.isShuffled());

         // Mode 0 shows modeOneButton, 1 shows modeTwoButton and 2 shows modeThreeButton; any
         // other mode leaves whichever mode button was last shown.
         if (info.getMode() == 0) {

            if (this.modeCell.getActor() != this.modeOneButton) {

               this.modeCell.setActor(this.modeOneButton);

            }

         } else if (info.getMode() == 1) {

            if (this.modeCell.getActor() != this.modeTwoButton) {

               this.modeCell.setActor(this.modeTwoButton);

            }

         } else if (info.getMode() == 2) {

            if (this.modeCell.getActor() != this.modeThreeButton) {

               this.modeCell.setActor(this.modeThreeButton);

            }

         }

         // The shuffle and mode buttons are interactive only while the node's stroke is enabled.
         if (info.isStrokeEnabled()) {

            this.shuffleButton.setInteractive(true);
            this.modeOneButton.setInteractive(true);
            this.modeTwoButton.setInteractive(true);
            this.modeThreeButton.setInteractive(true);

         } else {

            this.shuffleButton.setInteractive(false);
            this.modeOneButton.setInteractive(false);
            this.modeTwoButton.setInteractive(false);
            this.modeThreeButton.setInteractive(false);

         }

         // Resetting the counter is possible only while the editor has a root node.
         this.resetCounterButton.setInteractive(editorState.getRootNode() != null);
      } else {
         throw new IllegalStateException("This table cannot update with an object of type "
            + object.getClass().getSimpleName());
      }
   }
}
