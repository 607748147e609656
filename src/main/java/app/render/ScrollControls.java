/*
 * Draws two translucent arrow buttons in a bottom corner of the stage that step an editor's grid
 * size down or up, once on release and repeatedly while held. Both button listeners write the
 * shared press state (direction, hold time, repeat delay, fired flag), and act reads that state
 * each frame to issue the held repeats. layoutButtons reads the stage size and the handedness
 * setting, so it has to run again when either changes.
 */
package app.render;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import app.editor.EditorController;
import app.editor.SkinnedGroup;
import app.ui2.Settings;

public class ScrollControls extends Group implements Disposable {
    private int padding = 0;
    /**
     * -1 while the up button is pressed, +1 while the down button is pressed and 0 when neither
     * is; act steps the grid only while it is non-zero.
     */
    private int direction = 0;
    private boolean fired = false;
    /**
     * Seconds the current press has lasted, and the hold time the next repeat waits for; a touch
     * down resets both.
     */
    private float holdTime = 0, repeatDelay = 0;
    private AppContext screen;
    private EditorController target;
    private Button upButton, downButton;

    public ScrollControls(AppContext screen, EditorController target) {
        this.screen = screen;
        this.target = target;
        upButton = new Button(SkinnedGroup.getUpButtonStyle());
        upButton.setColor(1,1,1, 0.50f);
        upButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The button brightens only if ClickListener accepts the press, but the repeat
                // state below is reset either way.
                boolean b = super.touchDown(event, x, y, pointer, button);
                if (b)
                    upButton.setColor(1,1,1, 1f);
                direction = -1;
                holdTime = 0;
                repeatDelay = 0.2f;
                fired = false;
                return b;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                upButton.setColor(1,1,1, 0.5f);
                direction = 0;
                fired = false;
                // An x at or below -1 << 30 (-1073741824) ends the press without the release step,
                // as does any pointer other than the first.
                if (x <= -1 << 30)
                    return;
                if (pointer != 0)
                    return;
                target.adjustGridSize(-1);
                Settings.playFeedback(2);
            }
        });
        addActor(upButton);

        downButton = new Button(SkinnedGroup.getDownButtonStyle());
        downButton.setColor(1,1,1, 0.50f);
        downButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean b = super.touchDown(event, x, y, pointer, button);
                if (b)
                    downButton.setColor(1,1,1, 1f);
                direction = 1;
                holdTime = 0;
                repeatDelay = 0.2f;
                fired = false;
                return b;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                downButton.setColor(1,1,1, 0.5f);
                direction = 0;
                fired = false;
                if (x <= -1 << 30)
                    return;
                if (pointer != 0)
                    return;
                target.adjustGridSize(+1);
                Settings.playFeedback(2);
            }
        });
        addActor(downButton);

        // Gap around and between the buttons in pixels, truncated toward zero: a uiScale of 1.5
        // gives 60.
        padding = (int)(Settings.uiScale * 40);

        Stage stage = screen.getStage();
        setTransform(false);
        // The group covers the whole stage, so only its buttons take touches and input still
        // reaches the actors below.
        setTouchable(Touchable.childrenOnly);
        setSize(stage.getWidth(), stage.getHeight());

        layoutButtons();
    }

    public void setPanelVisible(boolean v) {
        setVisible(v);
    }

    public void layoutButtons() {
        // Buttons stack up from the bottom right corner, or the bottom left corner in left-handed mode.
        float w = screen.getStage().getWidth();
        float h = screen.getStage().getHeight();

        if (!screen.getSettings().isLeftHanded()) {
            // The up button sits at the bottom and the down button one padding above it; a stage
            // width of 800, a button width of 64 and a padding of 40 give x 696.
            upButton.setPosition(w - downButton.getWidth() - padding, padding);
            downButton.setPosition(upButton.getX(), upButton.getY() + upButton.getHeight() + padding);
        }
        else {
            upButton.setPosition(padding, padding);

            downButton.setPosition(upButton.getX(), upButton.getY() + upButton.getHeight() + padding);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (direction == 0)
            return;

        holdTime += delta;
        // Repeats start once the hold passes 0.2 s, and each repeat raises the threshold by 0.05
        // s, so there is at most one step per frame; at 60 fps a step lands about every third
        // frame.
        if (holdTime > repeatDelay) {
            if (!fired) {
                Settings.playFeedback(3);
                fired = true;
            }

            repeatDelay += 0.05f;

            if (direction == 1) {
                target.adjustGridSize(+1);
            }
            else {
                target.adjustGridSize(-1);
            }
        }
    }

    @Override
    public void dispose() {
        // Drops the references, clears each button, then clears the group and detaches it from its
        // parent.
        screen = null;
        target = null;
        if (upButton != null) {
            upButton.clear();
            upButton = null;
        }
        if (downButton != null) {
            downButton.clear();
            downButton = null;
        }
        clear();
        remove();
    }
}
