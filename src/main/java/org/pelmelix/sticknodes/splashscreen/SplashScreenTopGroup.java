/*
 * Builds the top band of a splash screen as a scene2d group: a translucent backdrop, a bobbing
 * logo, a faint enlarged rotating image, a grid of five wobbling social icons that open external
 * pages, and a horizontally scrolling bar. The constructor loads every region from one atlas,
 * starts looping actions, attaches listeners and adds the actors back to front. Each layout pass
 * sizes and places them, tracking base y values so the bobbing offsets survive a relayout. draw
 * clips the children to the group's bounds, then draws the bar unclipped in group coordinates.
 * Seven quick taps on the logo toggle a stored skin preference once.
 */
package org.pelmelix.sticknodes.splashscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ui.AssetLoader;
import app.ui2.Settings;

public class SplashScreenTopGroup extends WidgetGroup implements Disposable {

    // References
    private AssetLoader _assetsRef;

    // UI
    private TiledBackground _whiteBar;
    /**
     * The logo and the faint image carry looping actions, so layout moves them by the change in
     * their base y instead of setting y outright.
     */
    private Image _background, _logo, _thonk;
    // The logo's and thonk's base y from the last layout pass. Their relative bob is kept on top.
    private float _logoBaseY = 0, _thonkBaseY = 0;
    /**
     * Fills the whole group; its top-right alignment and padding place the icon grid in the upper
     * right corner.
     */
    private Table _socialTable;
    private Image _socialReddit, _socialYoutube, _socialFacebook, _socialTwitter, _socialWebsite;

    /**
     * Every action starts here, so the animations run from the first act after the group joins a
     * stage.
     */
    public SplashScreenTopGroup(SplashScreenNew splashScreen, AssetLoader assets) {

        // References
        _assetsRef = assets;

        // Resources
        TextureAtlas atlas = _assetsRef.get(Settings.splashScreenNewAtlas, TextureAtlas.class, true);

        // UI definitions
        _background = new Image(atlas.findRegion("square"));
        // Alpha 0.8 tints the square white and lets whatever lies behind the group show through.
        _background.setColor(1.0f, 1.0f, 1.0f, 0.8f);

        _logo = new Image(atlas.findRegion("logo"));
        // Origin at bottom centre, so the squash to 1.025 wide and 0.95 tall spreads sideways from
        // the middle while the logo's base stays put.
        _logo.setOrigin(_logo.getWidth() * 0.5f, 0);

        _thonk = new Image(atlas.findRegion("thonk"));
        // Scale doubles the drawn size but getHeight stays unscaled, which is why layout
        // multiplies by getScaleY; the default origin makes scale and rotation pivot at the
        // bottom-left corner.
        _thonk.setScale(2.0f);
        // At alpha 0.1 the image shows as a faint watermark.
        _thonk.setColor(1.0f, 1.0f, 1.0f, 0.1f);

        _socialTable = new Table();
        _socialTable.pad(0);
        // Top and right padding keep the icons 40 scaled units in from those edges.
        _socialTable.padTop(Settings.assetScaling * 40.0f);
        _socialTable.padRight(Settings.assetScaling * 40.0f);
        _socialTable.align(Align.topRight);

        Cell socialCell = _socialTable.defaults();
        socialCell.pad(0);
        socialCell.space(Settings.assetScaling * 20.0f);
        // Uniform cells all take the size of the largest, so the five icons line up evenly in the
        // grid.
        socialCell.uniform();

        _socialReddit = new Image(atlas.findRegion("social-reddit"));
        // A centred origin makes the wobble rotate the icon in place instead of swinging it about
        // a corner.
        _socialReddit.setOrigin(_socialReddit.getWidth() * 0.5f, _socialReddit.getHeight() * 0.5f);

        _socialYoutube = new Image(atlas.findRegion("social-youtube"));
        _socialYoutube.setOrigin(_socialYoutube.getWidth() * 0.5f, _socialYoutube.getHeight() * 0.5f);

        _socialFacebook = new Image(atlas.findRegion("social-facebook"));
        _socialFacebook.setOrigin(_socialFacebook.getWidth() * 0.5f, _socialFacebook.getHeight() * 0.5f);

        _socialTwitter = new Image(atlas.findRegion("social-twitter"));
        _socialTwitter.setOrigin(_socialTwitter.getWidth() * 0.5f, _socialTwitter.getHeight() * 0.5f);

        _socialWebsite = new Image(atlas.findRegion("social-website"));
        _socialWebsite.setOrigin(_socialWebsite.getWidth() * 0.5f, _socialWebsite.getHeight() * 0.5f);

        // The first icon's size serves for every icon; it is set on the first cell only and
        // uniform spreads it to the others.
        float socialWidth = _socialReddit.getWidth();
        float socialHeight = _socialReddit.getHeight();

        // Scrolls 64 scaled units per second along x only, and tiles only horizontally.
        _whiteBar = new TiledBackground(atlas.findRegion("bar-white"), Settings.assetScaling * 64.0f, 0, true, false);

        // Actions
        _logo.addAction(Actions.parallel(
                Actions.forever(Actions.sequence(
                        Actions.moveBy(0, Settings.assetScaling * 20.0f, 2.0f, Interpolation.sine),
                        Actions.moveBy(0, Settings.assetScaling * -20.0f, 2.0f, Interpolation.sine))),
                Actions.forever(Actions.sequence(
                        Actions.scaleTo(1.025f, 0.95f, 0.5f, Interpolation.exp5In),
                        Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.exp5Out)))
        ));

