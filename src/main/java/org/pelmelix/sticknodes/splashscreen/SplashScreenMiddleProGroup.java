/*
 * Runs a tap-to-keep-up ball game inside a splash screen group. The constructor reads the saved
 * best score, sets the starting physics values, and builds the ball, its shadow and its ribbon.
 * Nothing moves until startBall() places the ball below the bottom edge and sets the running flag.
 * Each act() then damps and integrates the ball's velocity, makes the shadow and ribbon follow it,
 * and raises both gravity and tap strength over time. Taps on the shadow push the ball and add a
 * point. When the ball drops far enough below the group, the score goes to SplashScreenNew and an
 * invisible hit area over the restart label becomes tappable to request a restart.
 */
package org.pelmelix.sticknodes.splashscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ui.AssetLoader;
import app.ui2.Settings;

/**
 * Middle group of the Pro splashscreen version (falling ball minigame)
 */
public class SplashScreenMiddleProGroup extends WidgetGroup implements Disposable {

    /**
     * Back-reference used to report the final score and to forward restart requests.
     */
    private SplashScreenNew _splashScreenRef;
    private AssetLoader _assetsRef;

    private Image _ball;
    private Image _ballShadow;
    private Image _ballRibbon;

    private Label _scoreLabel;
    private Label _restartLabel;
    private Widget _restartObject;

    private int _score = 0; //current player's score
    private String _bestScore; //loaded from user preferences, not updated while playing
    private boolean _isRunning = false; //turns true once startBall() is called externally
    private float _ballSpeedX = 0, _ballSpeedY = 0, _ballMass = 0, _ballSpeedPushVertical = 0; //mass increases every frame to accelerate the ball downwards, tapping on the ball pushes it upwards


