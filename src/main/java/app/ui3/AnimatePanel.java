package app.ui3;

import app.render.Element;
import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui.dialogs.DeleteStickfigureDialog;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Base of the animate module's side panels. Each control reports a user change to the module
 * (AnimateToolsModule, through the callbacks of ToolsListener) and then asks it to redraw.
 * refreshContent puts the selection's values back into the controls without reporting them: check
 * boxes are built without programmatic change events and FieldBase.setValue does not notify.
 */
abstract class AnimatePanel extends FormPanel {
    private CheckBox selectionLockBox;
    /** The Layer field, the selected element's place in its frame's draw order, and its setter. */
    protected FieldBase layerField;
    protected FloatSetter layerSetter;


    interface BoolSetter {
        void set(boolean value);
    }

    interface FloatSetter {
        void set(float value);
    }

    interface ColorSetter {
        void set(Color color);
    }

    /**
     * The number and colour fields built here; dispose disposes them.
     */
    private final Array<Disposable> fields = new Array<Disposable>();

    /** The delete button of the selection rows, where the delete-with-joins popup shows. */
    private TextButton deleteButton;

    AnimatePanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    /**
     * A label spanning the panel, in the title style.
     */
    protected Label addTitle(String text) {
        Label label = new Label(text, SkinnedGroup.getLabelStyleTitle());
        label.setAlignment(Align.center);
        add(label).colspan(2).fillX();
        row();
        return label;
    }

