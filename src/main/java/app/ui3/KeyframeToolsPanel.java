package app.ui3;

import app.editor.MovieclipEditor;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.movieclip.MovieclipData;
import app.ui.SelectBox2;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * The selected keyframe of the movieclip: which one it is, its easing, and inserting,
 * duplicating, deleting (after a confirmation) or nudging it. It also tells which frame of the
 * project is shown as the reference.
 */
public class KeyframeToolsPanel extends MovieclipPanel {
    // Easing names in the order of the easing codes
    private static final String[] EASING_KEYS = {"easingNone", "easingIn", "easingOut", "easingInOut"};

    private MovieclipData movieclip;
    private Label keyframeLabel;
    private Label referenceLabel;
    private SelectBox2<String> easingBox;
    private int referenceIndex = -1;
    private boolean refreshing = false;

    public KeyframeToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, "keyframeTools");
        final MovieclipEditor editor = editor();

        keyframeLabel = FormPanel.createLabel("", Align.center);
        add(keyframeLabel).fillX().colspan(2);
        row();

        addButtonRow(button("insertKeyframe", editor::insertKeyframe), button("duplicateKeyframe", editor::duplicateKeyframe));
        addButtonRow(button("deleteKeyframe", editor::play), button("nudgeKeyframe", editor::nudge));

        easingBox = FormPanel.dropdown();
        String[] names = new String[EASING_KEYS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Settings.getString(EASING_KEYS[i]);
        }
        easingBox.setItems(names);
        easingBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!refreshing) {
                    // A keyframe holds only whether it tweens; the kind of easing is the clip's. It
                    // is set first, as setKeyframeEasing shows the clip's easing again.
                    if (easingBox.getSelectedIndex() != 0) {
                        editor.setTweenEasing(easingBox.getSelectedIndex());
                    }
                    editor.setKeyframeEasing(easingBox.getSelectedIndex());
                }
            }
        });
        add(label("easing")).fillX().uniformX();
        add(easingBox).fillX().minWidth(0).uniformX();
        row();

        referenceLabel = FormPanel.createLabel("", Align.center);
        add(referenceLabel).fillX().colspan(2);
        row();
    }

    public void setMovieclip(MovieclipData movieclip) {
        this.movieclip = movieclip;
    }

    /** The project frame shown as the reference, or -1 for none. */
    public void setReferenceIndex(int index) {
        referenceIndex = index;
    }

    /** Shows the keyframe the editor is on. */
    public void centerOnCurrent() {
        refresh();
    }

    @Override
    public void refresh() {
        NodeTimelineEditor keyframe = editorState.getSelectedKeyframe();
        // Counted as the strip numbers them, a looping clip's loop frame too
        int count = movieclip != null ? movieclip.frames.size() : 0;
        // With none selected (after a delete) the number is the frame shown
        int index = movieclip != null ? movieclip.frames.indexOf(keyframe != null ? keyframe : editor().getCurrentFrame()) : -1;
        keyframeLabel.setText(Settings.format("keyframeOf", index + 1, count));
        referenceLabel.setText(referenceIndex < 0 ? "" : Settings.format("referenceFrameOf", referenceIndex + 1));
        setEnabled(keyframe != null);
        refreshing = true;
        if (keyframe != null && movieclip != null) {
            boolean tweened = !(keyframe instanceof Palette) || ((Palette) keyframe).isTweenEnabled();
            easingBox.setSelectedIndex(tweened ? Math.max(0, Math.min(movieclip.tweenEasing, EASING_KEYS.length - 1)) : 0);
        }
        refreshing = false;
    }

    @Override
    public void dispose() {
        movieclip = null;
        keyframeLabel = referenceLabel = null;
        easingBox = null;
        super.dispose();
    }
}
