/*
 * Runs the start-up splash screen: it picks a character to feature, loads the screen's assets,
 * builds and animates the stage, then fades to black and hands off to a new animation project.
 * initialize() advances a shuffled character order kept in preferences and sets
 * _selectedCharFilename, which loadAssets and unloadAssets read. loadingComplete either builds the
 * actors at once or, on Android, leaves a one-second countdown that update finishes. Once
 * _timerLeaveScreen is given a real value (by the free middle group's entrance or by
 * proBallMinigameFinished) and runs out, update fades to black and calls showAd. onAdClosed then
 * sets _flagStartNextScreen, and the next screen starts 60 frames later.
 */
package org.pelmelix.sticknodes.splashscreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

import app.ui.LoadingScreen;
import app.ui.AdListener;
import org.pelmelix.framework.TableReverseDrawOrder;
import app.ui2.Settings;
import app.render.AppContext;
import app.editor2.GameContext;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class SplashScreenNew extends LoadingScreen implements AdListener{
    //logic flags
    private boolean _initialized = false;
    /**
     * Seconds left before actuallyInitialize runs on Android; update counts it down only while it
     * is above zero and the screen is not yet built.
     */
    private float _timerInitialize = 0.0f;
    private boolean _flagStartNextScreen = false;
    /**
     * Starts at Float.MAX_VALUE so the countdown in update never reaches zero until a real delay
     * is assigned (7 s for free, 2.5 s or 6 s after the pro minigame); reaching zero switches
     * update into the fade-to-black branch.
     */
    private float _timerLeaveScreen = Float.MAX_VALUE;
    /**
     * Frames counted after the ad closes; the next screen is created once it reaches 60.
     */
    private int _frameDelay = 0;
    /**
     * Alpha of the black overlay drawn over the stage, from 0 to 1; update raises it by 2 per
     * second, so the fade takes half a second.
     */
    private float _blacknessAlpha = 0.0f;
    //randomize character stuff
    private int _selectedChar = -1;
    /**
     * Null when the chosen index has no file or is 19; decides whether a character texture is
     * loaded and unloaded.
     */
    private String _selectedCharFilename;
    /**
     * Set by restartRequested and consumed in update, which swaps in a fresh splash screen.
     */
    private boolean _flagRestartRequested = false;
    //heres da actors
    private TiledBackground _background;
    private Image _sunbeams;
    //tables
    private TableReverseDrawOrder _groupsOuterTable;
    /**
     * Built as a reverse-draw-order table for pro and as a plain Table for free.
     */
    private Table _groupsInnerRightTable;
    //widget groups
    private SplashScreenLeftGroup _leftGroup;
    private SplashScreenTopGroup _topGroup;
    //middle group is either SplashScreenMiddleProGroup or SplashScreenMiddleFreeGroup
    private WidgetGroup _middleGroup;
    //bottom label
    private Label _bottomLabel;
    //shaders
    private ShaderProgram _tintShader;
    private ShaderProgram _rgbGlitchShader;

    /**
     * Region from the splash atlas, stretched over the whole stage to draw the fade overlay.
     */
    private TextureRegion _blacknessSquare;

    /**
     * Records which screen is current under a crash-report key.
     */
    public SplashScreenNew(Settings app) {
        super(app);
        Settings.platform.setCrashlyticsKeyString("current_screen", "splash_screen_new");
    }

    /**
     * Builds every actor and its entry animation from assets that must already be loaded; it is
     * called either straight from loadingComplete or from update after the Android delay.
     */
    private void actuallyInitialize() {
        Settings.platform.setCrashlyticsKeyString("last_status_event", "SplashScreenNew.actuallyInitialize()");

        _initialized = true;

        // Changes the shared data of the loaded font, so every label using it gets a 20-unit line
        // height and a scale of 1.6 at assetScaling above 0.5, else 0.8.
        if (_assetsRef.isLoaded(Settings.fntMeiryoInternational, BitmapFont.class, true)) {
            BitmapFont.BitmapFontData data = _assetsRef.get(Settings.fntMeiryoInternational, BitmapFont.class, true).getData();
            data.setLineHeight(20.f);
            if (Settings.assetScaling > 0.5f) {
                data.setScale(1.6f);
            } else {
                data.setScale(0.8f);
            }
        }

        final BitmapFont fntDejaVuSans;
        final BitmapFont fntDejaVuSans2;
        // In international UI mode both label styles use the same font, since loadAssets loads
        // only that one there.
        if (!Settings.isInternationalUI()) {
            fntDejaVuSans = _assetsRef.get(Settings.fntDejavuSansCondensedOutline, BitmapFont.class, true);
            fntDejaVuSans2 = _assetsRef.get(Settings.fntDejavuSansCondensedBig, BitmapFont.class, true);
        } else {
            fntDejaVuSans = _assetsRef.get(Settings.fntMeiryoInternational, BitmapFont.class, true);
            fntDejaVuSans2 = _assetsRef.get(Settings.fntMeiryoInternational, BitmapFont.class, true);
        }
        Label.LabelStyle labelStyle1 = new Label.LabelStyle(fntDejaVuSans2, new Color(0.2f, 0.2f, 0.2f, 1.0f));
        Label.LabelStyle labelStyleWhite = new Label.LabelStyle(fntDejaVuSans, new Color(1.0f, 1.0f, 1.0f, 1.0f));

        final boolean isPro = Settings.platform.isPro();

        float scale1 = Settings.assetScaling;
        // Left column width and top row height in scaled units; at assetScaling 0.5 they are 400
        // and 240.
        final float WIDTH_LEFT = 800.0f * scale1;
        final float HEIGHT_TOP = 480.0f * scale1;

        //here are the actors
        final TextureAtlas splashScreenAtlas = _assetsRef.get(Settings.splashScreenNewAtlas, TextureAtlas.class, true);

        _blacknessSquare = splashScreenAtlas.findRegion("square");

        _background = new TiledBackground(splashScreenAtlas.findRegion("background"), 0, 0, true, true);
        _background.setSize(_stageRef.getWidth(), _stageRef.getHeight());

        _sunbeams = new Image(_assetsRef.get(Settings.splashScreenSunbeamsTexture, Texture.class, true));
        // The sunbeams image is a square with the stage diagonal as its side and rotates about its
        // centre; the position centres it over the area right of the left column. For a 1600x960
        // stage at scaling 1, the side is about 1866, x is 800 + (800 - 1866) / 2 ≈ 267 and y is
        // (480 - 1866) / 2 ≈ -693, which puts its centre at (1200, 240).
        float diagonal = (float)Math.sqrt(_stageRef.getWidth() * _stageRef.getWidth() + _stageRef.getHeight() * _stageRef.getHeight());
        _sunbeams.setSize(diagonal, diagonal);
        _sunbeams.setOrigin(_sunbeams.getWidth() * 0.5f, _sunbeams.getHeight() * 0.5f);
        _sunbeams.setPosition(WIDTH_LEFT + (_stageRef.getWidth() - WIDTH_LEFT - _sunbeams.getWidth()) * 0.5f,
                (_stageRef.getHeight() - HEIGHT_TOP - _sunbeams.getHeight()) * 0.5f);

        //tables
        _groupsOuterTable = new TableReverseDrawOrder();
        // The outer table fills the stage with two columns: the fixed-width left group and the
        // inner table, which takes the rest.
        _groupsOuterTable.pad(0.0f);
        _groupsOuterTable.align(Align.topLeft);
        _groupsOuterTable.setFillParent(true);
        _groupsOuterTable.defaults().pad(0.0f).space(0.0f);

        if (isPro) {
            _groupsInnerRightTable = new TableReverseDrawOrder();
        } else {
            _groupsInnerRightTable = new Table();
        }
        _groupsInnerRightTable.pad(0.0f);
        _groupsInnerRightTable.align(Align.topLeft);
        _groupsInnerRightTable.defaults().pad(0.0f).space(0.0f);

        //widget groups
        _leftGroup = new SplashScreenLeftGroup(this, _assetsRef, labelStyle1, _selectedChar, getStage());
        _topGroup = new SplashScreenTopGroup(this, _assetsRef);
        if (isPro) {
            _middleGroup = new SplashScreenMiddleProGroup(this, _assetsRef, labelStyleWhite);
        } else {
            _middleGroup = new SplashScreenMiddleFreeGroup(this, _assetsRef, labelStyleWhite);
        }

        //bottom label
        Preferences preferences = Gdx.app.getPreferences(Settings.preferencesString);
        // Missing key reads as 1, so a first start with no saved data is shown as the 1st.
        int totalStarts = preferences.getInteger("count", 1); //1 = default, like as if the app started, but no save data

        // The first line is formatted from the bundle with the edition, the current year and the
        // ordinal start count from cardinalize; a second bundle line follows it.
        _bottomLabel = new Label(Settings.bundle.format("splashScreen1", "3.3.4", Settings.platform.isPro()?"PRO":"FREE", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), "Jordan Smith", cardinalize(totalStarts)) + "\n" + Settings.bundle.format("splashScreen1PrivPol"), labelStyle1);
        _bottomLabel.setWrap(false);
        _bottomLabel.setAlignment(Align.center);
        // Label wrapping is off, so its width is its text width; this centres it in the area right
        // of the left column, 20 scaled units above the bottom.
        _bottomLabel.setPosition((_stageRef.getWidth() - WIDTH_LEFT - _bottomLabel.getWidth()) * 0.5f + WIDTH_LEFT, Settings.assetScaling * 20.0f);
        _bottomLabel .addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (x <= -1073741824.0f) return;
                // Only the first pointer opens the terms page, and it sends an analytics event
                // first; pro and free open different anchors.
                if (pointer == 0) {
                    Settings.platform.analyticsSendSingle("splashnew_click_tos");
                    if (isPro) {
                        Gdx.net.openURI("http://app.example/tos-privacy-policy/#atospp-pp-snp");
                    } else {
                        Gdx.net.openURI("http://app.example/tos-privacy-policy/#atospp-pp-sn");
                    }
                }
            }
        });
        //add actors to stage
        _stageRef.addActor(_background);
        _stageRef.addActor(_sunbeams);
        _stageRef.addActor(_groupsOuterTable);
        _stageRef.addActor(_bottomLabel);
        //add actors to the tables
        Cell cell = _groupsOuterTable.add(_leftGroup);
        cell.width(WIDTH_LEFT);
        cell.expandY();
        cell.fillY();
        cell = _groupsOuterTable.add(_groupsInnerRightTable);
        cell.expand();
        cell.fill();

        // The inner table stacks the top group, at a fixed height, above the middle group, which
        // fills what is left.
        cell = _groupsInnerRightTable.add(_topGroup);
        cell.height(HEIGHT_TOP);
        cell.expandX();
        cell.fillX();
        _groupsInnerRightTable.row();
        cell = _groupsInnerRightTable.add(_middleGroup);
        cell.expand();
        cell.fill();
        cell.align(Align.center);

        // Sunbeams start invisible, then after 1 s fade to 0.05 alpha over 1 s; the rotateBy
        // without a duration finishes at once and forever restarts it on each act, so they turn
        // 0.25 degrees per frame and the speed follows the frame rate.
        _sunbeams.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        _sunbeams.addAction(
                sequence(
                    delay(1.0f),
                    parallel(
                        alpha(0.05f, 1.0f),
                        forever(
                            rotateBy(-0.25f)
                        )
                    )
                )
        );

        // Hidden until its delay ends, then jumped off-screen to the left and slid in over 1 s, so
        // it never shows at its final place before the slide.
        _leftGroup.setVisible(false);
        _leftGroup.addAction(
                sequence(
                        delay(0.5f),
                        moveTo(-WIDTH_LEFT, 0.0f),
                        visible(true),
                        moveTo(0.0f, 0.0f, 1.0f, Interpolation.exp10Out)
                )
        );

        // Same pattern as the left group, but it drops from above the stage top after 1 s into its
        // row at height minus HEIGHT_TOP.
        _topGroup.setVisible(false);
        _topGroup.addAction(
                sequence(
                        delay(1.0f),
                        moveTo(0, _stageRef.getHeight()),
                        visible(true),
                        moveTo(0, _stageRef.getHeight() - HEIGHT_TOP, 1.0f, Interpolation.exp10Out)
                )
        );

        // The middle group starts transparent; each edition's sequence below fades it in after 1.5
        // s.
        _middleGroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        if (isPro) {
            // Pro: the ball game starts as the fade-in begins, because run inside parallel fires
            // on the first act of the parallel.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    ((SplashScreenMiddleProGroup) _middleGroup).startBall();
                }
            };

            _middleGroup.addAction(
                    sequence(
                            delay(1.5f),
                            parallel(
                                    fadeIn(0.5f),
                                    run(
                                        run
                                    )
                            )
                    )
            );
        } else {
            // Free: the leave countdown is armed only when the entrance ends, at 1.5 + 1.0 = 2.5 s
            // after building, so the fade to black starts about 9.5 s after building.
            Runnable run2 = new Runnable() {
                @Override
                public void run() {
                    _timerLeaveScreen = 7.0f;
                }
            };
            // Jumps down 200 scaled units, then fades in over 0.5 s while springing back up with
            // an elastic curve over 1 s.
            _middleGroup.addAction(
                    sequence(
                            delay(1.5f),
                            moveBy(0.0f, Settings.assetScaling * -200.0f),
                            parallel(
                                    fadeIn(0.5f),
                                    moveBy(0.0f, Settings.assetScaling * 200.0f, 1.0f, Interpolation.elasticOut)
                            ),
                            run(run2)
                    )
            );
            // Pulses between scale 1.0 and 1.1 forever, 3 s per cycle.
            _middleGroup.addAction(
                    forever(
                            sequence(
                                    scaleTo(1.1f, 1.1f, 1.5f, Interpolation.sine),
                                    scaleTo(1.0f, 1.0f, 1.5f, Interpolation.sine)
                            )
                    )
            );
        }

        // Free fades the label in from 1 s to 2 s; pro keeps it invisible and untouchable until
        // proBallMinigameFinished brings it back.
        _bottomLabel.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        if (!isPro) {
            _bottomLabel.addAction(
                    sequence(
                            delay(1.0f),
                            fadeIn(1.0f)
                    )
            );
        } else {
            _bottomLabel.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Returns the count with grouping separators from the default locale (falling back to US if
     * that format throws) and an English ordinal suffix. 11, 12 and 13 endings take "th": 112
     * gives "112th", while 1021 gives "1,021st" from its last digit. Negative counts leave a
     * negative remainder and fall to "th".
     */
    private String cardinalize(int totalStarts) {
        String numberString;
        try {
            numberString = String.format("%,d", totalStarts); //add number separators
        } catch (Exception e) {
            numberString = String.format(Locale.US, "%,d", totalStarts);
        }
        int mod100 = totalStarts % 100;
        if (mod100 >= 11 && mod100 <= 13) {
            return numberString + "th";
        }
        switch (totalStarts % 10) {
            case 1:  return numberString + "st";
            case 2:  return numberString + "nd";
            case 3:  return numberString + "rd";
            default: return numberString + "th";
        }
    }

    /**
     * Pro shows the ad only when Settings.isParroted. Free shows it from the second start on. When no
     * ad is shown, onAdClosed is called directly so the next screen still starts.
     */
    private void showAd() {
        boolean show;
        if (Settings.platform.isPro()) {
            show = Settings.isParroted;
        } else {
            Preferences preferences = Gdx.app.getPreferences(Settings.preferencesString);
            int totalStarts = preferences.getInteger("count", 1); //1 = default, like as if the app started, but no save data
            if (totalStarts > 1) {
                show = true;
            } else {
                show = false;
            }
        }
        if (show) {
            // This screen is the ad listener, so closing the ad reaches onAdClosed and sets the
            // next-screen flag.
            Settings.platform.displayInterstitialAd(this);
        } else {
            onAdClosed();
        }
    }

    /**
     * Fisher–Yates shuffle in place: each step swaps slot i with a random slot from 0 to i, so
     * arrays of length 0 or 1 stay unchanged.
     */
    private void shuffleArray(String[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Disposes the disposable actors and any shaders made by the getters, nulling each field so a
     * second call skips them. super.dispose runs last.
     */
    @Override
    public void dispose() {
        if (_background != null) {
            _background.dispose();
            _background = null;
        }
        _sunbeams = null;
        _groupsOuterTable = null;
        _groupsInnerRightTable = null;
        if (_leftGroup != null) {
            _leftGroup.dispose();
            _leftGroup = null;
        }
        if (_topGroup != null) {
            _topGroup.dispose();
            _topGroup = null;
        }
        if (_middleGroup != null) {
            ((Disposable) _middleGroup).dispose();
            _middleGroup = null;
        }
        _bottomLabel = null;
        if (_tintShader != null) {
            _tintShader.dispose();
            _tintShader = null;
        }
        if (_rgbGlitchShader != null) {
            _rgbGlitchShader.dispose();
            _rgbGlitchShader = null;
        }
        _blacknessSquare = null;
        _selectedCharFilename = null;
        super.dispose();
    }

    /**
     * Draws only in state 0; the black overlay is drawn after the stage, extending 10 units past
     * each edge.
     */
    @Override
    public void draw() {
        if (state == 0) {
            _stageRef.draw();
            if (_blacknessAlpha > 0.0f) {
                Batch batch = _stageRef.getBatch();

                batch.begin();

                batch.setColor(0.0f, 0.0f, 0.0f, _blacknessAlpha);
                batch.draw(_blacknessSquare, -10.0f, -10.0f, _stageRef.getWidth() + 20.0f, _stageRef.getHeight() + 20.0f);

                batch.end();
            }
        }
    }

    /**
     * Creates the glitch shader on first call and then returns the same instance, which dispose
     * frees. The fragment stage samples the texture three times at offsets and takes red, green
     * and blue from separate samples. Each offset is a u_rand uniform raised to the 12th power
     * times 0.1, so 0.9 gives about 0.028 and small values give almost none. Callers must set
     * u_rand1 to u_rand3 themselves.
     */
    public ShaderProgram getRgbGlitchShader() {
        if (_rgbGlitchShader != null) { return _rgbGlitchShader; }
        _rgbGlitchShader = new ShaderProgram(
                "uniform mat4 u_projTrans;\n" +
                        "attribute vec2 a_texCoord0;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec4 a_position;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "varying vec4 v_color;\n" +
                        "void main()\n" +
                        "{ \n" +
                        "v_texCoord = a_texCoord0;\n" +
                        "v_color = a_color;\n" +
                        "v_color.a = v_color.a * (255.0 / 253.0);\n" +
                        "gl_Position = u_projTrans * a_position;\n" +
                        "}",
                "" +
                        "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP\n" +
                        "#endif\n" +
                        "uniform sampler2D u_texture;\n" +
                        "uniform float u_rand1;\n" +
                        "uniform float u_rand2;\n" +
                        "uniform float u_rand3;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "vec4 rgbShift( vec2 p , vec4 shift) {\n" +
                        "shift *= 2.0*shift.w - 1.0;\n" +
                        "vec2 rs = vec2(shift.x,-shift.y);\n" +
                        "vec2 gs = vec2(shift.y,-shift.z);\n" +
                        "vec2 bs = vec2(shift.z,-shift.x);\n" +
                        "vec4 tex1 = texture2D(u_texture, p+rs) * v_color;\n" +
                        "vec4 tex2 = texture2D(u_texture, p+gs) * v_color;\n" +
                        "vec4 tex3 = texture2D(u_texture, p+bs) * v_color;\n" +
                        "float r = tex1.r;\n" +
                        "float g = tex2.g;\n" +
                        "float b = tex3.b;\n" +
                        "float a = max(tex1.a, max(tex2.a, tex3.a)) * texture2D(u_texture, v_texCoord).a;\n" +
                        "return vec4(r,g,b,a);\n" +
                        "}\n" +
                        "vec4 vec4pow( vec4 v, float p ) {\n" +
                        "return vec4(pow(v.x,p),pow(v.y,p),pow(v.z,p),v.w);\n" +
                        "}\n" +
                        "void main()\n" +
                        "{\n" +
                        "vec4 shift = vec4pow(vec4(u_rand1, u_rand2, u_rand3, 1), 12.0) * vec4(0.1, 0.1, 0.1, 1.0);\n" +
                        "gl_FragColor = rgbShift(v_texCoord, shift);\n" +
                        "}"
        );
        return _rgbGlitchShader;
    }

    /**
     * Created on first call, then cached and freed by dispose. The fragment stage outputs the
     * vertex colour with the texture's alpha and discards any fragment at alpha 0.99 or below, so
     * a sprite draws as a solid-colour shape with hard edges.
     */
    public ShaderProgram getTintShader() {
        if (_tintShader != null) { return _tintShader; }
        _tintShader = new ShaderProgram(
                "attribute vec4 a_position;\n" +
                        "attribute vec4 a_color;\n" +
                        "attribute vec2 a_texCoord0;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec2 v_texCoords;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   v_color = a_color;\n" +
                        "   v_color.a = v_color.a * (255.0/254.0);\n" +
                        "   v_texCoords = a_texCoord0;\n" +
                        "   gl_Position =  u_projTrans * a_position;\n" +
                        "}\n",
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define LOWP \n" +
                        "#endif\n" +
                        "varying LOWP vec4 v_color;\n" +
                        "varying vec2 v_texCoords;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  float alf = v_color.a * texture2D(u_texture, v_texCoords).a;\n" +
                        "  if (alf <= 0.99)\n" +
                        "    discard;\n" +
                        "  gl_FragColor = vec4(v_color.r, v_color.g, v_color.b, alf);\n" +
                        "}"
        );
        return _tintShader;
    }

    /**
     * Chooses the character before super.initialize, so _selectedCharFilename is already set when
     * loadAssets and unloadAssets read it.
     */
    @Override
    public void initialize() {
        //randomize figure
        Preferences preferences = Gdx.app.getPreferences(Settings.preferencesString);
        // Stored position is the number of entries of the stored order already used.
        int selectedCharPartTwo = preferences.getInteger("splashPosInCharArray4", 0);
        String charArrayStr = preferences.getString("splashCharArray4", null);

        final int CHAR_MAX = 53;
        String[] charArray = null;
        boolean regenerateRandomOrder = true;

        // The stored order is reused while the position is inside it. At position 52 it is reused,
        // entry 52 is shown and 53 is saved; at 53 a new order is made.
        if (charArrayStr != null) {
            charArray = charArrayStr.split(",");
            if (selectedCharPartTwo < charArray.length) {
                regenerateRandomOrder = false;
            } else {
                charArray = null;
            }
        }

        if (regenerateRandomOrder) {
            // A new order holds "0" to "52", is shuffled and saved comma-separated; the position
            // restarts at 0 and becomes 1 below.
            charArray = new String[CHAR_MAX];
            for (int i = 0; i < CHAR_MAX; i++) {
                charArray[i] = String.valueOf(i);
            }
            shuffleArray(charArray);
            StringBuilder sb = new StringBuilder();
            String delim = "";
            for (int i = 0; i < charArray.length; i++) {
                sb.append(delim + charArray[i]);
                delim = ",";
            }
            preferences.putString("splashCharArray4", sb.toString());
            selectedCharPartTwo = 0;
        }

        selectedCharPartTwo += 1;

        // A non-numeric stored entry falls back to a random index from 0 to 52 and is logged as a
        // non-fatal error.
        try {
            _selectedChar = Integer.valueOf(charArray[selectedCharPartTwo - 1]);
        } catch (NumberFormatException ex) {
            _selectedChar = (int)(Math.random() * CHAR_MAX);
            ex.printStackTrace();
            Settings.platform.logNonFatalException(ex);
        }
        // When the path check passes and the temp path exists, a start between 2:58 and 3:02 AM
        // overrides the choice with 999.
        if (Settings.verifyPathsExist() && Gdx.files.absolute(Settings.tempPath).exists()) {
            Date date = new Date();
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            boolean morning = cal.get(Calendar.AM_PM) == Calendar.AM;
            if (morning && ((hour == 2 && minutes >= 58) || (hour == 3 && minutes <= 2))) {
                _selectedChar = 999;
            }
        }

        _selectedCharFilename = SplashScreenLeftGroup.getCharacterFilename(_selectedChar);
        // Index 19 is treated as having no file, so no character texture is loaded for it.
        if (_selectedChar == 19) {
            _selectedCharFilename = null;
        }
        String actualCharFilename;
        if (_selectedCharFilename == null) {
            actualCharFilename = "rick.png";
        } else {
            actualCharFilename = _selectedCharFilename;
        }
        // Strips the extension for the analytics event name; a filename with no dot would make
        // substring throw.
        actualCharFilename = actualCharFilename.substring(0, actualCharFilename.lastIndexOf("."));
        Settings.platform.analyticsSendEvent("splash_stat_show_character_" + actualCharFilename, "splash_show_character");

        // Saves the new position and flushes, which also saves any order written above.
        preferences.putInteger("splashPosInCharArray4", selectedCharPartTwo);
        preferences.flush();

        super.initialize();
    }

    /**
     * Queues the splash assets; whatever is queued here must match what unloadAssets releases. The
     * character texture and sunbeams use linear filtering without mipmaps, and pro skips the
     * free-only assets.
     */
    @Override
    protected void loadAssets() {
        super.loadAssets();
        Settings.platform.setCrashlyticsKeyString("last_status_event", "SplashScreenNew.loadAssets()");

        boolean isPro = Settings.platform.isPro();
        _assetsRef.load(Settings.splashScreenNewAtlas, TextureAtlas.class, true);

        //load the texture for the selected character, if there is one
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = param.magFilter = Texture.TextureFilter.Linear;
        param.genMipMaps = false;
        if (_selectedCharFilename != null) {
            _assetsRef.load(Settings.splashScreenStoreGooglePlayTexturesFolder + _selectedCharFilename, Texture.class, param, true);
        }

        _assetsRef.load(Settings.splashScreenSunbeamsTexture, Texture.class, param, true);

        if (!isPro) {
            _assetsRef.load(Settings.splashScreenFreeNewAtlas, TextureAtlas.class, true);
            _assetsRef.load(Settings.splashScreenImageMP4Texture, Texture.class, true);
            _assetsRef.load(Settings.splashScreenImageSoundsTexture, Texture.class, true);
            _assetsRef.load(Settings.splashScreenStoreAmazonTexture, Texture.class, true);
            _assetsRef.load(Settings.splashScreenStoreAppStoreTexture, Texture.class, true);
            _assetsRef.load(Settings.splashScreenStoreGooglePlayTexture, Texture.class, true);
        }

        BitmapFontLoader.BitmapFontParameter bitmapFontParameter = new BitmapFontLoader.BitmapFontParameter();
        bitmapFontParameter.magFilter = bitmapFontParameter.minFilter = Texture.TextureFilter.Linear;
        // Loads the two outline/big fonts in normal UI mode, or the one international font
        // otherwise, matching the fonts chosen in actuallyInitialize.
        if (!Settings.isInternationalUI()) {
            _assetsRef.load(Settings.fntDejavuSansCondensedOutline, BitmapFont.class, bitmapFontParameter, true);
            _assetsRef.load(Settings.fntDejavuSansCondensedBig, BitmapFont.class, bitmapFontParameter, true);
        } else {
            _assetsRef.load(Settings.fntMeiryoInternational, BitmapFont.class, bitmapFontParameter, true);
        }
    }

    /**
     * On Android the build waits one second, counted down in update; elsewhere it runs
     * immediately.
     */
    @Override
    protected void loadingComplete() {
        super.loadingComplete();
        Settings.platform.setCrashlyticsKeyString("last_status_event", "SplashScreenNew.loadingComplete()");
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            //on Android, initialize after a one second delay
            _initialized = false;
            _timerInitialize = 1.0f;
        } else {
            _initialized = true;
            _timerInitialize = 0.0f;
            actuallyInitialize();
        }
    }

    @Override
    public void onAdClosed() {
        _flagStartNextScreen = true;
    }

    /**
     * Saves the score and sends an event only when it beats the stored best, which starts at 0.
     * The bottom label becomes touchable and fades in after 0.5 s, and the leave countdown is set
     * to 6 s or 2.5 s depending on Settings.isParroted.
     */
    public void proBallMinigameFinished(int score) {
        Preferences preferences = Gdx.app.getPreferences(Settings.preferencesString);
        int previousBestScore = preferences.getInteger("ssprobest", 0);
        if (score > previousBestScore) {
            preferences.putInteger("ssprobest", score);
            preferences.flush();
            Settings.platform.analyticsSendEvent("splash_stat_minigame_score_" + score, "splash_minigame_score");
        }
        _bottomLabel.addAction(
                sequence(
                        delay(0.5f),
                        touchable(Touchable.enabled),
                        fadeIn(0.5f)
                )
        );
        if (Settings.isParroted) {
            _timerLeaveScreen = 6.0f;
        } else {
            _timerLeaveScreen = 2.5f;
        }
    }

    /**
     * Redoes the stage-size layout from actuallyInitialize for the background and sunbeams; it
     * only runs once the actors exist, so a resize during the Android delay does nothing here.
     */
    @Override
    public void resize() {
        super.resize();
        if (state == 0) {
            if (_background != null) {
                float scale1 = Settings.assetScaling;
                final float WIDTH_LEFT = 800.0f * scale1;
                _background.setSize(_stageRef.getWidth(), _stageRef.getHeight());
                float diagonal = (float)Math.sqrt(_stageRef.getWidth() * _stageRef.getWidth() + _stageRef.getHeight() * _stageRef.getHeight());
                _sunbeams.setSize(diagonal, diagonal);
                _sunbeams.setOrigin(_sunbeams.getWidth() * 0.5f, _sunbeams.getHeight() * 0.5f);
                _sunbeams.setPosition(WIDTH_LEFT + (_stageRef.getWidth() - WIDTH_LEFT - _sunbeams.getWidth()) * 0.5f,
                        (_stageRef.getHeight() - scale1 * 480.0f - _sunbeams.getHeight()) * 0.5f);
                _groupsOuterTable.invalidate();
            }
        }
    }

    public void restartRequested() {
        _flagRestartRequested = true;
    }

    /**
     * Releases exactly what loadAssets queued for the current edition; each font is unloaded only
     * if loaded, since which fonts exist depends on the UI mode.
     */
    @Override
    protected void unloadAssets() {
        super.unloadAssets();
        boolean isPro = Settings.platform.isPro();

        _assetsRef.unload(Settings.splashScreenNewAtlas, true);

        if (_selectedCharFilename != null) {
            _assetsRef.unload(Settings.splashScreenStoreGooglePlayTexturesFolder + _selectedCharFilename, true);
        }

        _assetsRef.unload(Settings.splashScreenSunbeamsTexture, true);

        if (!isPro) {
            _assetsRef.unload(Settings.splashScreenFreeNewAtlas, true);
            _assetsRef.unload(Settings.splashScreenImageMP4Texture, true);
            _assetsRef.unload(Settings.splashScreenImageSoundsTexture, true);
            _assetsRef.unload(Settings.splashScreenStoreAmazonTexture, true);
            _assetsRef.unload(Settings.splashScreenStoreAppStoreTexture, true);
            _assetsRef.unload(Settings.splashScreenStoreGooglePlayTexture, true);
        }

        if (_assetsRef.isLoaded(Settings.fntDejavuSansCondensedOutline, BitmapFont.class, true)) {
            _assetsRef.unload(Settings.fntDejavuSansCondensedOutline, true);
        }
        if (_assetsRef.isLoaded(Settings.fntDejavuSansCondensedBig, BitmapFont.class, true)) {
            _assetsRef.unload(Settings.fntDejavuSansCondensedBig, true);
        }
        if (_assetsRef.isLoaded(Settings.fntMeiryoInternational, BitmapFont.class, true)) {
            _assetsRef.unload(Settings.fntMeiryoInternational, true);
        }
    }

    /**
     * The stage acts every frame, so actions keep running in any state; the timers and screen
     * switches run only in state 0.
     */
    @Override
    public void update(float dt) {
        super.update(dt);

        _stageRef.act(dt);

        if (state == 0) {
            // Finishes the Android delay from loadingComplete: a positive timer that drops to zero
            // or below builds the stage once.
            if (!_initialized && _timerInitialize > 0) {
                _timerInitialize -= dt;
                if (_timerInitialize <= 0.0f) {
                    _initialized = true;
                    actuallyInitialize();
                }
            }

            // While the timer is positive it counts down; the frame it reaches zero disables input
            // on the groups and label, and later frames take the fade branch. The pro middle group
            // stays touchable until the fade completes.
            if (_timerLeaveScreen > 0) {
                _timerLeaveScreen -= dt;
                if (_timerLeaveScreen <= 0.0f) {
                    _leftGroup.setTouchable(Touchable.disabled);
                    _topGroup.setTouchable(Touchable.disabled);
                    if (!Settings.platform.isPro()) {
                        _middleGroup.setTouchable(Touchable.disabled);
                    }
                    _bottomLabel.setTouchable(Touchable.disabled);
                }
            } else {
                //fade to black, then show the ad
                if (_blacknessAlpha < 1.0f) {
                    _blacknessAlpha += dt * 2;

                    if (_blacknessAlpha >= 1.0f) {
                        _middleGroup.setTouchable(Touchable.disabled);
                        _blacknessAlpha = 1.0f;
                        showAd();
                    }
                }
            }

            // After the ad closes, waits 60 updates (about one second at 60 fps), then opens a
            // fresh project in the animation screen.
            if (_flagStartNextScreen) {
                if (_frameDelay < 60) {
                    _frameDelay += 1;
                } else {
                    GameContext project = new GameContext();
                    project.newProject();
                    AppContext animationScreen = new AppContext(game, project, true);
                    game.setScreen(animationScreen);
                    Settings.platform.onAnimationScreenStart();
                }
            }

            // Replaces this screen with a new splash screen built with the same game, then clears
            // the flag.
            if (_flagRestartRequested) {
                game.setScreen(new SplashScreenNew(game));
                _flagRestartRequested = false;
            }
        }
    }
}
