package app.ui2;

import app.ui.AssetLoader;
import app.ui.LoadingScreen;
import app.ui.Platform;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import export.PngWriter;

import org.pelmelix.sticknodes.splashscreen.SplashScreenNew;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The program: the libGDX ApplicationListener that the launcher starts, and the holder of what
 * the whole program shares (the host platform, the UI strings, the asset scale, paths, colours).
 * It owns the Stage and the AssetLoader that the screens use, and drives the current screen.
 * <p>
 * Several callers ask for one value under different names; those names are declared side by side
 * below, each taken from the one source value of its group.
 */
public class Settings implements ApplicationListener {

    // ---- Host platform (ads, billing, licence, analytics, crash reports, photos) ----

    public static Platform platform;
    // The same object, under the names some callers use.
    public static Platform instance, LOG, logger, analytics, features, current;

    /**
     * True while the licence check has not passed. A paid build that is not licensed still shows
     * ads. create() sets it from the platform's licence check.
     */
    public static boolean isParroted = true;

    // ---- UI strings ----

    /** Base name of the I18N bundle (internal file i18n/strings.properties). */
    public static final String BUNDLE_PATH = "i18n/strings";
    public static I18NBundle bundle;
    /** Index of the UI language: 0 English, the only bundle here. */
    public static int language = 0;

    /** The UI string of a key, formatted with the arguments. */
    public static String localize(String key, Object... args) {
        return bundle.format(key, args);
    }

    public static String getString(String key, Object... args) { return localize(key, args); }

    public static String getText(String key, Object... args) { return localize(key, args); }

    public static String translate(String key, Object... args) { return localize(key, args); }

    public static String format(String key, Object... args) { return localize(key, args); }

    public static String formatString(String key, Object... args) { return localize(key, args); }

    public static String getFormattedString(String key, Object... args) { return localize(key, args); }

    public static String getFormattedText(String key, Object... args) { return localize(key, args); }

    /**
     * Whether the UI language needs the international font (CJK glyphs).
     */
    public static boolean isInternationalUI() {
        String code = bundle.getLocale().getLanguage();
        return code.equals("ja") || code.equals("zh") || code.equals("ko");
    }

    public static boolean usesCustomFonts() { return isInternationalUI(); }

    // ---- Scale of the asset set: stage units per design unit ----

    /**
     * The asset set drawn at half the design size, which fits a desktop window of about 1280x720.
     */
    public static final float assetScaling = 0.5f;
    public static final float scale = assetScaling, uiScale = assetScaling, UI_SCALE = assetScaling,
            pixelScale = assetScaling, density = assetScaling, globalScale = assetScaling,
            unit = assetScaling, unitScale = assetScaling, unitSize = assetScaling,
            lengthUnit = assetScaling, minDistance = assetScaling;
    /** Internal folder of the asset set for assetScaling. */
    public static final String resolutionFolder = "scale-0.5/";

    // ---- Preferences ----

    public static final String preferencesString = "pelmelix-animator";
    public static final String PREFS_NAME = preferencesString, PREFERENCES_NAME = preferencesString;

    // ---- Folders (absolute, ending with a separator) ----

    public static final String storageRoot = System.getProperty("user.home") + File.separator + "Pelmelix Animator" + File.separator;
    public static final String tempPath = storageRoot + "temp" + File.separator;
    public static final String tempDirectory = tempPath;

    /**
     * Makes the storage and temp folders if they are missing. False if they cannot be made.
     */
    public static boolean verifyPathsExist() {
        File root = new File(storageRoot), temp = new File(tempPath);
        root.mkdirs();
        temp.mkdirs();
        return root.isDirectory() && temp.isDirectory();
    }

    public static boolean isStorageAvailable() { return verifyPathsExist(); }

    /** File extensions (without the dot) of saved projects, movieclips and stickfigures. */
    public static final String PROJECT_EXTENSION = "project";
    public static final String MOVIECLIP_EXTENSION = "movieclip";
    // The stickfigure preview reads names ending in "s" as the library reads them.
    public static final String STICKFIGURE_EXTENSION = "nodes";

    // ---- Assets: paths in the resolution folder unless said otherwise ----

    public static final String splashScreenNewAtlas = "splash/splash.atlas";
    public static final String splashScreenFreeNewAtlas = "splash/splash-free.atlas";
    public static final String splashScreenSunbeamsTexture = "splash/sunbeams.png";
    public static final String splashScreenImageMP4Texture = "splash/image-mp4.png";
    public static final String splashScreenImageSoundsTexture = "splash/image-sounds.png";
    public static final String splashScreenStoreAmazonTexture = "splash/store-amazon.png";
    public static final String splashScreenStoreAppStoreTexture = "splash/store-appstore.png";
    public static final String splashScreenStoreGooglePlayTexture = "splash/store-googleplay.png";
    /** Folder of the splash characters' portraits (creatorNN.png). */
    public static final String splashScreenStoreGooglePlayTexturesFolder = "splash/characters/";

