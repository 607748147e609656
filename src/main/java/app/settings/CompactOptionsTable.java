/*
 * Builds a two-part options overlay: a column of four sliding buttons at the top, and at the
 * bottom a row of colour pickers above a row of rotate, scale and flip buttons. Each button is an
 * anonymous subclass whose hooks pass the action on to the host. The constructor reads the
 * editor's guides and creating flags once; these mirror the alignment, padding, hit areas and
 * button order, and nothing in the class reads them again. onUpdate must be given an active
 * SceneNode and refreshes labels, check state, picker visibility and interactivity from that node
 * and its document.
 */
package app.settings;

import app.editor2.EditorState;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import app.render.AppContext;
import scene.SceneNode;
import scene.Stickfigure;

public class CompactOptionsTable extends MenuTable {

    /**
     * The first four buttons form the top column, and their wobble overrides start host actions;
     * only toggleButtonB is read again after construction.
     */
    private SlidingButton toggleButtonA, toggleButtonB, thirdButton, fourthButton;
    private ColorCheckBox colorPicker;
    private ColorCheckBox colorPickerSecondary;
    private SlidingButton rotateButton, scaleButton, flipButton;
    /**
     * Holds the cell made for the primary picker, so onUpdate can empty and refill it in place
     * without rebuilding pickerTable.
     */
    private final Cell<ColorCheckBox> pickerCell;

