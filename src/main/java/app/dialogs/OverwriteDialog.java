/*
 * Asks before overwriting an existing file, for two callers: saving a project in the animate
 * module, or starting a screen recording. setup or showOverwritePrompt builds the dialog and
 * stores the name, the dialog to close afterwards and, for recording, every encoder setting.
 * onResult then reads that stored state once a button is pressed. A non-null projectEditor sends
 * Yes to a project save; otherwise Yes deletes the old .mp4 and starts recording with the stored
 * settings.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class OverwriteDialog extends BaseDialog {
    /**
     * Bare name without folder or extension in the recording case; the .mp4 path is rebuilt from
     * it in both the prompt and onResult.
     */
    private String fileName;
    /**
     * The recording settings stay at these defaults unless showOverwritePrompt sets them; setup
     * leaves them untouched.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int bitRate = 0;
    private int frameRate = 0;
    private boolean recordAudio = false;
    private boolean recordMic = false;
    private boolean useHardwareEncoder = false;
    private boolean keepOriginal = false;
    private int quality = 0;

    /**
     * May be null; when set, it is hidden only after Yes.
     */
    private BaseDialog returnScreen;
    /**
     * When non-null, Yes takes the project-save branch in onResult.
     */
    private AnimateToolsModule projectEditor;

    public OverwriteDialog(AppContext context) {
        // With no projectEditor, Yes always takes the recording branch.
        super(context);
    }

    /** The animate module's prompt: a project file of the chosen name exists already. */
    public OverwriteDialog(AppContext context, AnimateToolsModule projectEditor) {
        super(context);
        this.projectEditor = projectEditor;
    }

    /**
     * "Yes" closes the name dialog (nameDialog, may be null) and saves the project under fileName.
     */
    public void setup(String fileName, BaseDialog nameDialog) {
        super.buildDialog(Settings.getString("filenameConflictTitle"));
        this.fileName = fileName;
        this.returnScreen = nameDialog;
        Label promptLabel = new Label(Settings.getFormattedString("overwriteInfo", fileName), SkinnedGroup.getLabelStyle());
        promptLabel.setWrap(true);
        promptLabel.setAlignment(Align.center);

        addToContent(promptLabel).width(BaseDialog.getXLargeWidth());
        // Yes passes true and No passes false, and onResult receives that value as res.
        addButton(createDefaultTextButton(Settings.getString("yesOverwrite")), true);
        addButton(createDefaultTextButton(Settings.getString("noCancel")), false);
    }

    public void showOverwritePrompt(String fileName, int videoWidth, int videoHeight, int bitRate, int frameRate, boolean recordAudio, boolean recordMic, boolean useHardwareEncoder, int quality, boolean keepOriginal, BaseDialog returnScreen) {
        super.buildDialog(Settings.getString("filenameConflictTitle"));
        this.fileName = fileName;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.recordAudio = recordAudio;
        this.recordMic = recordMic;
        this.useHardwareEncoder = useHardwareEncoder;
        this.quality = quality;
        this.keepOriginal = keepOriginal;
        this.returnScreen = returnScreen;
        // For fileName "clip", the prompt shows Settings.storageRoot + "clip.mp4".
        Label promptLabel = new Label(Settings.getFormattedString("overwriteInfo", Settings.storageRoot + fileName + ".mp4"), SkinnedGroup.getLabelStyle());
        promptLabel.setWrap(true);
        promptLabel.setAlignment(Align.center);

        addToContent(promptLabel).width(BaseDialog.getXLargeWidth());
        addButton(createDefaultTextButton(Settings.getString("yesOverwrite")), true);
        addButton(createDefaultTextButton(Settings.getString("noCancel")), false);
    }

    @Override
    public void dispose() {
        // Only the references are cleared; the stored recording settings remain.
        fileName = null;
        returnScreen = null;
        projectEditor = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object res) {
        boolean result = (boolean) res;
        // This branch returns early, so no file is deleted when saving a project.
        if(result && projectEditor != null) {
            if(returnScreen != null) {
                returnScreen.hideDialog();
            }
            projectEditor.saveProject(fileName);
            Gdx.input.setOnscreenKeyboardVisible(false);
            return;
        }
        if(result) {
            // The existing file is removed before recording starts on the same path; delete's
            // return value is ignored.
            FileHandle toDelete = Gdx.files.absolute(Settings.storageRoot + fileName + ".mp4");
            toDelete.delete();
            context.startRecording(fileName, videoWidth, videoHeight, bitRate, frameRate, recordAudio, recordMic, useHardwareEncoder, quality, keepOriginal);
            if(returnScreen != null) {
                returnScreen.hideDialog();
            }
        }
        // Reached on No in either mode and after Yes in the recording case.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
