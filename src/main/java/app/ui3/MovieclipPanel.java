package app.ui3;

import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.Element;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Base of the movieclip editor's tool panels: a titled two-column form whose controls call the
 * editor (skeletonPanelRef) and whose refresh() reads the edited values back from the session.
 * refresh() is the name the editor calls; it is this panel's refreshContent().
 */
public abstract class MovieclipPanel extends FormPanel {
    // Fields built here, disposed with the panel
    private final ArrayList<FieldBase> fields = new ArrayList<FieldBase>();

    public MovieclipPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
    }

    /** Reads the values shown from the session and the selection. */
    public abstract void refresh();

    @Override
    public final void refreshContent() {
        refresh();
    }

    protected MovieclipEditor editor() {
        return skeletonPanelRef;
    }

    /** Starts the form with its background and a title row over both columns. */
    protected void begin(Drawable background, String titleKey) {
        initLayout(background);
        if (titleKey != null) {
            add(FormPanel.createStyledLabel(Settings.getString(titleKey), Align.center, SkinnedGroup.getLabelStyleTitle())).fillX().colspan(2);
            row();
        }
    }

    protected Label label(String key) {
        return FormPanel.createLabel(Settings.getString(key), Align.center);
    }

    /** A full-width button that runs the action on a tap. */
    protected TextButton button(String key, final Runnable action) {
        TextButton button = FormPanel.createTextButton(Settings.getString(key), SkinnedGroup.getTextButtonStyleNormal());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        return button;
    }

    /** Two buttons of one width; they may shrink below their background's width to fit the editor. */
    protected void addButtonRow(TextButton left, TextButton right) {
        add(left).fillX().minWidth(0).uniformX();
        if (right != null) {
            add(right).fillX().minWidth(0).uniformX();
        }
        row();
    }

    /** A labelled check box; a tap passes its new state to the action. */
    protected CheckBox addCheckRow(String key, final Consumer<Boolean> action) {
        final CheckBox box = FormPanel.checkbox(SkinnedGroup.getCheckBoxStyleText());
        box.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (recordsChanges) editor().getContext().recordChange(changeTarget(action), action);
                action.accept(box.isChecked());
            }
        });
        add(label(key)).fillX();
        add(box);
        row();
        return box;
    }

    /** A labelled number field with -/+ buttons; a new value goes to the action. */
    protected FieldBase addNumberRow(String key, float value, float min, float max, boolean decimals, final Consumer<Float> action) {
        FieldBase field = new FieldBase(editor().getContext(), Settings.getString(key), format(value, decimals), 8, min, max, decimals);
        field.setListener(new FieldBase.FieldListener() {
            @Override
            public void onValueChanged(float newValue, boolean silent) {
                if (recordsChanges) editor().getContext().recordChange(changeTarget(action), action);
                action.accept(newValue);
            }
        });
        fields.add(field);
        add(field).fillX().colspan(2);
        row();
        return field;
    }

    /** A labelled amount with a colour picker; each goes to its own action (no amount: the swatch alone). */
    protected ColorField addColorRow(String key, float value, float min, float max, final Consumer<Float> amount, final Consumer<Color> color) {
        ColorField field = new ColorField(editor().getContext(), Settings.getString(key), format(value, true), 8, min, max, true);
        if (amount == null) field.removeAmount();
        field.setListener(new ColorField.ColorFieldListener() {
            @Override
            public void onValueChanged(float newValue, boolean silent) {
                if (recordsChanges) editor().getContext().recordChange(changeTarget(amount), amount);
                amount.accept(newValue);
            }

            @Override
            public void colorChanged(Color newColor) {
                if (recordsChanges) editor().getContext().recordChange(changeTarget(color), color);
                color.accept(newColor);
            }
        });
        fields.add(field);
        add(field).fillX().colspan(2);
        row();
        return field;
    }

    /** Dims the whole panel and blocks its controls while there is nothing to edit. */
    protected void setEnabled(boolean enabled) {
        setTouchable(enabled ? Touchable.childrenOnly : Touchable.disabled);
        setColor(1.0F, 1.0F, 1.0F, enabled ? 1.0F : 0.5F);
    }

    protected static void setEnabled(Actor actor, boolean enabled) {
        actor.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        actor.setColor(1.0F, 1.0F, 1.0F, enabled ? 1.0F : 0.5F);
    }

    /**
     * What a change from this panel's control changes, for the undo step (AppContext.recordChange):
     * the selected figure, a part of it or its frame's figures; null where the action records its own step.
     */
    protected Object changeTarget(Object action) {
        return selectedFigure();
    }

    /** The selected stickfigure, or else the selected sprite. */
    protected Element selectedFigure() {
        Element figure = editorState.getSelectedStickfigure();
        return figure != null ? figure : editorState.getSelectedSprite();
    }

    private static String format(float value, boolean decimals) {
        return decimals ? String.format(java.util.Locale.US, "%.2f", value) : String.valueOf((int) value);
    }

    @Override
    public void dispose() {
        for (int i = fields.size() - 1; i >= 0; i--) {
            fields.get(i).dispose();
        }
        fields.clear();
        super.dispose();
    }
}