    public static final String fntDejavuSansCondensedOutline = "fonts/dejavu-sans-condensed-outline.fnt";
    public static final String fntDejavuSansCondensedBig = "fonts/dejavu-sans-condensed-big.fnt";
    public static final String fntMeiryoInternational = "fonts/meiryo-international.fnt";
    public static final String FONT_REGULAR = "fonts/regular.fnt";
    public static final String FONT_TITLE = "fonts/title.fnt";
    public static final String FONT_INPUT = "fonts/input.fnt";
    /** The font for every text when the language needs the international font. */
    public static final String FONT_MONO = "fonts/mono.fnt";
    public static final String LABEL_FONT = FONT_REGULAR;

    public static final String ATLAS_UI = "skin/ui.atlas";
    public static final String ATLAS_BUTTONS = "skin/buttons.atlas";
    public static final String ATLAS_ICONS = "skin/icons.atlas", iconAtlas = ATLAS_ICONS;
    public static final String ATLAS_PALETTE = "skin/palette.atlas", colorSliderAsset = ATLAS_PALETTE;
    public static final String ATLAS_MAIN = "skin/main.atlas", mainAtlas = ATLAS_MAIN;
    public static final String ATLAS_FILTERS = "skin/filters.atlas", filterAtlas = ATLAS_FILTERS;
    /** Internal folder of the bundled alternative skin colours (textColors.txt); not in the resolution folder. */
    public static final String INTERNAL_SKIN_DIR = "skin/";
    /** Folder of the user's own skin colours. */
    public static final String CUSTOM_SKIN_DIR = storageRoot + "skin" + File.separator;
    public static final boolean CUSTOM_SKINS_ENABLED = true;

    public static final String loadingImagePath = "pictures/loading.png";
    public static final String LOGO_PATH = "pictures/logo.png";
    public static final String DEFAULT_SKIN = "pictures/skin-default.png";
    public static final String ALT_SKIN = "pictures/skin-alternative.png";
    public static final String tweenLoopImage = "pictures/tween-loop.png";
    public static final String SMART_STRETCH_SAMPLE = "pictures/smart-stretch.png";
    public static final String mansionOfMayhemTexture = "pictures/mansion-of-mayhem.png";
    public static final String submitThumbnailInstructionsTexture = "pictures/submit-thumbnail.png";
    public static final String submitRulesPic1Texture = "pictures/submit-rules-1.png";
    public static final String submitRulesPic2Texture = "pictures/submit-rules-2.png";

    // Filter shaders (vertex and fragment file of one name), not in the resolution folder.
    public static final String EFFECT_FILTER_01 = "shaders/effect01.frag", EFFECT_FILTER_02 = "shaders/effect02.frag",
            EFFECT_FILTER_03 = "shaders/effect03.frag", EFFECT_FILTER_04 = "shaders/effect04.frag",
            EFFECT_FILTER_05 = "shaders/effect05.frag", EFFECT_FILTER_06 = "shaders/effect06.frag",
            EFFECT_FILTER_07 = "shaders/effect07.frag", EFFECT_FILTER_08 = "shaders/effect08.frag",
            EFFECT_FILTER_09 = "shaders/effect09.frag", EFFECT_FILTER_10 = "shaders/effect10.frag",
            EFFECT_FILTER_11 = "shaders/effect11.frag", EFFECT_FILTER_12 = "shaders/effect12.frag",
            EFFECT_FILTER_13 = "shaders/effect13.frag", EFFECT_FILTER_14 = "shaders/effect14.frag",
            EFFECT_FILTER_15 = "shaders/effect15.frag", EFFECT_FILTER_16 = "shaders/effect16.frag",
            EFFECT_FILTER_17 = "shaders/effect17.frag", EFFECT_FILTER_18 = "shaders/effect18.frag",
            EFFECT_FILTER_19 = "shaders/effect19.frag", EFFECT_FILTER_20 = "shaders/effect20.frag",
            EFFECT_FILTER_21 = "shaders/effect21.frag", EFFECT_FILTER_22 = "shaders/effect22.frag",
            EFFECT_FILTER_23 = "shaders/effect23.frag", EFFECT_FILTER_24 = "shaders/effect24.frag";

    // ---- Colours ----

    public static final Color DEFAULT_TEXT_RED = new Color(0.85f, 0.2f, 0.2f, 1f), COLOR_RED = DEFAULT_TEXT_RED;
    public static final Color DEFAULT_TEXT_BLUE = new Color(0.2f, 0.45f, 0.85f, 1f);
    public static final Color DEFAULT_TEXT_GRAY = new Color(0.45f, 0.45f, 0.45f, 1f);
    public static final Color DEFAULT_INPUT_GRAY = new Color(0.3f, 0.3f, 0.3f, 1f);
    /** Colours of new figures: fill, outline and polyfill. */
    public static final Color defaultColor = new Color(Color.BLACK);
    public static final Color defaultOutlineColor = new Color(Color.BLACK);
    public static final Color defaultPolyfillColor = new Color(0.5f, 0.5f, 0.5f, 1f), COLOR_POLYFILL_DEFAULT = defaultPolyfillColor;
    public static final Color backgroundColor = new Color(Color.WHITE);
    public static final Color highlightColor = new Color(0.2f, 0.6f, 1f, 1f);
    public static final Color selectedColor = new Color(0.2f, 0.6f, 1f, 1f);
    public static final Color shadowColor = new Color(0.25f, 0.25f, 0.25f, 1f);

