/*
 * Builds the fuller form of the options overlay: a top area of two button columns, and at the
 * bottom colour pickers above a row of rotate, scale, flip, undo/redo and clear/save buttons, all
 * mirrored left or right by the editor's guides flag at construction. Each button's hook sends its
 * action to the host. Some buttons share a layout slot, and onUpdate chooses which one fills it
 * from the active node's document: root, flipped and locked state each pick one of two actors for
 * a kept Cell. Buttons that start outside the layout (colorButtonB, toggleButtonB, saveButton,
 * redoButton) only appear through these swaps, so onUpdate must run before the layout matches the
 * document.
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
import scene.SceneNode;
import scene.Stickfigure;

public class GameOptionsTable extends MenuTable {

    private SlidingButton firstButton, secondButton, thirdButton;
    private SlidingButton colorButtonB, colorButtonA;
    /**
     * colorCellA and toggleCell each show one of two buttons, picked in onUpdate by whether the
     * document is flipped.
     */
    private Cell<SlidingButton> colorCellA;
    private SlidingButton toggleButtonA, toggleButtonB;
    private Cell<SlidingButton> toggleCell;

    private SlidingButton fillButton;
    private SlidingButton speedButtonA, speedButtonB;

    private ColorCheckBox colorPicker;
    private ColorCheckBox colorPickerSecondary;
    private SlidingButton rotateButton, scaleButton, flipButton;
    private SlidingButton undoButton, redoButton, clearButton;
    private SlidingButton saveButton;
    /**
     * Kept so onUpdate can drop the primary picker for nodes without sub-segments and put it back
     * later in the same place.
     */
    private final Cell<ColorCheckBox> pickerCell;

    /**
     * firstButtonCell shows firstButton only for root documents; clearCell shows saveButton or
     * clearButton, and undoCell shows undoButton or redoButton.
     */
    private Cell<SlidingButton> firstButtonCell;
    private Cell<SlidingButton> clearCell, undoCell;


    public GameOptionsTable(AppContext res, Host host, float width, float height) {
        super(res, host, width, height);
        EditorState editorState = context.getEditorState();
        boolean isShowingGuides = editorState.isShowingGuides();
        boolean isCreating = editorState.isCreating();

        this.topTable = new Table();
        topTable.setTouchable(Touchable.childrenOnly);
        // Same frame as in the compact table: 378 scaled units of top padding and 40 of side
        // padding, on the side set by the guides flag.
        if (isShowingGuides) {
            topTable.align(Align.topLeft)
                    .padTop(20 * Settings.scale + 358 * Settings.scale)
                    .padLeft(40 * Settings.scale);
        } else {
            topTable.align(Align.topRight)
                    .padTop(20 * Settings.scale + 358 * Settings.scale)
                    .padRight(40 * Settings.scale);
        }

        topTable.defaults()
                .uniform(false)
                .space(20 * Settings.scale);

        add(topTable).expand().fill().row();


        this.bottomTable = new Table();
        bottomTable.setTouchable(Touchable.childrenOnly);
        if (isShowingGuides) {
            bottomTable.align(Align.bottomLeft);
            // While creating, the side inset is 240 scaled units instead of 40, so at scale 1.5 it
            // is 360 instead of 60.
            if (isCreating) {
                bottomTable
                        .padLeft(40 * Settings.scale +
                                200 * Settings.scale)
                        .padBottom(60 * Settings.scale);
            } else {
                bottomTable
                        .padLeft(40 * Settings.scale)
                        .padBottom(60 * Settings.scale);
            }
        } else {
            bottomTable.align(Align.bottomRight);
            if (isCreating) {
                bottomTable
                        .padRight(40 * Settings.scale +
                                200 * Settings.scale)
                        .padBottom(60 * Settings.scale);
            } else {
                bottomTable
                        .padRight(40 * Settings.scale)
                        .padBottom(60 * Settings.scale);
            }
        }

        bottomTable.defaults()
                .uniform(false)
                .space(20 * Settings.scale)
                .align(Align.bottom);

        add(bottomTable).expand().fill();

        Table firstColumn = new Table();
        firstColumn.align(Align.topRight);
        firstColumn.defaults()
                .space(20 * Settings.scale);

        firstButton = new SlidingButton(host.getRegion((short) 28), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runFirstAction();
            }
        };
        firstButton.addListener(new ButtonClickListener(firstButton));
        // space(0) clears every side of this cell and spaceBottom then sets only the gap below, 20
        // scaled units; onUpdate zeroes that gap when the cell is emptied, so no blank space is
        // left above secondButton.
        firstButtonCell = firstColumn.add(firstButton)
                .space(0)
                .spaceBottom(20 * Settings.scale);
        firstColumn.row();

        // CheckButton is assigned to a SlidingButton field, so it is used here only through
        // SlidingButton's interface.
        secondButton = new CheckButton(host.getRegion((short) 32), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runSecondAction();
            }
        };
        secondButton.addListener(new ButtonClickListener(secondButton));
        // spaceTop(0) leaves the gap between the first two rows to firstButtonCell's spaceBottom
        // alone, which onUpdate can remove.
        firstColumn.add(secondButton).spaceTop(0);
        firstColumn.row();

        thirdButton = new CheckButton(host.getRegion((short) 31), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runThirdAction();
            }
        };
        thirdButton.addListener(new ButtonClickListener(thirdButton));
        firstColumn.add(thirdButton);
        firstColumn.row();

        Table secondColumn = new Table();
        secondColumn.align(Align.topRight);
        secondColumn.defaults()
                .space(20 * Settings.scale);

        // Column order is mirrored: when aligned left the second column comes first, so
        // firstColumn is always on the inner side, next to the screen's centre.
        if (isShowingGuides) {
            topTable.add(secondColumn).expandY().fillY();
            topTable.add(firstColumn).expandY().fillY();
        } else {
            topTable.add(firstColumn).expandY().fillY();
            topTable.add(secondColumn).expandY().fillY();
        }

        // Secondary button shown while colorButtonA is held
        SlidingButton colorAltButton = new SlidingButton(host.getRegion((short) 11), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runRotateAction();
            }
        };

        // colorButtonA gets colorAltButton, which has the same region and host action as
        // colorButtonB, so the action colorButtonB offers is also reachable while colorButtonA is
        // held.
        colorButtonA = new SlidingButton(host.getRegion((short) 9), host, colorAltButton) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.setFillMode(true);
            }
        };
        colorButtonA.addListener(new ButtonHoldListener(colorButtonA));
        if (isShowingGuides) {
            colorButtonA.setHitLeft(60f * Settings.scale);
        } else {
            colorButtonA.setHitRight(60f * Settings.scale);
        }

        // colorButtonB is not added to any table here; it enters the layout only when onUpdate
        // puts it into colorCellA.
        colorButtonB = new SlidingButton(host.getRegion((short) 11), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runRotateAction();
            }
        };
        colorButtonB.addListener(new ButtonClickListener(colorButtonB));
        if (isShowingGuides) {
            colorButtonB.setHitLeft(60f * Settings.scale);
        } else {
            colorButtonB.setHitRight(60f * Settings.scale);
        }

        // colorCellA starts with colorButtonA, and the first onUpdate of a document that is not
        // flipped swaps in colorButtonB.
        colorCellA = secondColumn.add(colorButtonA);
        secondColumn.row();

        // Secondary button shown while toggleButtonA is held
        SlidingButton toggleAltButton = new SlidingButton(host.getRegion((short) 13), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runScaleAction();
            }
        };
        // Follows the same pattern as colorButtonA: a hold listener, an alt button that matches
        // toggleButtonB, and a wobble that turns a host mode on.
        toggleButtonA = new SlidingButton(host.getRegion((short) 12), host, toggleAltButton) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.setScaleMode(true);
            }
        };
        toggleButtonA.addListener(new ButtonHoldListener(toggleButtonA));
        if (isShowingGuides) {
            toggleButtonA.setHitLeft(60f * Settings.scale);
        } else {
            toggleButtonA.setHitRight(60f * Settings.scale);
        }

        toggleButtonB = new SlidingButton(host.getRegion((short) 13), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runScaleAction();
            }
        };
        toggleButtonB.addListener(new ButtonClickListener(toggleButtonB));
        if (isShowingGuides) {
            toggleButtonB.setHitLeft(60f * Settings.scale);
        } else {
            toggleButtonB.setHitRight(60f * Settings.scale);
        }
        // toggleCell takes the row under colorCellA, and its two actors are swapped by the same
        // flipped test.
        toggleCell = secondColumn.add(toggleButtonA);
        secondColumn.row();

        fillButton = new SlidingButton(host.getRegion((short) 14), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runFillAction();
            }
        };
        fillButton.addListener(new ButtonClickListener(fillButton));
        if (isShowingGuides) {
            fillButton.setHitLeft(60f * Settings.scale);
        } else {
            fillButton.setHitRight(60f * Settings.scale);
        }
        secondColumn.add(fillButton);
        secondColumn.row();

        // The two speed buttons call the same host setter with true and false.
        speedButtonA = new SlidingButton(host.getRegion((short) 15), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.setSpeed(true);
            }
        };
        speedButtonA.addListener(new ButtonClickListener(speedButtonA));
        if (isShowingGuides) {
            speedButtonA.setHitLeft(60f * Settings.scale);
        } else {
            speedButtonA.setHitRight(60f * Settings.scale);
        }
        secondColumn.add(speedButtonA);
        secondColumn.row();

        speedButtonB = new SlidingButton(host.getRegion((short) 16), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.setSpeed(false);
            }
        };
        speedButtonB.addListener(new ButtonClickListener(speedButtonB));
        if (isShowingGuides) {
            speedButtonB.setHitLeft(60f * Settings.scale);
        } else {
            speedButtonB.setHitRight(60f * Settings.scale);
        }
        secondColumn.add(speedButtonB);
        secondColumn.row();

        // pickerTable is the first row of bottomTable and buttonTable the second, so the pickers
        // sit above the action buttons.
        Table pickerTable = new Table();
        pickerTable
                .align(isShowingGuides ? Align.bottomLeft : Align.bottomRight)
                .defaults()
                .space(20 * Settings.scale);
        bottomTable.add(pickerTable).expandX().fillX().row();

        Table buttonTable = new Table();
        buttonTable.align(isShowingGuides ? Align.bottomLeft : Align.bottomRight).defaults().space(20 * Settings.scale);
        bottomTable.add(buttonTable).expandX().fillX();

        // applyTint passes the colour on to the host as the primary colour after the base
        // behaviour; onHoldStart replaces the base hook and only starts the host's colour pick.
        this.colorPicker = new ColorCheckBox(host.getPickerSkin(), host, true) {
            @Override
            protected void applyTint(Color color) {
                super.applyTint(color);
                GameOptionsTable.this.host.setPrimaryColor(color);
            }

            @Override
            protected void onHoldStart() {
                GameOptionsTable.this.host.runColorPickAction();
            }
        };
        colorPicker.addListener(new ColorToggleListener(colorPicker));

        this.colorPickerSecondary = new ColorCheckBox(host.getBasicSkin(), host) {
            @Override
            protected void applyTint(Color color) {
                super.applyTint(color);
                GameOptionsTable.this.host.setSecondaryColor(color);
            }
        };
        // The secondary picker starts checked and inactive, and onUpdate sets it to the document
        // colour on each call.
        colorPickerSecondary.setChecked(true);
        colorPickerSecondary.setActive(false);
        colorPickerSecondary.addListener(new ColorToggleListener(colorPickerSecondary));

        // onSlide pauses the button while the host's applyRotation returns true.
        this.rotateButton = new SlidingButton(host.getRegion((short) 27), host) {
            @Override
            protected void onAltPress() {
                GameOptionsTable.this.host.onRotateStart();
            }

            @Override
            protected void onSlide(float slideValue, boolean isPrimary) {
                this.setPaused(GameOptionsTable.this.host.applyRotation(slideValue, isPrimary));
            }
        };
        // Rotation uses different swipe axis flags from scale and flip, which share (false, false,
        // true).
        rotateButton.setSwipeAxes(true, false, false);
        rotateButton.setShowArrows(true);
        rotateButton.addListener(new ButtonDragListener(rotateButton));
        rotateButton.setShowLabelWhenChecked(true);
        rotateButton.setHitBottom(60f * Settings.scale);

        this.scaleButton = new SlidingButton(host.getRegion((short) 23), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runScaleReset();
            }

            @Override
            protected void onAngleChange(float angle, boolean isPrimary) {
                GameOptionsTable.this.host.applyScale(angle, isPrimary);
            }
        };
        scaleButton.setSwipeAxes(false, false, true);
        scaleButton.addListener(new ButtonDragListener(scaleButton));
        scaleButton.setShowLabelWhenChecked(true);
        scaleButton.setHitBottom(60f * Settings.scale);

        // Unlike the other two, flip sets its label visibility with two explicit flags instead of
        // showing the label when checked.
        this.flipButton = new SlidingButton(host.getRegion((short) 24), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runFlipAction();
            }

            @Override
            protected void onAngleChange(float angle, boolean isPrimary) {
                GameOptionsTable.this.host.applyFlip(angle, isPrimary);
            }
        };
        flipButton.setSwipeAxes(false, false, true);
        flipButton.addListener(new ButtonDragListener(flipButton));
        flipButton.setLabelVisibility(true, false);
        flipButton.setHitBottom(60f * Settings.scale);

        // undoButton and redoButton share one slot, undoCell, so only one is in the layout at a
        // time.
        this.undoButton = new SlidingButton(host.getRegion((short) 103), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runHistoryAction();
            }
        };
        undoButton.addListener(new ButtonClickListener(undoButton));
        undoButton.setHitBottom(60f * Settings.scale);

        this.redoButton = new SlidingButton(host.getRegion((short) 102), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runHistoryAction();
            }
        };
        redoButton.addListener(new ButtonClickListener(redoButton));
        redoButton.setHitBottom(60f * Settings.scale);

        // clearButton and saveButton share clearCell; saveButton is never added directly.
        this.clearButton = new SlidingButton(host.getRegion((short) 29), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runClearLayer();
            }
        };
        clearButton.addListener(new ButtonClickListener(clearButton));
        clearButton.setHitBottom(60f * Settings.scale);

        this.saveButton = new SlidingButton(host.getRegion((short) 30), host) {
            @Override
            protected void wobble() {
                super.wobble();
                GameOptionsTable.this.host.runSaveAction();
            }
        };
        saveButton.addListener(new ButtonClickListener(saveButton));
        saveButton.setHitBottom(60f * Settings.scale);

        // Both branches build the pickers the same way; they differ only in mirroring the button
        // row, with the clear and undo slots on the outer side: clear, undo, flip, scale, rotate
        // when aligned left, and the reverse when aligned right.
        if (editorState.isShowingGuides()) {
            this.pickerCell = pickerTable.add(colorPicker);
            pickerTable.add(colorPickerSecondary).spaceLeft(0);
            this.clearCell = buttonTable.add(clearButton);
            this.undoCell = buttonTable.add(undoButton);
            buttonTable.add(flipButton);
            buttonTable.add(scaleButton);
            buttonTable.add(rotateButton);
        } else {
            this.pickerCell = pickerTable.add(colorPicker);
            pickerTable.add(colorPickerSecondary).spaceLeft(0);
            buttonTable.add(rotateButton);
            buttonTable.add(scaleButton);
            buttonTable.add(flipButton);
            this.undoCell = buttonTable.add(undoButton);
            this.clearCell = buttonTable.add(clearButton);
        }

    }

    @Override
    public void onUpdate(Object attachment) {
        // Any non-SceneNode or inactive node throws, so callers must pass the active node.
        if (!(attachment instanceof SceneNode)) {
            throw new IllegalStateException("This table cannot update with an object of type " + attachment.getClass().getSimpleName());
        }
        SceneNode node = (SceneNode) attachment;
        if (!node.isActive()) {
            throw new IllegalStateException("This table cannot update with a non-main node");
        }

        Stickfigure document = node.getDocument();
        EditorState editorState = context.getEditorState();

        // The firstButton slot is refilled with its 20-unit bottom gap for root documents and
        // emptied with a zero gap for the rest, so the column closes up instead of leaving a hole.
        if (document.isRoot()) {
            if (firstButtonCell.getActor() != firstButton) {
                firstButtonCell.setActor(firstButton);
                firstButtonCell.spaceBottom(20 * Settings.scale);
            }
        } else {
            if (firstButtonCell.getActor() == firstButton) {
                firstButtonCell.clearActor();
                firstButtonCell.spaceBottom(0);
            }
        }

        // A flipped document shows the hold buttons (colorButtonA, toggleButtonA), and any other
        // document shows the click buttons (colorButtonB, toggleButtonB); each swap runs only when
        // the cell holds the other actor.
        if (document.isFlipped()) {
            if (colorCellA.getActor() != colorButtonA) {
                colorCellA.setActor(colorButtonA);
            }

            if (toggleCell.getActor() != toggleButtonA) {
                toggleCell.setActor(toggleButtonA);
            }

        } else {
            if (colorCellA.getActor() != colorButtonB) {
                colorCellA.setActor(colorButtonB);
            }

            if (toggleCell.getActor() != toggleButtonB) {
                toggleCell.setActor(toggleButtonB);
            }

        }

        rotateButton.setValueLabel(document.getAngle());
        scaleButton.setValueLabel(document.getScale());

        // The flip button's check state follows the node's visibility, and its label shows the
        // node's extent.
        flipButton.setChecked(node.isVisible());
        flipButton.setValueLabel(node.getExtent());

        // Nodes without sub-segments lose the primary picker, and its spaceRight is set to 0 so
        // the secondary picker has no leading gap; on refill the table's default spacing comes
        // back.
        if (node.hasSubSegments()) {
            colorPicker.configure(node.getTintColor(), node.isPolyfillColorUsed());
            if (pickerCell.getActor() != colorPicker) {
                pickerCell.setActor(colorPicker);
                pickerCell.spaceRight(pickerCell.getTable().defaults().getSpaceRight());
            }
        } else {
            if (pickerCell.getActor() != null) {
                pickerCell.clearActor();
                pickerCell.spaceRight(0);
            }
        }
        colorPickerSecondary.configure(document.getColor(), true);
        // fillButton can only be used while the editor has scene layers.
        fillButton.setInteractive(editorState.getSceneLayers() != null);


        // A root document shows saveButton in the clear slot, and any other document shows
        // clearButton.
        if (document.isRoot()) {
            if (clearCell.getActor() != saveButton) {
                clearCell.setActor(saveButton);
            }
        } else {
            if (clearCell.getActor() != clearButton) {
                clearCell.setActor(clearButton);
            }
        }

        // A locked document shows undoButton, and an unlocked one shows redoButton.
        if (document.isLocked()) {
            if (undoCell.getActor() != undoButton) {
                undoCell.setActor(undoButton);
            }
        } else {
            if (undoCell.getActor() != redoButton) {
                undoCell.setActor(redoButton);
            }
        }

        // When the document mode is 2, scale and rotate are disabled; every other mode enables
        // them again.
        boolean isSlotSelectionMode = document.getMode() == 2;

        scaleButton.setInteractive(!isSlotSelectionMode);
        rotateButton.setInteractive(!isSlotSelectionMode);

    }


}
