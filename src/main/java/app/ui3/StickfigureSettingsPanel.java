/*
 * Builds the settings pane for the stickfigure the editor has selected and keeps it in step with
 * that figure. build lays out the title, action buttons, selection rows, check boxes, colour field
 * and number fields, and each control's callback forwards straight to a handler on
 * animatePanelRef. refreshContent reads the selection from editorState, disables the whole pane
 * when there is none, and otherwise copies the figure's flags and colour into the stored controls.
 * build must run before refreshContent. dispose drops the stored controls, so neither
 * refreshContent nor getEditButton is usable after it.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.ColorField;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import scene.Stickfigure;

/**
 * The selected stickfigure: edit its library figure, duplicate it, join it to a node of another
 * figure (the module then waits for a node to be picked), add an action, editable, visible,
 * locked, hidden with its joined figures, its colour, layer, joint state and alpha mode, and the
 * selection rows every element panel has.
 */
public class StickfigureSettingsPanel extends AnimatePanel {
    /**
     * Kept so getEditButton can return it; the other buttons are not stored because nothing reads
     * them back.
     */
    private TextButton editButton;
    /**
     * These controls are stored because refreshContent writes the figure's state into them; the
     * hide-joined box and the joint-state field are not stored and so are never refreshed.
     */
    private CheckBox visibleBox;
    private CheckBox lockedBox, editableBox;
    private ColorField colorField;

    public StickfigureSettingsPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        recordsChanges = true;
        initLayout(background);
        addTitle(Settings.getText("stickfigure"));
        editButton = button(Settings.getText("edit"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onEditSelectedStickfigure();
            }
        });
        addRow(editButton, button(Settings.getText("duplicate"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onDuplicateStickfigure(true);
            }
        }), button(Settings.getText("addAction"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onAddAction();
            }
        }));
        addRow(button(Settings.getText("joinToNode"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onSelectNodeForJoin();
            }
        }));
        // The shared selection rows sit between the join button and the editable row;
        // refreshContent fills them through refreshSelectionRows.
        addSelectionRows();
        addRow(editableBox = check(Settings.getText("editable"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickfigureEditable(value);
            }
        }), visibleBox = check(Settings.getText("visible"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickfigureVisible(value);
            }
        }));
        addRow(lockedBox = check(Settings.getText("locked"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onStickfigureLocked(value);
            }
        }), check(Settings.getText("hideJoined"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onFigureHidden(value);
            }
        }));
        colorField = addLine(color(Settings.getText("color"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onStickfigureColor(color);
            }
        }));
        // Layer runs from 0 to 99, and the setter casts the float down to an int, so 4.9 becomes
        // layer 4. The field and its setter go into inherited fields that dispose also clears.
        layerField = addLine(number(Settings.getText("layer"), 0, 0, 99, false, layerSetter = new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onStickfigureLayer((int) value);
            }
        }));
        // Joint state takes 0, 1 or 2, cast to int from the float the field reports.
        addLine(number(Settings.getText("jointState"), 0, 0, 2, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetJoint((int) value);
            }
        }));
        addRow(button(Settings.getText("alphaMode"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onCycleFigureAlpha();
            }
        }));
        // pack sizes the pane to the rows just added, so it comes last.
        pack();
    }

    public Actor getEditButton() {
        return editButton;
    }

    @Override
    public void refreshContent() {
        Stickfigure figure = editorState.getSelectedStickfigure();
        // With no selection the pane is disabled, and the return leaves the controls showing the
        // last figure's values.
        setEnabled(this, figure != null);
        if (figure == null) {
            return;
        }
        refreshSelectionRows(figure);
        // Hide and this box write the shown flag through setDirty (EditorController.setFigureVisible).
        visibleBox.setChecked(figure.isDirty());
        lockedBox.setChecked(figure.isLocked());
        // Editable is the Lock of the selection rows turned round (EditorController.setFigureLocked).
        editableBox.setChecked(!figure.isVisible());
        colorField.setPickedColor(figure.getColor());
    }

    @Override
    public void dispose() {
        // Nulls every stored control, including the inherited layer field and setter, before the
        // base dispose; refreshContent after this would dereference null.
        editButton = null;
        visibleBox = null;
        lockedBox = editableBox = null;
        colorField = null;
        layerField = null;
        layerSetter = null;
        super.dispose();
    }
}
