package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.EditorController;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Top bar of the animate module: the project's title, undo and redo, the menus (main, project,
 * stage, view) and the mode button, which switches between animating (mode 0) and the frame
 * camera (mode 2). setDisplayedSize sets the size shown beside the title, in percent.
 */
public class HeaderPanel extends AnimatePanel {
    private EditorController editor;
    private Label titleLabel;
    private Label sizeLabel;
    private TextButton menuButton;
    private TextButton modeButton;
    private float displayedSize = 1f;

    public HeaderPanel(AnimateToolsModule module, EditorController editor, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
        this.editor = editor;
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);
        titleLabel = new Label("", SkinnedGroup.getLabelStyleTitle());
        titleLabel.setAlignment(Align.left);
        titleLabel.setEllipsis(true);
        sizeLabel = new Label("", SkinnedGroup.getLabelStyle());
        sizeLabel.setAlignment(Align.right);
        add(titleLabel).fillX().minWidth(0);
        add(sizeLabel).fillX();
        row();

        menuButton = button(Settings.getText("menu"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.goToMainMenu();
            }
        });
        TextButton undoButton = button(Settings.getText("undo"), new Runnable() {
            @Override
            public void run() {
                editorState.undo();
                afterHistoryStep();
            }
        });
        TextButton redoButton = button(Settings.getText("redo"), new Runnable() {
            @Override
            public void run() {
                editorState.redo();
                afterHistoryStep();
            }
        });
        modeButton = button(Settings.getText("camera"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.setMode(animatePanelRef.getPaneMode() == 2 ? 0 : 2);
                animatePanelRef.updateModePane();
                // The frame camera mode works on the current frame and its camera.
                if (animatePanelRef.getPaneMode() == 2) {
                    editorState.selectFrame(animatePanelRef.getCurrentFrame());
                    animatePanelRef.onSelectionChanged();
                }
            }
        });
        addRow(menuButton, undoButton, redoButton, modeButton);
        addRow(button(Settings.getText("project"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showProjectMenu();
            }
        }), button(Settings.getText("stage"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showStageMenu();
            }
        }), button(Settings.getText("view"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showViewMenu();
            }
        }));
        pack();
    }

    /**
     * Undo and redo change the scene behind the panels, so the panel of the selection and the
     * canvas are brought up to date.
     */
    private void afterHistoryStep() {
        // The pane of what is selected now, its values as they are after the step.
        animatePanelRef.onSelectionChanged();
        editor.expand();
    }

    public Actor getMenuButton() {
        return menuButton;
    }

    public Actor getModeButton() {
        return modeButton;
    }

    public void setDisplayedSize(float size) {
        displayedSize = size;
    }

    @Override
    public void refreshContent() {
        String title = gameContext.projectTitle.isEmpty() ? gameContext.projectName : gameContext.projectTitle;
        titleLabel.setText(title);
        sizeLabel.setText(Math.round(displayedSize * 100f) + "%");
        modeButton.setText(Settings.getText(animatePanelRef.getPaneMode() == 2 ? "animate" : "camera"));
    }

    @Override
    public void dispose() {
        editor = null;
        titleLabel = null;
        sizeLabel = null;
        menuButton = null;
        modeButton = null;
        super.dispose();
    }
}
