/*
 * A screen that polls the game's asset loader while state is 1 and acts only after progress has
 * reached 1 for a few more updates. initialize takes the stage and loader from Settings, so it
 * must run before update or draw. With pendingLoad set, the loading image is queued first; its
 * completion fetches the texture and restarts loading through the loadAssets hook. The next
 * completion calls loadingComplete, which unloads the image and returns to state 0. draw clears
 * the screen to black and shows the fetched image centred at 75% alpha.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

/**
 * state 0 is idle and state 1 is loading. update only polls the asset loader while state is 1.
 */
public class LoadingScreen implements Disposable {
    protected Settings game;
    protected Stage _stageRef;
    protected AssetLoader _assetsRef;

    private Texture loadedTexture;

    /**
     * Decides whether dispose calls the unloadAssets hook.
     */
    protected boolean finishOnDispose = true;
    protected int state = 0;
    /**
     * When set before initialize, the loading image is loaded ahead of the screen's own assets.
     */
    protected boolean pendingLoad = false;
    private boolean justLoaded = false;
    /**
     * Once progress reaches 1, five updates only count down and the sixth acts; the counter is
     * then reset for the next round.
     */
    private int frameCountdown = 5;

    public LoadingScreen(final Settings game) {
        super();
        this.game = game;
    }

    private void beginLoad() {
        this.state = 1;
        _assetsRef.load(Settings.loadingImagePath, Texture.class, true);
    }

    private void endLoad() {
        if (_assetsRef.isLoaded(Settings.loadingImagePath, Texture.class, true)) {
            _assetsRef.unload(Settings.loadingImagePath, true);
        }
    }

    protected void loadingComplete() {
        // Unloads the image only once it has been fetched in update. endLoad also checks isLoaded.
        if (this.justLoaded) {
            this.endLoad();
        }
        // Back to state 0, so update stops polling the loader.
        this.state = 0;
    }

    public void draw() {
        // Nothing is drawn until update has fetched the loading image.
        if (loadedTexture == null) {
            return;
        }

        Batch batch = _stageRef.getBatch();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        batch.setColor(1, 1, 1, 0.75f);
        // Centres the image on whole pixels. Example: a stage 800 wide and a texture 200 wide give
        // x = (800 - 200) * 0.5 = 300.
        batch.draw(
                loadedTexture,
                (int) ((this._stageRef.getWidth() - loadedTexture.getWidth()) * 0.5f),
                (int) ((this._stageRef.getHeight() - loadedTexture.getHeight()) * 0.5f)
        );

        batch.end();
    }

    public void onShow() {}

    public void pause() {}

    public void hide() {}

    public void resume() {}

    public void onLeave() {}

    protected void loadAssets() {}

    protected void unloadAssets() {}

    public void resize() {}

    /**
     * The loadAssets hook queues the assets before polling starts.
     */
    protected void startLoading() {
        this.loadAssets();
        this.state = 1;
    }

    public void update(float delta) {
        if (this.state == 1) {
            _assetsRef.update();
            if (_assetsRef.getProgress() >= 1) {
                if (this.frameCountdown > 0) {
                    this.frameCountdown--;
                } else {
                    this.frameCountdown = 5;
                    // On the first completion the image is fetched and loading continues for
                    // another round. pendingLoad is then false, so the next completion calls
                    // loadingComplete.
                    if (pendingLoad) {
                        loadedTexture = _assetsRef.get(Settings.loadingImagePath, Texture.class, true);
                        this.pendingLoad = false;
                        this.justLoaded = true;
                        this.startLoading();
                    } else {
                        this.loadingComplete();
                    }
                }
            }
        }
    }

    public void initialize() {
        this._stageRef = game.getStage();
        this._assetsRef = game.getAssetLoader();

        // With pendingLoad, beginLoad queues only the loading image; the screen's own assets
        // follow from update.
        if (this.pendingLoad) {
            this.beginLoad();
        } else {
            this.startLoading();
        }
    }

    @Override
    public void dispose() {
        if (finishOnDispose) {
            this.unloadAssets();
        }

        if (this._stageRef != null) {
            // Removes every actor from the stage before the reference is dropped.
            this._stageRef.clear();
            this._stageRef = null;
        }

        this.game = null;
        this._assetsRef = null;
        this.loadedTexture = null;
    }

    public Stage getStage() {
        return this._stageRef;
    }
}
