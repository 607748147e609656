/*
 * Builds a static panel showing three features in a table. The top row holds two texture images
 * and a looping frame animation; the bottom row holds wrapped, centered labels under each. The
 * middle column nests a second table that stacks a store button, chosen from the store platform,
 * above the middle image. The button loops a pulse-and-tilt action: grow and tilt one way, settle,
 * pause, tilt the other way, settle, then rest for 1 s, which is 1.75 s per cycle. A click on the
 * table reports an analytics event and calls the unlock hook, and layout() stretches the table to
 * the group's size.
 */
package org.pelmelix.sticknodes.splashscreen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ui.AnimatedWidget;
import app.ui.AssetLoader;
import app.ui2.Settings;

/**
 * "Middle" group of the free splash screen version
 */
public class SplashScreenMiddleFreeGroup extends WidgetGroup implements Disposable{

    private AssetLoader _assetsRef;

    private Image _storeButton;
    private Image _left, _middle;
    private AnimatedWidget _right;
    private Label _labelLeft, _labelMiddle, _labelRight;
    private Table _table;

    /**
     * Prepares splash screen
     * @param splashScreen Reference to splash screen
     * @param assets Reference to Assets object
     * @param sampleLabel Label style used for the feature labels
     */
    public SplashScreenMiddleFreeGroup(final SplashScreenNew splashScreen, AssetLoader assets, Label.LabelStyle sampleLabel){
        _assetsRef = assets;

        TextureAtlas atlas = _assetsRef.get(Settings.splashScreenFreeNewAtlas, TextureAtlas.class, true);

        //Determine which store button to load (2 = Amazon, 0 = App Store, otherwise Google Play)
        int storePlatform = Settings.platform.getStore();
        if (storePlatform == 2){
            _storeButton = new Image(_assetsRef.get(Settings.splashScreenStoreAmazonTexture, Texture.class, true));
        } else if (storePlatform == 0){
            _storeButton = new Image(_assetsRef.get(Settings.splashScreenStoreAppStoreTexture, Texture.class, true));
        } else {
            _storeButton = new Image(_assetsRef.get(Settings.splashScreenStoreGooglePlayTexture, Texture.class, true));
        }
        // The origin is moved to the center so the scale and rotate actions pivot around the
        // middle of the button and not its bottom-left corner.
        _storeButton.setOrigin(_storeButton.getWidth() * 0.5f, _storeButton.getHeight() * 0.5f);


        _left = new Image(_assetsRef.get(Settings.splashScreenImageSoundsTexture, Texture.class, true));
        _middle = new Image(_assetsRef.get(Settings.splashScreenImageMP4Texture, Texture.class, true));

        // Each region named "image-filters" is shown for 0.4 s, and LOOP restarts from the first
        // frame after the last one.
        Animation animation = new Animation(0.4f, atlas.findRegions("image-filters"), Animation.PlayMode.LOOP);
        _right = new AnimatedWidget(animation);

        _labelLeft = new Label(Settings.bundle.format("splashProFeatures1"), sampleLabel);
        _labelLeft.setWrap(true);
        _labelLeft.setAlignment(Align.center);

        _labelMiddle = new Label(Settings.bundle.format("splashProFeatures2"), sampleLabel);
        _labelMiddle.setWrap(true);
        _labelMiddle.setAlignment(Align.center);

        _labelRight = new Label(Settings.bundle.format("splashProFeatures3"), sampleLabel);
        _labelRight.setWrap(true);
        _labelRight.setAlignment(Align.center);

        _table = new Table();
        _table.pad(0);
        _table.align(Align.center);

        // Defaults only affect cells added after this call, so they are set before any add(). A
        // spacing of 20 scaled units at assetScaling 2 puts 40 px between neighbouring cells.
        Cell cell = _table.defaults();
        cell.pad(0);
        cell.space(20 * Settings.assetScaling);
        cell.align(Align.bottom);

        Table middleTable = new Table(); //inner table holding the store button and the middle image
        middleTable.pad(0);
        middleTable.align(Align.bottom);

        cell = middleTable.defaults();
        cell.pad(0);
        cell.space(20 * Settings.assetScaling);
        cell.align(Align.center);

        //start the rotation effect for button
        _storeButton.addAction(
                Actions.forever(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.2f, 1.2f, 0.15f, Interpolation.exp5In),
                                Actions.rotateTo(4, 0.15f, Interpolation.exp5In)
                                ),
                        Actions.parallel(
                                Actions.scaleTo(1.0f, 1.0f, 0.15f, Interpolation.exp5Out),
                                Actions.rotateTo(0, 0.15f, Interpolation.exp5Out)
                        ),
                        Actions.delay(0.15f),
                        Actions.parallel(
                                Actions.scaleTo(1.2f, 1.2f, 0.15f, Interpolation.exp5In),
                                Actions.rotateTo(-4, 0.15f, Interpolation.exp5In)
                        ),
                        Actions.parallel(
                                Actions.scaleTo(1.0f, 1.0f, 0.15f, Interpolation.exp5Out),
                                Actions.rotateTo(0, 0.15f, Interpolation.exp5Out)
                        ),
                        Actions.delay(1.0f)
                )
                )

        );
        // The listener sits on the whole table, so a tap on any of its images or labels reaches
        // it.
        _table.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The parent call runs first so the ClickListener's pressed state is updated even
                // when the checks below return early.
                super.touchUp(event, x, y, pointer, button);
                // Only a release of the first pointer (0) continues to the analytics event and
                // unlock call.
                if (x <= -1.0737418E09f || pointer != 0) return;
                Settings.platform.analyticsSendSingle("splashnew_click_store");
                Settings.platform.onUnlockClick();
            }
        });
        addActor(_table);
        cell = _table.add(_left);
        // The cell is fixed to the image's own size so the texture is not stretched by the table.
        cell.size(_left.getWidth(), _left.getHeight());
        cell.align(Align.bottom | Align.right);

        // The middle column is as wide as the store button plus 30 scaled units on each side. For
        // example, a 200-wide button at assetScaling 1 gives 260.
        _table.add(middleTable).width(_storeButton.getWidth() + 30 * 2 * Settings.assetScaling); //store button and middle image

        cell = _table.add(_right);
        cell.size(_right.getWidth(), _right.getHeight());
        cell.align(Align.bottom|Align.left);

        // Starts the second row so each label lands under the image in the same column.
        _table.row();

        cell = _table.add(_labelLeft);
        // Wrapping needs a cell width, so each label takes the width of the image above it and
        // breaks its text at that width.
        cell.width(_left.getWidth());
        cell.align(Align.top|Align.right);

        cell = _table.add(_labelMiddle);
        cell.width(_middle.getWidth());
        cell.align(Align.top);

        cell = _table.add(_labelRight);
        cell.width(_right.getWidth());
        cell.align(Align.top | Align.left);

        // middleTable is filled after it was added to _table; the row() call stacks the middle
        // image under the button.
        middleTable.add(_storeButton).size(_storeButton.getWidth(), _storeButton.getHeight());
        middleTable.row();
        middleTable.add(_middle).size(_middle.getWidth(), _middle.getHeight());

    }

    @Override
    public void dispose() {
        // Only the animated widget is disposed here; the textures come from the AssetLoader and
        // are not disposed by this group.
        _assetsRef = null;
        _storeButton = null;
        _left = null;
        _middle = null;
        if (_right != null) {
            _right.dispose();
            _right = null;
        }
        _labelLeft = null;
        _labelMiddle = null;
        _labelRight = null;
        _table = null;
    }

    @Override
    public void layout() {
        super.layout();
        final float width = getWidth();
        final float height = getHeight();

        // The table fills the whole group, and its own center alignment keeps the content centered
        // as the group resizes.
        _table.setSize(width, height);

        // Re-centering the origin on each layout keeps any scale or rotation of the group pivoting
        // around its current middle.
        setOrigin(width*0.5f, height*0.5f);
    }
}