    /** Makes the writer of exported PNG frames. */
    public interface PngWriterFactory {
        PngWriter create();
    }

    public static PngWriterFactory pngWriterFactory = new PngWriterFactory() {
        @Override
        public PngWriter create() {
            return new PngWriter();
        }
    };

    /** Easing of animated zooms. */
    public static final Interpolation zoomInterpolation = Interpolation.pow2Out;

    // ---- Flags shared by the screens ----

    /** Set when the back key is pressed; the screen that handles it clears it. */
    public static boolean backPressed = false;
    public static boolean cancelRequested = false;
    /** Turns off the hints shown when a figure is edited. */
    public static boolean editHintsDisabled = false, hintsDisabled = false;
    /** Set when a save failed for lack of space. */
    public static boolean saveFailed = false;

    public static void setSaveFailed(boolean failed) {
        saveFailed = failed;
    }

    /** Reports a use of a feature (by number) to analytics. */
    public static void recordUsage(int feature) {
        platform.analyticsSendSingle("usage_" + feature);
    }

    // ---- Click feedback ----

    private static final int FEEDBACK_MILLIS = 10;

    public static boolean hasClickFeedback(int kind) {
        return true;
    }

    /**
     * Feedback of a tap (kinds 0 to 4): a short vibration where the host has one. The desktop has
     * none, so libGDX ignores it there.
     */
    public static void feedback(int kind) {
        Gdx.input.vibrate(FEEDBACK_MILLIS);
    }

    public static void playClickFeedback(int kind) { feedback(kind); }

    public static void playFeedback(int kind) { feedback(kind); }

    public static void playSound(int kind) { feedback(kind); }

    public static void vibrate(int kind) { feedback(kind); }

    // ---- Binary save helpers (big-endian, as DataInputStream reads them) ----

    public static void writeInt(int value, OutputStream out) throws IOException {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    public static void writeShort(int value, OutputStream out) throws IOException {
        out.write(value >>> 8);
        out.write(value);
    }

    public static void writeFloat(float value, OutputStream out) throws IOException {
        writeInt(Float.floatToIntBits(value), out);
    }

    // ---- The application ----

    private SpriteBatch batch;
    private Stage stage;
    private AssetLoader assetLoader;
    private LoadingScreen screen;

    public Settings(Platform platform) {
        Settings.platform = platform;
        instance = LOG = logger = analytics = features = current = platform;
    }

    /**
     * Counts this start in the preferences ("count") and returns the new count.
     */
    static int countStart() {
        Preferences preferences = Gdx.app.getPreferences(preferencesString);
        int count = preferences.getInteger("count", 0) + 1;
        preferences.putInteger("count", count);
        preferences.flush();
        return count;
    }

    @Override
    public void create() {
        bundle = I18NBundle.createBundle(Gdx.files.internal(BUNDLE_PATH));
        isParroted = !platform.isLicensed();
        verifyPathsExist();

        batch = new SpriteBatch();
        stage = new Stage(new ScreenViewport(), batch);
        Gdx.input.setInputProcessor(stage);
        assetLoader = new AssetLoader(resolutionFolder);

        countStart();
        setScreen(new SplashScreenNew(this));
    }

    public Stage getStage() {
        return stage;
    }

    public AssetLoader getAssetLoader() {
        return assetLoader;
    }

    /**
     * Switches to the next screen at once: the old one is hidden and disposed (which unloads its
     * assets) and is not called again; the next one starts loading.
     */
    public void setScreen(LoadingScreen next) {
        LoadingScreen old = screen;
        screen = null;
        if (old != null) {
            old.hide();
            old.dispose();
        }
        screen = next;
        if (next != null) {
            next.initialize();
            next.onShow();
        }
    }

    @Override
    public void render() {
        // The desktop has no back key; Escape stands for it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            backPressed = true;
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        LoadingScreen shown = screen;
        if (shown == null) {
            return;
        }
        shown.update(Gdx.graphics.getDeltaTime());
        // A screen replaced during its update is not drawn.
        if (shown == screen) {
            shown.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        if (screen != null) {
            screen.resize();
        }
    }

    @Override
    public void pause() {
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
        }
    }

    @Override
    public void dispose() {
        setScreen(null);
        assetLoader.dispose();
        stage.dispose();
        batch.dispose();
    }
}