    public CompactOptionsTable(AppContext resources, final Host host, float width, float height) {
        super(resources, host, width, height);
        EditorState editorState = context.getEditorState();
        boolean isShowingGuides = editorState.isShowingGuides();
        boolean isCreating = editorState.isCreating();

        this.topTable = new Table();
        // childrenOnly keeps the empty area of this full-size table from taking touches; only the
        // buttons inside it are hit.
        topTable.setTouchable(Touchable.childrenOnly);
        if (isShowingGuides) {
            // The top padding is 20 + 358 = 378 scaled units; with Settings.scale 2 that is 756.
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

        // expand().fill() on both halves splits the menu's space between them, and row() puts
        // bottomTable below topTable.
        add(topTable).expand().fill().row();
        this.bottomTable = new Table();
        bottomTable.setTouchable(Touchable.childrenOnly);
        if (isShowingGuides) {
            bottomTable.align(Align.bottomLeft);
            // While creating, the side padding grows by 200 scaled units: 40 + 200 = 240, so 480
            // at scale 2.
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

        // Bottom alignment in the defaults keeps cells of different heights resting on one
        // baseline.
        bottomTable.defaults()
                .uniform(false)
                .space(20 * Settings.scale)
                .align(Align.bottom);

        add(bottomTable).expand().fill();


        Table secondColumn = new Table();
        secondColumn.align(Align.topRight);
        secondColumn.defaults()
                .space(20 * Settings.scale);

        // secondColumn is the only column put in topTable here, and the four top buttons stack in
        // it one per row.
        topTable.add(secondColumn).expandY().fillY();


        // Uses a ButtonHoldListener rather than a click listener; wobble runs super first and then
        // asks the host to toggle editing on.
        toggleButtonA = new SlidingButton(host.getRegion((short) 12), host) {
            @Override
            protected void wobble() {
                super.wobble();
                CompactOptionsTable.this.host.toggleEditing(true);
            }
        };
        // The hit area grows by 60 scaled units on the same side the layout is aligned to, so it
        // reaches toward that screen edge.
        if (isShowingGuides) {
            toggleButtonA.setHitLeft(60f * Settings.scale);
        } else {
            toggleButtonA.setHitRight(60f * Settings.scale);
        }
        toggleButtonA.addListener(new ButtonHoldListener(toggleButtonA));
        secondColumn.add(toggleButtonA);
        secondColumn.row();

        toggleButtonB = new SlidingButton(host.getRegion((short) 14), host) {
            @Override
            protected void wobble() {
                super.wobble();
                CompactOptionsTable.this.host.runCompactFillAction();
            }
        };
        toggleButtonB.addListener(new ButtonClickListener(toggleButtonB));
        if (isShowingGuides) {
            toggleButtonB.setHitLeft(60f * Settings.scale);
        } else {
            toggleButtonB.setHitRight(60f * Settings.scale);
        }
        secondColumn.add(toggleButtonB);
        secondColumn.row();

        // thirdButton and fourthButton call the same host setter with true and false.
        thirdButton = new SlidingButton(host.getRegion((short) 15), host) {
            @Override
            protected void wobble() {
                super.wobble();
                CompactOptionsTable.this.host.setSpeed(true);
            }
        };
        thirdButton.addListener(new ButtonClickListener(thirdButton));
        if (isShowingGuides) {
            thirdButton.setHitLeft(60f * Settings.scale);
        } else {
            thirdButton.setHitRight(60f * Settings.scale);
        }
        secondColumn.add(thirdButton);
        secondColumn.row();

        fourthButton = new SlidingButton(host.getRegion((short) 16), host) {
            @Override
            protected void wobble() {
                super.wobble();
                CompactOptionsTable.this.host.setSpeed(false);
            }
        };
        fourthButton.addListener(new ButtonClickListener(fourthButton));
        if (isShowingGuides) {
            fourthButton.setHitLeft(60f * Settings.scale);
        } else {
            fourthButton.setHitRight(60f * Settings.scale);
        }
        secondColumn.add(fourthButton);
        secondColumn.row();

        // pickerTable takes the first row of bottomTable and buttonTable the second, so the
        // pickers sit above the rotate, scale and flip buttons.
        Table pickerTable = new Table();
        pickerTable
                .align(isShowingGuides ? Align.bottomLeft : Align.bottomRight)
                .defaults()
                .space(20 * Settings.scale);
        bottomTable.add(pickerTable).expandX().fillX().row();

        Table buttonTable = new Table();
        buttonTable.align(isShowingGuides ? Align.bottomLeft : Align.bottomRight).defaults().space(20 * Settings.scale);
        bottomTable.add(buttonTable).expandX().fillX();

        // applyTint keeps the base behaviour and then sends the colour to the host as the primary
        // colour; onHoldStart does not call super and only starts the host's colour pick.
        this.colorPicker = new ColorCheckBox(host.getPickerSkin(), host, true) {
            @Override
            protected void applyTint(Color color) {
                super.applyTint(color);
                CompactOptionsTable.this.host.setPrimaryColor(color);
            }

            @Override
            protected void onHoldStart() {
                CompactOptionsTable.this.host.runColorPickAction();
            }
        };
        colorPicker.addListener(new ColorToggleListener(colorPicker));

        this.colorPickerSecondary = new ColorCheckBox(host.getBasicSkin(), host) {
            @Override
            protected void applyTint(Color color) {
                super.applyTint(color);
                CompactOptionsTable.this.host.setSecondaryColor(color);
            }
        };
        // The secondary picker starts checked and inactive, and each onUpdate gives it the
        // document colour again.
        colorPickerSecondary.setChecked(true);
        colorPickerSecondary.setActive(false);
        colorPickerSecondary.addListener(new ColorToggleListener(colorPickerSecondary));

        // onSlide pauses the button whenever the host's applyRotation returns true, so the host
        // decides when sliding stops taking effect.
        this.rotateButton = new SlidingButton(host.getRegion((short) 27), host) {
            @Override
            protected void onAltPress() {
                CompactOptionsTable.this.host.onRotateStart();
            }

            @Override
            protected void onSlide(float slideValue, boolean isPrimary) {
                this.setPaused(CompactOptionsTable.this.host.applyRotation(slideValue, isPrimary));
            }
        };
        // The swipe axis flags differ from those of scaleButton and flipButton, which share
        // (false, false, true).
        rotateButton.setSwipeAxes(true, false, false);
        rotateButton.setShowArrows(true);
        rotateButton.addListener(new ButtonDragListener(rotateButton));
        rotateButton.setShowLabelWhenChecked(true);
        rotateButton.setHitBottom(60f * Settings.scale);

        this.scaleButton = new SlidingButton(host.getRegion((short) 23), host) {
            @Override
            protected void wobble() {
                super.wobble();
                CompactOptionsTable.this.host.runScaleReset();
            }

            @Override
            protected void onAngleChange(float angle, boolean isPrimary) {
                CompactOptionsTable.this.host.applyScale(angle, isPrimary);
            }
        };
        scaleButton.setSwipeAxes(false, false, true);
        scaleButton.addListener(new ButtonDragListener(scaleButton));
        scaleButton.setShowLabelWhenChecked(true);
        scaleButton.setHitBottom(60f * Settings.scale);

        this.flipButton = new SlidingButton(host.getRegion((short) 24), host) {
            @Override
            protected void wobble() {
                super.wobble();
                CompactOptionsTable.this.host.runFlipAction();
            }

            @Override
            protected void onAngleChange(float angle, boolean isPrimary) {
                CompactOptionsTable.this.host.applyFlip(angle, isPrimary);
            }
        };
        flipButton.setSwipeAxes(false, false, true);
        flipButton.addListener(new ButtonDragListener(flipButton));
        flipButton.setLabelVisibility(true, false);
        flipButton.setHitBottom(60f * Settings.scale);

        // The secondary picker's cell has spaceLeft 0, so when the primary cell is empty nothing
        // on that side pushes it away from the edge.
        this.pickerCell = pickerTable.add(colorPicker);
        pickerTable.add(colorPickerSecondary).spaceLeft(0);
        // The bottom buttons are mirrored: flip, scale, rotate when aligned left, and rotate,
        // scale, flip when aligned right.
        if (editorState.isShowingGuides()) {
            buttonTable.add(flipButton);
            buttonTable.add(scaleButton);
            buttonTable.add(rotateButton);
        } else {
            buttonTable.add(rotateButton);
            buttonTable.add(scaleButton);
            buttonTable.add(flipButton);
        }

    }

    @Override
    public void onUpdate(Object attachment) {

        // Both checks throw rather than leave the controls showing a partly updated state.
        if (!(attachment instanceof SceneNode)) {
            throw new IllegalStateException("This table cannot update with an object of type " + attachment.getClass().getSimpleName());
        }
        SceneNode node = (SceneNode) attachment;
        if (!node.isActive()) {
            throw new IllegalStateException("This table cannot update with a non-main node");
        }

        EditorState editorState = host.getContext().getEditorState();

        // Angle and scale labels come from the node's document; the flip button's check state and
        // label come from the node itself.
        Stickfigure document = node.getDocument();

        rotateButton.setValueLabel(document.getAngle());
        scaleButton.setValueLabel(document.getScale());

        flipButton.setChecked(node.isVisible());
        flipButton.setValueLabel(node.getExtent());

        // The primary picker only makes sense for nodes with sub-segments; without them the cell
        // is emptied and its spaceRight set to 0, so no gap is left before the secondary picker.
        if (node.hasSubSegments()) {
            colorPicker.configure(node.getTintColor(), node.isPolyfillColorUsed());
            // setActor runs only when the cell holds something else, so repeated updates with the
            // same kind of node leave the layout alone; on refill the right spacing goes back to
            // pickerTable's default of 20 scaled units.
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
        // toggleButtonB can only be used while the editor has a root node.
        toggleButtonB.setInteractive(editorState.getRootNode() != null);


    }
}