    /**
     * Constructor for Pro splash screen
     * @param splashScreen Reference to splash screen
     * @param assets Reference to Assets object
     * @param sampleLabel Label style used for the score and restart labels
     */
    public SplashScreenMiddleProGroup(final SplashScreenNew splashScreen, AssetLoader assets, Label.LabelStyle sampleLabel){
        _splashScreenRef = splashScreen;
        _assetsRef = assets;

        Preferences preferences = Gdx.app.getPreferences(Settings.preferencesString);
        // A missing key yields 0. "%03d" pads to three digits, so 7 becomes "007", while values
        // over 999 keep all their digits.
        int tempScore = preferences.getInteger("ssprobest", 0);
        _score = 0;
        _bestScore = String.format("%03d", tempScore);

        TextureAtlas atlas = _assetsRef.get(Settings.splashScreenNewAtlas, TextureAtlas.class, true);
        _ball = new Image(atlas.findRegion("ball"));
        _ball.setOrigin(_ball.getWidth()*0.5f, _ball.getHeight()*0.5f);
        // Random starting angle in [0, 360) degrees.
        _ball.setRotation((float)Math.random()*360);

        _ballMass = 40; //pretty much gravitational speed
        _ballSpeedPushVertical = 500; //how much force to push upwards when the ball is tapped, increases during the game
        _ballSpeedY = 1750; //starting upward speed
        _ballSpeedX = ((float)Math.random() * 2 - 1) * 200; //get a random value between -200 and 200

        _ballShadow = new Image(atlas.findRegion("ball-shadow"));
        // Shadow and ribbon share the ball's pivot so that copying its scale and rotation in act()
        // lines them up.
        _ballShadow.setOrigin(_ball.getOriginX(), _ball.getOriginY());

        _ballRibbon = new Image(atlas.findRegion("ball-ribbon"));
        _ballRibbon.setOrigin(_ball.getOriginX(), _ball.getOriginY());

        // The initial "000" matches the three-digit format used after each tap.
        _scoreLabel = new Label(Settings.bundle.format("score") + ": 000\n" + Settings.bundle.format("best") + ": " + _bestScore, sampleLabel);
        _scoreLabel.setWrap(false);
        _scoreLabel.setAlignment(Align.topRight);
        _scoreLabel.setTouchable(Touchable.disabled);


        _restartLabel = new Label(Settings.bundle.format("restart"), sampleLabel);
        _restartLabel.setWrap(false);
        _restartLabel.setAlignment(Align.bottom | Align.left);
        _restartLabel.setTouchable(Touchable.disabled);
        // Alpha 0 hides the restart label until game over fades it in.
        _restartLabel.setColor(1,1,1,0);

        final float baseSize = 0.05f;
        // The target height is 5% of the screen height. At 1080 px that is 54; a 27-tall label
        // gives a factor of 2, and a 40-tall one gives 1.35. The factor is capped at 2.
        float destSize = Gdx.graphics.getHeight() * baseSize;
        if (_restartLabel.getHeight() < destSize){
            //raise font size a bit if necessary, at most doubled
            float fontScale = destSize / _restartLabel.getHeight();
            if (fontScale > 1.0f){
                _restartLabel.setFontScale(Math.min(fontScale, 2.0f));
                // For the score label this sets the actor scale and not the font scale; act()
                // copies it into the font scale once the game runs.
                _scoreLabel.setScale(Math.min(fontScale, 2.0f));
            }
        }


        // Scale after any enlargement above. A tap jumps the score 10% past it, for example from
        // 1.35 to 1.485, and then animates back.
        final float defaultScale = _scoreLabel.getScaleX();
        final float targetScale = defaultScale + defaultScale*0.1f;


        _restartObject = new Widget();
        // The label is not touchable, so this empty widget is the restart hit area. Its size is
        // the label's size times its font scale.
        _restartObject.setSize(_restartLabel.getWidth() * _restartLabel.getFontScaleX(), _restartLabel.getHeight() * _restartLabel.getFontScaleY());
        _restartObject.setTouchable(Touchable.disabled);


        _scoreLabel.setColor(1,1,1,0);
        // The score appears after 1 s and fades in over another 1 s.
        _scoreLabel.addAction(Actions.sequence(Actions.delay(1.0f), Actions.fadeIn(1.0f)));

        _ball.setTouchable(Touchable.disabled); //ball itself is not touchable, shadow is
        _ballRibbon.setTouchable(Touchable.disabled);

        _ballShadow.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The push is applied only when the ClickListener accepts the press.
                boolean output = super.touchDown(event, x, y, pointer, button);
                if (output){
                    float width = _ball.getWidth();
                    float height = _ball.getHeight();
                    float dx = width*0.5f;
                    // x is local to the shadow, while the ball's width sets the center. With width
                    // 100 and a tap at x=25, (25-50)/50 = -0.5, which adds +750 and sends the ball
                    // to the right. A tap at the center adds nothing.
                    _ballSpeedX += -((x-dx)/dx)*1500; //push away from the touch point horizontally
                    // y runs from 0 at the bottom. A bottom tap adds the push strength plus 1000
                    // (1500 at the start); a tap at y=height adds 1000.
                    _ballSpeedY += (-((y-height)/height)*_ballSpeedPushVertical+1000);
                    _score++;
                    _scoreLabel.setText(Settings.bundle.format("score") + ": " + String.format("%03d", _score) + "\n" + Settings.bundle.format("best") + ": " + _bestScore);
                    _scoreLabel.setColor(1,1,0,1);
                    _scoreLabel.setScale(targetScale);
                    // Clearing cancels the initial fade-in or an earlier bounce before the new
                    // scale-and-whiten animation starts.
                    _scoreLabel.clearActions();
                    _scoreLabel.addAction(Actions.parallel(
                            Actions.scaleTo(defaultScale, defaultScale, 0.25f, Interpolation.swingOut),
                            Actions.color(Color.WHITE, 0.25f)));
                    _ball.clearActions();
                    // The ball pops from 10% to full size over 0.7 s; act() copies its scale to
                    // the shadow and ribbon so they pop too.
                    _ball.setScale(0.1f);
                    _ball.addAction(Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.elasticOut));
                }
                return output;
            }
        });

        addActor(_scoreLabel);
        addActor(_restartLabel);
        addActor(_restartObject);
        // Adding order sets drawing order, so the ribbon is drawn on top. Because the ribbon and
        // ball are not touchable, hits fall through to the shadow.
        addActor(_ball);
        addActor(_ballShadow);
        addActor(_ballRibbon);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Before startBall() only actions run, such as the score fade-in.
        if (!_isRunning) return;
        _scoreLabel.setFontScale(_scoreLabel.getScaleX(), _scoreLabel.getScaleY()); //keep the font scale in sync with the actor scale

        // Damping is applied per frame, so it depends on frame rate. At 60 fps the horizontal
        // speed keeps about 0.99^60 ≈ 55% per second.
        _ballSpeedX *= 0.99f;
        // Gravity is mass × 26 per second squared, which is 1040 at the starting mass of 40.
        _ballSpeedY += _ballMass * -26 * delta;

        // Spin rate in degrees per second is opposite in sign to horizontal speed, so a rightward
        // ball turns clockwise.
        float rotation = -_ballSpeedX * 2;
        // Speeds are in unscaled units and are multiplied by assetScaling to become pixels.
        _ball.setPosition(_ball.getX() + _ballSpeedX * Settings.assetScaling * delta, _ball.getY() + _ballSpeedY * Settings.assetScaling * delta);
        _ball.setRotation(_ball.getRotation() + rotation * delta);

        _ballShadow.setPosition(_ball.getX(), _ball.getY());
        _ballShadow.setScale(_ball.getScaleX(), _ball.getScaleY());
        _ballRibbon.setPosition(_ball.getX(), _ball.getY());
        _ballRibbon.setScale(_ball.getScaleX(), _ball.getScaleY());
        _ballRibbon.setRotation(_ball.getRotation());

        // After 10 s the mass reaches 120, giving gravity of 3120, and the push strength reaches
        // 2400.
        _ballMass += 8 * delta;
        _ballSpeedPushVertical += delta * 190;

        // The game ends once the ball's bottom is more than two ball heights below the group.
        if (_ball.getY() < -_ball.getHeight()*2){ //you lost
            _isRunning = false;
            // Clearing the flag first means this block runs only once per game, because later
            // act() calls return early.
            _splashScreenRef.proBallMinigameFinished(_score);

            _restartLabel.addAction(Actions.fadeIn(0.5f));
            _restartObject.setTouchable(Touchable.enabled);
            _restartObject.addListener(new ClickListener(){
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Only a release of the first pointer (0) continues to the restart request.
                    if (x <= -1.0737418E09f || pointer != 0) return;
                    _splashScreenRef.restartRequested();
                    // Disabling the hit area blocks repeated restart requests, and the red color
                    // shows the tap was taken.
                    _restartObject.setTouchable(Touchable.disabled);
                    _restartLabel.setColor(1,0,0,1);
                }
            });
        }

    }

    @Override
    public void dispose() {
        // Only references are dropped; the atlas regions belong to the AssetLoader and nothing is
        // disposed here.
        _splashScreenRef = null;
        _assetsRef = null;
        _ball = null;
        _ballShadow = null;
        _ballRibbon = null;
        _scoreLabel = null;
        _restartLabel = null;
        _restartObject = null;
        _bestScore = null;
    }

    @Override
    public void layout() {
        super.layout();
        // Top-right corner with an 8-unit scaled margin from the right edge.
        _scoreLabel.setPosition(getWidth() - _scoreLabel.getWidth() - Settings.assetScaling * 8, getHeight() - _scoreLabel.getHeight());
        //restart label is drawn a bit lower for Japanese and Russian

        if (Settings.bundle.getLocale().getLanguage().equalsIgnoreCase("ja") || Settings.bundle.getLocale().getLanguage().equalsIgnoreCase("ru")){
            // The y value is measured down from the top using the label's font-scaled height. With
            // a group height of 600, a height of 50 and a font scale of 1.5, y is 525, and 16
            // scaled units are taken off for these languages.
            _restartLabel.setPosition(16*Settings.assetScaling, getHeight()-_restartLabel.getHeight()*_restartLabel.getFontScaleY()-16*Settings.assetScaling);
        } else {
            _restartLabel.setPosition(16*Settings.assetScaling, getHeight() - _restartLabel.getHeight()*_restartLabel.getFontScaleY());
        }
        // Keeps the hit area on top of the label wherever the label moves.
        _restartObject.setPosition(_restartLabel.getX(), _restartLabel.getY());
    }

    /**
     * Starts the minigame that can be played during the splash screen
     */
    public void startBall(){
        // Centering uses getWidth(), so the group must already be sized. The ball starts just
        // below the bottom edge and the 1750 starting upward speed launches it into view.
        _isRunning = true;
        _ball.setPosition((getWidth()-_ball.getWidth())*0.5f, -_ball.getHeight()-10*Settings.assetScaling);
        _ballShadow.setPosition(_ball.getX(), _ball.getY());
        _ballRibbon.setPosition(_ball.getX(), _ball.getY());
    }
}
