/*
 * Builds the sprite panel: buttons, the shared selection and layer rows, then number fields and
 * check boxes that each forward one value to a matching onSprite method of the AnimateToolsModule.
 * refreshContent reads the sprite selected in EditorState back into every field. On the way it
 * turns the stored scale, corner and origin values into the units the fields edit. With no sprite
 * selected the whole panel is disabled and left unchanged. Field references are set in build and
 * cleared in dispose, so refreshContent works only between the two.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui.FieldBase;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The selected sprite: position, size, scale, skew, rotation, opacity, offsets, the flips, flag and
 * visibility, the frame of a sprite group, reset, reset size, reset offsets, refresh, a new image,
 * duplicate, delete, and the selection rows every element panel has.
 */
public class SpriteSettingsPanel extends AnimatePanel {
    private FieldBase xField;
    private FieldBase yField;
    private FieldBase widthField;
    private FieldBase heightField;
    private FieldBase rotationField;
    private FieldBase groupFrameField;
    private FieldBase scaleField, scaleXField, scaleYField, skewXField, skewYField, opacityField, offsetXField, offsetYField;
    private CheckBox flipXBox;
    private CheckBox flipYBox;
    private CheckBox visibleBox, flagBox;

    public SpriteSettingsPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        // Turned on before initLayout, ahead of every row the panel builds.
        recordsChanges = true;
        initLayout(background);
        addTitle(Settings.getText("sprite"));
        addRow(button(Settings.getText("duplicate"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onDuplicateSprite();
            }
        }), button(Settings.getText("newImage"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onEditSpriteImage();
            }
        }), button(Settings.getText("deleteSprite"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onDeleteSprite();
            }
        }));
        // These are the rows every element panel shares; refreshContent fills them through
        // refreshSelectionRows.
        addSelectionRows();
        addLayerLine();
        // Position fields accept -99999 to 99999 and start at 0; x and y share one row.
        xField = number(Settings.getText("x"), 0, -99999, 99999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteX(value);
            }
        });
        yField = number(Settings.getText("y"), 0, -99999, 99999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteY(value);
            }
        });
        addRow(xField, yField);
        // Width and height start at 0 and cannot go below it; they show the drawn size (see
        // refreshContent), not the unscaled one.
        widthField = number(Settings.getText("width"), 0, 0, 99999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteWidth(value);
            }
        });
        heightField = number(Settings.getText("height"), 0, 0, 99999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteHeight(value);
            }
        });
        addRow(widthField, heightField);
        // Uniform scale runs 0 to 100, while the per-axis scales below also allow negative values
        // down to -100.
        addLine(scaleField = number(Settings.getText("scale"), 1, 0, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteScale(value);
            }
        }));
        addRow(scaleXField = number(Settings.getText("scaleX"), 1, -100, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteScaleX(value);
            }
        }), scaleYField = number(Settings.getText("scaleY"), 1, -100, 100, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteScaleY(value);
            }
        }));
        // Skew is held within 89 degrees either way, short of the right angle where the tangent is
        // unbounded; refreshContent recovers it with atan2.
        addRow(skewXField = number(Settings.getText("skewX"), 0, -89, 89, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteSkewX(value);
            }
        }), skewYField = number(Settings.getText("skewY"), 0, -89, 89, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteSkewY(value);
            }
        }));
        // Rotation spans one full turn either way, -360 to 360 degrees.
        rotationField = addLine(number(Settings.getText("rotation"), 0, -360, 360, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteRotation(value);
            }
        }));
        // Opacity runs 0 to 1 and starts at 1; refreshContent shows getTransparency here.
        addLine(opacityField = number(Settings.getText("opacity"), 1, 0, 1, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteOpacity(value);
            }
        }));
        // Offsets are measured from the sprite's centre in its unscaled width and height;
        // refreshContent derives them from the origin.
        addRow(offsetXField = number(Settings.getText("offsetX"), 0, -99999, 99999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteOffsetX(value);
            }
        }), offsetYField = number(Settings.getText("offsetY"), 0, -99999, 99999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteOffsetY(value);
            }
        }));
        // The group frame is a whole number from 0 to 999; the float is cast to int, which drops
        // any fraction, so 2.7 becomes 2.
        groupFrameField = addLine(number(Settings.getText("groupFrame"), 0, 0, 999, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSpriteGroupFrame((int) value);
            }
        }));
        addRow(flipXBox = check(Settings.getText("flipX"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSpriteFlipX(value);
            }
        }), flipYBox = check(Settings.getText("flipY"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSpriteFlipY(value);
            }
        }));
        addRow(visibleBox = check(Settings.getText("visible"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSpriteVisible(value);
            }
        }), flagBox = check(Settings.getText("flag"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSpriteFlag(value);
            }
        }));
        addRow(button(Settings.getText("reset"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onResetSprite();
            }
        }), button(Settings.getText("resetSize"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onSpriteResetSize();
            }
        }));
        addRow(button(Settings.getText("resetOffsets"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onResetSpriteOffsets();
            }
        }), button(Settings.getText("refresh"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onRefreshSprite();
            }
        }));
        pack();
    }

    @Override
    public void refreshContent() {
        Sprite sprite = editorState.getSelectedSprite();
        // With no selection the whole panel is disabled, and the method returns before any field
        // is touched, so the fields keep the last sprite's values.
        setEnabled(this, sprite != null);
        if (sprite == null) {
            return;
        }
        refreshSelectionRows(sprite);
        xField.setValue(sprite.getX());
        yField.setValue(sprite.getY());
        // The size drawn, in the picture's pixels: the size EditorController.setSpriteWidth/Height take.
        widthField.setValue(sprite.getWidth() * sprite.getScaleX());
        // Height follows the same rule: a sprite 80 high at scaleY 0.5 shows 40.
        heightField.setValue(sprite.getHeight() * sprite.getScaleY());
        rotationField.setValue(sprite.getRotation());
        scaleField.setValue(sprite.getScale());
        scaleXField.setValue(sprite.getScaleX());
        scaleYField.setValue(sprite.getScaleY());
        // Skew and offsets back from the corners and origin EditorController.setSpriteSkewX/Y and setSpriteOffsetX/Y set.
        skewXField.setValue((float) Math.toDegrees(Math.atan2(2 * sprite.getTipX1() * Math.max(1f, sprite.getWidth()), sprite.getHeight())));
        // For skew X, tipX1 0.25 on a sprite 100 wide and 50 high gives atan2(2 * 0.25 * 100, 50)
        // = atan2(50, 50) = 45 degrees; Math.max(1f, ...) counts widths below 1 as 1. Skew Y does
        // the same with tipY2, and with height and width swapped.
        skewYField.setValue((float) Math.toDegrees(Math.atan2(2 * sprite.getTipY2() * Math.max(1f, sprite.getHeight()), sprite.getWidth())));
        opacityField.setValue(sprite.getTransparency());
        // An origin of 0.5 gives offset 0; originX 0.75 on a sprite 200 wide gives (0.75 - 0.5) *
        // 200 = 50. Widths below 1 count as 1, as in the skew.
        offsetXField.setValue((sprite.getOriginX() - 0.5f) * Math.max(1f, sprite.getWidth()));
        offsetYField.setValue((sprite.getOriginY() - 0.5f) * Math.max(1f, sprite.getHeight()));
        // Only a StateNode has a group frame: any other sprite gets a disabled field showing 0.
        setEnabled(groupFrameField, sprite instanceof StateNode);
        groupFrameField.setValue(sprite instanceof StateNode ? ((StateNode) sprite).getStateIndex() : 0);
        flipXBox.setChecked(sprite.isFlippedX());
        flipYBox.setChecked(sprite.isFlippedY());
        // Visible is read from isDirty and Flag from isFreeMoving.
        visibleBox.setChecked(sprite.isDirty());
        flagBox.setChecked(sprite.isFreeMoving());
    }

    @Override
    public void dispose() {
        // With these cleared, refreshContent must not run again after dispose; super.dispose runs
        // last, after this panel's own references are gone.
        xField = null;
        yField = null;
        widthField = null;
        heightField = null;
        rotationField = null;
        groupFrameField = null;
        flipXBox = null;
        flipYBox = null;
        visibleBox = flagBox = null;
        scaleField = scaleXField = scaleYField = skewXField = skewYField = opacityField = offsetXField = offsetYField = null;
        super.dispose();
    }
}
