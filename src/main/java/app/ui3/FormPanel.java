/*
 * Base layout and widget factories for the editor's form panels, which are scene2d tables. When an
 * owner is expanded, the checks run in this order: animatePanelRef, skeletonPanelRef, editorRef,
 * then editAssetsRef. A panel built with a SkinnedGroup therefore expands nothing. Subclasses
 * register their input actors with addField, so getField and FormScrollPane.findActorById can find
 * them by id. The buttons, check boxes, dropdowns and text fields created here all get click
 * feedback id 0.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.Assets;
import app.editor.EditorView;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.FilterableSelectBox;
import app.ui.SelectBox2;
import app.ui.StopPropagationListener;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;

/**
 * Base table for editor forms. Each constructor sets only one owner reference. Text field touches
 * and fireChangeEvent expand that owner, and getOwner returns it. Subclasses build rows in
 * initLayout and update them in refreshContent.
 */
public abstract class FormPanel extends Table implements Disposable {
    protected AnimateToolsModule animatePanelRef;
    protected GameContext gameContext;
    protected EditorState editorState;
    protected Assets editAssetsRef;
    protected EditorView editorRef;
    protected MovieclipEditor skeletonPanelRef;
    protected SkinnedGroup context;
    /** Set by the panes of a selected element: their fields' and check boxes' changes are undo steps. */
    protected boolean recordsChanges;

    /**
     * Drops the owner references except context. Each direct cell actor loses its actions and
     * listeners through Actor.clear, which also empties groups. The field map is emptied last. The
     * cells themselves stay in the table.
     */
    @Override
    public void dispose() {
        animatePanelRef = null;
        editAssetsRef = null;
        skeletonPanelRef = null;
        editorRef = null;
        gameContext = null;
        editorState = null;
        Array<Cell> cells = getCells();
        for (int i = (cells.size) - 1; i >= 0; i--) {
            Cell cell = cells.get(i);
            Actor o = cell.getActor();
            if (o != null) {
                o.clear();
            }
        }
        if (fieldActorsById != null) {
            fieldActorsById.clear();
            fieldActorsById = null;
        }
    }

    /**
     * Maps an id to its input actor and is filled by addField. The first actor registered under an
     * id keeps it.
     */
    private HashMap<Integer, Actor> fieldActorsById = new HashMap<Integer, Actor>();
    /**
     * True until setInputEnabled stores another value.
     */
    protected boolean inputEnabled = true;

    public abstract void refreshContent();


