/*
 * Builds a saving dialog with three localized text rows, a rotating image and a status row, and
 * keeps the status current through the image's act method. The slot and movieclip fields are read
 * on every frame, so they can be set before or after buildContent, and a non-null slot takes
 * precedence. buildContent must be called after construction, because the image it creates uses
 * the texture passed to the constructor.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

/**
 * Dialog shown while a save is in progress, with a spinning image and a status line that reads the
 * current slot's (or movieclip's) saving status every frame.
 */
public class SavingDialog extends BaseDialog {

    private GameContext slot;
    private MovieclipData movieclip;
    private com.badlogic.gdx.graphics.g2d.TextureRegion texture;
    private Label statusLabel;
    /**
     * Holds the accumulated rotation in degrees across frames, so the spin stays continuous.
     */
    private float spinAngle = 0f;

    public SavingDialog(AppContext rslt, com.badlogic.gdx.graphics.g2d.TextureRegion txt) {
        super(rslt);
        texture = txt;
    }

    public void buildContent() {
        super.buildDialog(Settings.localize("isSavingTitle"));
        Label labelSaving = new Label(Settings.localize("isSavingInfo"), SkinnedGroup.getDefaultLabelStyle());
        labelSaving.setWrap(true);
        labelSaving.setAlignment(Align.center);
        addToContent(labelSaving).width(BaseDialog.getXLargeWidth());
        newRow();
        // Tints a copy of the default style, so the shared default style keeps its own font color.
        LabelStyle logstyle = new LabelStyle(SkinnedGroup.getDefaultLabelStyle());
        logstyle.fontColor.set(SkinnedGroup.getHighlightLabelStyle().fontColor);
        Label labelWarning1 = new Label(Settings.localize("isSavingWarning1"), logstyle);
        labelWarning1.setWrap(true);
        labelWarning1.setAlignment(Align.center);
        addToContent(labelWarning1).width(BaseDialog.getXLargeWidth());
        newRow();
        Label labelWarning2 = new Label(Settings.localize("isSavingWarning2"), SkinnedGroup.getDefaultLabelStyle());
        labelWarning2.setWrap(true);
        labelWarning2.setAlignment(Align.center);
        addToContent(labelWarning2).width(BaseDialog.getXLargeWidth());
        newRow();
        // Spinner turning at 90 degrees per second that also refreshes the status line
        Actor im = new Image(texture) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Subtracting drives the angle further negative, which turns the image clockwise;
                // after 2 seconds the angle is -180 degrees.
                spinAngle -= delta * 90f;
                setRotation(spinAngle);
                // With no slot set, the status line shows the saved movieclip's status, or none.
                if (slot == null) {
                    statusLabel.setText(movieclip == null ? "" : movieclip.getSavingStatus());
                } else {
                    statusLabel.setText(slot.getSavingStatus());
                }
            }
        };
        // The Image takes its size from the texture region, so a 64 by 64 region gets origin 32,
        // 32 and spins about its centre.
        im.setOrigin(im.getWidth() * 0.5f, im.getHeight() * 0.5f);
        addToContent(im);
        newRow();
        // The image's act method reads statusLabel, so the stage must not act on the image before
        // this assignment.
        statusLabel = new Label("", SkinnedGroup.getDefaultLabelStyle());
        statusLabel.setWrap(false);
        statusLabel.setAlignment(Align.center);
        addToContent(statusLabel).width(BaseDialog.getXLargeWidth());
    }

    public void setSlot(GameContext slot) {
        this.slot = slot;
    }

    public void setMovieclip(MovieclipData movieclip) {
        this.movieclip = movieclip;
    }

    @Override
    public void dispose() {
        slot = null;
        movieclip = null;
        texture = null;
        statusLabel = null;
        super.dispose();
    }

}
