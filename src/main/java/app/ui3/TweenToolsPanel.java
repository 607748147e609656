/*
 * Shows and edits a movieclip's tween settings, with check rows for tweening, looping and preview
 * and dropdowns for type and easing. build() must run before update(), because it creates the
 * controls that update() writes into. Each control passes a user change straight to a
 * MovieclipEditor setter. update() reads the values back from the movieclip given to
 * setMovieclip(), and the updating flag keeps the dropdown listeners from sending those values
 * back to the editor.
 */
package app.ui3;

import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.movieclip.MovieclipData;
import app.ui.SelectBox2;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Tween settings of the movieclip: tweening on or off, tween type and easing, looping back to the
 * first frame, and previewing the tween. The movieclip editor shows two: one in its default pane
 * and one (alt) in the pane of the tween tool mode.
 */
public class TweenToolsPanel extends MovieclipPanel {
    /**
     * Each key's position is the number passed to the editor and read back from the movieclip, so
     * reordering these arrays changes what the stored values mean.
     */
    private static final String[] TYPE_KEYS = {"tweenLinear", "tweenCurved"};
    private static final String[] EASING_KEYS = {"easingNone", "easingIn", "easingOut", "easingInOut"};

    private MovieclipData movieclip;
    private CheckBox tweeningBox;
    private CheckBox loopingBox;
    private CheckBox previewBox;
    private SelectBox2<String> typeBox;
    private SelectBox2<String> easingBox;
    private boolean alt;
    /**
     * True only inside update(); while set, dropdown changes made by code are not forwarded to the
     * editor.
     */
    private boolean updating = false;

    public TweenToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, Drawable background, boolean alt) {
        this.alt = alt;
        begin(background, "tweenTools");
        final MovieclipEditor editor = editor();
        // The editor is fetched once, and each row holds a method reference to its setter.
        tweeningBox = addCheckRow("tweening", editor::setTweening);
        typeBox = addSelectRow("tweenType", TYPE_KEYS, editor::setTweenType);
        easingBox = addSelectRow("easing", EASING_KEYS, editor::setTweenEasing);
        loopingBox = addCheckRow("looping", editor::setTweenLooping);
        previewBox = addCheckRow("preview", editor::setTweenPreview);
    }

    /**
     * The entries are the localized strings of itemKeys in the same order, so the selected index
     * matches the key index.
     */
    private SelectBox2<String> addSelectRow(String key, String[] itemKeys, final java.util.function.IntConsumer action) {
        final SelectBox2<String> box = FormPanel.dropdown();
        String[] names = new String[itemKeys.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Settings.getString(itemKeys[i]);
        }
        box.setItems(names);
        box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!updating) {
                    action.accept(box.getSelectedIndex());
                }
            }
        });
        add(label(key)).fillX().uniformX();
        // minWidth(0) lets the dropdown shrink below its preferred width, and uniformX gives the
        // label and dropdown columns equal width.
        add(box).fillX().minWidth(0).uniformX();
        row();
        return box;
    }

    public void setMovieclip(MovieclipData movieclip) {
        this.movieclip = movieclip;
    }

    public boolean isAlt() {
        return alt;
    }

    /**
     * Reads the settings of the movieclip. A full update also redoes the layout, since the rows
     * below tweening only apply while it is on.
     */
    public void update(boolean full) {
        setEnabled(movieclip != null);
        // Returning here also stops update() from touching controls that dispose() has set to
        // null, since dispose() clears movieclip too.
        if (movieclip == null) {
            return;
        }
        updating = true;
        tweeningBox.setChecked(movieclip.paired);
        loopingBox.setChecked(movieclip.keepLast);
        // Stored values outside the list are clamped to a valid entry: tweenType 5 selects index
        // 1, and -1 selects index 0.
        typeBox.setSelectedIndex(Math.max(0, Math.min(movieclip.tweenType, TYPE_KEYS.length - 1)));
        easingBox.setSelectedIndex(Math.max(0, Math.min(movieclip.tweenEasing, EASING_KEYS.length - 1)));
        // Preview shows as checked for any playback state other than zero.
        previewBox.setChecked(editorState.getPlaybackState() != 0);
        updating = false;
        // The four dependent controls are enabled only while tweening is on, and this runs after
        // updating is cleared.
        setEnabled(typeBox, movieclip.paired);
        setEnabled(easingBox, movieclip.paired);
        setEnabled(loopingBox, movieclip.paired);
        setEnabled(previewBox, movieclip.paired);
        if (full) {
            invalidateHierarchy();
        }
    }

    @Override
    public void refresh() {
        update(true);
    }

    @Override
    public void dispose() {
        movieclip = null;
        tweeningBox = loopingBox = previewBox = null;
        typeBox = easingBox = null;
        super.dispose();
    }
}
