/*
 * Works like the fading variant: an update reports x to the Collector with a false flag and sets
 * triggered. When state is 2, it draws the inherited shadow image at getY plus SHADOW_OFFSET, then
 * the current animation frame, using the actor color with alpha scaled by one minus fade.
 */
package actors;

import app.ui.AssetLoader;
import game.Collector;
import game.GameWorld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ShadowedActor extends AnimatedActor {

    public ShadowedActor(AssetLoader assets, GameWorld keyImages, float x, float y, float radius) {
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
            float alpha = getColor().a * (1f - fade);
            Color color = getColor();

            // This tint covers both the shadow and the frame. The shadow is drawn whether or not
            // the actor is triggered, so a triggered actor keeps showing only its shadow.
            batch.setColor(color.r, color.g, color.b, alpha);

            //SHADOW
            batch.draw(shadow, getX(), getY() + AnimatedActor.SHADOW_OFFSET);

            if(!triggered) {
                batch.draw(region, getX(), getY());
            }
        }
    }
}