    /**
     * Settings.hasClickFeedback is checked once, when the listener would be added. An id without
     * feedback gets no listener at all, so enabling feedback later does not reach this actor. When
     * feedback exists, playClickFeedback runs on each click after ClickListener has handled it.
     */
    public static void addClickFeedback(Actor actor, final int feedbackId) {
        if (Settings.hasClickFeedback(feedbackId)) {
            actor.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Settings.playClickFeedback(feedbackId);
                }
            });
        }
    }

    /**
     * A null group is ignored. Like dispose, it clears each cell's actor in place, from last to
     * first, but leaves the cells, so the table keeps its layout slots. Cells with no actor are
     * skipped.
     */
    public static void clearGroup(Table group) {
        if (group == null) {
            return;
        }
        Array<Cell> cells = group.getCells();
        for (int i = (cells.size) - 1; i >= 0; i--) {
            Cell cell = cells.get(i);
            Actor actor = cell.getActor();
            if (actor != null) {
                actor.clear();
            }
        }
    }

    /**
     * The owner reference set here decides which owner text fields expand and what getOwner
     * returns.
     */
    public FormPanel(SkinnedGroup context, GameContext gameContext, EditorState editorState) {
        this.context = context;
        this.gameContext = gameContext;
        this.editorState = editorState;
    }

    public FormPanel(AnimateToolsModule animatePanelRef, GameContext gameContext, EditorState editorState) {
        this.animatePanelRef = animatePanelRef;
        this.gameContext = gameContext;
        this.editorState = editorState;
    }

    public FormPanel(Assets editAssetsRef, GameContext gameContext, EditorState editorState) {
        this.editAssetsRef = editAssetsRef;
        this.gameContext = gameContext;
        this.editorState = editorState;
    }

    public FormPanel(MovieclipEditor skeletonPanelRef, GameContext gameContext, EditorState editorState) {
        this.skeletonPanelRef = skeletonPanelRef;
        this.gameContext = gameContext;
        this.editorState = editorState;
    }

    public FormPanel(EditorView editorRef, GameContext gameContext, EditorState editorState) {
        this.editorRef = editorRef;
        this.gameContext = gameContext;
        this.editorState = editorState;
    }

    /**
     * Plain string dropdown, 104*scale wide, whose open list shows at most 7 entries at once.
     */
    public static SelectBox2<String> dropdown() {
        SelectBox2<String> selectBox = new SelectBox2<>(SkinnedGroup.getSelectBoxStyle(), Settings.scale * 104f);

        selectBox.addListener(new StopPropagationListener());
        selectBox.setMaxListCount(7);
        addClickFeedback(selectBox, 0);
        return selectBox;
    }

    /**
     * The dropdown button's image is made untouchable so a press on it hits the button itself.
     * FilterableSelectBox is given that button along with the field.
     */
    public static FilterableSelectBox<SelectItem> filterableDropdown(TextField field, ImageButton dropdownButton, SelectItem selectItem) {
        dropdownButton.getImage().setTouchable(Touchable.disabled);
        FilterableSelectBox<SelectItem> selectBox = new FilterableSelectBox<>(SkinnedGroup.getSelectBoxStyle(), Settings.scale * 104f, field, dropdownButton, selectItem);

        selectBox.addListener(new StopPropagationListener());
        selectBox.setMaxListCount(7);
        addClickFeedback(selectBox, 0);
        return selectBox;
    }

    /**
     * Cells get 10*scale of space to the right and below and none elsewhere. expandX with uniformX
     * splits extra width equally between columns. Rounding is off, so positions keep their
     * fractions.
     */
    public static Table createPaddedGrid() {
        Table container = new Table();
        container.pad(0);
        container.defaults().space(0).spaceRight(10*Settings.scale).spaceBottom(10*Settings.scale).pad(0).align(Align.center).expandX().uniformX();
        container.setRound(false);
        return container;
    }

    public static CheckBox checkbox(CheckBox.CheckBoxStyle style) {
        CheckBox checkBox = new CheckBox("", style);
        addClickFeedback(checkBox, 0);
        return checkBox;
    }

    public static ImageButton createImageButton(ImageButton.ImageButtonStyle style){
        ImageButton button =new ImageButton(style);
        addClickFeedback(button, 0);
        return button;


    }

    public static ImageTextButton createImageTextButton(String text, ImageTextButton.ImageTextButtonStyle style){
        ImageTextButton button =new ImageTextButton(text,style);
        addClickFeedback(button, 0);
        return button;

    }
    /**
     * The defaults put 48*scale to the left of the image and 16*scale to its right; at scale 1.5
     * that is 72 and 24.
     */
    public static ImageTextButton createPaddedImageTextButton(String text, ImageTextButton.ImageTextButtonStyle style){
        float scale = Settings.scale;
        return createPaddedImageTextButton(text, style, 48*scale, scale*16);
    }

    /**
     * The label takes the remaining width, aligned left and wrapping. invalidate followed by pack
     * sizes the button to its preferred size with these pads before it is returned.
     */
    public static ImageTextButton createPaddedImageTextButton(String text, ImageTextButton.ImageTextButtonStyle style, float imagePadLeft, float imagePadRight){
        ImageTextButton button =new ImageTextButton(text,style);
        button.getLabel().setAlignment(Align.left, Align.center);
        Cell imageCell = button.getImageCell();
        imageCell.pad(0,imagePadLeft,0,imagePadRight);
        button.getLabelCell().expandX().fillX();
        button.getLabel().setWrap(true);
        button.invalidate();
        button.pack();
        addClickFeedback(button, 0);
        return button;

    }

    /**
     * Values are truncated to int. At scale 1.5, smallWidth is 180, mediumWidth 294, largeWidth 600
     * and smallGap 30.
     */
    public static int smallWidth () { return (int)(Settings.scale * 120); }
    public static int mediumWidth () { return (int)(Settings.scale * 196); }
    public static int largeWidth () { return (int)(Settings.scale * 400); }

    public static int smallGap () { return (int)(Settings.scale * 20); }

    /**
     * Compares the squared distance with the squared radius 40*scale, using strict less-than, so
     * no square root is needed. At scale 1, a release 20 right and 30 up from the press gives
     * 400+900=1300, below 1600, and passes. A release 30 and 30 away gives 1800 and fails.
     */
    public static boolean isWithinTouchRadius(float x1, float y1, float x2, float y2) {
        float touchRadius = Settings.scale * 40;
        float dx = x2 - x1;
        float dy = y2 - y1;
        return dx*dx+dy*dy < touchRadius*touchRadius;
    }

    /** The name some dialogs use for isWithinTouchRadius. */
    public static boolean isTouchWithinRadius(float x1, float y1, float x2, float y2) {
        return isWithinTouchRadius(x1, y1, x2, y2);
    }

    /**
     * A max length of -1 leaves the field without a length limit.
     */
    protected TextField textField(String text) {
        return textField(text, -1, null);
    }
    protected TextField textField(String text, int maxLength) {
        TextField.TextFieldFilter filter = null;
        return textField(text, maxLength, filter);
    }
    /**
     * A maxLength below 0 skips setMaxLength. A null filter leaves the field without a
     * TextFieldFilter.
     */
    protected TextField textField(String text, int maxLength, TextField.TextFieldFilter filter) {
        TextField textField = new TextField(text, SkinnedGroup.getTextFieldStyle());
        if (maxLength >= 0) {
            textField.setMaxLength(maxLength);
        }
        textField.addListener(new StopPropagationListener());
        InputListener myListener = new InputListener() {

            // Returning true makes this listener receive the drag and release events of the same
            // touch, and each of those expands the owner again.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if (animatePanelRef != null) {
                    animatePanelRef.expand();
                } else if (skeletonPanelRef != null) {
                    skeletonPanelRef.expand();
                } else if (editorRef != null) {
                    editorRef.expand();
                } else if (editAssetsRef != null) {
                    editAssetsRef.expand();
                }
                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (animatePanelRef != null) {
                    animatePanelRef.expand();
                } else if (skeletonPanelRef != null) {
                    skeletonPanelRef.expand();
                } else if (editorRef != null) {
                    editorRef.expand();
                } else if (editAssetsRef != null) {
                    editAssetsRef.expand();
                }
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (animatePanelRef != null) {
                    animatePanelRef.expand();
                } else if (skeletonPanelRef != null) {
                    skeletonPanelRef.expand();
                } else if (editorRef != null) {
                    editorRef.expand();
                } else if (editAssetsRef != null) {
                    editAssetsRef.expand();
                }
            }
        };
        textField.addListener(myListener);
        if (filter != null) {
            textField.setTextFieldFilter(filter);
        }
        addClickFeedback(textField, 0);
        return textField;
    }

    /**
     * Calls onTap when the first pointer is released close to where it went down. A cancelled
     * touch (released at a huge negative x) or a drag off the actor does nothing.
     */
    public abstract static class TapListener extends ClickListener {
        /**
         * super.touchUp runs first, so ClickListener updates its pressed state and clicked
         * callback before the tap test.
         */
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (x <= -1.0737418E09F || pointer != 0) {
                return;
            }
            if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                onTap();
            }
        }

        /**
         * Subclasses put the tap action here; it runs at most once per release.
         */
        protected abstract void onTap();
    }

    /**
     * Each character is checked on its own, so neither position nor count is limited: '-' may
     * appear anywhere and more than once, as in 1-2-.
     */
    public static class SignedIntegerFilter implements TextField.TextFieldFilter {

        @Override
        public boolean acceptChar(TextField textField, char c) {
            return Character.isDigit(c) || c == '-';
        }
    }

    /**
     * Accepts digits and any number of '.' characters, but no minus sign.
     */
    public static class UnsignedDecimalFilter implements TextField.TextFieldFilter {

        @Override
        public boolean acceptChar(TextField textField, char c) {
            return Character.isDigit(c) || c == '.';
        }
    }

    /**
     * Accepts the union of the two filters above: digits, '-' and '.', each in any position.
     */
    public static class DecimalFilter implements TextField.TextFieldFilter {

        @Override
        public boolean acceptChar(TextField textField, char c) {
            return Character.isDigit(c) || c == '-' || c == '.';
        }
    }

    /**
     * Checks context, animatePanelRef, editAssetsRef and skeletonPanelRef in turn. This differs
     * from the expand order, though each constructor sets only one of them. An editorRef comes
     * back cast to AnimateToolsModule or MovieclipEditor. When no owner is set at all, casting the
     * null editorRef returns null.
     */
    public SkinnedGroup getOwner() {
        if (context != null) {
            return context;
        }

        if (animatePanelRef != null) {
            return animatePanelRef;
        }

        if (editAssetsRef != null) {
            return editAssetsRef;
        }
        if (skeletonPanelRef != null) {
            return skeletonPanelRef;
        }

        if (editorRef instanceof AnimateToolsModule) {
            return (AnimateToolsModule)editorRef;
        }
        return (MovieclipEditor)editorRef;
    }

    /**
     * Returns null when no actor was registered under fieldId.
     */
    public Actor getField(int fieldId) {
        return fieldActorsById.get(fieldId);
    }

    /**
     * Subclasses call this first and then add their rows. The cell defaults match createPaddedGrid().
     */
    public void initLayout(Drawable background) {
        // Rounding is turned off so positions keep their fractions. A null background keeps
        // whatever background is already set. The padding is 20*scale above and below the rows and
        // none on the sides.
        setRound(false);
        if (background != null) {
            setBackground(background);
        }

        pad(20*Settings.scale, 0, 20*Settings.scale, 0);
        defaults().space(0).spaceRight(10*Settings.scale).spaceBottom(10*Settings.scale).pad(0).align(Align.center).expandX().uniformX();
    }

    protected void fireChangeEvent () {
        if (animatePanelRef != null) {
            animatePanelRef.expand();
        } else if (skeletonPanelRef != null) {
            skeletonPanelRef.expand();
        } else if (editorRef != null) {
            editorRef.expand();
        } else if (editAssetsRef != null) {
            editAssetsRef.expand();
        }
    }

    /**
     * A repeated id is ignored: the first actor stays mapped and the new one gets no user object.
     * Otherwise, the actor's user object becomes an IndexHolder carrying the id.
     */
    protected void addField(Actor field, int fieldId) {
        boolean containsKey = fieldActorsById.containsKey(fieldId);
        if (containsKey) {
            return;
        }
        fieldActorsById.put(fieldId, field);
        field.setUserObject(new SkinnedGroup.IndexHolder(fieldId));
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * The label wraps, with 4*scale of padding on each side. pack after invalidate gives the
     * button its preferred size when it is created.
     */
    public static TextButton createTextButton(String name, TextButton.TextButtonStyle style){
        TextButton button =new TextButton(name,style);
        Label label = button.getLabel();
        label.setWrap(true);
        Cell labelCell = button.getCell(label);
        labelCell.pad(0,4*Settings.scale,0,4*Settings.scale);
        button.invalidate();
        button.pack();
        addClickFeedback(button, 0);
        return button;

    }

    /**
     * Same as createStyledLabel with the shared default label style.
     */
    public static Label createLabel(String bodyText,  int alignment) {
        return createStyledLabel(bodyText, alignment, SkinnedGroup.getLabelStyle());
    }

    /**
     * Wrapped labels take their line width from their cell, which is why the panels add them with
     * fillX.
     */
    public static Label createStyledLabel(String bodyText, int alignment, Label.LabelStyle style) {
        Label bodyLabel = new Label(bodyText,style);
        bodyLabel.setWrap(true);
        bodyLabel.setAlignment(alignment);
        return bodyLabel;
    }

}
