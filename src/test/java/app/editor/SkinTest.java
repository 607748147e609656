package app.editor;

import app.ui.AssetLoader;
import app.ui.ColorPalette;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import org.junit.Test;
import org.pelmelix.sticknodes.splashscreen.SplashScreenTopGroup;
import testutil.GdxTestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The editor skin: its atlases hold every region the code looks up, and SkinnedGroup builds its
 * styles from them (a region missing from an atlas makes loadSkin throw).
 */
public class SkinTest {

    @Test
    public void stylesAreBuiltFromTheSkinAtlases() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadStrings();
                GdxTestApp.loadSkin();

                // A control's states are told apart: pressed and checked differ from up.
                assertNotSame(SkinnedGroup.getTextButtonStyleNormal().up, SkinnedGroup.getTextButtonStyleNormal().down);
                assertNotSame(SkinnedGroup.getModeCheckBoxStyleNormal().up, SkinnedGroup.getModeCheckBoxStyleNormal().checked);
                assertNotSame(SkinnedGroup.getCheckBoxStyleText().checkboxOn, SkinnedGroup.getCheckBoxStyleText().checkboxOff);
                // Confirm and cancel show no label, so their pictures must differ.
                assertNotSame(SkinnedGroup.getConfirmButtonStyle().up, SkinnedGroup.getCancelButtonStyle().up);
                assertNotNull(SkinnedGroup.getUpButtonStyle().up);
                assertNotNull(SkinnedGroup.getDownButtonStyle().up);

                // Widgets built from the skin itself get its default styles.
                assertSame(SkinnedGroup.getLabelStyle(), new Label("text", SkinnedGroup.getSkin()).getStyle());
                assertSame(SkinnedGroup.getCheckBoxStyleText(), new CheckBox("", SkinnedGroup.getSkin()).getStyle());
                // A forwarding name gives the same style.
                assertSame(SkinnedGroup.getLabelStyle(), SkinnedGroup.getBodyLabelStyle());
            }
        });
    }

    /**
     * Skin setting 2 (the splash logo's taps): loadSkin takes the colours of the bundled
     * skin/textColors.txt, for the text, the inputs, the selection and the stage.
     */
    @Test
    public void skinSetting2LoadsTheBundledColours() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                Preferences prefs = Gdx.app.getPreferences(Settings.PREFS_NAME);
                Integer setting = prefs.contains("customSkinSetting") ? prefs.getInteger("customSkinSetting") : null;
                prefs.putInteger("customSkinSetting", 2);
                try {
                    SkinnedGroup.loadSkin(GdxTestApp.skinAssets());
                    JsonValue file = new JsonReader().parse(Gdx.files.internal(Settings.INTERNAL_SKIN_DIR + "textColors.txt"));
                    assertEquals(Color.valueOf(file.getString("textRed")), SkinnedGroup.getLabelStyleTitle().fontColor);
                    assertEquals(Color.valueOf(file.getString("textBlue")), SkinnedGroup.getTextButtonStyleNormal().fontColor);
                    assertEquals(Color.valueOf(file.getString("textGray")), SkinnedGroup.getLabelStyle().fontColor);
                    assertEquals(Color.valueOf(file.getString("inputGray")), SkinnedGroup.getTextFieldStyle().fontColor);
                    assertEquals(Color.valueOf(file.getString("inputLightGray")), SkinnedGroup.getTextFieldStyle().messageFontColor);
                    assertEquals(Color.valueOf(file.getString("selection")), SkinnedGroup.getListStyle().fontColorSelected);
                    assertEquals(Color.valueOf(file.getString("toolsBGHighlightColor")), ColorPalette.toolsBgHighlight);
                    assertEquals(Color.valueOf(file.getString("defaultStageBG")), SkinnedGroup.getDefaultTint());
                } finally {
                    if (setting == null) prefs.remove("customSkinSetting");
                    else prefs.putInteger("customSkinSetting", setting);
                    SkinnedGroup.loadSkin(GdxTestApp.skinAssets());
                }
            }
        });
    }

    @Test
    public void atlasesHoldTheRegionsLookedUpOutsideTheSkin() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                AssetLoader loader = new AssetLoader(Settings.resolutionFolder);
                String[] paths = {Settings.ATLAS_UI, Settings.ATLAS_ICONS, Settings.ATLAS_PALETTE, Settings.ATLAS_MAIN, Settings.ATLAS_FILTERS};
                for (String path : paths) {
                    loader.load(path, TextureAtlas.class, true);
                }
                while (!loader.update()) {
                }
                TextureAtlas ui = loader.get(Settings.ATLAS_UI, TextureAtlas.class, true);
                TextureAtlas palette = loader.get(Settings.ATLAS_PALETTE, TextureAtlas.class, true);
                TextureAtlas main = loader.get(Settings.ATLAS_MAIN, TextureAtlas.class, true);
                // The frames strip, the colour picker, the tool tables and the spinner dialogs.
                for (String name : new String[]{"check", "x", "icon_visible_on", "icon_visible_off", "long_press_indicator", "small_icon_preview", "small_icon_speaker"}) {
                    assertNotNull(name, ui.findRegion(name));
                }
                for (String name : new String[]{"eyedropper", "copy", "paste"}) {
                    assertNotNull(name, palette.findRegion(name));
                }
                for (String name : new String[]{"square", "loading_spinner", "separator", "transparentGrid", "alphaMask", "sizeIcon"}) {
                    assertNotNull(name, main.findRegion(name));
                }
                // Nine-patches are at least twice the border the skin cuts them with (10, 30 and
                // 60 design units, at the asset scale).
                assertTrue(ui.findRegion("input_ninepatch").getRegionWidth() >= 2 * 10 * Settings.UI_SCALE);
                assertTrue(ui.findRegion("selectbox_ninepatch").getRegionHeight() >= 2 * 30 * Settings.UI_SCALE);
                assertTrue(ui.findRegion("window_ninepatch").getRegionWidth() >= 2 * 60 * Settings.UI_SCALE);
                assertEquals(4, ui.findRegion("window_ninepatch").findValue("split").length);
                loader.dispose();
            }
        });
    }

    /**
     * The splash header in a window no wider than the splash's left column: the right column, and
     * so the header, gets no width, and a frame still draws.
     */
    @Test
    public void theSplashHeaderDrawsWithNoWidth() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                AssetLoader loader = new AssetLoader(Settings.resolutionFolder);
                loader.load(Settings.splashScreenNewAtlas, TextureAtlas.class, true);
                while (!loader.update()) {
                }
                Stage stage = new Stage(new ScreenViewport());
                SplashScreenTopGroup header = new SplashScreenTopGroup(null, loader);
                stage.addActor(header);
                // The splash gives the header 480 design units of height and the right column's width.
                header.setSize(0, 480 * Settings.assetScaling);
                try {
                    stage.act(0.1f);
                    stage.draw();
                } finally {
                    header.dispose();
                    stage.dispose();
                    loader.dispose();
                }
            }
        });
    }
}
