/*
 * Builds a small form panel with a lag statistics button on top and up and down arrow buttons
 * below it. Tapping the statistics button attaches the editor's recorder to the session and opens
 * a LagDialog that shows it. The arrows call scrollToRow with +1 or -1 on whichever inherited
 * panel reference matches the current editor mode. refreshContent dims and disables the panel in
 * mode 3 and otherwise writes the recorder's megabyte count into the button text. initLayout has
 * to run before refreshContent, because it creates the buttons that refreshContent writes to.
 */
package app.ui3;

import app.dialogs.LagDialog;
import app.editor.AnimateToolsModule;
import app.editor.Assets;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.editor2.NetworkStats;
import app.render.AppContext;
import app.ui2.Settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Shows the recorded lag statistics and two buttons that step the
 * current mode's host up or down.
 */
public class NetworkPingPanel extends FormPanel {
    /**
     * Holds the statistics text that refreshContent writes. It stays null until initLayout creates
     * it.
     */
    private TextButton lagButton;
    private ImageTextButton decreaseButton;
    private ImageTextButton increaseButton;

    private AppContext session;

    public NetworkPingPanel (AppContext session, AnimateToolsModule animateTools, GameContext gameContext, EditorState editorState) {
        super(animateTools, gameContext, editorState);
        this.session = session;
    }

    private static AppContext getSession (NetworkPingPanel panel) {
        return panel.session;
    }

    /**
     * The increase button passes 1 and the decrease button passes -1.
     */
    private static void adjustBy (NetworkPingPanel panel, int direction) {
        panel.applyAdjust(direction);
    }

    /**
     * Only the three listed modes scroll anything, and any other mode leaves every panel as it is.
     * For example, in MODE_CREATING a decrease tap calls editAssetsRef.scrollToRow(-1).
     */
    private void applyAdjust (int direction) {
        if      (editorState.getMode() == AppContext.MODE_ANIMATING) animatePanelRef.scrollToRow(direction);
        else if (editorState.getMode() == AppContext.MODE_CREATING) editAssetsRef.scrollToRow(direction);
        else if (editorState.getMode() == AppContext.MODE_MOVIECLIP) skeletonPanelRef.scrollToRow(direction);
    }

    @Override
    public void initLayout (Drawable background) {
        super.initLayout(background);

        lagButton = createTextButton("(?)", SkinnedGroup.getTextButtonStyleNormal());
        lagButton.addListener(new ClickListener() {
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Cancelled touches arrive with a huge negative x.
                if (x <= -1073741824 || pointer != 0) return;
                // The release must land within the touch radius of the press point, so a drag that
                // ends elsewhere does not count as a tap.
                if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                    NetworkStats recorder = editorState.getRecorder();
                    // Without a recorder the tap does nothing and no dialog opens.
                    if (recorder == null) return;
                    // The recorder is attached to the session before the dialog is built, and the
                    // dialog then gets the same recorder as its stats.
                    recorder.attachTo(getSession(NetworkPingPanel.this), true);
                    LagDialog dialog = new LagDialog(getSession(NetworkPingPanel.this));
                    dialog.setStats(recorder);
                    getSession(NetworkPingPanel.this).showDialog(dialog);
                }
            }
        });
        // The statistics button spans both columns of the first row. The two arrows share the
        // second row, with increase aligned right in the left cell and decrease aligned left in
        // the right cell, so they meet in the middle.
        add(lagButton).expandX().colspan(2);
        row();

        increaseButton = createImageTextButton("", SkinnedGroup.getArrowUpShortStyle());
        increaseButton.addListener(new ClickListener() {
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (x <= -1073741824 || pointer != 0) return;
                if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))
                    adjustBy(NetworkPingPanel.this, 1);
            }
        });
        add(increaseButton).align(Align.right);

        decreaseButton = createImageTextButton("", SkinnedGroup.getArrowDownShortStyle());
        decreaseButton.addListener(new ClickListener() {
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (x <= -1073741824 || pointer != 0) return;
                if (isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))
                    adjustBy(NetworkPingPanel.this, -1);
            }
        });
        add(decreaseButton).align(Align.left);
        // Sizes the panel to the preferred size of the two rows just added.
        pack();
    }

    @Override
    public void dispose () {
        // Drops the session and button references before FormPanel does its own cleanup.
        session = null;
        lagButton = null;
        decreaseButton = null;
        increaseButton = null;
        super.dispose();
    }

    @Override
    public void refreshContent () {
        // In mode 3 the panel is drawn at half alpha and takes no touches at all, and the button
        // text is not updated.
        if (editorState.getMode() == 3) {
            setColor(1, 1, 1, 0.5F);
            setTouchable(Touchable.disabled);
        } else {
            setColor(1, 1, 1, 1);
            // childrenOnly keeps the panel itself from being hit while its buttons still receive
            // touches.
            setTouchable(Touchable.childrenOnly);

            NetworkStats stats = editorState.getRecorder();
            // Without a recorder the button keeps whatever text it had before.
            if (stats == null) return;
            int megabytes = stats.megabytes;
            // For example, 12 megabytes gives the "lag" string, then "?  /  12", then the "mb"
            // string.
            lagButton.setText(Settings.getString("lag") + "?  /  " + megabytes + Settings.getString("mb"));
        }
    }

    /**
     * The three constructors differ only in which editor object they pass to FormPanel, and each
     * one stores the session.
     */
    public NetworkPingPanel (AppContext session, Assets assets, GameContext gameContext, EditorState editorState) {
        super(assets, gameContext, editorState);
        this.session = session;
    }

    public NetworkPingPanel (AppContext session, MovieclipEditor movieclipEditor, GameContext gameContext, EditorState editorState) {
        super(movieclipEditor, gameContext, editorState);
        this.session = session;
    }
}