    /**
     * A button that runs action on a tap, while input is enabled.
     */
    protected TextButton button(String text, final Runnable action) {
        TextButton button = new TextButton(text, SkinnedGroup.getTextButtonStyleNormal());
        button.getLabel().setWrap(true);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!inputEnabled || animatePanelRef == null) {
                    return;
                }
                action.run();
                fireChangeEvent();
            }
        });
        return button;
    }

    /**
     * A check box labelled with text; a user change hands its new state to setter.
     */
    protected CheckBox check(String text, final BoolSetter setter) {
        final CheckBox box = new CheckBox(" " + text, SkinnedGroup.getCheckBoxStyleText());
        box.setProgrammaticChangeEvents(false);
        box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!inputEnabled || animatePanelRef == null) {
                    return;
                }
                if (recordsChanges) animatePanelRef.getContext().recordPaneChange(changeTarget(setter), setter);
                setter.set(box.isChecked());
                fireChangeEvent();
            }
        });
        return box;
    }

    /**
     * A number field from min to max; a user change hands the new value to setter.
     */
    protected FieldBase number(String text, float value, float min, float max, boolean decimals, final FloatSetter setter) {
        FieldBase field = new FieldBase(animatePanelRef.getContext(), text, decimals ? String.valueOf(value)
                : String.valueOf((int) value), 8, min, max, decimals);
        field.setListener(new FieldBase.FieldListener() {
            @Override
            public void onValueChanged(float newValue, boolean silent) {
                if (!inputEnabled || animatePanelRef == null) {
                    return;
                }
                if (recordsChanges) animatePanelRef.getContext().recordPaneChange(changeTarget(setter), setter);
                setter.set(newValue);
                fireChangeEvent();
            }
        });
        fields.add(field);
        return field;
    }

    /**
     * A colour field, its swatch alone (no amount); a picked colour goes to setter.
     */
    protected ColorField color(String text, final ColorSetter setter) {
        ColorField field = new ColorField(animatePanelRef.getContext(), text, "1.00", 4, 0f, 1f, true);
        field.removeAmount();
        field.setListener(new ColorField.ColorFieldListener() {
            @Override
            public void colorChanged(Color color) {
                if (!inputEnabled || animatePanelRef == null) {
                    return;
                }
                if (recordsChanges) animatePanelRef.getContext().recordPaneChange(changeTarget(setter), setter);
                setter.set(color);
                fireChangeEvent();
            }
        });
        fields.add(field);
        return field;
    }

    /**
     * Adds the actors as one row, each cell the same width; cells may shrink below the buttons'
     * image width so a row fits the module. Number fields, too wide to share a row, stack.
     */
    protected Table addRow(Actor... actors) {
        Table table = new Table();
        table.defaults().space(0).spaceRight(10 * Settings.scale).pad(0).expandX().fillX().uniformX().minWidth(0);
        for (Actor actor : actors) {
            table.add(actor);
            if (actor instanceof FieldBase) table.row();
        }
        add(table).colspan(2).fillX();
        row();
        return table;
    }

    /**
     * Adds one control spanning the panel.
     */
    protected <T extends Actor> T addLine(T actor) {
        add(actor).colspan(2).fillX();
        row();
        return actor;
    }

    /**
     * The Layer field of the clip and sprite panes: the element's place in the draw order, which
     * onSetLayerIndex sets (EditorController.setIndex).
     */
    protected void addLayerLine() {
        layerField = addLine(number(Settings.getText("layer"), 0, 0, 99, false, layerSetter = new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetLayerIndex((int) value);
            }
        }));
    }

    /**
     * The selection rows' Lock shows the element's lock, which EditorController.setFigureLocked sets;
     * the Layer field its place in the frame's draw order.
     */
    protected void refreshSelectionRows(Element element) {
        selectionLockBox.setChecked(element.isVisible());
        refreshLayerField(element);
    }

    /** The Layer field, where the panel has one, shows the element's place in the frame's draw order. */
    protected void refreshLayerField(Element element) {
        if (layerField != null) layerField.setValue(animatePanelRef.getCurrentFrame().getFigures().indexOf(element));
    }

    /**
     * The selected element, or the part of it (or its frame's figures), a change from this panel's field
     * changes, for the undo step (recordPaneChange); null for the selected element as a whole. The
     * Layer field moves the element in its frame's draw order: the frame's figures are the step.
     */
    protected Object changeTarget(Object field) {
        return field == layerSetter ? animatePanelRef.getCurrentFrame().getFigures() : null;
    }

    /**
     * The rows every element panel (stickfigure, sprite, movieclip) has for the selected element:
     * cycle the selection, bring forward and send backward, flip (optionally relative to the
     * element's rotation), hide, lock, clear and delete.
     */
    protected void addSelectionRows() {
        addRow(button(Settings.getText("previous"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onCycleSelectionPrev();
            }
        }), button(Settings.getText("next"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onCycleSelectionNext();
            }
        }));
        addRow(button(Settings.getText("bringForward"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onMoveForward();
            }
        }), button(Settings.getText("sendBackward"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onMoveBackward();
            }
        }));
        final CheckBox relativeBox = check(Settings.getText("flipRelative"), new BoolSetter() {
            @Override
            public void set(boolean value) {
            }
        });
        addRow(button(Settings.getText("flipHorizontal"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onFlipHorizontal(relativeBox.isChecked());
            }
        }), button(Settings.getText("flipVertical"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onFlipVertical(relativeBox.isChecked());
            }
        }));
        addLine(relativeBox);
        addRow(button(Settings.getText("hide"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onHideSelected();
            }
        }), selectionLockBox = check(Settings.getText("lock"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onLockItem(value);
            }
        }));
        addRow(button(Settings.getText("clear"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onClearSelected();
            }
        }), deleteButton = button(Settings.getText("delete"), new Runnable() {
            @Override
            public void run() {
                // A stickfigure that figures are joined to offers, beside the button, to delete
                // them with it; a touch elsewhere keeps them all.
                if (editorState.getSelectedStickfigure() != null && editorState.getSelectedStickfigure().isGroup()) {
                    new DeleteStickfigureDialog(animatePanelRef::deleteStickfigureAndJoins, SkinnedGroup.getMenuBackground()).showAt(deleteButton, getStage(), Align.left);
                    return;
                }
                animatePanelRef.onRemoveSelected();
            }
        }));
    }

    /**
     * A disabled control is shown at half alpha and takes no touches.
     */
    protected static void setEnabled(Actor actor, boolean enabled) {
        actor.setColor(1f, 1f, 1f, enabled ? 1f : 0.5f);
        actor.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    @Override
    public void dispose() {
        super.dispose();
        for (int i = fields.size - 1; i >= 0; i--) {
            fields.get(i).dispose();
        }
        fields.clear();
    }
}
