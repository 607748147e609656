/*
 * Wraps a libGDX scene2d Dialog in a modal, fixed-position window whose body is a vertically
 * scrolling table. Subclasses call buildDialog first, then fill the body with addToContent and
 * newRow, add buttons with addButton, and react through the onResult and onPositionChanged hooks.
 * A button click runs result(), which hides the dialog unless onResult called keepOpen. The
 * factory helpers build widgets from shared skin styles and attach click feedback. After dispose,
 * result() does nothing and the dialog, scroll pane and content table are released.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.SelectBox2;
import app.ui.StopPropagationListener;
import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public abstract class BaseDialog implements Disposable {

    /**
     * show() checks only Align.center and Align.left; any other value places the dialog against
     * the right edge.
     */
    protected int alignment = Align.center;
    protected AppContext context;
    private Dialog dialog;
    private ScrollPane scrollPane;
    private Table contentTable;
    /**
     * One-shot flag set by keepOpen during onResult; result() resets it to false after every
     * click.
     */
    private boolean stayOpen = false;
    private boolean disposed = false;

    /**
     * One-shot flag: the scroll pane's layout clears it after each pass, so it permits a scroll
     * change for one relayout only.
     */
    private boolean keepScrollPosition = false;

    public BaseDialog(AppContext context) {
        this.context = context;
    }

    public static CheckBox createCheckBox(CheckBox.CheckBoxStyle style) {
        CheckBox checkBox = new CheckBox("", style);
        FormPanel.addClickFeedback(checkBox, 0);
        return checkBox;
    }

    /**
     * The width hints scale a base size by Settings.scale and truncate, e.g. scale 1.5 gives 900 ×
     * 1.5 = 1350.
     */
    public static int getLargeWidth() {
        return (int) (900 * Settings.scale);
    }

    public static int getMediumWidth() {
        return (int) (700 * Settings.scale);
    }

    public static int getSmallWidth() {
        return (int) (120 * Settings.scale);
    }

    public static int getXLargeWidth() {
        return (int) (1000 * Settings.scale);
    }

    /**
     * Must run before show or any content, button or scroll helper, since those use the fields
     * created here; calling it again replaces them.
     */
    public void buildDialog(String title) {
        dialog = new Dialog(title, SkinnedGroup.getWindowStyle()) {

            @Override
            protected void positionChanged() {
                super.positionChanged();
                onPositionChanged();
            }

            @Override
            protected void result(Object object) {
                if (disposed) return;

                // If a pointer is still down, the click is dropped: cancel() stops Dialog's
                // automatic hide, and onResult is not called.
                if (Gdx.input.isTouched()) {
                    dialog.cancel();
                    return;
                }

                // Input is disabled while onResult runs so another click cannot start a second
                // result, and cancel() leaves hiding to the code below.
                dialog.setTouchable(Touchable.disabled);
                dialog.cancel();

                onResult(object);

                // keepOpen only re-enables input; otherwise hide() plays the default hide action.
                if (stayOpen) {
                    dialog.setTouchable(Touchable.enabled);
                    stayOpen = false;
                } else {
                    dialog.hide();
                    stayOpen = false;
                }
            }
        };
        dialog.setModal(true);
        dialog.setMovable(false);
        dialog.setResizable(false);
        dialog.pad(20 * Settings.scale, 40 * Settings.scale, 40 * Settings.scale, 40 * Settings.scale);
        dialog.getTitleLabel().setAlignment(Align.center);
        dialog.defaults().space(0.0f);
        dialog.getContentTable().defaults().space(0.0f).expand();
        dialog.getButtonTable().defaults().space(0.0f).align(Align.center).expand().padTop(20 * Settings.scale);
        // The stock title bar is removed and the title is drawn as a label at the top of the
        // content table, 20 × scale above the scroll pane.
        dialog.getTitleTable().reset();
        dialog.getTitleTable().remove();
        dialog.getContentTable().add(new Label(title, new Label.LabelStyle(dialog.getStyle().titleFont, dialog.getStyle().titleFontColor))).spaceBottom(20 * Settings.scale);
        dialog.getContentTable().row();

        contentTable = new Table() {

            // Preferred sizes are truncated to whole pixels, e.g. 301.7 becomes 301, and
            // setRound(false) below turns off the table's own rounding.
            @Override
            public float getPrefHeight() {
                return (int) super.getPrefHeight();
            }

            @Override
            public float getPrefWidth() {
                return (int) super.getPrefWidth();
            }

            @Override
            protected void positionChanged() {
                super.positionChanged();
                onPositionChanged();
            }
        };
        contentTable.pad(20 * Settings.scale, 40 * Settings.scale, 20 * Settings.scale, 40 * Settings.scale);
        contentTable.defaults().space(20 * Settings.scale).uniformX();
        contentTable.setRound(false);
        scrollPane = new ScrollPane(contentTable, SkinnedGroup.getScrollPaneStyle()) {

            @Override
            public void layout() {
                // Layout can move the scroll position when content changes, so the percent is
                // captured first and restored unless setKeepScrollPosition(true) was called.
                float yPercent = scrollPane.getScrollPercentY();
                super.layout();
                float afterScrollPercent = scrollPane.getScrollPercentY();

                // Relayout keeps the previous scroll position unless a change was explicitly allowed.
                if (!keepScrollPosition && yPercent != afterScrollPercent) scrollPane.setScrollPercentY(yPercent);

                keepScrollPosition = false;
            }
        };
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollbarsOnTop(false);
        // Only vertical scrolling is enabled; the scrollbar is drawn beside the content rather
        // than over it.
        scrollPane.setScrollingDisabled(true, false);
        // Caps the scroll area at the stage height minus 440 × scale, e.g. 1080 − 440 = 640 at
        // scale 1.
        dialog.getContentTable().add(scrollPane).maxHeight(context.getStage().getHeight() - (440 * Settings.scale));
        dialog.addListener(new ClickListener() {
            // Any touch release inside the dialog hides the on-screen keyboard and gives keyboard
            // focus to the touched actor, so tapping off a text field takes focus away from it.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Gdx.input.setOnscreenKeyboardVisible(false);

                if (dialog.getStage() != null) {
                    dialog.getStage().setKeyboardFocus(event.getTarget());
                }
            }
        });
    }

    protected void addButton(Button button, Object result) {
        dialog.button(button, result);
    }

    public boolean isDialogHidden() {
        // True both before buildDialog and when the dialog is not attached to a stage.
        return dialog == null || dialog.getStage() == null;
    }

    protected Cell addToContent(Actor actor) {
        return contentTable.add(actor);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.getStage() != null;
    }

    protected void onPositionChanged() { }

    protected Cell newRow() {
        return contentTable.row();
    }

    protected void scrollToTop() {
        scrollPane.setScrollY(0);
    }

    protected void setKeepScrollPosition(boolean keepScrollPosition) {
        this.keepScrollPosition = keepScrollPosition;
    }

    /**
     * Does nothing unless the dialog is built and not yet on a stage. Example (center, scale 1):
     * on a 1280×720 stage with a 700×400 dialog and topPos 50, it is placed at x = 290, y = 720 −
     * 400 − 50 − 20 = 250. The 20-pixel slide-up then ends with the top edge exactly 50 below the
     * stage top.
     */
    public void show(Stage stage, int topPos) {
        if (dialog != null && dialog.getStage() == null) {
            dialog.pack();
            dialog.align(Align.top);
            if (alignment == Align.center) {
                dialog.setPosition(Math.round((stage.getWidth() - dialog.getPrefWidth()) / 2.0f), Math.round((stage.getHeight() - dialog.getPrefHeight()) - topPos - (20 * Settings.scale)));
            } else if (alignment == Align.left) {
                // Left alignment reuses topPos as the left margin.
                dialog.setPosition(Math.round((float) topPos), Math.round((stage.getHeight() - dialog.getPrefHeight()) - ((float) topPos) - (20 * Settings.scale)));
            } else {
                dialog.setPosition(Math.round((stage.getWidth() - dialog.getPrefWidth()) - (20 * Settings.scale)), Math.round((stage.getHeight() - dialog.getPrefHeight()) - topPos - (20 * Settings.scale)));
            }

            // Alpha starts at zero so the fade-in runs from fully transparent.
            dialog.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            dialog.show(stage, Actions.parallel(Actions.fadeIn(0.25f, Interpolation.smooth), Actions.moveBy(0.0f, 20 * Settings.scale, 0.25f, Interpolation.smooth)));
        }
    }

    protected ImageTextButton createImageTextButton(String text, ImageTextButton.ImageTextButtonStyle style) {
        ImageTextButton button = new ImageTextButton(text, style);
        FormPanel.addClickFeedback(button, 0);
        return button;
    }

    protected SelectBox2<String> createSelectBox() {
        SelectBox2<String> selectBox = new SelectBox2<String>(SkinnedGroup.getSelectBoxStyle(), 104 * Settings.scale);
        selectBox.addListener(new StopPropagationListener());
        // The dropdown list shows at most seven entries.
        selectBox.setMaxListCount(7);
        FormPanel.addClickFeedback(selectBox, 0);
        return selectBox;
    }

    protected TextButton createDefaultTextButton(String text) {
        return createTextButton(text, false);
    }

    protected TextButton createStyledTextButton(String text, TextButton.TextButtonStyle style) {
        TextButton textButton = new TextButton(text, style);
        textButton.getLabel().setWrap(true);
        // Labels wrap, with 4 × scale padding on the left and right.
        textButton.getCell(textButton.getLabel()).pad(0.0f, 4 * Settings.scale, 0.0f, 4 * Settings.scale);
        FormPanel.addClickFeedback(textButton, 0);
        return textButton;
    }

    protected TextButton createTextButton(String text, boolean large) {
        // The large flag only picks between the large and normal skin styles.
        TextButton textButton = new TextButton(text, large ? SkinnedGroup.getTextButtonStyleLarge() : SkinnedGroup.getTextButtonStyleNormal());
        textButton.getLabel().setWrap(true);
        textButton.getCell(textButton.getLabel()).pad(0.0f, 4 * Settings.scale, 0.0f, 4 * Settings.scale);
        FormPanel.addClickFeedback(textButton, 0);
        return textButton;
    }

    @Override
    public void dispose() {
        // Set first so any later result() call returns at once.
        this.disposed = true;
        this.context = null;

        scrollPane = null;

        if (this.dialog != null) {
            this.dialog.clear();
            // hide(null) removes the dialog right away, with no fade.
            this.dialog.hide(null);
            this.dialog = null;
        }

        if (this.contentTable != null) {

            // Clears each cell's actor, last to first, before the table itself is cleared.
            Array<Cell> cells = contentTable.getCells();

            for (int i = cells.size - 1; i >= 0; i--) {
                Actor actor = cells.get(i).getActor();
                if (actor != null) actor.clear();
            }

            this.contentTable.clear();
            this.contentTable = null;
        }
    }

    protected TextField createTextField(String initialText) {
        // A maxLength of -1 together with a null filter means no length cap and no filter.
        return createFilteredTextField(initialText, -1, null);
    }

    protected TextField createFilteredTextField(String initialText, int maxLength, TextField.TextFieldFilter textFieldFilter) {
        TextField textField = new TextField(initialText, SkinnedGroup.getTextFieldStyle());
        textField.setBlinkTime(0.2f);
        if (maxLength >= 0) textField.setMaxLength(maxLength);
        textField.setMaxLength(maxLength);
        textField.addListener(new StopPropagationListener());
        textField.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Enter closes the on-screen keyboard and consumes the key; all other keys pass
                // through.
                if (keycode == Input.Keys.ENTER) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The filter is attached only when one is given; a null filter leaves the field's default
        // behaviour.
        if (textFieldFilter != null) textField.setTextFieldFilter(textFieldFilter);

        FormPanel.addClickFeedback(textField, 0);
        return textField;
    }

    /**
     * Hook for button results. Input is disabled while it runs; call keepOpen() here to keep the
     * dialog open.
     */
    protected void onResult(Object object) { }

    protected void keepOpen() {
        stayOpen = true;
    }

    public Dialog getDialog() {
        return dialog;
    }

    protected ScrollPane getScrollPane() {
        return scrollPane;
    }

    protected Table getContentTable() {
        return contentTable;
    }

    /**
     * Removes the dialog at once with no fade; this is a no-op before buildDialog.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide(null);
        }
    }
}
