/*
 * Marks itself triggered on update and reports its x position to the Collector with a false flag.
 * It draws only while state is 2: it tints the batch with the actor color, with alpha scaled by
 * one minus fade, then draws the current animation frame until the actor is triggered.
 */
package actors;

import app.ui.AssetLoader;
import game.Collector;
import game.GameWorld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FadingActor extends AnimatedActor {

    public FadingActor(AssetLoader assets, GameWorld keyImages, float x, float y, float radius) {
        super(assets, keyImages, x, y, radius);
        type = 2;
    }

    @Override
    protected void onUpdate(Collector collector) {
        collector.collect(false, getX());
        triggered = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (state == 2) {
            TextureRegion region = animation.getKeyFrame(stateTime);
            // Alpha shrinks as fade grows. With color alpha 1 and fade 0.25, the frame is drawn at
            // alpha 0.75.
            float alpha = getColor().a * (1f - fade);
            Color color = getColor();

            batch.setColor(color.r, color.g, color.b, alpha);

            if(!triggered) {
                batch.draw(region, getX(), getY());
            }
        }
    }
}
