package app.ui;

import com.badlogic.gdx.graphics.Texture;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

/**
 * state 0 is idle and state 1 is loading. render only polls the asset loader while state is 1.
 */
public class LoadingScreen implements Disposable {
    protected Settings game;
    protected Stage stage;
    protected AssetLoader screenManager;

    private Texture loadedTexture;

    protected boolean finishOnDispose = true;
    protected int state = 0;
    protected boolean pendingLoad = false;
    private boolean justLoaded = false;
    /**
     * Number of frames to wait after progress reaches 1 before acting. It goes back to 5 each time
     * it runs out.
     */
    private int frameCountdown = 5;

    public LoadingScreen(final Settings game) {
        super();
        this.game = game;
    }

    private void beginLoad() {
        this.state = 1;
        screenManager.load(Settings.loadingImagePath, Texture.class, true);
    }

    private void endLoad() {
        if (screenManager.isLoaded(Settings.loadingImagePath, Texture.class, true)) {
            screenManager.unload(Settings.loadingImagePath, true);
        }
    }

    protected void reset() {
        // Unloads the image only once it has been fetched in render. endLoad also checks isLoaded.
        if (this.justLoaded) {
            this.endLoad();
        }
        this.state = 0;
    }

    protected void drawProgress() {
        // Nothing is drawn until render has fetched the loading image.
        if (loadedTexture == null) {
            return;
        }

        Batch batch = stage.getBatch();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        batch.setColor(1, 1, 1, 0.75f);
        batch.draw(
                loadedTexture,
                (int) ((this.stage.getWidth() - loadedTexture.getWidth()) * 0.5f),
                (int) ((this.stage.getHeight() - loadedTexture.getHeight()) * 0.5f)
        );

        batch.end();
    }

    public void onShow() {}

    public void pause() {}

    public void hide() {}

    public void resume() {}

    public void onLeave() {}

    protected void onDisposeLoad() {}

    protected void startLoading() {
        this.state = 1;
    }

    public void render(float delta) {
        if (this.state == 1) {
            screenManager.update();
            if (screenManager.getProgress() >= 1) {
                if (this.frameCountdown > 0) {
                    this.frameCountdown--;
                } else {
                    this.frameCountdown = 5;
                    // On the first completion the image is fetched and loading continues for
                    // another round. pendingLoad is now false, so the next completion calls reset.
                    if (pendingLoad) {
                        loadedTexture = screenManager.get(Settings.loadingImagePath, Texture.class, true);
                        this.pendingLoad = false;
                        this.justLoaded = true;
                        this.startLoading();
                    } else {
                        this.reset();
                    }
                }
            }
        }
    }

    public void initStage() {
        this.stage = game.getStage();
        this.screenManager = game.getAssetLoader();

        // pendingLoad must be set before this call for the image to be queued.
        if (this.pendingLoad) {
            this.beginLoad();
        } else {
            this.startLoading();
        }
    }

    @Override
    public void dispose() {
        if (finishOnDispose) {
            this.onDisposeLoad();
        }

        if (this.stage != null) {
            // Removes the stage's actors. The stage comes from game and is not disposed here.
            this.stage.clear();
            this.stage = null;
        }

        this.game = null;
        this.screenManager = null;
        this.loadedTexture = null;
    }

    public Stage getStage() {
        return this.stage;
    }
}