        // A 5 second loop: rise 10 units while turning to 10 degrees, then sink back while turning
        // to 0; rotateTo is absolute, so the angle cannot drift over many cycles while the
        // relative moves cancel out.
        _thonk.addAction(
                Actions.forever(Actions.sequence(
                        Actions.parallel(
                                Actions.moveBy(0, Settings.assetScaling * 10.0f, 2.5f, Interpolation.sine),
                                Actions.rotateTo(10.0f, 2.5f, Interpolation.exp10)
                        ),
                        Actions.parallel(
                                Actions.moveBy(0, Settings.assetScaling * -10.0f, 2.5f, Interpolation.sine),
                                Actions.rotateTo(0, 2.5f, Interpolation.exp10)
                        )
                ))
        );

        // rotateBy is relative, so the starting angle sets the range: from -2, turning +4 then -4
        // swings between -2 and +2 degrees every 0.4 s, alongside a 4 unit bob each second.
        _socialReddit.setRotation(-2.0f);
        _socialReddit.addAction(
                Actions.parallel(
                        Actions.forever(Actions.sequence(
                                Actions.rotateBy(4.0f, 0.2f, Interpolation.sine),
                                Actions.rotateBy(-4.0f, 0.2f, Interpolation.sine))
                        ),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, Settings.assetScaling * 4.0f, 0.5f, Interpolation.sine),
                                Actions.moveBy(0, Settings.assetScaling * -4.0f, 0.5f, Interpolation.sine)
                        ))
                )
        );

        // Mirrors the first icon, starting at +2 and turning -4 first, so neighbours in the top
        // row swing opposite ways.
        _socialYoutube.setRotation(2.0f);
        _socialYoutube.addAction(
                Actions.parallel(
                        Actions.forever(Actions.sequence(
                                Actions.rotateBy(-4.0f, 0.2f, Interpolation.sine),
                                Actions.rotateBy(4.0f, 0.2f, Interpolation.sine))
                        ),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, Settings.assetScaling * 4.0f, 0.5f, Interpolation.sine),
                                Actions.moveBy(0, Settings.assetScaling * -4.0f, 0.5f, Interpolation.sine)
                        ))
                )
        );

        _socialFacebook.setRotation(-2.0f);
        _socialFacebook.addAction(
                Actions.parallel(
                        Actions.forever(Actions.sequence(
                                Actions.rotateBy(4.0f, 0.2f, Interpolation.sine),
                                Actions.rotateBy(-4.0f, 0.2f, Interpolation.sine))
                        ),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, Settings.assetScaling * 4.0f, 0.5f, Interpolation.sine),
                                Actions.moveBy(0, Settings.assetScaling * -4.0f, 0.5f, Interpolation.sine)
                        ))
                )
        );

        _socialTwitter.setRotation(2.0f);
        _socialTwitter.addAction(
                Actions.parallel(
                        Actions.forever(Actions.sequence(
                                Actions.rotateBy(-4.0f, 0.2f, Interpolation.sine),
                                Actions.rotateBy(4.0f, 0.2f, Interpolation.sine))
                        ),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, Settings.assetScaling * 4.0f, 0.5f, Interpolation.sine),
                                Actions.moveBy(0, Settings.assetScaling * -4.0f, 0.5f, Interpolation.sine)
                        ))
                )
        );

        // Same start and swing as the icon before it, so both icons in the second row swing
        // together.
        _socialWebsite.setRotation(2.0f);
        _socialWebsite.addAction(
                Actions.parallel(
                        Actions.forever(Actions.sequence(
                                Actions.rotateBy(-4.0f, 0.2f, Interpolation.sine),
                                Actions.rotateBy(4.0f, 0.2f, Interpolation.sine))
                        ),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, Settings.assetScaling * 4.0f, 0.5f, Interpolation.sine),
                                Actions.moveBy(0, Settings.assetScaling * -4.0f, 0.5f, Interpolation.sine)
                        ))
                )
        );

        // Tap listener: seven taps on the logo toggle the custom skin setting
        ClickListener tapListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The superclass tracks pressed state and the tap count; taps only add up when
                // they follow one another within its tap interval.
                boolean touching = super.touchDown(event, x, y, pointer, button);

                if (touching && getTapCount() == 7) {
                    Preferences prefs = Gdx.app.getPreferences(Settings.preferencesString);
                    // Treats a missing key as 1, so the first toggle stores 2; a stored 2 or any
                    // other value goes back to 1.
                    if (prefs.getInteger("customSkinSetting", 1) == 1) {
                        prefs.putInteger("customSkinSetting", 2);
                    } else {
                        prefs.putInteger("customSkinSetting", 1);
                    }

                    // Writes the change to storage; without it the new value may stay only in
                    // memory.
                    prefs.flush();

                    // Detaching itself makes the toggle fire at most once for this group; more
                    // taps change nothing until a new group is built.
                    _logo.removeListener(this);
                }

                // Returning the superclass result keeps the touch claimed so touchUp still arrives
                // and tap counting goes on.
                return touching;
            }
        };

        _logo.addListener(tapListener);

        _socialReddit.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Lets the superclass clear its pressed state before the checks below.
                super.touchUp(event, x, y, pointer, button);

                // A very large negative x marks a cancelled touch
                if (!(x <= -1.0737418E09f) && pointer == 0) {
                    // Only the first pointer counts; the event is sent before the page is handed
                    // to the platform to open.
                    Settings.platform.analyticsSendSingle("splashnew_click_social_reddit");
                    Gdx.net.openURI("http://reddit.com/r/exampleapp");
                }
            }
        });

        _socialYoutube.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!(x <= -1.0737418E09f) && pointer == 0) {
                    Settings.platform.analyticsSendSingle("splashnew_click_social_youtube");
                    Gdx.net.openURI("http://youtube.com/exampleuser");
                }
            }
        });

        _socialFacebook.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!(x <= -1.0737418E09f) && pointer == 0) {
                    Settings.platform.analyticsSendSingle("splashnew_click_social_facebook");
                    Gdx.net.openURI("http://facebook.com/exampleapp");
                }
            }
        });

        _socialTwitter.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!(x <= -1.0737418E09f) && pointer == 0) {
                    Settings.platform.analyticsSendSingle("splashnew_click_social_twitter");
                    Gdx.net.openURI("http://twitter.com/exampleuser");
                }
            }
        });

        _socialWebsite.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!(x <= -1.0737418E09f) && pointer == 0) {
                    Settings.platform.analyticsSendSingle("splashnew_click_social_website");
                    Gdx.net.openURI("http://exampleapp.example");
                }
            }
        });

        // UI
        addActor(_background);
        // Add order is draw order: backdrop, logo, the faint image over the logo, the icon grid,
        // and the bar last on top.
        addActor(_logo);
        addActor(_thonk);

        addActor(_socialTable);
        // Only this cell gets an explicit size; the uniform defaults make the other four match it.
        Cell cReddit = _socialTable.add(_socialReddit);
        cReddit.width(socialWidth);
        cReddit.height(socialHeight);
        _socialTable.add(_socialYoutube);
        _socialTable.add(_socialFacebook);
        // Ends the first row, giving three icons on top and two below.
        _socialTable.row();
        _socialTable.add(_socialTwitter);
        _socialTable.add(_socialWebsite);

        // Added as a child so it acts and scrolls, though draw keeps it out of the clipped pass.
        addActor(_whiteBar);
    }

    @Override
    public void dispose() {

        // The atlas itself is not disposed here; only the references are dropped.
        _assetsRef = null;

        _background = null;
        _logo = null;
        _socialTable = null;
        _socialReddit = null;
        _socialYoutube = null;
        _socialFacebook = null;
        _socialTwitter = null;
        _socialWebsite = null;

        // The null check makes a second dispose harmless.
        if (_whiteBar != null) {
            _whiteBar.dispose();
            _whiteBar = null;
        }
    }

    /**
     * Flushing first matters because clipping sets a scissor area, and anything still batched from
     * earlier would be cut by it.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flush batch for clipping
        batch.flush();

        // Hidden so super.draw skips it; it is drawn afterwards without the clip, letting it hang
        // 24 units below the group's bottom edge.
        _whiteBar.setVisible(false);
        // clipBegin returns false for an empty area, and then no child is drawn, though the bar
        // still is.
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, parentAlpha);
            clipEnd();
        }
        _whiteBar.setVisible(true);

        // Draw the white bar outside the clip area, relative to this group
        float barX = _whiteBar.getX();
        float barY = _whiteBar.getY();
        // Drawing the bar directly skips the group's child offset, so the group position is added
        // for the call and restored afterwards; at group (100, 300) and bar (0, -24) it draws at
        // (100, 276).
        _whiteBar.setPosition(getX() + barX, getY() + barY);
        _whiteBar.draw(batch, parentAlpha);
        _whiteBar.setPosition(barX, barY);
    }

    @Override
    public void layout() {
        // Lays out the children first, including the icon table.
        super.layout();

        float width = getWidth();
        float height = getHeight();

        _background.setSize(width, height);

        // Placed 40 units in from the left, centred vertically and raised 10. The bob is relative,
        // so a relayout mid-cycle moves the base and keeps the bob in progress.
        float logoBaseY = ((height - _logo.getHeight()) * 0.5f) + Settings.assetScaling * 10.0f;
        // With height 1000, logo height 200 and scaling 1, the base is 410 and the first pass adds
        // 410 to y; if height grows to 1200 the base becomes 510 and y moves up by just 100,
        // leaving the bob offset alone.
        _logo.setPosition(Settings.assetScaling * 40.0f, _logo.getY() + logoBaseY - _logoBaseY);
        _logoBaseY = logoBaseY;

        // Uses the scaled height, so a 300 tall image filling 600 is centred at (height - 600) /
        // 2.
        float thonkBaseY = (height - _thonk.getHeight() * _thonk.getScaleY()) * 0.5f;
        // Placed 800 scaled units left of the right edge, so its x follows the group's width.
        _thonk.setPosition(width - Settings.assetScaling * 800.0f, _thonk.getY() + thonkBaseY - _thonkBaseY);
        _thonkBaseY = thonkBaseY;

        // Sized to the whole group so its top-right alignment holds for any size.
        _socialTable.setSize(width, height);

        // Spans the full width and exactly one tile high.
        _whiteBar.setSize(width, _whiteBar.getTileHeight());
        // Sits 24 scaled units below the group's bottom, the part that the unclipped draw shows.
        _whiteBar.setPosition(0, Settings.assetScaling * -24.0f);
    }
}
