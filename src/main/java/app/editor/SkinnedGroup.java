/*
 * Builds one shared libGDX Skin and many widget styles kept in static fields, and gives editor
 * panels a Group base class that can bring a tapped list row back into place after its scroll pane
 * is rebuilt. loadSkin takes atlases and fonts from an AssetLoader, may override the text colours
 * from a textColors.txt JSON file picked by a saved preference, registers regions by name and
 * derives the styles from a few base button styles. The static getters and their aliases hand out
 * those same objects until disposeSkin drops them. Per instance, a capture listener finds the row
 * an IndexHolder marks, markSelected stores its stage position, and scrollToTarget shifts the pane
 * by how far that row has moved.
 */
package app.editor;

import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.HoldButton;
import app.ui2.HoldImageButton;
import app.ui2.HoldImageTextButton;
import app.ui.ColorPalette;
import app.ui3.FormPanel;
import app.ui3.FormScrollPane;
import app.render.Renderer;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;

import static app.ui2.Settings.ATLAS_BUTTONS;
import static app.ui2.Settings.ATLAS_ICONS;
import static app.ui2.Settings.ATLAS_PALETTE;
import static app.ui2.Settings.ATLAS_UI;
import static app.ui2.Settings.CUSTOM_SKINS_ENABLED;
import static app.ui2.Settings.CUSTOM_SKIN_DIR;
import static app.ui2.Settings.DEFAULT_INPUT_GRAY;
import static app.ui2.Settings.DEFAULT_TEXT_BLUE;
import static app.ui2.Settings.DEFAULT_TEXT_GRAY;
import static app.ui2.Settings.DEFAULT_TEXT_RED;
import static app.ui2.Settings.FONT_INPUT;
import static app.ui2.Settings.FONT_MONO;
import static app.ui2.Settings.FONT_REGULAR;
import static app.ui2.Settings.FONT_TITLE;
import static app.ui2.Settings.INTERNAL_SKIN_DIR;
import static app.ui2.Settings.LOG;
import static app.ui2.Settings.PREFS_NAME;
import static app.ui2.Settings.UI_SCALE;
import static app.ui2.Settings.usesCustomFonts;

/**
 * Abstract Group for editor panels with two halves. The static half is the style registry that
 * every panel reads. The instance half holds per-panel state: context, renderer, the selected row
 * and the redraw and refresh flags. Disposable covers only the instance: dispose() releases one
 * panel and leaves the static skin alone, which disposeSkin releases separately.
 */
public abstract class SkinnedGroup extends Group implements Disposable {
	/**
	 * The single Skin for the whole process, replaced on each loadSkin call. It holds only the
	 * regions and nine-patches registered by name plus the two "default" styles. Nearly every
	 * style lives in the static fields below and is never stored in it. Null until loadSkin runs.
	 */
	private static Skin skin;
	/**
	 * Accepts the characters of a hex colour entry: anything Character.isDigit accepts (this
	 * includes non-ASCII Unicode digits), the '#' sign, and the letters A to F in either case,
	 * because each char is upper-cased before the comparisons. Example: 'c' becomes 'C' and
	 * passes, while 'g' becomes 'G' and is refused. There is no length limit and no rule on where
	 * '#' may appear.
	 */
	public static class DigitsHexFilter implements TextField.TextFieldFilter {
		@Override
		public boolean acceptChar(TextField textField, char c) {
			if (Character.isDigit(c)) return true;
			char upper = Character.toUpperCase(c);
			if (upper == '#') return true;
			if (upper == 'A') return true;
			if (upper == 'B') return true;
			if (upper == 'C') return true;
			if (upper == 'D') return true;
			if (upper == 'E') return true;
			if (upper == 'F') return true;
			return false;
		}
	}
	public static class ItemNameFilter implements TextField.TextFieldFilter {
		@Override
		public boolean acceptChar(TextField textField, char c) {
			// The length is checked before the character itself, so once the field holds 20
			// characters every further character is refused, even an allowed one. The test uses
			// the whole current text length, not the caret position or any selection that would be
			// replaced.
			if(textField.getText().length() >= 20) return false;
			// Character.isLetterOrDigit also lets through non-ASCII letters and digits, not only
			// A-Z and 0-9.
			if(Character.isLetterOrDigit(c)) return true;
			// '#' counts only while the field is empty, so it can only be the first character
			// typed. After "abc" the length is 3, and a '#' is refused.
			if(c == '#' && textField.getText().length() == 0) return true;
			return false;
		}
	}
	/**
	 * Limits a title to 128 characters made of letters, digits, spaces, underscores, hyphens and
	 * round brackets. As in ItemNameFilter, the limit is tested before the character, so at 128
	 * characters nothing more is accepted. Any other punctuation, such as '.' or ',', is refused
	 * at every length.
	 */
	public static class TitleFilter implements TextField.TextFieldFilter {
		@Override
		public boolean acceptChar(TextField textField, char c) {
			if(textField.getText().length() >= 128) return false;
			if(Character.isLetterOrDigit(c)) return true;
			if(c == ' ' || c=='_' || c=='-'|| c=='(' || c==')') return true;
			return false;
		}
	}
	/**
	 * Set as an actor's user object to mark a list row. addCaptureListeners finds the nearest one
	 * above a clicked actor and passes its index to markSelected.
	 */
	public static class IndexHolder{
		/**
		 * The value markSelected stores and scrollToTarget later passes to
		 * FormScrollPane.findActorById. It must therefore be the id under which that pane can find
		 * the row again after a rebuild. markSelected copies the int, so changing this field after
		 * a click does not move an existing mark.
		 */
		public int index;
		public IndexHolder(int index){
			this.index = index;
		}
	}
	/**
	 * Every style field from here on is static and shared by all instances. loadSkin assigns them,
	 * and the getters return them unchanged, so each reads as null until loadSkin has run.
	 */
	private static TextButton.TextButtonStyle textButtonStyleShortLarge;
	private static TextButton.TextButtonStyle textButtonStyleNormal;
	private static TextButton.TextButtonStyle textButtonStyleLarge;
	/**
	 * Hold styles built over the normal and large text button styles with the long-press indicator
	 * drawable added. longPressPlus is also the source that copyOneSegmentButtonStyle and
	 * deleteOneSegmentButtonStyle copy their button drawables from.
	 */
	private static HoldButton.HoldButtonStyle longPressPlus;
	private static HoldButton.HoldButtonStyle longPressLarge;
	private static ImageTextButton.ImageTextButtonStyle textButtonStyleSmall;
	private static ImageTextButton.ImageTextButtonStyle deleteLargeStyle;
	private static HoldImageTextButton.HoldImageTextButtonStyle deleteHoldStyle;
	private static ImageTextButton.ImageTextButtonStyle stickfigureStyle;
	private static ImageTextButton.ImageTextButtonStyle movieclipStyle;
	private static ImageTextButton.ImageTextButtonStyle spriteStyle;
	private static ImageTextButton.ImageTextButtonStyle magnifierStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowsStyle;
	private static ImageTextButton.ImageTextButtonStyle showNodesAllStyle;
	private static ImageTextButton.ImageTextButtonStyle viewNodesStaticStyle;
	private static ImageTextButton.ImageTextButtonStyle showNodesNoneStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowUpShortStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowDownShortStyle;
	private static ImageButton.ImageButtonStyle speakerStyle;
	private static ImageButton.ImageButtonStyle deleteShortButtonStyle;
	private static CheckBox.CheckBoxStyle roundLockStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowUpStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowRightStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowDownStyle;
	private static ImageTextButton.ImageTextButtonStyle arrowLeftStyle;
	private static TextButton.TextButtonStyle incrementButtonStyle;
	private static TextButton.TextButtonStyle incrementSmallButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle settingsStyle;
	private static ImageTextButton.ImageTextButtonStyle applyStyle;
	private static ImageTextButton.ImageTextButtonStyle cancelStyle;
	private static ImageTextButton.ImageTextButtonStyle cancelLargeStyle;
	private static ImageTextButton.ImageTextButtonStyle addStyle;
	private static ImageButton.ImageButtonStyle angleSnapButtonStyle;
	private static TextField.TextFieldStyle textFieldStyle;
	private static TextField.TextFieldStyle textFieldMonoStyle;
	private static TextField.TextFieldStyle textFieldSmallStyle;
	private static CheckBox.CheckBoxStyle checkBoxStyleText;
	private static CheckBox.CheckBoxStyle checkBoxStyleRadio;
	private static SelectBox.SelectBoxStyle selectBoxStyle;
	private static List.ListStyle listStyle;
	private static ScrollPane.ScrollPaneStyle scrollPaneStyleFrames;
	private static ScrollPane.ScrollPaneStyle scrollPaneStyleSelectBox;
	private static Window.WindowStyle windowStyle;
	private static Label.LabelStyle labelStyle;
	private static ScrollPane.ScrollPaneStyle scrollPaneStyleH;
	private static Label.LabelStyle labelStyleSmall;
	private static Label.LabelStyle labelStyleTitle;
	private static Slider.SliderStyle sliderStyle;
	private static Touchpad.TouchpadStyle touchpadStyle;
	private static Window.WindowStyle windowStyleMenu;
	/**
	 * Comes from the same "frameContextMenuBackground" skin entry as windowStyleMenu.background,
	 * so menus drawn with either one share one picture.
	 */
	private static Drawable menuBackground;
	private static ImageButton.ImageButtonStyle arrowButtonStyle;
	private static Button.ButtonStyle zoomPlusStyle;
	private static Button.ButtonStyle zoomMinusStyle;
	private static ImageButton.ImageButtonStyle speakerCompactButtonStyle;
	private static ImageButton.ImageButtonStyle previewButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle modifyBranchStyle;
	private static ImageTextButton.ImageTextButtonStyle autoCameraStyle;
	private static ImageTextButton.ImageTextButtonStyle cameraStickfigureStyle;
	private static Slider.SliderStyle colorSliderStyle;
	private static ImageButton.ImageButtonStyle addFrameButtonStyle;
	private static ImageButton.ImageButtonStyle deleteFrameButtonStyle;
	private static HoldImageButton.HoldImageButtonStyle playButtonStyle;
	private static ImageButton.ImageButtonStyle stopButtonStyle;
	private static ImageButton.ImageButtonStyle copyButtonStyle;
	private static ImageButton.ImageButtonStyle pasteButtonStyle;
	private static CheckBox.CheckBoxStyle modeCheckBoxStyleNormal;
	private static CheckBox.CheckBoxStyle modeCheckBoxStyleCenter;
	private static CheckBox.CheckBoxStyle modeCheckBoxStyleCamera;
	private static CheckBox.CheckBoxStyle modeCheckBoxStyleAdd;
	private static CheckBox.CheckBoxStyle modeCheckBoxStyleFinish;
	private static TextButton.TextButtonStyle textButtonStyleGray;
	private static ImageTextButton.ImageTextButtonStyle eyedropperStyle;
	private static ImageTextButton.ImageTextButtonStyle refreshStyle;
	private static ImageButton.ImageButtonStyle figureUnjoinButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle editStyle;
	private static CheckBox.CheckBoxStyle hiddenCheckBoxStyle;
	private static ImageButton.ImageButtonStyle deleteCompactButtonStyle;
	private static ImageButton.ImageButtonStyle editButtonStyle;
	private static ImageButton.ImageButtonStyle filterClearButtonStyle;
	private static ImageButton.ImageButtonStyle spriteDeleteButtonStyle;
	private static ImageButton.ImageButtonStyle spriteRemoveBgButtonStyle;
	private static ImageButton.ImageButtonStyle spriteZoomInButtonStyle;
	private static ImageButton.ImageButtonStyle spriteZoomOutButtonStyle;
	private static ImageButton.ImageButtonStyle spriteExpandButtonStyle;
	private static CheckBox.CheckBoxStyle spriteLockCheckBoxStyle;
	private static CheckBox.CheckBoxStyle visibilityCheckBoxStyle;
	private static CheckBox.CheckBoxStyle linkCheckBoxStyle;
	/**
	 * Starts from a fixed hex value and may be replaced by defaultStageBG from textColors.txt.
	 * getDefaultTint exposes it. Unlike the text colours, it is a new Color on each load and is
	 * not shared with any style. Every path through loadSkin that returns normally leaves it
	 * non-null.
	 */
	private static Color stageColor;
	private static ImageTextButton.ImageTextButtonStyle scaleModeBStyle;
	private static ImageTextButton.ImageTextButtonStyle scaleModeAStyle;
	private static ImageTextButton.ImageTextButtonStyle transformModeAStyle;
	private static HoldImageTextButton.HoldImageTextButtonStyle transformPlayButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle urlWebsiteStyle;
	private static ImageTextButton.ImageTextButtonStyle urlRateStyle;
	private static ImageTextButton.ImageTextButtonStyle urlProStyle;
	private static HoldImageTextButton.HoldImageTextButtonStyle splitPlayButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle viewOptionsSmallStyle;
	private static ImageTextButton.ImageTextButtonStyle viewOptionsStyle;
	private static ImageTextButton.ImageTextButtonStyle deleteChildrenStyle;
	private static ImageTextButton.ImageTextButtonStyle copyChildrenStyle;
	private static ImageTextButton.ImageTextButtonStyle copyTextStyle;
	private static HoldImageTextButton.HoldImageTextButtonStyle pastePlayButtonStyle;
	private static ImageButton.ImageButtonStyle undoButtonStyle;
	private static ImageButton.ImageButtonStyle redoButtonStyle;
	private static ImageButton.ImageButtonStyle showNodesNoneButtonStyle;
	private static ImageButton.ImageButtonStyle showNodesDynamicButtonStyle;
	private static ImageButton.ImageButtonStyle iconShowNodesAllButtonStyle;
	private static ImageButton.ImageButtonStyle drawOrderOnButtonStyle;
	private static ImageButton.ImageButtonStyle drawOrderOffButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle shareStyle;
	private static ImageButton.ImageButtonStyle deleteChildrenButtonStyle;
	private static ImageButton.ImageButtonStyle deleteButtonStyle;
	private static ImageButton.ImageButtonStyle copyChildrenButtonStyle;
	private static ImageButton.ImageButtonStyle copyIconButtonStyle;
	private static ImageButton.ImageButtonStyle pasteIconButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle undoTextStyle;
	private static ImageTextButton.ImageTextButtonStyle applyButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle connectorAddStyle;
	private static ImageTextButton.ImageTextButtonStyle connectorAddButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle polyfillAddStyle;
	private static ImageTextButton.ImageTextButtonStyle polyfillAddButtonStyle;
	private static ImageButton.ImageButtonStyle flipSegmentXButtonStyle;
	private static ImageButton.ImageButtonStyle flipSegmentYButtonStyle;
	private static ImageButton.ImageButtonStyle flipFigureXButtonStyle;
	private static ImageButton.ImageButtonStyle flipFigureYButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle figureJoinStyle;
	private static ImageTextButton.ImageTextButtonStyle figureUnjoinStyle;
	private static ImageTextButton.ImageTextButtonStyle testSmartStretchStyle;
	private static ImageTextButton.ImageTextButtonStyle copyOneSegmentStyle;
	private static ImageTextButton.ImageTextButtonStyle deleteOneSegmentStyle;
	private static ImageButton.ImageButtonStyle copyOneSegmentButtonStyle;
	private static ImageButton.ImageButtonStyle deleteOneSegmentButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle addTextStyle;
	private static ImageTextButton.ImageTextButtonStyle applyTextStyle;
	private static ImageTextButton.ImageTextButtonStyle applyNormalStyle;
	private static ImageTextButton.ImageTextButtonStyle saveStyle;
	private static ImageTextButton.ImageTextButtonStyle saveLargeStyle;
	private static ImageButton.ImageButtonStyle pushForwardButtonStyle;
	private static ImageButton.ImageButtonStyle pushBackwardButtonStyle;
	private static ImageButton.ImageButtonStyle sendToFrontButtonStyle;
	private static ImageButton.ImageButtonStyle sendToBackButtonStyle;
	private static ImageButton.ImageButtonStyle menuLeftButtonStyle;
	private static ImageButton.ImageButtonStyle menuRightButtonStyle;
	private static ImageButton.ImageButtonStyle figurePushForwardButtonStyle;
	private static ImageButton.ImageButtonStyle figurePushBackwardButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle lockAStyle;
	private static ImageTextButton.ImageTextButtonStyle lockBStyle;
	private static ImageButton.ImageButtonStyle swapXButtonStyle;
	private static ImageButton.ImageButtonStyle swapYButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle confirmButtonStyle;
	private static ImageTextButton.ImageTextButtonStyle cancelButtonStyle;
	private static Button.ButtonStyle upButtonStyle;
	private static Button.ButtonStyle downButtonStyle;

