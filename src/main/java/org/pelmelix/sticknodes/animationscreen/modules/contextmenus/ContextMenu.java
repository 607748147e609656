package org.pelmelix.sticknodes.animationscreen.modules.contextmenus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ui2.Settings;

/**
 * Small popup table shown beside an anchor actor: to its right, or to its left when the align
 * passed to show() holds Align.left. It sits on the anchor's stage, kept inside the stage bounds,
 * and a touch anywhere outside it closes it. Subclasses fill it with the Table API.
 */
public class ContextMenu extends Table implements Disposable {
    // Closes the menu on a touch that lands outside it
    private InputListener _outsideTouchListener;

    public ContextMenu(Drawable drawableBackground) {
        if(drawableBackground != null)
            setBackground(drawableBackground);
        pad(10.0f * Settings.scale);
        defaults().space(10.0f * Settings.scale);
        setTouchable(Touchable.enabled);

        _outsideTouchListener = new InputListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Actor target = event.getTarget();
                // Touches on the menu itself reach its controls as usual.
                if(target == null || !target.isDescendantOf(ContextMenu.this))
                    hide();
                return false;
            }
        };
    }

    /**
     * Shows the menu on the stage beside the anchor, vertically centred on it. A menu already
     * shown is moved to the new place.
     */
    public void show(Actor anchor, Stage stage, int align) {
        hide();
        pack();

        Vector2 anchorPos = anchor.localToStageCoordinates(new Vector2(0.0f, 0.0f));
        float x;
        if((align & Align.left) != 0)
            x = anchorPos.x - getWidth();
        else
            x = anchorPos.x + anchor.getWidth();
        float y = anchorPos.y + (anchor.getHeight() - getHeight()) * 0.5f;

        x = Math.max(0.0f, Math.min(x, stage.getWidth() - getWidth()));
        y = Math.max(0.0f, Math.min(y, stage.getHeight() - getHeight()));
        setPosition(Math.round(x), Math.round(y));

        stage.addActor(this);
        stage.addCaptureListener(_outsideTouchListener);
    }

    /**
     * Takes the menu off its stage. Does nothing when it is not shown.
     */
    public void hide() {
        Stage stage = getStage();
        if(stage == null)
            return;
        stage.removeCaptureListener(_outsideTouchListener);
        remove();
    }

    public boolean isShown() {
        return getStage() != null;
    }

    @Override
    public void dispose() {
        hide();
        clearChildren();
        _outsideTouchListener = null;
    }
}
