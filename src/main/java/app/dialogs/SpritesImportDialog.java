/*
 * Collects the options for importing sprite frames: a name, linked X and Y scale, anti-aliasing
 * and an import type picked from three radio-style boxes. buildContent must run before any result
 * arrives, because onResult reads the widgets it creates. The two scale fields' listeners feed
 * setScaleX and setScaleY, which store the current values and, while the link box is checked, keep
 * the Y/X ratio. On confirm with a non-empty name, the options are packed into a six-element array
 * and dispatched to the importer. An empty name instead keeps the dialog open.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.EventSink;
import app.ui.FieldBase;
import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.MathUtils;

public class SpritesImportDialog extends BaseDialog {
	
	/**
	 * Receives the options array on confirm.
	 */
	private EventSink importer;
	/**
	 * Used only to format the confirm button's text.
	 */
	private int frameCount;
	/**
	 * Picks the title key and the default type (movieclip when true, sprites when false), and is
	 * passed through as the last array entry.
	 */
	private boolean singleSprite;
	private TextField nameField;
	private CheckBox antiAliasBox;
	private CheckBox linkScaleBox;
	private CheckBox spritesBox;
	private CheckBox spriteGroupBox;
	private CheckBox movieclipBox;
	private Label infoLabel;
	private FieldBase scaleXField;
	private FieldBase scaleYField;
	/**
	 * Both scales start at 1 to match the fields' initial text "1.00". Neither can become zero, so
	 * the ratio divisions in the setters always have a non-zero divisor.
	 */
	private float scaleX = 1.00f;
	private float scaleY = 1.00f;

	public SpritesImportDialog(AppContext context, EventSink importer, int frameCount, boolean singleSprite) {
		super(context);
		this.importer = importer;
		this.frameCount = frameCount;
		this.singleSprite = singleSprite;
	}
	
	/**
	 * The Y/X ratio is read before scaleX changes, so a sync keeps it: from X=1, Y=2, setting X to
	 * 3 gives Y=6. The nested call passes false so the two setters do not call each other back. If
	 * the synced value hits the ±99.99 clamp, the ratio is not kept.
	 */
	private void setScaleX(float newScaleX, boolean doSync) {
		float scaleYPerX = scaleY / scaleX;
		
		// Values are pushed away from zero with their sign kept: 0 and 0.004 become 0.01, and
		// -0.004 becomes -0.01.
		if (newScaleX >= 0 && newScaleX < 0.01f) {
			newScaleX = 0.01f;
		}
		else if (newScaleX <= 0 && newScaleX > -0.01f) {
			newScaleX = -0.01f;
		}
		
		// The clamp comes after the zero check, so 150 becomes 99.99, and any synced Y is computed
		// from the clamped value.
		newScaleX = MathUtils.clamp(newScaleX, -99.99f, 99.99f);
		
		this.scaleX = newScaleX;
		
		if (doSync) {
			setScaleY(newScaleX * scaleYPerX, false);
		}
	}
	
	/**
	 * Mirrors setScaleX with the axes swapped: with X=4 and Y=2, setting Y to 1 gives X=2 when
	 * synced.
	 */
	private void setScaleY(float newScaleY, boolean doSync) {
		float scaleXPerY = scaleX / scaleY;
		
		if (newScaleY >= 0 && newScaleY < 0.01f) {
			newScaleY = 0.01f;
		}
		else if (newScaleY <= 0 && newScaleY > -0.01f) {
			newScaleY = -0.01f;
		}
		
		newScaleY = MathUtils.clamp(newScaleY, -99.99f, 99.99f);
		
		this.scaleY = newScaleY;
		
		if (doSync) {
			setScaleX(newScaleY * scaleXPerY, false);
		}
	}
	
	/**
	 * Drops the widget references and disposes the two scale fields before the base cleanup. The
	 * null checks cover a dialog that was never built or a repeated dispose.
	 */
	@Override
	public void dispose() {
		importer = null;
		nameField = null;
		antiAliasBox = null;
		linkScaleBox = null;
		spritesBox = null;
		spriteGroupBox = null;
		movieclipBox = null;
		infoLabel = null;
		
		if (scaleXField != null) {
			scaleXField.dispose();
			scaleXField = null;
		}
		
		if (scaleYField != null) {
			scaleYField.dispose();
			scaleYField = null;
		}
		
		super.dispose();
	}
	
	@Override
	protected void onResult(Object object) {
		boolean confirm = (Boolean)object;
		
		if (confirm) {
			
			// Make sure the user input a valid name
			String value = nameField.getText().trim();
			// Writing the trimmed text back shows the user the exact name that was checked.
			nameField.setText(value);
			
			if (value.isEmpty()) {
				// Flags the missing name by recolouring the info label. This changes no other
				// label, because buildContent gave infoLabel its own copy of the style.
				infoLabel.getStyle().fontColor.set(SkinnedGroup.getTitleLabelStyle().fontColor);
				keepOpen();
			}
			else {
				// Layout the importer receives: name, anti-alias flag, X scale, Y scale, type
				// string, singleSprite.
				Object[] objects = new Object[6];
				objects[0] = value;
				objects[1] = antiAliasBox.isChecked();
				objects[2] = this.scaleX;
				objects[3] = this.scaleY;
				
				String type;
				
				// The ButtonGroup lets at most one box be checked, and movieclip is the fallback
				// when neither of the first two is.
				if (spritesBox.isChecked()) {
					type = "sprites";
				}
				else if (spriteGroupBox.isChecked()) {
					type = "spritegroup";
				}
				else {
					type = "movieclip";
				}
				
				objects[4] = type;
				objects[5] = singleSprite;
				
				importer.dispatch(objects);
				// Hides the soft keyboard after dispatch, as Enter does in the name field.
				Gdx.input.setOnscreenKeyboardVisible(false);
			}
		}
	}
	
	/**
	 * Fills a two-column content table row by row, where each full-width row uses colspan(2) and
	 * ends with newRow. It assigns the widget fields that onResult and dispose later read.
	 */
	public void buildContent () {
		
		buildDialog(Settings.getString(singleSprite ? "spritesImportTitle1" : "spritesImportTitle2"));
		
		String txt = Settings.getString("spritesImportName");
		Label label = new Label(txt, SkinnedGroup.getTitleLabelStyle());
		label.setAlignment(Align.center);
		addToContent(label).colspan(2).width(getXLargeWidth());
		newRow();
		
		txt = Settings.getString("spritesImportNameInfo");
		// A copied LabelStyle, so the colour change in onResult affects only this label.
		infoLabel = new Label(txt, new Label.LabelStyle(SkinnedGroup.getBodyLabelStyle()));

		infoLabel.setWrap(true);
		infoLabel.setAlignment(Align.center);
		addToContent(infoLabel).colspan(2).width(getXLargeWidth());
		newRow();
		
		nameField = createTextField("");
		
		nameField.setBlinkTime(.5f);
		nameField.setTextFieldFilter(new SkinnedGroup.TitleFilter());
		
		// Enter only hides the on-screen keyboard; returning false leaves the key event for other
		// handlers.
		nameField.addListener(new ClickListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.ENTER) {
					Gdx.input.setOnscreenKeyboardVisible(false);
				}
				
				return false;
			}
		});
		
		addToContent(nameField).width(getXLargeWidth()).height(getSmallWidth()).colspan(2);
		newRow();
		
		txt = Settings.getString("spritesImportSettings");
		label = new Label(txt, SkinnedGroup.getTitleLabelStyle());
		label.setAlignment(Align.center);
		addToContent(label).colspan(2).width(getXLargeWidth());
		newRow();
		
		txt = Settings.getString("spritesImportSettingsInfo");
		label = new Label(txt, SkinnedGroup.getBodyLabelStyle());
		label.setWrap(true);
		label.setAlignment(Align.center);
		addToContent(label).colspan(2).width(getXLargeWidth());
		newRow();
		
		// Holds the scaling table and the anti-alias column side by side in one row.
		Table settings = FormPanel.createPaddedGrid();
		settings.align(Align.top);
		settings.defaults().uniform(false, true).align(Align.top);
		settings.setRound(true);
		addToContent(settings).colspan(2).fillX();
		newRow();
		
		// Scale X, the link toggle and scale Y share one table
		Table scaling = FormPanel.createPaddedGrid();
		scaling.defaults().uniform(false, true);
		scaling.setRound(true);
		settings.add(scaling).expandX();
		
		txt = Settings.getString("scaleX");
		scaleXField = new FieldBase(context, txt, "1.00", 6, -99.99f, 99.99f, true);
		scaleXField.setCoarseSteps(true);
		
		scaleXField.setTextFieldFilter(new FormPanel.DecimalFilter());
		// When linked, setScaleX also moves scaleY, and the Y field is then set to show the new
		// value. Unlinked edits change only scaleX. The programmatic flag is not used.
		scaleXField.setListener(new FieldBase.FieldListener() {
			@Override
			public void onValueChanged(float value, boolean programmatic) {
				boolean sync = linkScaleBox.isChecked();
				setScaleX(value, sync);
				
				if (sync) {
					scaleYField.setValue(scaleY);
				}
			}
		});
		
		scaling.add(scaleXField).expandX().align(Align.top | Align.right);
		
		linkScaleBox = createCheckBox(SkinnedGroup.getVisibilityCheckBoxStyle());
		// Linked by default, so the ratio is kept from the first edit.
		linkScaleBox.setChecked(true);
		
		linkScaleBox.pad(25 * Settings.uiScale, 0, 25 * Settings.uiScale, 0);
		scaling.add(linkScaleBox).fillX().align(Align.top).padTop(40 * Settings.uiScale).padLeft(20 * Settings.uiScale).padRight(20 * Settings.uiScale).align(Align.top);
		
		txt = Settings.getString("scaleY");
		scaleYField = new FieldBase(context, txt, "1.00", 6, -99.99f, 99.99f, true);
		scaleYField.setCoarseSteps(true);
		
		scaleYField.setTextFieldFilter(new FormPanel.DecimalFilter());
		// Same as the X listener with the axes swapped; the X field shows the synced scaleX.
		scaleYField.setListener(new FieldBase.FieldListener() {
			@Override
			public void onValueChanged(float value, boolean programmatic) {
				boolean sync = linkScaleBox.isChecked();
				setScaleY(value, sync);
				
				if (sync) {
					scaleXField.setValue(scaleX);
				}
			}
		});
		
		scaling.add(scaleYField).expandX().align(Align.top | Align.left);
		
		Table antiAlias = FormPanel.createPaddedGrid();
		settings.add(antiAlias).expandX().fillX();
		
		txt = Settings.getString("antiAlias");
		
		label = new Label(txt, SkinnedGroup.getBodyLabelStyle());
		label.setWrap(true);
		label.setAlignment(Align.center);
		antiAlias.add(label).expandX().fillX();
		antiAlias.row();
		
		antiAliasBox = createCheckBox(SkinnedGroup.getAntiAliasCheckBoxStyle());
		// Anti-aliasing is on by default, and its state goes into the array's second entry.
		antiAliasBox.setChecked(true);
		antiAlias.add(antiAliasBox);
		
		txt = Settings.getString("spritesImportType");
		label = new Label(txt, SkinnedGroup.getTitleLabelStyle());
		label.setAlignment(Align.center);
		addToContent(label).colspan(2).width(getXLargeWidth());
		newRow();
		
		txt = Settings.getString("spritesImportTypeInfo");
		label = new Label(txt, SkinnedGroup.getBodyLabelStyle());
		label.setWrap(true);
		label.setAlignment(Align.center);
		addToContent(label).colspan(2).width(getXLargeWidth());
		newRow();
		
		Table types = FormPanel.createPaddedGrid();
		
		types.defaults().uniform(false, true);
		types.setRound(true);
		addToContent(types).colspan(2).fillX();
		newRow();
		
		VerticalGroup vertical = new VerticalGroup();
		types.add(vertical).align(Align.right);
		
		txt = Settings.getString("spritesPlural");
		label = new Label(txt, SkinnedGroup.getBodyLabelStyle());
		vertical.addActor(label);
		
		spritesBox = createCheckBox(SkinnedGroup.getRadioCheckBoxStyle());
		vertical.addActor(spritesBox);
		
		vertical = new VerticalGroup();
		types.add(vertical);
		
		txt = Settings.getString("spriteGroup");
		label = new Label(txt, SkinnedGroup.getBodyLabelStyle());
		vertical.addActor(label);
		
		spriteGroupBox = createCheckBox(SkinnedGroup.getRadioCheckBoxStyle());
		vertical.addActor(spriteGroupBox);
		
		vertical = new VerticalGroup();
		types.add(vertical).align(Align.left);
		
		txt = Settings.getString("movieclip");
		label = new Label(txt, SkinnedGroup.getBodyLabelStyle());
		vertical.addActor(label);
		
		movieclipBox = createCheckBox(SkinnedGroup.getRadioCheckBoxStyle());
		vertical.addActor(movieclipBox);
		
		// Builds the group before the setChecked calls so they pass through it, leaving one
		// default box: movieclip for a single sprite, sprites otherwise.
		ButtonGroup<CheckBox> group = new ButtonGroup<CheckBox>(spritesBox, spriteGroupBox, movieclipBox);
		
		spritesBox.setChecked(!singleSprite);
		spriteGroupBox.setChecked(false);
		movieclipBox.setChecked(singleSprite);
		
		// The confirm button's label is formatted with frameCount and returns true; cancel returns
		// false.
		addButton(createDefaultTextButton(Settings.getString("spritesImportButton", frameCount)), true);
		addButton(createDefaultTextButton(Settings.getString("cancel")), false);
	}
}
