/*
 * Shows a dialog with the stickfigure submission guidelines text and an instruction image, and
 * lets the user cancel or continue. Call initialize before the dialog is shown. It builds the
 * title, four wrapped labels, a thumbnail image loaded from a resolution-specific path, and two
 * buttons that return -1 and 1. Choosing continue goes through onResult to the context's
 * submission form dialog. Tapping the first label opens a leaving-app confirmation, whose confirm
 * step sends an analytics event and opens an external web page. dispose frees the texture that
 * initialize created.
 */
package org.pelmelix.sticknodes.animationscreen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.ui.AssetLoader;
import app.dialogs.BaseDialog;
import app.dialogs.LeavingAppDialog;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor.SkinnedGroup;
import app.ui3.FormPanel;

/**
 * This dialog displays the guidelines for submitting a stickfigure, doesn't actually do any
 * sending of data.
 */
public class SubmitStickfigureGuidelinesDialog extends BaseDialog {
    /**
     * Owned by this dialog: it is created in initialize and freed only in dispose, so it stays
     * null until initialize runs.
     */
    private Texture thumbnailTexture;

    public SubmitStickfigureGuidelinesDialog(AppContext animationScreenRef) {
        super(animationScreenRef);
    }

    @Override
    protected void onResult(Object o) {
        super.onResult(o);

        // The result is the value given to addButton, so 1 means okay and -1 means cancel, and
        // only okay opens the form. A result that is not an Integer would fail this cast.
        if((int) o == 1) {
            // User confirmed to continue, show form dialog
            context.showSubmitStickfigureFormDialog();
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // The null check covers a dialog disposed before initialize. Clearing the field afterwards
        // turns a second dispose into a no-op for the texture.
        if(thumbnailTexture != null) {
            thumbnailTexture.dispose();
            thumbnailTexture = null;
        }
    }

    public void initialize(AssetLoader assets) {
        super.buildDialog(Settings.localize("submissionGuidelinesTitle"));

        // Turns off uniform sizing and expansion for content cells, so each row takes the size of
        // its own widget.
        getContentTable().defaults().uniform(false, false).expand(false, false);

        Label infoLabel;

        infoLabel = new Label(Settings.localize("submissionGuidelinesInfo1"), new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        // Create touch listener to go to website
        infoLabel.addListener(new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Only a release from pointer 0 goes on; any other pointer, and any x at or below
                // the fixed threshold, is ignored.
                if(x <= -1.0737418E9f || pointer != 0) return;

                // The gesture counts as a tap only when the release lands near the press point, so
                // a drag that starts on the label does not leave the app.
                if(FormPanel.isTouchWithinRadius(getTouchDownX(), getTouchDownY(), x, y)) {
                    LeavingAppDialog leavingAppDialog = new LeavingAppDialog(context) {
                        @Override
                        protected void onConfirmed() {
                            // Send stickfigure link analytics event
                            Settings.platform.analyticsSendSingle("click_stickfigures_link_submit_dialog");

                            // Go to stickfigures link
                            Gdx.net.openURI("https://app-site.example/stickfigures/");
                        }
                    };
                    leavingAppDialog.buildContent();
                    context.showDialog(leavingAppDialog);
                }
            }
        });
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        // The fixed width plus wrapping makes long localized text break into lines instead of
        // widening the dialog.
        addToContent(infoLabel).width(BaseDialog.getXLargeWidth());
        newRow();

        infoLabel = new Label(Settings.localize("submissionGuidelinesInfo2"), SkinnedGroup.getLabelStyle());
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.left);
        addToContent(infoLabel).width(BaseDialog.getXLargeWidth());
        newRow();

        // This label gets its own copy of the shared style because the next line recolors it.
        // Changing the shared style returned by getLabelStyle would recolor every label that uses
        // it.
        infoLabel = new Label(Settings.localize("submissionGuidelinesThumbnail"), new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(SkinnedGroup.getLabelStyle()));
        infoLabel.getStyle().fontColor.set(SkinnedGroup.getLabelStyleTitle().fontColor);
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        addToContent(infoLabel).width(BaseDialog.getXLargeWidth());
        newRow();

        infoLabel = new Label(Settings.localize("submissionGuidelinesInfo3"), SkinnedGroup.getLabelStyle());
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        addToContent(infoLabel).width(BaseDialog.getXLargeWidth());
        newRow();

        // The image path is resolved from the folder for the current resolution, and the texture
        // is freed in dispose.
        thumbnailTexture = new Texture(assets.getPathFromResolutionFolder(Settings.submitThumbnailInstructionsTexture));
        addToContent(new Image(thumbnailTexture)).expandX().align(Align.center);

        // These codes are what onResult receives: -1 does nothing beyond the base handling, and 1
        // opens the submission form.
        addButton(createDefaultTextButton(Settings.localize("cancel")), -1);
        addButton(createDefaultTextButton(Settings.localize("okay") + " >"), 1);
    }

}
