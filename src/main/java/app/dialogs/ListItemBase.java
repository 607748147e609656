/*
 * A table row for one annotation, holding a select text button that takes the spare width and a
 * delete image button. Their change listeners call the subclass's selectSprite and
 * showDeleteConfirm. The annotation is kept for getAnnotation and for subclasses.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.imagecrop.Annotation;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * One row of the sprite dialog's shape list: a button that selects the shape and one that asks to
 * delete it.
 */
abstract class ListItemBase extends Table {

    protected Annotation annotation;

    ListItemBase(Annotation annotation) {
        this.annotation = annotation;
        // The gap between the two buttons is 20 times uiScale; for example, at a scale of 1.5 it
        // is 30.
        defaults().space(20 * Settings.uiScale);
        TextButton select = new TextButton(Settings.localize("sprite"), SkinnedGroup.getTextButtonStyleNormal());
        select.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                selectSprite();
            }
        });
        // The select button takes all the spare width, while the delete button keeps its own size.
        add(select).expandX().fillX();
        ImageButton delete = new ImageButton(SkinnedGroup.getSpriteDeleteButtonStyle());
        delete.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showDeleteConfirm();
            }
        });
        add(delete);
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    protected abstract void showDeleteConfirm();

    protected abstract void selectSprite();
}
