/*
 * Builds the project-settings panel: a title field and a saving-status line, then rows of buttons
 * and check boxes that each call one method on the AnimateToolsModule in animatePanelRef. Data
 * goes out through those callbacks as the user acts. It comes back in through refreshContent,
 * which copies the title, the saving status and the auto-save and auto-camera flags from
 * GameContext. build must run once before refreshContent, and dispose clears the widget
 * references, so nothing may refresh after it.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The project: its title, save, save as, open, export (GIF or PNG, video), submitting, auto-save,
 * auto camera, the grid colour and the orientation overlay; then the options, the tutorial and
 * the web links, each behind the leaving-app confirm. Pro-only entries go through the module's
 * ...OrUpgrade methods.
 */
public class SettingsPanel extends AnimatePanel {
    private TextField titleField;
    private Label statusLabel;
    private CheckBox autoSaveBox;
    private CheckBox autoCameraBox;
    private CheckBox orientationBox;

    public SettingsPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        initLayout(background);
        addTitle(Settings.getText("projectSettings"));

        add(new Label(Settings.getText("projectTitle"), SkinnedGroup.getLabelStyle()));
        titleField = new TextField(gameContext.projectTitle, SkinnedGroup.getTextFieldStyle());
        // Typed input is capped at 22 characters.
        titleField.setMaxLength(22);
        titleField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Edits reach setProjectName only while input is enabled and a module is attached;
                // otherwise the field changes without the project hearing of it.
                if (inputEnabled && animatePanelRef != null) {
                    animatePanelRef.setProjectName(titleField.getText());
                }
            }
        });
        // minWidth(0) lets the field's cell shrink with the panel instead of holding the preferred
        // width of its text.
        add(titleField).fillX().minWidth(0);
        row();
        // Starts empty; refreshContent fills it from gameContext.getSavingStatus().
        statusLabel = addLine(new Label("", SkinnedGroup.getLabelStyle()));

        // Each button's Runnable calls the module directly, with no inputEnabled check such as the
        // title field's listener makes.
        addRow(button(Settings.getText("save"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.saveProjectOrUpgrade();
            }
        }), button(Settings.getText("saveAs"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.saveProjectAsOrUpgrade();
            }
        }), button(Settings.getText("open"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.openProjectOrUpgrade();
            }
        }));
        addRow(button(Settings.getText("exportAnimation"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.exportOrUpgrade();
            }
        }), button(Settings.getText("exportVideo"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showExportVideoDialog();
            }
        }));
        addRow(button(Settings.getText("submit"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.submitProjectOrUpgrade();
            }
        }), button(Settings.getText("gallery"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.submitToGalleryOrUpgrade();
            }
        }));

        // refreshContent resets the auto-save and auto-camera boxes from GameContext but does not
        // touch the orientation box.
        autoSaveBox = addLine(check(Settings.getText("autoSave"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.setAutoSaveFlag(value);
            }
        }));
        autoCameraBox = addLine(check(Settings.getText("autoCamera"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onAutoCameraChanged(value);
            }
        }));
        orientationBox = addLine(check(Settings.getText("orientationOverlay"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onOrientation(value);
            }
        }));
        // The grid colour row is not kept in a field, so nothing in this panel sets it again after
        // build.
        addLine(color(Settings.getText("gridColor"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onGridColor(color);
            }
        }));

        // The argument picks the dialog by button order: 0 for shape, 1 for brush and 2 for layer
        // options.
        addRow(button(Settings.getText("shapeOptions"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showToolOptions(0);
            }
        }), button(Settings.getText("brushOptions"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showToolOptions(1);
            }
        }), button(Settings.getText("layerOptions"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showToolOptions(2);
            }
        }));
        addRow(button(Settings.getText("options"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.showOptionsDialog();
            }
        }), button(Settings.getText("tutorial"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.openTutorial();
            }
        }));
        addRow(button(Settings.getText("website"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.openWebsite();
            }
        }), button(Settings.getText("getStickfigures"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.openStickfiguresWebsite();
            }
        }), button(Settings.getText("getPro"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.openProStore();
            }
        }));
        // pack sizes the table to its preferred size once every row is in.
        pack();
    }

    /**
     * The saving status is the project's (empty unless a save runs or failed).
     */
    @Override
    public void refreshContent() {
        // A text field reports no change for setText.
        if (!titleField.getText().equals(gameContext.projectTitle)) {
            // The field is rewritten only when the text actually differs, so a refresh with an
            // unchanged title leaves the field as the user typed it.
            titleField.setText(gameContext.projectTitle);
        }
        statusLabel.setText(gameContext.getSavingStatus());
        autoSaveBox.setChecked(gameContext.autoSaveEnabled);
        autoCameraBox.setChecked(gameContext.autoCameraEnabled);
    }

    @Override
    public void dispose() {
        // With these cleared, calling refreshContent after dispose throws a NullPointerException
        // on titleField.
        titleField = null;
        statusLabel = null;
        autoSaveBox = null;
        autoCameraBox = null;
        orientationBox = null;
        super.dispose();
    }
}
