/*
 * A panel of the animate tools that builds a play/stop button, a frames-per-second number field
 * and a loop check box, and passes each edit to the AnimateToolsModule held in animatePanelRef.
 * Data goes out through those callbacks as the user acts and comes back in through refreshContent,
 * which copies the context's values into the field and the box. build must run before
 * refreshContent, and dispose drops the widget references, so neither may be called after it.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Play and stop, the frame rate and looping. The play button starts playback on the screen, which
 * hides the side panel until it stops (AnimateToolsModule.onPlaybackStateChanged); while playing,
 * the same button stops it.
 */
public class PlaybackPanel extends AnimatePanel {
    private ImageButton playButton;
    private FieldBase fpsField;
    private CheckBox loopBox;

    public PlaybackPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);
        addTitle(Settings.getText("playback"));
        playButton = new ImageButton(SkinnedGroup.getPlayButtonStyle());
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks do nothing while input is disabled or no module is attached.
                if (!inputEnabled || animatePanelRef == null) {
                    return;
                }
                // A playback state of 0 makes the click ask for playing true, and any other state
                // asks for false, so the same button both starts and stops; the context is set
                // first and the module is notified after.
                boolean playing = editorState.getPlaybackState() == 0;
                animatePanelRef.getContext().setPlaying(playing);
                animatePanelRef.onPlaybackChanged(playing);
            }
        });
        add(playButton).colspan(2).height(80 * Settings.scale).fillX();
        row();
        // The field accepts 1 to 60 and starts from gameContext.getLayerIndex(), the same value
        // refreshContent puts back.
        fpsField = addLine(number(Settings.getText("fps"), gameContext.getLayerIndex(), 1, 60, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onFpsChanged(value);
            }
        }));
        // The box writes through setAutoRefresh, while refreshContent reads it back from
        // gameContext.keepLast.
        loopBox = addLine(check(Settings.getText("loop"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.setAutoRefresh(value);
            }
        }));
        pack();
    }

    public Actor getPlayButton() {
        return playButton;
    }

    @Override
    public void refreshContent() {
        fpsField.setValue(gameContext.getLayerIndex());
        loopBox.setChecked(gameContext.keepLast);
    }

    @Override
    public void dispose() {
        playButton = null;
        fpsField = null;
        loopBox = null;
        super.dispose();
    }
}
