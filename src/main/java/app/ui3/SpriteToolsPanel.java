package app.ui3;

import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.scene.sprite.Sprite;
import app.ui.FieldBase;
import app.ui.dialogs.DistortionDialog;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Tools for the selected sprite of the movieclip: rotation, mirror, smoothing, image effects,
 * draw order, editing its image (Pro), replacing or saving it, distorting its corners (a popup
 * beside the button: reset, the corner tools and each corner's x and y), adding a sprite from
 * the library, and cycling its handle mode.
 */
public class SpriteToolsPanel extends MovieclipPanel {
    private FieldBase rotationField, blurField, hueField, saturationField;
    private CheckBox flippedBox;
    private CheckBox smoothBox;
    private DistortionDialog distortion;
    private TextButton distortionButton;

    public SpriteToolsPanel(MovieclipEditor editor, GameContext gameContext, EditorState editorState) {
        super(editor, gameContext, editorState);
        recordsChanges = true;
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        begin(background, "spriteTools");
        final MovieclipEditor editor = editor();
        rotationField = addNumberRow("rotation", 0.0F, -360.0F, 360.0F, true, editor::setSpriteRotation);
        flippedBox = addCheckRow("mirrored", editor::setSpriteFlipped);
        smoothBox = addCheckRow("smooth", editor::setSpriteSmooth);
        blurField = addNumberRow("blur", 0.0F, 0.0F, 2.0F, true, editor::setSpriteBlur);
        hueField = addNumberRow("hueShift", 0.0F, 0.0F, 1.0F, true, editor::setSpriteHue);
        saturationField = addNumberRow("saturation", 1.0F, 0.0F, 2.0F, true, editor::setSpriteSaturation);
        addButtonRow(button("previous", editor::pause), button("next", editor::resume));
        addButtonRow(button("sendBackward", editor::clearAll), button("bringForward", editor::redo));
        addButtonRow(button("editSprite", editor::editSprite), button("editSpriteImage", editor::openSpriteEditor));
        addButtonRow(button("replaceImage", editor::replaceSpriteImage), button("saveSprite", editor::saveSprite));
        distortion = new DistortionDialog(editor, SkinnedGroup.getMenuBackground());
        addButtonRow(distortionButton = button("distortion", () -> distortion.showAt(distortionButton, getStage(), Align.left)), button("addSprite", editor::openSpritePicker));
        addButtonRow(button("alphaMode", editor::cycleFigureStyle), null);
    }

    @Override
    public void refresh() {
        Sprite sprite = editorState.getSelectedSprite();
        setEnabled(sprite != null);
        if (sprite == null) {
            return;
        }
        rotationField.setValue(sprite.getRotation());
        flippedBox.setChecked(sprite.isFlippedX());
        smoothBox.setChecked(sprite.isSmooth());
        // The filters these rows set, as the sprite filters read them; without Pro they are dimmed there and here.
        boolean pro = Settings.platform.isPro();
        setEnabled(blurField, pro);
        setEnabled(hueField, pro);
        setEnabled(saturationField, pro);
        blurField.setValue(sprite.getWeight());
        hueField.setValue(sprite.getHueShift());
        saturationField.setValue(sprite.getSaturation());
        distortion.updateFields(sprite);
    }

    @Override
    public void dispose() {
        rotationField = blurField = hueField = saturationField = null;
        flippedBox = smoothBox = null;
        distortion.dispose();
        distortion = null;
        distortionButton = null;
        super.dispose();
    }
}
