/*
 * Shows a rotating spinner during a movieclip import and turns the app-wide cancel request into a
 * single cancel() call on the tracked MovieclipData. The spinner's act() both animates it and
 * checks Settings.cancelRequested every frame. The caller builds the dialog with build() and then
 * passes the import's data to trackProgress().
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Spinner shown while a movieclip file is imported. It has no buttons; a cancel request
 * (Settings.cancelRequested) while it shows cancels the tracked import, and wasCancelled reports
 * that from then on.
 */
public class LoadingSpinnerDialog extends BaseDialog {

    private TextureRegion spinner;
    private MovieclipData data;
    private boolean cancelled = false;
    private float spinAngle = 0f;

    public LoadingSpinnerDialog(AppContext context, TextureRegion spinner) {
        super(context);
        this.spinner = spinner;
    }

    public void build() {
        buildDialog(Settings.getString("importingMovieclipTitle"));

        Label info = new Label(Settings.getString("pleaseWait") + "...", SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());
        newRow();

        // act() runs every frame while the image is on the stage. It turns the spinner 90 degrees
        // per second, clockwise because the angle goes negative: after 0.5 s spinAngle is -45.
        Actor image = new Image(spinner) {
            @Override
            public void act(float delta) {
                super.act(delta);
                spinAngle -= delta * 90f;
                setRotation(spinAngle);
                // The cancelled flag lets cancel() run at most once. If no data is tracked yet, a
                // pending request fires on the first frame after trackProgress().
                if (Settings.cancelRequested && !cancelled && data != null) {
                    cancelled = true;
                    data.cancel();
                }
            }
        };
        // Centering the origin makes setRotation turn the spinner in place rather than about its
        // corner.
        image.setOrigin(image.getWidth() * 0.5f, image.getHeight() * 0.5f);
        addToContent(image);
    }

    public void trackProgress(MovieclipData data) {
        this.data = data;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public void dispose() {
        spinner = null;
        data = null;
        super.dispose();
    }
}
