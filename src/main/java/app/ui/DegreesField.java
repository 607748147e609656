/*
 * A number field for an angle, made circular through FieldBase, with a button beside it that steps
 * the value to the next multiple of 45 degrees. Pressing the button stops the event and sends
 * onDegreesChanged(-1). Releasing it computes the new angle, stores it with setValue and reports
 * it to the listener. The listener must be a DegreesFieldListener.
 */
package app.ui;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class DegreesField extends FieldBase {
    protected ImageButton degreesButton;

    public static class DegreesFieldListener extends FieldListener {
        public void onDegreesChanged(int value) {}
    }

    public DegreesField(AppContext appContext, String per, String title, int space, float min, float max, boolean padding) {
        super(appContext, per, title, space, min, max, padding);
        this.setCircular(true);
    }

    @Override
    protected void addRow(Actor prefix, TextField textField, Table buttonRow) {
        // Cells in this table neither expand nor share a uniform size, so the widths set below
        // hold exactly.
        this.defaults().expand(false, false).uniform(false, false);

        degreesButton = FormPanel.createImageButton(SkinnedGroup.getDegreesIcon());
        degreesButton.getImageCell().pad(0, Settings.scale * 10, 0, Settings.scale * 10);

        degreesButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event keeps the press from reaching parent actors. Returning true
                // makes this listener receive the matching touchUp.
                event.stop();
                if (DegreesField.this.listener != null) {
                    ((DegreesFieldListener)DegreesField.this.listener).onDegreesChanged(-1);
                }

                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                int val140 = (int) DegreesField.this.getValue();
                // A multiple of 45 steps forward, so 90 becomes 135. Any other value snaps to the
                // nearest multiple, so 100 gives round(2.22) times 45, which is 90.
                if (val140 % 45 == 0) {
                    val140 = val140 + 45;
                } else {
                    int triplet45 = Math.round((float) val140 / 45.0F);
                    val140 = triplet45 * 45;
                }

                // Wraps the result into 0 to 359. Example: 315 steps to 360 and becomes 0.
                // Example: -30 snaps to round(-0.67) times 45, which is -45, and becomes 315.
                if (val140 >= 360) {
                    val140 -= 360;
                }

                if (val140 < 0) {
                    val140 += 360;
                }

                DegreesField.this.setValue(val140);
                if (DegreesField.this.listener != null) {
                    ((DegreesFieldListener)DegreesField.this.listener).onDegreesChanged(val140);
                }

            }
        });
        // The label sits on the right of its cell, and the text field and button touch with no
        // spacing between them. The button row below spans all three columns; its cell is emptied
        // and kept in actorCell.
        this.add(prefix).width(FormPanel.mediumWidth() * 0.9F).align(16);
        this.add(textField).size(FormPanel.mediumWidth() * 0.64F, FormPanel.smallWidth()).align(16).spaceRight(0);
        this.add(this.degreesButton).size(FormPanel.mediumWidth() * 0.35F, FormPanel.smallWidth()).align(8).spaceLeft(0);
        this.row();
        this.actorCell = this.add(buttonRow).expandX().fillX().colspan(3);
        this.actorCell.setActor(null);
    }

    public void setListener(FieldListener listener) {
        // Any other listener type is rejected with IllegalArgumentException, which keeps the casts
        // in the button listener valid.
        if (!(listener instanceof DegreesFieldListener)) {
            throw new IllegalArgumentException("Listener must be an instance of DegreesFieldListener");
        } else {
            super.setListener(listener);
        }
    }

    public void dispose() {
        this.degreesButton = null;
        super.dispose();
    }
}
