/*
 * Builds a confirm dialog: a title row, two side-by-side image buttons that call
 * deleteBranch(false) or deleteBranch(true), and a cancel button that hides the dialog through
 * setBranchDialogHidden(true). The controls exist only once build has run. refreshContent does
 * nothing, and dispose drops the control references before the base panel's dispose runs.
 */
package app.ui3;

import app.editor.Assets;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * The branch dialog of the stickfigure editor: deletes the selected node alone (its children then
 * hang from its parent) or with its children, or is hidden with cancel.
 */
public class BranchPanel extends FormPanel {
    private Label headerLabel;
    private ImageButton deleteOneButton;
    private ImageButton deleteChildrenButton;
    private TextButton cancelButton;

    public BranchPanel(Assets editAssetsRef, GameContext gameContext, EditorState editorState) {
        super(editAssetsRef, gameContext, editorState);
    }

    public void build(Drawable background) {
        initLayout(background);

        headerLabel = createStyledLabel(Settings.getString("areYouSureTitle"), Align.center, SkinnedGroup.getLabelStyleTitle());
        // The title takes two columns so that it spans both delete buttons in the row below.
        add(headerLabel).fillX().colspan(2);
        row();

        deleteOneButton = createImageButton(SkinnedGroup.getDeleteOneSegmentButtonStyle());
        deleteOneButton.addListener(new CreateToolsPanel.TapListener() {
            @Override
            void onTap() {
                // The flag chooses whether the node's children are deleted with it: false here,
                // true on the second button.
                editAssetsRef.deleteBranch(false);
            }
        });
        // minWidth(0) lets each button shrink below its image width, so the two still share one
        // row in a narrow panel.
        add(deleteOneButton).minWidth(0).fillX();
        deleteChildrenButton = createImageButton(SkinnedGroup.getDeleteChildrenButtonStyle());
        deleteChildrenButton.addListener(new CreateToolsPanel.TapListener() {
            @Override
            void onTap() {
                editAssetsRef.deleteBranch(true);
            }
        });
        add(deleteChildrenButton).minWidth(0).fillX();
        row();

        cancelButton = createTextButton(Settings.getString("cancel"), SkinnedGroup.getTextButtonStyleNormal());
        cancelButton.addListener(new CreateToolsPanel.TapListener() {
            @Override
            void onTap() {
                editAssetsRef.setBranchDialogHidden(true);
            }
        });
        // Cancel also takes both columns and sits alone on the last row.
        add(cancelButton).colspan(2);
    }

    /**
     * No control here shows any selection state, so there is nothing to put back.
     */
    @Override
    public void refreshContent() {
    }

    @Override
    public void dispose() {
        headerLabel = null;
        deleteOneButton = null;
        deleteChildrenButton = null;
        cancelButton = null;
        super.dispose();
    }
}