	/**
	 * Each getter hands out the shared instance, not a copy. Changing a field on a returned style,
	 * such as a font colour or an offset, changes it for every widget built from that style, now
	 * and later. Before loadSkin they return null.
	 */
	public static ImageButton.ImageButtonStyle getIconShowNodesAllButtonStyle() {
		return iconShowNodesAllButtonStyle;
	}
	public static CheckBox.CheckBoxStyle getModeCheckBoxStyleNormal() {
		return modeCheckBoxStyleNormal;
	}
	public static ImageButton.ImageButtonStyle getShowNodesDynamicButtonStyle() {
		return showNodesDynamicButtonStyle;
	}
	public static CheckBox.CheckBoxStyle getModeCheckBoxStyleCenter() {
		return modeCheckBoxStyleCenter;
	}
	public static ImageButton.ImageButtonStyle getShowNodesNoneButtonStyle() {
		return showNodesNoneButtonStyle;
	}
	public static ImageTextButton.ImageTextButtonStyle getModifyBranchStyle() {
		return modifyBranchStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getApplyNormalStyle() {
		return applyNormalStyle;
	}
	public static ImageTextButton.ImageTextButtonStyle getArrowDownStyle() {
		return arrowDownStyle;
	}
	public static ImageTextButton.ImageTextButtonStyle getAddTextStyle() {
		return addTextStyle;
	}
	public static ImageTextButton.ImageTextButtonStyle getArrowLeftStyle() {
		return arrowLeftStyle;
	}

	/**
	 * Must run after the AssetLoader holds the four atlases and the fonts named in Settings, and
	 * before any style getter or getSkin is used, since those only read what is set here. Order
	 * inside: settle the colours, choose the fonts, register the regions, then build the styles.
	 * Styles hold the Color objects by reference, so a later set() on one recolours every style
	 * that uses it. A region missing from an atlas makes findRegion return null, and the
	 * TextureRegion copy then fails and stops the load.
	 */
	public static void loadSkin(AssetLoader assetLoader) {
		TextureAtlas uiAtlas = assetLoader.get(ATLAS_UI, TextureAtlas.class, true);
		TextureAtlas buttonsAtlas = assetLoader.get(ATLAS_BUTTONS, TextureAtlas.class, true);
		TextureAtlas iconsAtlas = assetLoader.get(ATLAS_ICONS, TextureAtlas.class, true);
		TextureAtlas paletteAtlas = assetLoader.get(ATLAS_PALETTE, TextureAtlas.class, true);
		// Copies of the Settings colours. The set() calls below overwrite only these copies, and
		// the constants keep their values for the next load. The same objects are then shared by
		// many styles: for example, textBlue is the fontColor of every base text button style, so
		// each one follows any change to it.
		Color textRed = new Color(DEFAULT_TEXT_RED);
		Color textBlue = new Color(DEFAULT_TEXT_BLUE);
		Color textGray = new Color(DEFAULT_TEXT_GRAY);
		Color inputGray = new Color(DEFAULT_INPUT_GRAY);
		// Has no Settings constant and starts from fixed components. It becomes the placeholder
		// colour (messageFontColor) of the three text field styles.
		Color inputLightGray = new Color(0.8f, 0.8f, 0.8f, 1f);
		// Text colour of the selected entry, both in the select box's dropdown list and in
		// listStyle.
		Color selectionColor = new Color(Color.WHITE);
		BitmapFont regularFont, titleFont, inputFont,monoFont;

		// These defaults are set before the preference is read. They therefore hold when the
		// setting is 1 (what a missing key yields), when no colour file exists, or when setting 3
		// is chosen with custom skins disabled. The highlight is written into the static
		// ColorPalette field, so loadSkin also changes state that other classes read.
		ColorPalette.toolsBgHighlight = Color.valueOf("FFEBEDFF");
		stageColor = Color.valueOf("FFFFFF");

		// 3: colours from the user's skin folder, 2: colours bundled with the app
		int skinSetting = Gdx.app.getPreferences(PREFS_NAME).getInteger("customSkinSetting", 1);
		// Scratch string reused by every key below. In the two blocks whose result is tested
		// afterward, it is set to null on failure so the following null check can choose the
		// fallback.
		String hexCode;
		// Setting 3 needs both the preference and CUSTOM_SKINS_ENABLED. With the flag off, a 3
		// falls through this test, is not 2 either, and no file is read.
		if(skinSetting == 3 && CUSTOM_SKINS_ENABLED){
			// The file path is built by appending "textColors.txt" directly to CUSTOM_SKIN_DIR, so
			// that constant must end with a path separator. A missing folder or file leaves all
			// the defaults in place.
			if(Gdx.files.absolute(CUSTOM_SKIN_DIR).exists()){
				FileHandle textColorFile = Gdx.files.absolute(CUSTOM_SKIN_DIR + "textColors.txt");
				if(textColorFile.exists()){
					// A file that JsonReader cannot parse throws out of loadSkin, because the
					// parse sits outside the per-key try blocks. Inside those blocks, each key
					// succeeds or fails on its own.
					JsonValue textColorProperties = new JsonReader().parse(textColorFile);
					try{
						// The file gives six hex digits per colour, and "FF" is appended for full
						// opacity, so "A0B0C0" becomes "A0B0C0FF". getString throws for a missing
						// key, and Color.valueOf throws for text it cannot read. Either way, only
						// this colour keeps its default, and the following keys are still read.
						hexCode = textColorProperties.getString("textRed") + "FF";
						// set() writes into the Color created above instead of replacing it. This
						// keeps the one object that the styles built later will all share.
						textRed.set(Color.valueOf(hexCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						hexCode = textColorProperties.getString("textBlue") + "FF";
						textBlue.set(Color.valueOf(hexCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						hexCode = textColorProperties.getString("textGray") + "FF";
						textGray.set(Color.valueOf(hexCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						hexCode = textColorProperties.getString("inputGray") + "FF";
						inputGray.set(Color.valueOf(hexCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						hexCode = textColorProperties.getString("inputLightGray") + "FF";
						inputLightGray.set(Color.valueOf(hexCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						hexCode = textColorProperties.getString("selection") + "FF";
						selectionColor.set(Color.valueOf(hexCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Here valueOf only validates: its result is discarded. A failure sets hexCode
					// to null so the test below can tell a usable value from a bad one.
					try{
						hexCode = textColorProperties.getString("toolsBGHighlightColor") + "FF";
						Color.valueOf(hexCode);
					} catch (Exception e) {
						e.printStackTrace();
						hexCode = null;
					}
					// A missing or unreadable key sets toolsBgHighlight to null, replacing the
					// default assigned before the file was read. Readers of
					// ColorPalette.toolsBgHighlight therefore have to handle null after a skin
					// load through this branch.
					if(hexCode == null){
						ColorPalette.toolsBgHighlight = null;
					}else {
						ColorPalette.toolsBgHighlight = Color.valueOf(hexCode);
					}
					try{
						hexCode = textColorProperties.getString("defaultStageBG") + "FF";
						Color.valueOf(hexCode);
					} catch (Exception e) {
						e.printStackTrace();
						hexCode = null;
					}
					// Unlike the highlight, a bad or missing stage background falls back to a
					// fixed default instead of null.
					if(hexCode == null){
						stageColor = Color.valueOf("FFFFFF");
					}else{
						stageColor = Color.valueOf(hexCode);
					}
				}
			}
		}else if(skinSetting == 2){
			FileHandle textColorFile = Gdx.files.internal(INTERNAL_SKIN_DIR + "textColors.txt");
			if(textColorFile.exists()){
				JsonValue textColorProperties = new JsonReader().parse(textColorFile);
				try{
					hexCode = textColorProperties.getString("textRed") + "FF";
					textRed.set(Color.valueOf(hexCode));
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
				}
				try{
					hexCode = textColorProperties.getString("textBlue") + "FF";
					textBlue.set(Color.valueOf(hexCode));
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
				}
				try{
					hexCode = textColorProperties.getString("textGray") + "FF";
					textGray.set(Color.valueOf(hexCode));
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
				}
				try{
					hexCode = textColorProperties.getString("inputGray") + "FF";
					inputGray.set(Color.valueOf(hexCode));
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
				}
				try{
					hexCode = textColorProperties.getString("inputLightGray") + "FF";
					inputLightGray.set(Color.valueOf(hexCode));
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
				}
				try{
					hexCode = textColorProperties.getString("selection") + "FF";
					selectionColor.set(Color.valueOf(hexCode));
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
				}
				try{
					// Only getString sits inside this try. A missing key therefore gives null and
					// the fallback below, while a present value is parsed by Color.valueOf in the
					// else branch.
					hexCode = textColorProperties.getString("toolsBGHighlightColor") + "FF";
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
					hexCode = null;
				}
				if(hexCode == null){
					ColorPalette.toolsBgHighlight = null;
				}else {
					ColorPalette.toolsBgHighlight = Color.valueOf(hexCode);
				}
				try{
					hexCode = textColorProperties.getString("defaultStageBG") + "FF";
				} catch (Exception e) {
					e.printStackTrace();
					LOG.logError(e);
					hexCode = null;
				}
				if(hexCode == null){
					stageColor = Color.valueOf("FFFFFF");
				}else{
					stageColor = Color.valueOf(hexCode);
				}
			}
		}

		// When usesCustomFonts() is true, regular, title and input text all use the mono font, so
		// labels, window titles and fields share one font. monoFont is fetched in both cases
		// because textFieldMonoStyle always needs it.
		if (!usesCustomFonts()) {
			regularFont = assetLoader.get(FONT_REGULAR, BitmapFont.class, true);
			titleFont = assetLoader.get(FONT_TITLE, BitmapFont.class, true);
			inputFont = assetLoader.get(FONT_INPUT, BitmapFont.class, true);
		} else {
			regularFont = assetLoader.get(FONT_MONO, BitmapFont.class, true);
			titleFont = assetLoader.get(FONT_MONO, BitmapFont.class, true);
			inputFont = assetLoader.get(FONT_MONO, BitmapFont.class, true);
		}
		monoFont = assetLoader.get(FONT_MONO, BitmapFont.class, true);

		// A fresh Skin on every call. loadSkin only replaces the reference; disposing a skin is
		// left to disposeSkin.
		skin = new Skin();

		// Each region is stored under a key. getDrawable later turns it into a Drawable by that
		// same key, so the keys used in the style section must match these exactly or getDrawable
		// throws during the load. The atlas region names only matter to findRegion.
		skin.add("smallButtonUp", new TextureRegion(buttonsAtlas.findRegion("button_small_up")));
		skin.add("smallButtonDown", new TextureRegion(buttonsAtlas.findRegion("button_small_down")));
		skin.add("shortButtonUp", new TextureRegion(buttonsAtlas.findRegion("button_short_up")));
		skin.add("shortButtonDown", new TextureRegion(buttonsAtlas.findRegion("button_short_down")));
		skin.add("shortButtonLargeUp", new TextureRegion(buttonsAtlas.findRegion("button_short_large_up")));
		skin.add("shortButtonLargeDown", new TextureRegion(buttonsAtlas.findRegion("button_short_large_down")));
		skin.add("normalButtonUp", new TextureRegion(buttonsAtlas.findRegion("button_normal_up")));
		skin.add("normalButtonDown", new TextureRegion(buttonsAtlas.findRegion("button_normal_down")));
		skin.add("largeButtonUp", new TextureRegion(buttonsAtlas.findRegion("button_large_up")));
		skin.add("largeButtonDown", new TextureRegion(buttonsAtlas.findRegion("button_large_down")));
		skin.add("incrementButtonUp", new TextureRegion(buttonsAtlas.findRegion("button_z_increment_up")));
		skin.add("incrementButtonDown", new TextureRegion(buttonsAtlas.findRegion("button_z_increment_down")));
		skin.add("incrementButtonSmallUp", new TextureRegion(buttonsAtlas.findRegion("button_z_increment_small_up")));
		skin.add("incrementButtonSmallDown", new TextureRegion(buttonsAtlas.findRegion("button_z_increment_small_down")));
		// Nine-patch borders are pixel counts scaled by UI_SCALE and truncated by the int cast. At
		// UI_SCALE 1.5 each border is 15; at 1.25 it is 12, because 12.5 is cut down. The same
		// input region is registered again below as selectBoxScrollPaneBackground with the same
		// borders.
		skin.add("textFieldNinepatch", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("input_ninepatch"), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE)));
		skin.add("textFieldCursor", new TextureRegion(uiAtlas.findRegion("input_cursor")));
		skin.add("textFieldSelection", new TextureRegion(uiAtlas.findRegion("input_selection")));
		skin.add("checkboxCheckedUp", new TextureRegion(uiAtlas.findRegion("checkbox_checked_up")));
		skin.add("checkboxUncheckedUp", new TextureRegion(uiAtlas.findRegion("checkbox_unchecked_up")));
		skin.add("radioOn", new TextureRegion(uiAtlas.findRegion("radio_on")));
		skin.add("radioOff", new TextureRegion(uiAtlas.findRegion("radio_off")));
		// Select box borders are 30 scaled and window borders 60 scaled. At UI_SCALE 2 that keeps
		// 60 and 120 pixels from each edge unstretched.
		skin.add("selectBoxBackground", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("selectbox_ninepatch"), (int)(30 * UI_SCALE), (int)(30 * UI_SCALE), (int)(30 * UI_SCALE), (int)(30 * UI_SCALE)));
		// The input_selection region is registered a second time here, after textFieldSelection,
		// as a separate TextureRegion copy of the same atlas area. The select box list and
		// listStyle use this name.
		skin.add("selectBoxListSelection", new TextureRegion(uiAtlas.findRegion("input_selection")));
		skin.add("selectBoxScrollPaneBackground", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("input_ninepatch"), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE)));
		skin.add("selectBoxScrollPaneKnob", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("selectbox_knob"), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE)));
		skin.add("windowBackground", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("window_ninepatch"), (int)(60 * UI_SCALE), (int)(60 * UI_SCALE), (int)(60 * UI_SCALE), (int)(60 * UI_SCALE)));
		skin.add("framesScrollPaneHScroll", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("frames_scrollpane_hscroll"), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE)));
		skin.add("framesScrollPaneHScrollKnob", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("frames_scrollpane_hscroll_knob"), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE)));
		skin.add("toolsSliderKnob", new TextureRegion(uiAtlas.findRegion("horizontal_slider_knob")));
		skin.add("toolsSliderBackground", new TextureRegion(uiAtlas.findRegion("horizontal_slider_bar")));
		skin.add("touchpadKnob", new TextureRegion(uiAtlas.findRegion("touchpad_knob")));
		skin.add("touchpadBackground", new TextureRegion(uiAtlas.findRegion("touchpad_background")));
		skin.add("appSettingsIcon", new TextureRegion(uiAtlas.findRegion("settings")));
		skin.add("checkIcon", new TextureRegion(uiAtlas.findRegion("check")));
		skin.add("xIcon", new TextureRegion(uiAtlas.findRegion("x")));
		skin.add("arrowUp", new TextureRegion(uiAtlas.findRegion("arrow-up")));
		skin.add("arrowRight", new TextureRegion(uiAtlas.findRegion("arrow-right")));
		skin.add("arrowDown", new TextureRegion(uiAtlas.findRegion("arrow-down")));
		skin.add("arrowLeft", new TextureRegion(uiAtlas.findRegion("arrow-left")));
		skin.add("zoomButtonPlus", new TextureRegion(uiAtlas.findRegion("zoom_button_plus")));
		skin.add("zoomButtonMinus", new TextureRegion(uiAtlas.findRegion("zoom_button_minus")));
		skin.add("deleteIcon", new TextureRegion(uiAtlas.findRegion("icon_delete")));
		skin.add("magnifierIcon", new TextureRegion(uiAtlas.findRegion("icon_magnifier")));
		skin.add("arrowsIcon", new TextureRegion(uiAtlas.findRegion("icon_arrows")));
		skin.add("viewNodesAllIcon", new TextureRegion(uiAtlas.findRegion("icon_viewnodes_all")));
		skin.add("viewNodesStaticIcon", new TextureRegion(uiAtlas.findRegion("icon_viewnodes_static")));
		skin.add("viewNodesNoneIcon", new TextureRegion(uiAtlas.findRegion("icon_viewnodes_none")));
		skin.add("smallIconPreview", new TextureRegion(uiAtlas.findRegion("small_icon_preview")));
		skin.add("smallIconSpeaker", new TextureRegion(uiAtlas.findRegion("small_icon_speaker")));
		skin.add("modifyBranchIcon", new TextureRegion(iconsAtlas.findRegion("h_icon_modify_branch")));
		skin.add("autoCameraIcon", new TextureRegion(iconsAtlas.findRegion("h_icon_autocam")));
		skin.add("cameraStickfigureLockIcon", new TextureRegion(iconsAtlas.findRegion("h_icon_cam_lock_figure")));
		skin.add("square", new TextureRegion(uiAtlas.findRegion("square")));
		skin.add("tableGrayBackground", new TextureRegion(uiAtlas.findRegion("table_gray_background")));
		skin.add("frameContextMenuBackground", new com.badlogic.gdx.graphics.g2d.NinePatch(uiAtlas.findRegion("context-menu-bg-ninepatch"), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE), (int)(10 * UI_SCALE)));
		skin.add("sliderBackground", new TextureRegion(paletteAtlas.findRegion("colorpicker_brightness_bg")));
		skin.add("sliderKnob", new TextureRegion(paletteAtlas.findRegion("colorpicker_brightness_knob")));
		skin.add("addFrameIcon", new TextureRegion(uiAtlas.findRegion("icon_add_frame")));
		skin.add("deleteFrameIcon", new TextureRegion(uiAtlas.findRegion("icon_delete_frame")));
		skin.add("playIcon", new TextureRegion(uiAtlas.findRegion("icon_play_new")));
		skin.add("stopIcon", new TextureRegion(uiAtlas.findRegion("icon_stop_new")));
		skin.add("copyIcon", new TextureRegion(uiAtlas.findRegion("icon_copy")));
		skin.add("pasteIcon", new TextureRegion(uiAtlas.findRegion("icon_paste")));
		skin.add("dropdownIcon", new TextureRegion(uiAtlas.findRegion("icon_dropdown")));
		skin.add("modeBgLeftUp", new TextureRegion(buttonsAtlas.findRegion("mode_button_up_a")));
		skin.add("modeBgLeftDown", new TextureRegion(buttonsAtlas.findRegion("mode_button_down_a")));
		skin.add("modeBgCenterUp", new TextureRegion(buttonsAtlas.findRegion("mode_button_up_b")));
		skin.add("modeBgCenterDown", new TextureRegion(buttonsAtlas.findRegion("mode_button_down_b")));
		skin.add("modeBgRightUp", new TextureRegion(buttonsAtlas.findRegion("mode_button_up_c")));
		skin.add("modeBgRightDown", new TextureRegion(buttonsAtlas.findRegion("mode_button_down_c")));
		skin.add("modeIconNormalUp", new TextureRegion(iconsAtlas.findRegion("i_mode_icon_normal_up")));
		skin.add("modeIconNormalDown", new TextureRegion(iconsAtlas.findRegion("i_mode_icon_normal_down")));
		skin.add("modeIconPanningUp", new TextureRegion(iconsAtlas.findRegion("i_mode_icon_panning_up")));
		skin.add("modeIconPanningDown", new TextureRegion(iconsAtlas.findRegion("i_mode_icon_panning_down")));
		skin.add("modeIconCameraUp", new TextureRegion(iconsAtlas.findRegion("i_mode_icon_camera_up")));
		skin.add("modeIconCameraDown", new TextureRegion(iconsAtlas.findRegion("i_mode_icon_camera_down")));
		// The add and finish mode icons use one region for both up and down. On those mode
		// buttons, checking changes only the background piece, not the icon.
		skin.add("modeIconAddUp", new TextureRegion(iconsAtlas.findRegion("g_icon_add")));
		skin.add("modeIconAddDown", new TextureRegion(iconsAtlas.findRegion("g_icon_add")));
		skin.add("modeIconFinishedUp", new TextureRegion(iconsAtlas.findRegion("g_icon_apply")));
		skin.add("modeIconFinishedDown", new TextureRegion(iconsAtlas.findRegion("g_icon_apply")));

		skin.add("eyedropperIcon", new TextureRegion(paletteAtlas.findRegion("icon_eyedropper")));
		skin.add("refreshIcon", new TextureRegion(paletteAtlas.findRegion("icon_refresh")));
		skin.add("stickfigureIcon", new TextureRegion(iconsAtlas.findRegion("e_library_import_stickfigure_icon")));
		skin.add("movieclipIcon", new TextureRegion(iconsAtlas.findRegion("e_library_import_movieclip_icon")));
		skin.add("spriteIcon", new TextureRegion(iconsAtlas.findRegion("e_library_import_sprite_icon")));
		skin.add("unjoinIcon", new TextureRegion(uiAtlas.findRegion("icon_unjoin")));
		skin.add("editIcon", new TextureRegion(uiAtlas.findRegion("icon_edit")));
		skin.add("visibleIcon", new TextureRegion(uiAtlas.findRegion("icon_visible_on")));
		skin.add("hiddenIcon", new TextureRegion(uiAtlas.findRegion("icon_visible_off")));
		skin.add("longPressIndicator", new TextureRegion(uiAtlas.findRegion("long_press_indicator")));
		// The indicator drawable passed to every Hold* style built below.
		skin.add("longPressIndicatorNew", new TextureRegion(iconsAtlas.findRegion("g_button_indicator_context_menu")));
		skin.add("roundLockButtonLocked", new TextureRegion(iconsAtlas.findRegion("d_round_button_locked")));
		skin.add("roundLockButtonUnlocked", new TextureRegion(iconsAtlas.findRegion("d_round_button_unlocked")));
		skin.add("filterClearIcon", new TextureRegion(iconsAtlas.findRegion("e_clear_input")));
		skin.add("spriteRemoveBackgroundIcon", new TextureRegion(iconsAtlas.findRegion("f_icon_sprite_remove_background")));
		skin.add("spriteDeleteIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_sprite_delete")));
		skin.add("spriteLocked", new TextureRegion(iconsAtlas.findRegion("e_icon_sprite_locked")));
		skin.add("spriteUnlocked", new TextureRegion(iconsAtlas.findRegion("e_icon_sprite_unlocked")));
		skin.add("spriteZoomInIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_sprite_zoom_in")));
		skin.add("spriteZoomOutIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_sprite_zoom_out")));
		skin.add("spriteExpandIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_sprite_expand")));
		skin.add("linkIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_linked")));
		skin.add("unlinkIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_unlinked")));
		skin.add("scaleModeAIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_scale_mode_a")));
		skin.add("scaleModeBIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_scale_mode_b")));
		skin.add("transformModeAIcon", new TextureRegion(iconsAtlas.findRegion("j_icon_transform_mode_a")));
		skin.add("transformModeBIcon", new TextureRegion(iconsAtlas.findRegion("j_icon_transform_mode_b")));
		skin.add("urlRateIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_url_rate")));
		skin.add("urlProIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_url_pro")));
		skin.add("urlWebsiteIcon", new TextureRegion(iconsAtlas.findRegion("e_icon_url_website")));
		skin.add("iconCopyChildren", new TextureRegion(iconsAtlas.findRegion("g_icon_copy_children")));
		skin.add("iconDeleteChildren", new TextureRegion(iconsAtlas.findRegion("g_icon_delete_children")));
		skin.add("iconDrawOrderOff", new TextureRegion(iconsAtlas.findRegion("g_icon_draw_order_off")));
		skin.add("iconDrawOrderOn", new TextureRegion(iconsAtlas.findRegion("g_icon_draw_order_on")));
		skin.add("iconUndo", new TextureRegion(iconsAtlas.findRegion("g_icon_undo")));
		skin.add("iconRedo", new TextureRegion(iconsAtlas.findRegion("g_icon_redo")));
		skin.add("iconShowNodesNone", new TextureRegion(iconsAtlas.findRegion("g_icon_show_nodes_none")));
		skin.add("iconShowNodesDynamic", new TextureRegion(iconsAtlas.findRegion("g_icon_show_nodes_dyanmic")));
		skin.add("iconShowNodesAll", new TextureRegion(iconsAtlas.findRegion("g_icon_show_nodes_all")));
		skin.add("iconSplitSegment", new TextureRegion(iconsAtlas.findRegion("g_icon_split_segment")));
		skin.add("iconViewOptions", new TextureRegion(iconsAtlas.findRegion("g_icon_view_options")));
		skin.add("iconShareFiles", new TextureRegion(iconsAtlas.findRegion("g_icon_share")));
		skin.add("iconApplyNew", new TextureRegion(iconsAtlas.findRegion("g_icon_apply")));
		skin.add("iconCancelNew", new TextureRegion(iconsAtlas.findRegion("g_icon_cancel")));
		skin.add("iconAddNew", new TextureRegion(iconsAtlas.findRegion("g_icon_add")));
		skin.add("iconAngleSnap", new TextureRegion(iconsAtlas.findRegion("g_icon_angle_snap")));
		skin.add("iconConnectorAdd", new TextureRegion(iconsAtlas.findRegion("h_icon_connector_add")));
		skin.add("iconPolyfillAdd", new TextureRegion(iconsAtlas.findRegion("h_icon_polyfill_add")));
		skin.add("iconTestSmartStretch", new TextureRegion(iconsAtlas.findRegion("h_icon_test_ss")));
		skin.add("iconFlipSegmentX", new TextureRegion(iconsAtlas.findRegion("h_icon_flip_segment_x")));
		skin.add("iconFlipSegmentY", new TextureRegion(iconsAtlas.findRegion("h_icon_flip_segment_y")));
		skin.add("iconFlipFigureX", new TextureRegion(iconsAtlas.findRegion("h_icon_flip_figure_x")));
		skin.add("iconFlipFigureY", new TextureRegion(iconsAtlas.findRegion("h_icon_flip_figure_y")));
		skin.add("figureJoinIconNew", new TextureRegion(iconsAtlas.findRegion("h_icon_join1")));
		skin.add("figureUnjoinIconNew", new TextureRegion(iconsAtlas.findRegion("h_icon_join2")));
		skin.add("copyOneSegmentIcon", new TextureRegion(iconsAtlas.findRegion("h_icon_copy_one")));
		skin.add("deleteOneSegmentIcon", new TextureRegion(iconsAtlas.findRegion("h_icon_delete_one")));
		skin.add("iconSave", new TextureRegion(iconsAtlas.findRegion("i_icon_save")));
		skin.add("iconPushForward", new TextureRegion(iconsAtlas.findRegion("i_icon_front_a")));
		skin.add("iconPushBackward", new TextureRegion(iconsAtlas.findRegion("i_icon_back_a")));
		skin.add("iconSendToFront", new TextureRegion(iconsAtlas.findRegion("i_icon_front_b")));
		skin.add("iconSendToBack", new TextureRegion(iconsAtlas.findRegion("i_icon_back_b")));
		skin.add("iconFigurePushForward", new TextureRegion(iconsAtlas.findRegion("i_icon_push_forward")));
		skin.add("iconFigurePushBackward", new TextureRegion(iconsAtlas.findRegion("i_icon_push_backward")));
		skin.add("iconMenuLeft", new TextureRegion(iconsAtlas.findRegion("i_icon_menu_left")));
		skin.add("iconMenuRight", new TextureRegion(iconsAtlas.findRegion("i_icon_menu_right")));
		skin.add("iconLockA", new TextureRegion(iconsAtlas.findRegion("j_icon_lock_a")));
		skin.add("iconLockB", new TextureRegion(iconsAtlas.findRegion("j_icon_lock_b")));
		skin.add("iconSwapX", new TextureRegion(iconsAtlas.findRegion("j_icon_swap_x")));
		skin.add("iconSwapY", new TextureRegion(iconsAtlas.findRegion("j_icon_swap_y")));

		// The small and short styles are locals. They are not kept in fields and only serve as
		// bases that the image button styles below copy. Every text button style here pairs
		// textBlue for normal text with textRed while pressed.
		TextButton.TextButtonStyle smallTextButtonStyle = new TextButton.TextButtonStyle();
		smallTextButtonStyle.up = skin.getDrawable("smallButtonUp");
		smallTextButtonStyle.down = skin.getDrawable("smallButtonDown");
		// Moves the content down while the button is pressed. It is scaled with UI_SCALE so it
		// matches the artwork, giving -8 at UI_SCALE 2.
		smallTextButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		smallTextButtonStyle.font = regularFont;
		smallTextButtonStyle.fontColor = textBlue ;
		smallTextButtonStyle.downFontColor = textRed;
		TextButton.TextButtonStyle shortTextButtonStyle = new TextButton.TextButtonStyle();
		shortTextButtonStyle.up = skin.getDrawable("shortButtonUp");
		shortTextButtonStyle.down = skin.getDrawable("shortButtonDown");
		shortTextButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		shortTextButtonStyle.font = regularFont;
		shortTextButtonStyle.fontColor = textBlue ;
		shortTextButtonStyle.downFontColor = textRed;
		textButtonStyleShortLarge = new TextButton.TextButtonStyle();
		textButtonStyleShortLarge.up = skin.getDrawable("shortButtonLargeUp");
		textButtonStyleShortLarge.down = skin.getDrawable("shortButtonLargeDown");
		textButtonStyleShortLarge.pressedOffsetY = -4 * UI_SCALE;
		textButtonStyleShortLarge.font = regularFont;
		textButtonStyleShortLarge.fontColor = textBlue ;
		textButtonStyleShortLarge.downFontColor = textRed;
		textButtonStyleNormal = new TextButton.TextButtonStyle();
		textButtonStyleNormal.up = skin.getDrawable("normalButtonUp");
		textButtonStyleNormal.down = skin.getDrawable("normalButtonDown");
		textButtonStyleNormal.pressedOffsetY = -4 * UI_SCALE;
		textButtonStyleNormal.font = regularFont;
		textButtonStyleNormal.fontColor = textBlue ;
		textButtonStyleNormal.downFontColor = textRed;
		textButtonStyleLarge = new TextButton.TextButtonStyle();
		textButtonStyleLarge.up = skin.getDrawable("largeButtonUp");
		textButtonStyleLarge.down = skin.getDrawable("largeButtonDown");
		textButtonStyleLarge.pressedOffsetY = -4 * UI_SCALE;
		textButtonStyleLarge.font = regularFont;
		textButtonStyleLarge.fontColor = textBlue ;
		textButtonStyleLarge.downFontColor = textRed;

		// Both hold styles wrap an existing text button style, normal or large, and add the
		// long-press indicator.
		longPressPlus = new HoldButton.HoldButtonStyle(textButtonStyleNormal, skin.getDrawable("longPressIndicatorNew"));
		longPressLarge = new HoldButton.HoldButtonStyle(textButtonStyleLarge, skin.getDrawable("longPressIndicatorNew"));

		// The ImageTextButtonStyle(TextButtonStyle) constructor copies the drawables, font and
		// colours. Setting imageUp therefore affects only the new style, and textButtonStyleNormal
		// stays as it was. textButtonStyleSmall uses the normal background with the delete icon.
		textButtonStyleSmall = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		textButtonStyleSmall.imageUp = skin.getDrawable("deleteIcon");
		deleteLargeStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		deleteLargeStyle.imageUp = skin.getDrawable("deleteIcon");
		// Built from deleteLargeStyle, so it shows the large background and the delete icon, plus
		// the long-press indicator.
		deleteHoldStyle = new HoldImageTextButton.HoldImageTextButtonStyle(deleteLargeStyle, skin.getDrawable("longPressIndicatorNew"));
		stickfigureStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		stickfigureStyle.imageUp = skin.getDrawable("stickfigureIcon");
		movieclipStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		movieclipStyle.imageUp = skin.getDrawable("movieclipIcon");
		spriteStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		spriteStyle.imageUp = skin.getDrawable("spriteIcon");
		magnifierStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		magnifierStyle.imageUp = skin.getDrawable("magnifierIcon");
		arrowsStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		arrowsStyle.imageUp = skin.getDrawable("arrowsIcon");
		showNodesAllStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		showNodesAllStyle.imageUp = skin.getDrawable("iconShowNodesAll");
		viewNodesStaticStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		viewNodesStaticStyle.imageUp = skin.getDrawable("viewNodesStaticIcon");
		showNodesNoneStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		showNodesNoneStyle.imageUp = skin.getDrawable("iconShowNodesNone");

		// Short-background styles from the local shortTextButtonStyle.
		// ImageButtonStyle(ButtonStyle) copies only the button fields (drawables and offsets), so
		// the font settings of the source are not carried into speakerStyle or
		// deleteShortButtonStyle.
		arrowUpShortStyle = new ImageTextButton.ImageTextButtonStyle(shortTextButtonStyle);
		arrowUpShortStyle.imageUp = skin.getDrawable("arrowUp");
		arrowDownShortStyle = new ImageTextButton.ImageTextButtonStyle(shortTextButtonStyle);
		arrowDownShortStyle.imageUp = skin.getDrawable("arrowDown");
		speakerStyle = new ImageButton.ImageButtonStyle(shortTextButtonStyle);
		speakerStyle.imageUp = skin.getDrawable("smallIconSpeaker");
		deleteShortButtonStyle = new ImageButton.ImageButtonStyle(shortTextButtonStyle);
		deleteShortButtonStyle.imageUp = skin.getDrawable("deleteIcon");

		// Has no up or down background, so only the checkboxOn and checkboxOff pictures change
		// with state. Its text is drawn in textGray.
		roundLockStyle = new CheckBox.CheckBoxStyle();
		roundLockStyle.checkboxOn = skin.getDrawable("roundLockButtonLocked");
		roundLockStyle.checkboxOff = skin.getDrawable("roundLockButtonUnlocked");
		roundLockStyle.pressedOffsetY = -4 * UI_SCALE;
		roundLockStyle.font = regularFont;
		roundLockStyle.fontColor = textGray ;

		arrowUpStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		arrowUpStyle.imageUp = skin.getDrawable("arrowUp");
		arrowRightStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		arrowRightStyle.imageUp = skin.getDrawable("arrowRight");
		arrowDownStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		arrowDownStyle.imageUp = skin.getDrawable("arrowDown");
		arrowLeftStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		arrowLeftStyle.imageUp = skin.getDrawable("arrowLeft");

		// Increment buttons have their own up and down pictures but the same offset, font and
		// colour pair as the base text button styles.
		incrementButtonStyle = new TextButton.TextButtonStyle();
		incrementButtonStyle.up = skin.getDrawable("incrementButtonUp");
		incrementButtonStyle.down = skin.getDrawable("incrementButtonDown");
		incrementButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		incrementButtonStyle.font = regularFont;
		incrementButtonStyle.fontColor = textBlue ;
		incrementButtonStyle.downFontColor = textRed;
		incrementSmallButtonStyle = new TextButton.TextButtonStyle();
		incrementSmallButtonStyle.up = skin.getDrawable("incrementButtonSmallUp");
		incrementSmallButtonStyle.down = skin.getDrawable("incrementButtonSmallDown");
		incrementSmallButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		incrementSmallButtonStyle.font = regularFont;
		incrementSmallButtonStyle.fontColor = textBlue ;
		incrementSmallButtonStyle.downFontColor = textRed;

		settingsStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		settingsStyle.imageUp = skin.getDrawable("appSettingsIcon");
		applyStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		applyStyle.imageUp = skin.getDrawable("iconApplyNew");
		cancelStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		cancelStyle.imageUp = skin.getDrawable("iconCancelNew");
		cancelLargeStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		cancelLargeStyle.imageUp = skin.getDrawable("iconCancelNew");
		addStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		addStyle.imageUp = skin.getDrawable("iconAddNew");
		// getDegreesIcon returns this style.
		angleSnapButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		angleSnapButtonStyle.imageUp = skin.getDrawable("iconAngleSnap");

		// The three text field styles share the background, cursor and selection drawables and the
		// colours, and differ only in font. The mono one uses monoFont, while textFieldSmallStyle
		// matches textFieldStyle field for field but is a separate object, so each can be changed
		// alone.
		textFieldStyle = new TextField.TextFieldStyle();
		textFieldStyle.background = skin.getDrawable("textFieldNinepatch");
		textFieldStyle.cursor = skin.getDrawable("textFieldCursor");
		textFieldStyle.selection = skin.getDrawable("textFieldSelection");
		textFieldStyle.font = inputFont;
		textFieldStyle.fontColor = inputGray;
		textFieldStyle.messageFontColor = inputLightGray;
		textFieldMonoStyle = new TextField.TextFieldStyle();
		textFieldMonoStyle.background = skin.getDrawable("textFieldNinepatch");
		textFieldMonoStyle.cursor = skin.getDrawable("textFieldCursor");
		textFieldMonoStyle.selection = skin.getDrawable("textFieldSelection");
		textFieldMonoStyle.font = monoFont;
		textFieldMonoStyle.fontColor = inputGray;
		textFieldMonoStyle.messageFontColor = inputLightGray;
		textFieldSmallStyle = new TextField.TextFieldStyle();
		textFieldSmallStyle.background = skin.getDrawable("textFieldNinepatch");
		textFieldSmallStyle.cursor = skin.getDrawable("textFieldCursor");
		textFieldSmallStyle.selection = skin.getDrawable("textFieldSelection");
		textFieldSmallStyle.font = inputFont;
		textFieldSmallStyle.fontColor = inputGray;
		textFieldSmallStyle.messageFontColor = inputLightGray;
		// checkBoxStyleText is also registered as the skin's default CheckBoxStyle at the end of
		// loadSkin, so check boxes built straight from the skin use it.
		checkBoxStyleText = new CheckBox.CheckBoxStyle();
		checkBoxStyleText.checkboxOn = skin.getDrawable("checkboxCheckedUp");
		checkBoxStyleText.checkboxOff = skin.getDrawable("checkboxUncheckedUp");
		checkBoxStyleText.pressedOffsetY = -4 * UI_SCALE;
		checkBoxStyleText.font = regularFont;
		checkBoxStyleText.fontColor = textGray ;
		checkBoxStyleRadio = new CheckBox.CheckBoxStyle();
		checkBoxStyleRadio.checkboxOn = skin.getDrawable("radioOn");
		checkBoxStyleRadio.checkboxOff = skin.getDrawable("radioOff");
		checkBoxStyleRadio.pressedOffsetY = -4 * UI_SCALE;
		checkBoxStyleRadio.font = regularFont;
		checkBoxStyleRadio.fontColor = textGray ;

		selectBoxStyle = new SelectBox.SelectBoxStyle();
		selectBoxStyle.background = skin.getDrawable("selectBoxBackground");
		selectBoxStyle.font = inputFont;
		selectBoxStyle.fontColor = inputGray;
		// Uses inputGray's components with alpha 0.5, so (0.4, 0.4, 0.4, 1) becomes (0.4, 0.4,
		// 0.4, 0.5). It is a new Color built from the values at this moment and does not follow
		// later set() calls on inputGray.
		selectBoxStyle.disabledFontColor = new Color(inputGray.r, inputGray.g, inputGray.b, 0.5f);
		// The dropdown's list and scroll styles are locals owned by selectBoxStyle. listStyle
		// further down is a separate object with the same values, used for lists outside a select
		// box.
		List.ListStyle selectBoxListStyle = new List.ListStyle();
		selectBoxListStyle.selection = skin.getDrawable("selectBoxListSelection");
		selectBoxListStyle.font = inputFont;
		selectBoxListStyle.fontColorUnselected = inputGray ;
		selectBoxListStyle.fontColorSelected = selectionColor ;
		selectBoxStyle.listStyle = selectBoxListStyle;
		ScrollPane.ScrollPaneStyle selectBoxScrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		selectBoxScrollPaneStyle.background = skin.getDrawable("selectBoxScrollPaneBackground");
		selectBoxScrollPaneStyle.vScrollKnob = skin.getDrawable("selectBoxScrollPaneKnob");
		selectBoxStyle.scrollStyle = selectBoxScrollPaneStyle;
		// The frames pane puts the frames scrollbar drawables in its vertical slots.
		// scrollPaneStyleSelectBox starts as a copy of it and then clears both vertical drawables,
		// so a pane using it draws the background but no vertical bar or knob.
		scrollPaneStyleFrames = new ScrollPane.ScrollPaneStyle();
		scrollPaneStyleFrames.background = skin.getDrawable("selectBoxScrollPaneBackground");
		scrollPaneStyleFrames.vScrollKnob = skin.getDrawable("framesScrollPaneHScrollKnob");
		scrollPaneStyleFrames.vScroll = skin.getDrawable("framesScrollPaneHScroll");
		scrollPaneStyleSelectBox = new ScrollPane.ScrollPaneStyle(scrollPaneStyleFrames);
		scrollPaneStyleSelectBox.background = skin.getDrawable("selectBoxScrollPaneBackground");
		scrollPaneStyleSelectBox.vScrollKnob = null ;
		scrollPaneStyleSelectBox.vScroll = null;
		listStyle = new List.ListStyle();
		listStyle.font = inputFont;
		listStyle.fontColorUnselected = inputGray ;
		listStyle.fontColorSelected = selectionColor ;
		listStyle.selection = skin.getDrawable("selectBoxListSelection");

		// Window titles and labelStyleTitle share titleFont and textRed. labelStyle and
		// labelStyleSmall have the same font and colour but are separate objects, so a change to
		// one does not reach the other.
		windowStyle = new Window.WindowStyle();
		windowStyle.titleFont = titleFont;
		windowStyle.titleFontColor = textRed ;
		windowStyle.background = skin.getDrawable("windowBackground");
		labelStyle = new Label.LabelStyle();
		labelStyle.font = regularFont;
		labelStyle.fontColor = textGray ;
		// Has only a horizontal bar and knob and no background, so a pane using it draws just the
		// bar over its content.
		scrollPaneStyleH = new ScrollPane.ScrollPaneStyle();
		scrollPaneStyleH.hScroll = skin.getDrawable("framesScrollPaneHScroll");
		scrollPaneStyleH.hScrollKnob = skin.getDrawable("framesScrollPaneHScrollKnob");
		labelStyleSmall = new Label.LabelStyle();
		labelStyleSmall.font = regularFont;
		labelStyleSmall.fontColor = textGray ;
		labelStyleTitle = new Label.LabelStyle();
		labelStyleTitle.font = titleFont;
		labelStyleTitle.fontColor = textRed ;
		// The tools slider uses ui atlas pictures. colorSliderStyle below uses the palette atlas
		// brightness pictures instead.
		sliderStyle = new Slider.SliderStyle();
		sliderStyle.knob = skin.getDrawable("toolsSliderKnob");
		sliderStyle.background = skin.getDrawable("toolsSliderBackground");
		touchpadStyle = new Touchpad.TouchpadStyle();
		touchpadStyle.knob = skin.getDrawable("touchpadKnob");
		touchpadStyle.background = skin.getDrawable("touchpadBackground");

		windowStyleMenu = new Window.WindowStyle();
		windowStyleMenu.titleFont = titleFont;
		windowStyleMenu.titleFontColor = textRed ;
		windowStyleMenu.background = skin.getDrawable("frameContextMenuBackground");
		menuBackground = skin.getDrawable("frameContextMenuBackground");

		// Has only an up picture, with no down picture or press offset, so pressing a button with
		// this style gives no visual change. allowDragButtonStyle returns it.
		arrowButtonStyle = new ImageButton.ImageButtonStyle();
		arrowButtonStyle.up = skin.getDrawable("normalButtonUp");
		arrowButtonStyle.imageUp = skin.getDrawable("arrowUp");
		zoomPlusStyle = new Button.ButtonStyle();
		zoomPlusStyle.up = skin.getDrawable("zoomButtonPlus");
		zoomMinusStyle = new Button.ButtonStyle();
		zoomMinusStyle.up = skin.getDrawable("zoomButtonMinus");
		// Buttons shown without a label: the check and x pictures alone tell confirm from cancel.
		confirmButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		confirmButtonStyle.up = skin.getDrawable("checkIcon");
		// newDrawable builds a tinted copy of the check picture for the pressed state and leaves
		// the "checkIcon" entry untouched. cancelButtonStyle copies this whole style first, so it
		// keeps the offset, font and colour and swaps only the two pictures.
		confirmButtonStyle.down = skin.newDrawable("checkIcon", Color.LIGHT_GRAY);
		confirmButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		confirmButtonStyle.font = regularFont;
		confirmButtonStyle.fontColor = textBlue;
		cancelButtonStyle = new ImageTextButton.ImageTextButtonStyle(confirmButtonStyle);
		cancelButtonStyle.up = skin.getDrawable("xIcon");
		cancelButtonStyle.down = skin.newDrawable("xIcon", Color.LIGHT_GRAY);
		// Plain buttons whose whole background is an arrow picture, with no pressed picture or
		// offset.
		upButtonStyle = new Button.ButtonStyle();
		upButtonStyle.up = skin.getDrawable("arrowUp");
		downButtonStyle = new Button.ButtonStyle();
		downButtonStyle.up = skin.getDrawable("arrowDown");
		// Compact styles copy the small button background from the local smallTextButtonStyle.
		speakerCompactButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		speakerCompactButtonStyle.imageUp = skin.getDrawable("smallIconSpeaker");
		previewButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		previewButtonStyle.imageUp = skin.getDrawable("smallIconPreview");
		modifyBranchStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		modifyBranchStyle.imageUp = skin.getDrawable("modifyBranchIcon");
		autoCameraStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		autoCameraStyle.imageUp = skin.getDrawable("autoCameraIcon");
		cameraStickfigureStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		cameraStickfigureStyle.imageUp = skin.getDrawable("cameraStickfigureLockIcon");
		colorSliderStyle = new Slider.SliderStyle();
		colorSliderStyle.background = skin.getDrawable("sliderBackground");
		colorSliderStyle.knob = skin.getDrawable("sliderKnob");
		addFrameButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		addFrameButtonStyle.imageUp = skin.getDrawable("addFrameIcon");
		addFrameButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		deleteFrameButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		deleteFrameButtonStyle.imageUp = skin.getDrawable("deleteFrameIcon");
		deleteFrameButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		// The last argument is textButtonStyleNormal.fontColor, which is the textBlue object
		// itself, so the play style follows any change to that colour.
		playButtonStyle = new HoldImageButton.HoldImageButtonStyle(textButtonStyleNormal, skin.getDrawable("longPressIndicatorNew"), textButtonStyleNormal.fontColor);
		playButtonStyle.imageUp = skin.getDrawable("playIcon");
		playButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		// getTextButtonStyleNormal() returns the field assigned earlier in this method, so here it
		// is the same object as textButtonStyleNormal. Moving these lines above that assignment
		// would pass null.
		stopButtonStyle = new ImageButton.ImageButtonStyle(getTextButtonStyleNormal());
		stopButtonStyle.imageUp = skin.getDrawable("stopIcon");
		stopButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		copyButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		copyButtonStyle.imageUp = skin.getDrawable("copyIcon");
		copyButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		pasteButtonStyle = new ImageButton.ImageButtonStyle(getTextButtonStyleNormal());
		pasteButtonStyle.imageUp = skin.getDrawable("pasteIcon");
		pasteButtonStyle.pressedOffsetY = -4 * UI_SCALE;
		// Mode buttons are check boxes: checkboxOff and checkboxOn hold the icon, and up, down and
		// checked hold a background piece (left for normal, center for panning, right for camera,
		// add and finish). checked reuses the down piece, and checkedOffsetY matches
		// pressedOffsetY, so a selected mode looks held down. The font comes from
		// getLabelStyleSmall(), so labelStyleSmall must already be built at this point.
		modeCheckBoxStyleNormal = new CheckBox.CheckBoxStyle();
		modeCheckBoxStyleNormal.font = getLabelStyleSmall().font;
		modeCheckBoxStyleNormal.checkboxOff = skin.getDrawable("modeIconNormalUp");
		modeCheckBoxStyleNormal.checkboxOn = skin.getDrawable("modeIconNormalDown");
		modeCheckBoxStyleNormal.up = skin.getDrawable("modeBgLeftUp");
		modeCheckBoxStyleNormal.down = skin.getDrawable("modeBgLeftDown");
		modeCheckBoxStyleNormal.checked = skin.getDrawable("modeBgLeftDown");
		modeCheckBoxStyleNormal.pressedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleNormal.checkedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleCenter = new CheckBox.CheckBoxStyle();
		modeCheckBoxStyleCenter.font = getLabelStyleSmall().font;
		modeCheckBoxStyleCenter.checkboxOff = skin.getDrawable("modeIconPanningUp");
		modeCheckBoxStyleCenter.checkboxOn = skin.getDrawable("modeIconPanningDown");
		modeCheckBoxStyleCenter.up = skin.getDrawable("modeBgCenterUp");
		modeCheckBoxStyleCenter.down = skin.getDrawable("modeBgCenterDown");
		modeCheckBoxStyleCenter.checked = skin.getDrawable("modeBgCenterDown");
		modeCheckBoxStyleCenter.pressedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleCenter.checkedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleCamera = new CheckBox.CheckBoxStyle();
		modeCheckBoxStyleCamera.font = getLabelStyleSmall().font;
		modeCheckBoxStyleCamera.checkboxOff = skin.getDrawable("modeIconCameraUp");
		modeCheckBoxStyleCamera.checkboxOn = skin.getDrawable("modeIconCameraDown");
		modeCheckBoxStyleCamera.up = skin.getDrawable("modeBgRightUp");
		modeCheckBoxStyleCamera.down = skin.getDrawable("modeBgRightDown");
		modeCheckBoxStyleCamera.checked = skin.getDrawable("modeBgRightDown");
		modeCheckBoxStyleCamera.pressedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleCamera.checkedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleAdd = new CheckBox.CheckBoxStyle();
		modeCheckBoxStyleAdd.font = getLabelStyleSmall().font;
		modeCheckBoxStyleAdd.checkboxOff = skin.getDrawable("modeIconAddUp");
		modeCheckBoxStyleAdd.checkboxOn = skin.getDrawable("modeIconAddDown");
		modeCheckBoxStyleAdd.up = skin.getDrawable("modeBgRightUp");
		modeCheckBoxStyleAdd.down = skin.getDrawable("modeBgRightDown");
		modeCheckBoxStyleAdd.checked = skin.getDrawable("modeBgRightDown");
		modeCheckBoxStyleAdd.pressedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleAdd.checkedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleFinish = new CheckBox.CheckBoxStyle();
		modeCheckBoxStyleFinish.font = getLabelStyleSmall().font;
		modeCheckBoxStyleFinish.checkboxOff = skin.getDrawable("modeIconFinishedUp");
		modeCheckBoxStyleFinish.checkboxOn = skin.getDrawable("modeIconFinishedDown");
		modeCheckBoxStyleFinish.up = skin.getDrawable("modeBgRightUp");
		modeCheckBoxStyleFinish.down = skin.getDrawable("modeBgRightDown");
		modeCheckBoxStyleFinish.checked = skin.getDrawable("modeBgRightDown");
		modeCheckBoxStyleFinish.pressedOffsetY = -4 * UI_SCALE;
		modeCheckBoxStyleFinish.checkedOffsetY = -4 * UI_SCALE;

		// Has no drawables at all, so it draws text only: textRed normally and textGray while
		// pressed. accentButtonStyle returns it.
		textButtonStyleGray = new TextButton.TextButtonStyle();
		textButtonStyleGray.font = regularFont;
		textButtonStyleGray.fontColor = textRed ;
		textButtonStyleGray.downFontColor = textGray;
		eyedropperStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		eyedropperStyle.imageUp = skin.getDrawable("eyedropperIcon");
		refreshStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		refreshStyle.imageUp = skin.getDrawable("refreshIcon");
		figureUnjoinButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		figureUnjoinButtonStyle.imageUp = skin.getDrawable("figureUnjoinIconNew");
		editStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		editStyle.imageUp = skin.getDrawable("editIcon");
		deleteCompactButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		deleteCompactButtonStyle.imageUp = skin.getDrawable("deleteIcon");
		editButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		editButtonStyle.imageUp = skin.getDrawable("editIcon");
		// Has no background and only the clear icon, unlike the compact buttons built on the small
		// button picture.
		filterClearButtonStyle = new ImageButton.ImageButtonStyle();
		filterClearButtonStyle.imageUp = skin.getDrawable("filterClearIcon");
		spriteDeleteButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		spriteDeleteButtonStyle.imageUp = skin.getDrawable("spriteDeleteIcon");
		spriteRemoveBgButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		spriteRemoveBgButtonStyle.imageUp = skin.getDrawable("spriteRemoveBackgroundIcon");
		spriteZoomInButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		spriteZoomInButtonStyle.imageUp = skin.getDrawable("spriteZoomInIcon");
		spriteZoomOutButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		spriteZoomOutButtonStyle.imageUp = skin.getDrawable("spriteZoomOutIcon");
		spriteExpandButtonStyle = new ImageButton.ImageButtonStyle(smallTextButtonStyle);
		spriteExpandButtonStyle.imageUp = skin.getDrawable("spriteExpandIcon");
		// checkboxOver is the locked picture, so hovering an unlocked lock already shows it
		// locked. With no press offset, the icon does not move when tapped.
		spriteLockCheckBoxStyle = new CheckBox.CheckBoxStyle();
		spriteLockCheckBoxStyle.font = getLabelStyleSmall().font;
		spriteLockCheckBoxStyle.pressedOffsetY = 0;
		spriteLockCheckBoxStyle.checkboxOff = skin.getDrawable("spriteUnlocked");
		spriteLockCheckBoxStyle.checkboxOn = skin.getDrawable("spriteLocked");
		spriteLockCheckBoxStyle.checkboxOver = skin.getDrawable("spriteLocked");
		// Checked shows visibleIcon and unchecked shows hiddenIcon, so checked means visible.
		// visibilityCheckBoxStyle copies this style, then removes the background and the press
		// shift, leaving only the icon.
		hiddenCheckBoxStyle = new CheckBox.CheckBoxStyle();
		hiddenCheckBoxStyle.up = skin.getDrawable("smallButtonUp");
		hiddenCheckBoxStyle.down = skin.getDrawable("smallButtonDown");
		hiddenCheckBoxStyle.font = getLabelStyleSmall().font;
		hiddenCheckBoxStyle.pressedOffsetY = -4 * UI_SCALE;
		hiddenCheckBoxStyle.checkboxOff = skin.getDrawable("hiddenIcon");
		hiddenCheckBoxStyle.checkboxOn = skin.getDrawable("visibleIcon");
		visibilityCheckBoxStyle = new CheckBox.CheckBoxStyle(hiddenCheckBoxStyle);
		visibilityCheckBoxStyle.up = null;
		visibilityCheckBoxStyle.down = null;
		visibilityCheckBoxStyle.pressedOffsetY = 0;
		// Checked shows the linked icon and unchecked the unlinked one. There is no background and
		// no press shift.
		linkCheckBoxStyle = new CheckBox.CheckBoxStyle();
		linkCheckBoxStyle.up = null;
		linkCheckBoxStyle.down = null;
		linkCheckBoxStyle.font = getLabelStyleSmall().font;
		linkCheckBoxStyle.pressedOffsetY = 0;
		linkCheckBoxStyle.checkboxOn = skin.getDrawable("linkIcon");
		linkCheckBoxStyle.checkboxOff = skin.getDrawable("unlinkIcon");
		scaleModeBStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		scaleModeBStyle.imageUp = skin.getDrawable("scaleModeBIcon");
		scaleModeAStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		scaleModeAStyle.imageUp = skin.getDrawable("scaleModeAIcon");
		transformModeAStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		transformModeAStyle.imageUp = skin.getDrawable("transformModeAIcon");
		// This local is reassigned to a fresh object each time before it serves as a base, so an
		// earlier hold style keeps its own base even if the Hold* constructor holds on to the
		// object. The transformModeBIcon picture appears only through transformPlayButtonStyle.
		ImageTextButton.ImageTextButtonStyle imageTextButtonStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		imageTextButtonStyle.imageUp = skin.getDrawable("transformModeBIcon");
		transformPlayButtonStyle = new HoldImageTextButton.HoldImageTextButtonStyle(imageTextButtonStyle, skin.getDrawable("longPressIndicatorNew"));
		urlWebsiteStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		urlWebsiteStyle.imageUp = skin.getDrawable("urlWebsiteIcon");
		urlRateStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		urlRateStyle.imageUp = skin.getDrawable("urlRateIcon");
		urlProStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		urlProStyle.imageUp = skin.getDrawable("urlProIcon");
		imageTextButtonStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		imageTextButtonStyle.imageUp = skin.getDrawable("iconSplitSegment");
		splitPlayButtonStyle = new HoldImageTextButton.HoldImageTextButtonStyle(imageTextButtonStyle, skin.getDrawable("longPressIndicatorNew"));
		viewOptionsSmallStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleShortLarge);
		viewOptionsSmallStyle.imageUp = skin.getDrawable("iconViewOptions");
		viewOptionsStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		viewOptionsStyle.imageUp = skin.getDrawable("iconViewOptions");
		copyTextStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		copyTextStyle.imageUp = skin.getDrawable("copyIcon");
		copyChildrenStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		copyChildrenStyle.imageUp = skin.getDrawable("iconCopyChildren");
		imageTextButtonStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		imageTextButtonStyle.imageUp = skin.getDrawable("pasteIcon");
		pastePlayButtonStyle = new HoldImageTextButton.HoldImageTextButtonStyle(imageTextButtonStyle, skin.getDrawable("longPressIndicatorNew"));
		undoButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		undoButtonStyle.imageUp = skin.getDrawable("iconUndo");
		redoButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		redoButtonStyle.imageUp = skin.getDrawable("iconRedo");
		showNodesNoneButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		showNodesNoneButtonStyle.imageUp = skin.getDrawable("iconShowNodesNone");
		showNodesDynamicButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		showNodesDynamicButtonStyle.imageUp = skin.getDrawable("iconShowNodesDynamic");
		iconShowNodesAllButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		iconShowNodesAllButtonStyle.imageUp = skin.getDrawable("iconShowNodesAll");
		drawOrderOnButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		drawOrderOnButtonStyle.imageUp = skin.getDrawable("iconDrawOrderOn");
		drawOrderOffButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		drawOrderOffButtonStyle.imageUp = skin.getDrawable("iconDrawOrderOff");
		shareStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		shareStyle.imageUp = skin.getDrawable("iconShareFiles");
		deleteChildrenStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		deleteChildrenStyle.imageUp = skin.getDrawable("iconDeleteChildren");
		deleteButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		deleteButtonStyle.imageUp = skin.getDrawable("deleteIcon");
		deleteChildrenButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		deleteChildrenButtonStyle.imageUp = skin.getDrawable("iconDeleteChildren");
		copyIconButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		copyIconButtonStyle.imageUp = skin.getDrawable("copyIcon");
		pasteIconButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		pasteIconButtonStyle.imageUp = skin.getDrawable("pasteIcon");
		copyChildrenButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		copyChildrenButtonStyle.imageUp = skin.getDrawable("iconCopyChildren");
		undoTextStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		undoTextStyle.imageUp = skin.getDrawable("iconUndo");
		applyButtonStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		applyButtonStyle.imageUp = skin.getDrawable("iconApplyNew");
		connectorAddStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		connectorAddStyle.imageUp = skin.getDrawable("iconConnectorAdd");
		polyfillAddStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		polyfillAddStyle.imageUp = skin.getDrawable("iconPolyfillAdd");
		connectorAddButtonStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		connectorAddButtonStyle.imageUp = skin.getDrawable("iconConnectorAdd");
		polyfillAddButtonStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		polyfillAddButtonStyle.imageUp = skin.getDrawable("iconPolyfillAdd");
		testSmartStretchStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		testSmartStretchStyle.imageUp = skin.getDrawable("iconTestSmartStretch");
		flipSegmentXButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		flipSegmentXButtonStyle.imageUp = skin.getDrawable("iconFlipSegmentX");
		flipSegmentYButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		flipSegmentYButtonStyle.imageUp = skin.getDrawable("iconFlipSegmentY");
		flipFigureXButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		flipFigureXButtonStyle.imageUp = skin.getDrawable("iconFlipFigureX");
		flipFigureYButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		flipFigureYButtonStyle.imageUp = skin.getDrawable("iconFlipFigureY");
		figureJoinStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		figureJoinStyle.imageUp = skin.getDrawable("figureJoinIconNew");
		figureUnjoinStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		figureUnjoinStyle.imageUp = skin.getDrawable("figureUnjoinIconNew");
		copyOneSegmentStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		copyOneSegmentStyle.imageUp = skin.getDrawable("copyOneSegmentIcon");
		// Copies the ButtonStyle fields of longPressPlus, which carry the background and offset of
		// textButtonStyleNormal, then adds the segment icon.
		copyOneSegmentButtonStyle = new ImageButton.ImageButtonStyle(longPressPlus);
		copyOneSegmentButtonStyle.imageUp = skin.getDrawable("copyOneSegmentIcon");
		deleteOneSegmentStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		deleteOneSegmentStyle.imageUp = skin.getDrawable("deleteOneSegmentIcon");
		deleteOneSegmentButtonStyle = new ImageButton.ImageButtonStyle(longPressPlus);
		deleteOneSegmentButtonStyle.imageUp = skin.getDrawable("deleteOneSegmentIcon");
		addTextStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		addTextStyle.imageUp = skin.getDrawable("iconAddNew");
		applyTextStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		applyTextStyle.imageUp = skin.getDrawable("iconApplyNew");
		applyNormalStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		applyNormalStyle.imageUp = skin.getDrawable("iconApplyNew");
		saveStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleNormal);
		saveStyle.imageUp = skin.getDrawable("iconSave");
		saveLargeStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		saveLargeStyle.imageUp = skin.getDrawable("iconSave");
		pushForwardButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		pushForwardButtonStyle.imageUp = skin.getDrawable("iconPushForward");
		pushBackwardButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		pushBackwardButtonStyle.imageUp = skin.getDrawable("iconPushBackward");
		sendToFrontButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		sendToFrontButtonStyle.imageUp = skin.getDrawable("iconSendToFront");
		sendToBackButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		sendToBackButtonStyle.imageUp = skin.getDrawable("iconSendToBack");
		figurePushForwardButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		figurePushForwardButtonStyle.imageUp = skin.getDrawable("iconFigurePushForward");
		figurePushBackwardButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		figurePushBackwardButtonStyle.imageUp = skin.getDrawable("iconFigurePushBackward");
		menuLeftButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		menuLeftButtonStyle.imageUp = skin.getDrawable("iconMenuLeft");
		menuRightButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		menuRightButtonStyle.imageUp = skin.getDrawable("iconMenuRight");
		lockAStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		lockAStyle.imageUp = skin.getDrawable("iconLockA");
		lockBStyle = new ImageTextButton.ImageTextButtonStyle(textButtonStyleLarge);
		lockBStyle.imageUp = skin.getDrawable("iconLockB");
		swapXButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		swapXButtonStyle.imageUp = skin.getDrawable("iconSwapX");
		swapYButtonStyle = new ImageButton.ImageButtonStyle(textButtonStyleNormal);
		swapYButtonStyle.imageUp = skin.getDrawable("iconSwapY");

		// Widgets built from the skin itself (new Label(text, skin)) take these default styles.
		skin.add("default", labelStyle);
		// Skin stores resources per type, so the label style and the check box style can both be
		// named "default" without replacing each other. Another CheckBoxStyle added as "default"
		// would replace this one.
		skin.add("default", checkBoxStyleText);
	}
	public static ImageTextButton.ImageTextButtonStyle getApplyButtonStyle() {
		return applyButtonStyle;
	}
	public static ImageTextButton.ImageTextButtonStyle getArrowRightStyle() {
		return arrowRightStyle;
	}

	public static void disposeSkin() {
		// Clearing these references makes the getters return null from now on. Widgets already
		// built keep the style objects they were given.
		textButtonStyleShortLarge = null;
		textButtonStyleNormal = null;
		textButtonStyleLarge = null;
		longPressPlus = null;
		longPressLarge = null;
		textButtonStyleSmall = null;
		deleteLargeStyle = null;
		deleteHoldStyle=null;
		stickfigureStyle = null;
		movieclipStyle = null;
		spriteStyle = null;
		magnifierStyle = null;
		arrowsStyle = null;
		showNodesAllStyle = null;
		viewNodesStaticStyle = null;
		showNodesNoneStyle = null;
		arrowUpShortStyle = null;
		arrowDownShortStyle = null;
		speakerStyle = null;
		deleteShortButtonStyle = null;
		arrowUpStyle = null;
		arrowRightStyle = null;
		arrowDownStyle = null;
		arrowLeftStyle = null;
		incrementButtonStyle = null;
		incrementSmallButtonStyle = null;
		settingsStyle = null;
		applyStyle = null;
		cancelStyle = null;
		cancelLargeStyle = null;
		addStyle = null;
		angleSnapButtonStyle = null;
		textFieldStyle = null;
		textFieldMonoStyle = null;
		textFieldSmallStyle = null;
		checkBoxStyleText = null;
		checkBoxStyleRadio = null;
		selectBoxStyle = null;
		listStyle = null;
		scrollPaneStyleFrames = null;
		scrollPaneStyleSelectBox=null;
		windowStyle = null;
		labelStyle = null;
		scrollPaneStyleH = null;
		labelStyleSmall = null;
		labelStyleTitle = null;
		sliderStyle = null;
		touchpadStyle = null;
		windowStyleMenu = null;
		menuBackground = null;
		arrowButtonStyle = null;
		zoomPlusStyle = null;
		zoomMinusStyle = null;
		speakerCompactButtonStyle = null;
		previewButtonStyle = null;
		modifyBranchStyle = null;
		autoCameraStyle = null;
		cameraStickfigureStyle = null;
		colorSliderStyle = null;
		addFrameButtonStyle = null;
		deleteFrameButtonStyle = null;
		playButtonStyle = null;
		stopButtonStyle = null;
		copyButtonStyle = null;
		pasteButtonStyle = null;
		modeCheckBoxStyleNormal = null;
		modeCheckBoxStyleCenter = null;
		modeCheckBoxStyleCamera = null;
		modeCheckBoxStyleAdd = null;
		modeCheckBoxStyleFinish = null;
		textButtonStyleGray = null;
		eyedropperStyle = null;
		refreshStyle = null;
		figureUnjoinButtonStyle = null;
		editStyle = null;
		hiddenCheckBoxStyle = null;
		deleteCompactButtonStyle = null;
		editButtonStyle = null;
		filterClearButtonStyle = null;
		spriteDeleteButtonStyle = null;
		spriteRemoveBgButtonStyle = null;
		spriteZoomInButtonStyle = null;
		spriteZoomOutButtonStyle = null;
		spriteExpandButtonStyle = null;
		spriteLockCheckBoxStyle = null;
		visibilityCheckBoxStyle = null;
		linkCheckBoxStyle = null;
		stageColor = null;
		scaleModeBStyle = null;
		scaleModeAStyle = null;
		urlWebsiteStyle = null;
		urlRateStyle = null;
		urlProStyle = null;
		splitPlayButtonStyle = null;
		viewOptionsSmallStyle = null;
		viewOptionsStyle = null;
		deleteChildrenStyle = null;
		copyChildrenStyle = null;
		copyTextStyle = null;
		pastePlayButtonStyle = null;
		undoButtonStyle = null;
		redoButtonStyle = null;
		showNodesNoneButtonStyle = null;
		showNodesDynamicButtonStyle = null;
		iconShowNodesAllButtonStyle = null;
		drawOrderOnButtonStyle = null;
		drawOrderOffButtonStyle = null;
		shareStyle = null;
		deleteChildrenButtonStyle = null;
		deleteButtonStyle = null;
		copyChildrenButtonStyle = null;
		copyIconButtonStyle = null;
		pasteIconButtonStyle = null;
		undoTextStyle = null;
		applyButtonStyle = null;
		connectorAddStyle = null;
		connectorAddButtonStyle = null;
		polyfillAddStyle = null;
		polyfillAddButtonStyle = null;
		flipSegmentXButtonStyle = null;
		flipSegmentYButtonStyle = null;
		flipFigureXButtonStyle = null;
		flipFigureYButtonStyle = null;
		testSmartStretchStyle = null;
		copyOneSegmentStyle = null;
		deleteOneSegmentStyle = null;
		copyOneSegmentButtonStyle = null;
		deleteOneSegmentButtonStyle = null;
		addTextStyle = null;
		applyTextStyle = null;
		applyNormalStyle = null;
		saveStyle = null;
		saveLargeStyle = null;
		pushForwardButtonStyle = null;
		pushBackwardButtonStyle = null;
		sendToFrontButtonStyle = null;
		sendToBackButtonStyle = null;
		menuLeftButtonStyle = null;
		menuRightButtonStyle = null;
		figurePushForwardButtonStyle = null;
		figurePushBackwardButtonStyle = null;
		lockAStyle = null;
		lockBStyle = null;
		swapXButtonStyle = null;
		swapYButtonStyle = null;
		confirmButtonStyle = null;
		cancelButtonStyle = null;
		upButtonStyle = null;
		downButtonStyle = null;
		// skin is null only if loadSkin never ran. The reference is kept after dispose, so
		// getTableGrayBackground and getBackgroundDrawable must not be called until loadSkin builds
		// a new skin. The fonts and atlases were never added to the skin and stay with the asset
		// loader.
		if (skin != null) skin.dispose();
	}

	public static ImageTextButton.ImageTextButtonStyle getConnectorAddStyle() {
		return connectorAddStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getArrowUpStyle() {
		return arrowUpStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getCopyChildrenStyle() {
		return copyChildrenStyle;
	}

	public static HoldButton.HoldButtonStyle getLongPressPlus() {
		return longPressPlus;
	}

	public static ImageTextButton.ImageTextButtonStyle getAddStyle() {
		return addStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getCopyOneSegmentStyle() {
		return copyOneSegmentStyle;
	}

	public static TextButton.TextButtonStyle getTextButtonStyleNormal() {
		return textButtonStyleNormal;
	}
	/**
	 * Another name for the normal text button style; both return the same object.
	 */
	public static TextButton.TextButtonStyle textButtonStyle() { return getTextButtonStyleNormal(); }

	public static ImageButton.ImageButtonStyle getAddFrameButtonStyle() {
		return addFrameButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getDeleteChildrenStyle() {
		return deleteChildrenStyle;
	}

	public static ImageButton.ImageButtonStyle getPasteButtonStyle() {
		return pasteButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getSettingsStyle() {
		return settingsStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getDeleteOneSegmentStyle() {
		return deleteOneSegmentStyle;
	}

	public static HoldImageButton.HoldImageButtonStyle getPlayButtonStyle() {
		return playButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getApplyStyle() {
		return applyStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getApplyTextStyle() {
		return applyTextStyle;
	}

	/**
	 * Returns textButtonStyleGray, the text-only style with no background.
	 */
	public static TextButton.TextButtonStyle accentButtonStyle() {
		return textButtonStyleGray;
	}

	public static ImageTextButton.ImageTextButtonStyle getAutoCameraStyle() {
		return autoCameraStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getFigureJoinStyle() {
		return figureJoinStyle;
	}

	public static CheckBox.CheckBoxStyle getCheckBoxStyleRadio() {
		return checkBoxStyleRadio;
	}
	/**
	 * Another name for the radio check box style.
	 */
	public static CheckBox.CheckBoxStyle getRadioCheckBoxStyle() { return getCheckBoxStyleRadio(); }

	public static ImageTextButton.ImageTextButtonStyle getCameraStickfigureStyle() {
		return cameraStickfigureStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getPolyfillAddStyle() {
		return polyfillAddStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getRefreshStyle() {
		return refreshStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getCancelStyle() {
		return cancelStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getShareStyle() {
		return shareStyle;
	}

	public static CheckBox.CheckBoxStyle getRoundLockStyle() {
		return roundLockStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getCancelLargeStyle() {
		return cancelLargeStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getViewOptionsSmallStyle() {
		return viewOptionsSmallStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getSaveStyle() {
		return saveStyle;
	}

	public static CheckBox.CheckBoxStyle getCheckBoxStyleText() {
		return checkBoxStyleText;
	}

	public static ImageTextButton.ImageTextButtonStyle getTestSmartStretchStyle() {
		return testSmartStretchStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getSaveLargeStyle() {
		return saveLargeStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getUndoTextStyle() {
		return undoTextStyle;
	}

	/**
	 * Returns colorSliderStyle, built on the palette brightness pictures. The tools slider comes
	 * from getToolsSliderStyle.
	 */
	public static Slider.SliderStyle getSliderStyle() {
		return colorSliderStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getFigureUnjoinStyle() {
		return figureUnjoinStyle;
	}

	public static SelectBox.SelectBoxStyle getSelectBoxStyle() {
		return selectBoxStyle;
	}

	public static Drawable getMenuBackground() {
		return menuBackground;
	}

	public static ImageButton.ImageButtonStyle getDeleteShortButtonStyle() {
		return deleteShortButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getCopyButtonStyle() {
		return copyButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getViewOptionsStyle() {
		return viewOptionsStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getArrowDownShortStyle() {
		return arrowDownShortStyle;
	}

	/**
	 * Returns stageColor itself, not a copy. Writing to it changes it for every later caller until
	 * the next loadSkin replaces the object.
	 */
	public static Color getDefaultTint() {
		return stageColor;
	}

	public static ImageTextButton.ImageTextButtonStyle getConnectorAddButtonStyle() {
		return connectorAddButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getArrowUpShortStyle() {
		return arrowUpShortStyle;
	}

	public static ImageButton.ImageButtonStyle getDeleteFrameButtonStyle() {
		return deleteFrameButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getPolyfillAddButtonStyle() {
		return polyfillAddButtonStyle;
	}

	public static TextButton.TextButtonStyle getTextButtonStyleShortLarge() {
		return textButtonStyleShortLarge;
	}

	public static List.ListStyle getListStyle() {
		return listStyle;
	}

	public static ImageButton.ImageButtonStyle getRedoButtonStyle() {
		return redoButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getSpeakerStyle() {
		return speakerStyle;
	}

	/**
	 * Returns scrollPaneStyleSelectBox, the copy without vertical scroll drawables. The style with
	 * the frame scrollbar comes from getScrollPaneStyle.
	 */
	public static ScrollPane.ScrollPaneStyle getFramesScrollPaneStyle() {
		return scrollPaneStyleSelectBox;
	}

	public static ImageButton.ImageButtonStyle getUndoButtonStyle() {
		return undoButtonStyle;
	}

	public static CheckBox.CheckBoxStyle getVisibilityCheckBoxStyle() {
		return visibilityCheckBoxStyle;
	}

	/**
	 * Returns scrollPaneStyleFrames, which keeps the frames scrollbar in its vertical slots.
	 */
	public static ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
		return scrollPaneStyleFrames;
	}

	public static HoldImageTextButton.HoldImageTextButtonStyle getPastePlayButtonStyle() {
		return pastePlayButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getDeleteCompactButtonStyle() {
		return deleteCompactButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getEditStyle() {
		return editStyle;
	}

	public static HoldImageTextButton.HoldImageTextButtonStyle getSplitPlayButtonStyle() {
		return splitPlayButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getEditButtonStyle() {
		return editButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getEyedropperStyle() {
		return eyedropperStyle;
	}

	public static TextButton.TextButtonStyle getIncrementSmallButtonStyle() {
		return incrementSmallButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getPreviewButtonStyle() {
		return previewButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getFilterClearButtonStyle() {
		return filterClearButtonStyle;
	}

	public static TextButton.TextButtonStyle getIncrementButtonStyle() {
		return incrementButtonStyle;
	}
	/**
	 * Two more names for incrementButtonStyle.
	 */
	public static TextButton.TextButtonStyle buttonStyle() { return getIncrementButtonStyle(); }
	public static TextButton.TextButtonStyle stepButtonStyle() { return getIncrementButtonStyle(); }

	public static CheckBox.CheckBoxStyle getHiddenCheckBoxStyle() {
		return hiddenCheckBoxStyle;
	}

	public static Window.WindowStyle getWindowStyleMenu() {
		return windowStyleMenu;
	}

	public static ImageTextButton.ImageTextButtonStyle getArrowsStyle() {
		return arrowsStyle;
	}

	public static ImageButton.ImageButtonStyle getSpeakerCompactButtonStyle() {
		return speakerCompactButtonStyle;
	}

	public static ScrollPane.ScrollPaneStyle getScrollPaneStyleH() {
		return scrollPaneStyleH;
	}

	public static HoldButton.HoldButtonStyle getLongPressLarge() {
		return longPressLarge;
	}

	public static ImageButton.ImageButtonStyle getFigureUnjoinButtonStyle() {
		return figureUnjoinButtonStyle;
	}

	/**
	 * Returns angleSnapButtonStyle, the normal button with the angle snap icon.
	 */
	public static ImageButton.ImageButtonStyle getDegreesIcon() {
		return angleSnapButtonStyle;
	}

	public static TextButton.TextButtonStyle getTextButtonStyleLarge() {
		return textButtonStyleLarge;
	}

	public static ImageButton.ImageButtonStyle getSpriteDeleteButtonStyle() {
		return spriteDeleteButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getCopyChildrenButtonStyle() {
		return copyChildrenButtonStyle;
	}

	public static HoldImageTextButton.HoldImageTextButtonStyle getDeleteHoldStyle() {
		return deleteHoldStyle;
	}

	public static ImageButton.ImageButtonStyle getSpriteExpandButtonStyle() {
		return spriteExpandButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getCopyOneSegmentButtonStyle() {
		return copyOneSegmentButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getDeleteLargeStyle() {
		return deleteLargeStyle;
	}

	public static CheckBox.CheckBoxStyle getSpriteLockCheckBoxStyle() {
		return spriteLockCheckBoxStyle;
	}

	public static ImageButton.ImageButtonStyle getCopyIconButtonStyle() {
		return copyIconButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getMagnifierStyle() {
		return magnifierStyle;
	}

	public static ImageButton.ImageButtonStyle getSpriteRemoveBgButtonStyle() {
		return spriteRemoveBgButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getDeleteChildrenButtonStyle() {
		return deleteChildrenButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getMovieclipStyle() {
		return movieclipStyle;
	}

	public static ImageButton.ImageButtonStyle getSpriteZoomInButtonStyle() {
		return spriteZoomInButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getDeleteOneSegmentButtonStyle() {
		return deleteOneSegmentButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getSpriteStyle() {
		return spriteStyle;
	}

	public static ImageButton.ImageButtonStyle getSpriteZoomOutButtonStyle() {
		return spriteZoomOutButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getDeleteButtonStyle() {
		return deleteButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getScaleModeAStyle() {
		return scaleModeAStyle;
	}

	public static ImageButton.ImageButtonStyle getStopButtonStyle() {
		return stopButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getFigurePushBackwardButtonStyle() {
		return figurePushBackwardButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getScaleModeBStyle() {
		return scaleModeBStyle;
	}

	public static ImageButton.ImageButtonStyle getSwapXButtonStyle() {
		return swapXButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getFigurePushForwardButtonStyle() {
		return figurePushForwardButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getLockAStyle() {
		return lockAStyle;
	}

	public static ImageButton.ImageButtonStyle getSwapYButtonStyle() {
		return swapYButtonStyle;
	}

	public static ImageButton.ImageButtonStyle getFlipFigureXButtonStyle() {
		return flipFigureXButtonStyle;
	}

	public static HoldImageTextButton.HoldImageTextButtonStyle getTransformPlayButtonStyle() {
		return transformPlayButtonStyle;
	}

	/**
	 * Looks the entry up by name in the shared skin on every call, so loadSkin must have run; with
	 * a null skin this throws NullPointerException.
	 */
	public static Drawable getTableGrayBackground() {
		return skin.getDrawable("tableGrayBackground");
	}

	public static ImageButton.ImageButtonStyle getFlipFigureYButtonStyle() {
		return flipFigureYButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getTransformModeAStyle() {
		return transformModeAStyle;
	}

	public static TextField.TextFieldStyle getTextFieldMonoStyle() {
		return textFieldMonoStyle;
	}

	public static ImageButton.ImageButtonStyle getFlipSegmentXButtonStyle() {
		return flipSegmentXButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getLockBStyle() {
		return lockBStyle;
	}

	public static TextField.TextFieldStyle getTextFieldSmallStyle() {
		return textFieldSmallStyle;
	}

	public static ImageButton.ImageButtonStyle getFlipSegmentYButtonStyle() {
		return flipSegmentYButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getStickfigureStyle() {
		return stickfigureStyle;
	}

	public static TextField.TextFieldStyle getTextFieldStyle() {
		return textFieldStyle;
	}

	/**
	 * prevIcon and nextIcon return the menu left and menu right button styles.
	 */
	public static ImageButton.ImageButtonStyle prevIcon() {
		return menuLeftButtonStyle;
	}

	/**
	 * Returns urlProStyle.
	 */
	public static ImageTextButton.ImageTextButtonStyle getStoreButtonStyle() {
		return urlProStyle;
	}

	/**
	 * loadSkin itself reads this getter for the fonts of the mode, sprite lock, hidden and link
	 * check boxes.
	 */
	public static Label.LabelStyle getLabelStyleSmall() {
		return labelStyleSmall;
	}

	public static ImageButton.ImageButtonStyle nextIcon() {
		return menuRightButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getUrlRateStyle() {
		return urlRateStyle;
	}

	public static Slider.SliderStyle getToolsSliderStyle() {
		return sliderStyle;
	}

	public static ImageButton.ImageButtonStyle getPasteIconButtonStyle() {
		return pasteIconButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getUrlWebsiteStyle() {
		return urlWebsiteStyle;
	}

	public static Label.LabelStyle getLabelStyleTitle() {
		return labelStyleTitle;
	}
	public static Label.LabelStyle getTitleLabelStyle() { return getLabelStyleTitle(); }

	public static ImageButton.ImageButtonStyle getPushBackwardButtonStyle() {
		return pushBackwardButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getShowNodesAllStyle() {
		return showNodesAllStyle;
	}

	/**
	 * Returns the "square" entry from the shared skin, with the same precondition as
	 * getTableGrayBackground.
	 */
	public static Drawable getBackgroundDrawable() {
		return skin.getDrawable("square");
	}

	public static ImageButton.ImageButtonStyle getPushForwardButtonStyle() {
		return pushForwardButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getShowNodesNoneStyle() {
		return showNodesNoneStyle;
	}

	public static ImageButton.ImageButtonStyle getSendToBackButtonStyle() {
		return sendToBackButtonStyle;
	}

	public static CheckBox.CheckBoxStyle getLinkCheckBoxStyle() {
		return linkCheckBoxStyle;
	}

	public static Label.LabelStyle getLabelStyle() {
		return labelStyle;
	}
	// The same style under the names other callers use.
	public static Label.LabelStyle getBodyLabelStyle() { return getLabelStyle(); }
	public static Label.LabelStyle getDefaultLabelStyle() { return getLabelStyle(); }
	public static Label.LabelStyle labelStyle() { return getLabelStyle(); }
	public static Label.LabelStyle getInfoLabelStyle() { return getLabelStyle(); }
	public static Label.LabelStyle messageLabelStyle() { return getLabelStyle(); }

	public static ImageButton.ImageButtonStyle getSendToFrontButtonStyle() {
		return sendToFrontButtonStyle;
	}

	public static CheckBox.CheckBoxStyle getModeCheckBoxStyleAdd() {
		return modeCheckBoxStyleAdd;
	}

	public static Window.WindowStyle getWindowStyle() {
		return windowStyle;
	}

	public static ImageButton.ImageButtonStyle getDrawOrderOffButtonStyle() {
		return drawOrderOffButtonStyle;
	}

	public static CheckBox.CheckBoxStyle getModeCheckBoxStyleFinish() {
		return modeCheckBoxStyleFinish;
	}

	public static Button.ButtonStyle getZoomMinusStyle() {
		return zoomMinusStyle;
	}

	public static ImageButton.ImageButtonStyle getDrawOrderOnButtonStyle() {
		return drawOrderOnButtonStyle;
	}

	public static CheckBox.CheckBoxStyle getModeCheckBoxStyleCamera() {
		return modeCheckBoxStyleCamera;
	}

	public static Button.ButtonStyle getZoomPlusStyle() {
		return zoomPlusStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getConfirmButtonStyle() {
		return confirmButtonStyle;
	}

	public static ImageTextButton.ImageTextButtonStyle getCancelButtonStyle() {
		return cancelButtonStyle;
	}

	public static Button.ButtonStyle getUpButtonStyle() {
		return upButtonStyle;
	}

	public static Button.ButtonStyle getDownButtonStyle() {
		return downButtonStyle;
	}

	// The names some dialogs and widgets use for the styles above.
	public static ImageTextButton.ImageTextButtonStyle confirmButtonStyle() { return getConfirmButtonStyle(); }
	public static ImageTextButton.ImageTextButtonStyle cancelButtonStyle() { return getCancelButtonStyle(); }
	/**
	 * Returns deleteLargeStyle, the large button with the delete icon.
	 */
	public static ImageTextButton.ImageTextButtonStyle imageTextButtonStyle() { return getDeleteLargeStyle(); }
	public static TextField.TextFieldStyle textFieldStyle() { return getTextFieldStyle(); }
	/**
	 * Returns the normal text button style. The static field of the same name is what
	 * getSliderStyle returns.
	 */
	public static TextButton.TextButtonStyle colorSliderStyle() { return getTextButtonStyleNormal(); }
	public static Label.LabelStyle titleStyle() { return getLabelStyleTitle(); }
	public static Label.LabelStyle titleLabelStyle() { return getLabelStyleTitle(); }
	public static Label.LabelStyle getHighlightLabelStyle() { return getLabelStyleTitle(); }
	/**
	 * altTitleStyle and getLoadingStyle give the body label style, and getHintLabelStyle gives
	 * labelStyleSmall.
	 */
	public static Label.LabelStyle altTitleStyle() { return getLabelStyle(); }
	public static Label.LabelStyle getLoadingStyle() { return getLabelStyle(); }
	public static Label.LabelStyle getHintLabelStyle() { return getLabelStyleSmall(); }
	public static CheckBox.CheckBoxStyle getAntiAliasCheckBoxStyle() { return getCheckBoxStyleText(); }
	public static ImageButton.ImageButtonStyle rewindButtonStyle() { return getUndoButtonStyle(); }
	public static ImageButton.ImageButtonStyle selectButtonStyle() { return getEditButtonStyle(); }
	/**
	 * Reads the arrowButtonStyle field directly, since it has no getter of its own.
	 */
	public static ImageButton.ImageButtonStyle allowDragButtonStyle() { return arrowButtonStyle; }
	public static ImageButton.ImageButtonStyle disallowDragButtonStyle() { return getDeleteCompactButtonStyle(); }

	/**
	 * The shared skin: every drawable registered by name, plus a default label and check box
	 * style. Null until loadSkin runs.
	 */
	public static Skin getSkin() {
		return skin;
	}


	/**
	 * Scratch vectors reused so that no objects are allocated per click. tmpTargetPos keeps the
	 * marked row's top edge between markSelected and scrollToTarget. tmpStagePos is
	 * overwritten on every computeVerticalOffset call.
	 */
	private Vector2 tmpTargetPos, tmpStagePos;
	/**
	 * Set true by expand on every typed key and every touch release in the panel. Nothing in this
	 * class sets it back to false.
	 */
	protected boolean needsRedraw;
	/**
	 * Starts true and is set again by requestRefresh. Nothing in this class clears it.
	 */
	protected boolean refreshNeeded = true;
	/**
	 * The screen's renderer; getScreenFBO returns its frame buffer. getStage() returns the actor's Stage.
	 */
	protected Renderer renderer;
	/**
	 * Returned by getContext; null after dispose.
	 */
	protected AppContext context;
	/**
	 * -1 means no row is marked. markSelected sets it, and cancelScrolling resets it on every
	 * touch down seen by the capture listener.
	 */
	private int selectedIndex = -1;

	/**
	 * Creates the scratch vectors before adding the listener, so markSelected and
	 * computeVerticalOffset have them from the start.
	 */
	public SkinnedGroup (AppContext context, Renderer renderer) {
		this.context = context;
		this.renderer = renderer;

		tmpTargetPos = new Vector2();
		tmpStagePos = new Vector2();

		// Added as a normal listener on the group, so it sees key and touch events bubbling up
		// from any child.
		addListener(new ClickListener() {
			@Override
			public boolean keyTyped (InputEvent event, char character) {
				super.keyTyped(event, character);
				// Each typed key flags a redraw, and returning true reports the key as handled to
				// the stage.
				expand();
				return true;
			}

			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				expand();
				// The on-screen keyboard is hidden first, then keyboard focus moves to the touched
				// actor, even one that is not a text field. A field that held focus loses it when
				// anything else in the panel is tapped. The stage check covers a panel not yet
				// added to a stage.
				Gdx.input.setOnscreenKeyboardVisible(false);
				if (getStage() != null) getStage().setKeyboardFocus(event.getTarget());
			}

		});
	}

	public void create (AssetLoader assetLoader) {
		// childrenOnly means the group itself never takes hits: touches on its empty area fall
		// through, while children still receive theirs. setTransform(false) draws children without
		// the group's transform, so a rotation or scale set on this group is not applied to them.
		setTouchable(Touchable.childrenOnly);
		setTransform(false);
	}

	// remembers the row index and the actor's top edge in stage coordinates
	protected void markSelected (int index, Actor actor) {
		// A detached actor has no stage position, so the mark is skipped and any earlier
		// selectedIndex and tmpTargetPos stay as they were.
		if (actor.getStage() == null) return;
		selectedIndex = index;
		// (0, height) is the actor's top-left corner. Converting it gives that top edge in stage
		// coordinates: a row 40 tall whose origin is at stage y 300 gives 340.
		tmpTargetPos.set(0, actor.getHeight());
		actor.localToStageCoordinates(tmpTargetPos);
	}

	// scrolls so that the remembered row stays where it was before the rebuild
	protected void scrollToTarget (FormScrollPane scrollPane) {
		int index = selectedIndex;
		// Nothing happens while no row is marked, or when findActorById finds no actor for the
		// index.
		if (index > -1) {
			Actor actor = scrollPane.findActorById(index);
			if (actor != null) {
				float offset = computeVerticalOffset(actor);
				// selectedIndex is left set, so a later call compares against the same
				// tmpTargetPos taken at click time.
				scrollPane.setScrollY(scrollPane.getScrollY() - offset);
				scrollPane.updateVisualScroll();
			}
		}
	}

	/**
	 * Subclasses must call this for rows to be marked. Without it selectedIndex stays -1 and
	 * scrollToTarget never scrolls.
	 */
	protected void addCaptureListeners () {
		// As a capture listener, it sees the touch on the way down, before any child's own
		// listener can stop it. A row is therefore still marked when a button inside it handles
		// the click.
		addCaptureListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Actor target = event.getTarget();
				// Touches landing directly on a ScrollPane or a FormPanel are ignored. The loop
				// stops at the first FormPanel or at the top of the tree, so an IndexHolder
				// outside the enclosing panel is never reached.
				if (target != null && !(target instanceof ScrollPane) && !(target instanceof FormPanel)) {
					// walk up to the enclosing panel, looking for a row index
					for (; !(target instanceof FormPanel) && target != null; target = target.getParent()) {
						if (target.getUserObject() instanceof IndexHolder) {
							markSelected(((IndexHolder) target.getUserObject()).index, target);
							return;
						}
					}
				}
			}

			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Runs on every touch down, before clicked can fire on the matching touch up. A
				// tap outside any row, or a touch that never completes as a click, therefore
				// leaves selectedIndex at -1.
				cancelScrolling();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	protected void cancelScrolling () {
		// Only the index is reset. tmpTargetPos keeps its old value, but scrollToTarget ignores it
		// while the index is -1.
		selectedIndex = -1;
	}

	public void requestRefresh () {
		// Only raises the flag; reading and clearing it happens outside this class.
		refreshNeeded = true;
	}

	public void expand () {
		// Called from both listeners in the constructor as well as from outside; it only raises
		// the flag.
		needsRedraw = true;
	}

	/**
	 * Takes the keyboard focus from whatever field has it and hides the on-screen keyboard.
	 */
	public void releaseFocus () {
		// The keyboard is hidden even when the panel has no stage; focus is cleared only when it
		// has one.
		Gdx.input.setOnscreenKeyboardVisible(false);
		if (getStage() != null) getStage().setKeyboardFocus(null);
	}

	@Override
	public void dispose () {
		// After these fields are nulled, markSelected, computeVerticalOffset and getScreenFBO
		// would throw, so the panel must not be used again. clear() removes the children and the
		// listeners, including those added in the constructor, and remove() detaches the group
		// from its parent. The static skin and styles are untouched.
		renderer = null;
		context = null;
		tmpTargetPos = null;
		tmpStagePos = null;
		clear();
		remove();
	}

	public AppContext getContext () {
		return context;
	}

	/**
	 * The screen's frame buffer, which the colour pickers read colours from.
	 */
	public FrameBuffer getScreenFBO () {
		// Needs renderer, so it works only between construction and dispose.
		return renderer.getFrameBuffer();
	}

	protected float computeVerticalOffset(Actor target) {
		// A detached row gives 0, so scrollToTarget does not scroll.
		if (target.getStage() == null) return 0;

		// Uses the same top corner as markSelected, so the two y values measure the same edge.
		// tmpStagePos is reused to avoid allocating a vector per call.
		tmpStagePos.set(0, target.getHeight());
		target.localToStageCoordinates(tmpStagePos);

		// Positive when the row's top edge sits higher on the stage now than when it was marked.
		// Example: marked at y 340 and now at 380 gives 40, and scrollToTarget then lowers
		// scrollY by 40. The value only makes sense after markSelected has filled tmpTargetPos.
		return tmpStagePos.y - tmpTargetPos.y;
	}


}
