/*
 * Builds and animates the left half of a splash screen: a tinted background, rotating sunbeams,
 * two tiled dot layers, a right-edge bar, a credit label and a chosen character who opens a web
 * page when clicked. The constructor resolves the character through getCharacterFilename and
 * getCharacterTexture, which also set the credit name, link and horizontal offset. It then creates
 * tinted shadow and highlight copies and queues scene2d actions. layout sizes everything to the
 * group and starts a slide-in, act keeps the copies pinned to the character, and draw clips the
 * children while drawing the bar unclipped. For index 999 the character is a looping frame
 * animation with music, and dispose frees what the group created.
 */
package org.pelmelix.sticknodes.splashscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;

import app.ui.AnimatedWidget;
import app.ui.AssetLoader;
import app.ui2.Settings;

public class SplashScreenLeftGroup extends WidgetGroup implements Disposable {
	
	/**
	 * Per-character horizontal shift set in getCharacterTexture and added to the centred base x in
	 * layout; it stays 0 for indices whose case sets no offset.
	 */
	private float _charOffsetX = 0;
	
	/**
	 * The character's base x from the last layout pass. Relative moves are kept on top of it.
	 */
	private float _charBaseX = 0;
	
	/**
	 * True only when getCharacterTexture built the texture itself (index 19), so dispose frees it
	 * without touching textures held by the asset loader.
	 */
	private boolean _ownsTexture = false;
	/**
	 * Texture of a static character, or null for index 999, where the animated frames are used
	 * instead.
	 */
	private Texture _characterTextureRef;
	private AssetLoader _assetsRef;
	private Image _background, _sunbeams;
	private Actor _character;
	private Image _characterShadow, _characterHighlight;
	
	/**
	 * Frame textures decoded in the constructor for index 999; this group owns them and disposes
	 * them in dispose.
	 */
	private Array<Texture> _rickTextures;
	/**
	 * Stays null if the music file is missing or fails to load, so dispose and playback both check
	 * it.
	 */
	private Music _rickMusic;
	
	/**
	 * Created here and disposed in dispose, unlike the atlas regions and sunbeam texture, which
	 * belong to the asset loader.
	 */
	private TiledBackground _smallDots, _bigDots;
	private TiledBackground _blueBar;
	private Label _creditLabel, _creditLabelShadow;
	
	/**
	 * Both are set inside getCharacterTexture, which must run before the credit label reads
	 * _charName further down.
	 */
	private String _charName, _charLink;
	
	public SplashScreenLeftGroup(final SplashScreenNew screen, AssetLoader assets, Label.LabelStyle style, int selectedCharacter, Stage stage) {
		this._assetsRef = assets;
		// The atlas supplies the background square, the dot tiles and the bar tile.
		TextureAtlas atlas = _assetsRef.get(Settings.splashScreenNewAtlas, TextureAtlas.class, true);
		
		_background = new Image(atlas.findRegion("square"));
		_background.setColor(0.5f, 0.8f, 1, 1);
		
		_sunbeams = new Image(_assetsRef.get(Settings.splashScreenSunbeamsTexture, Texture.class, true));
		_sunbeams.setColor(1, 1, 1, 0.15f);
		
		//Pick character
		Texture characterTexture = getCharacterTexture(selectedCharacter);
		// Only index 999 makes getCharacterFilename return null, so that index alone reaches the
		// animated branch below.
		if (characterTexture != null) {
			//Compose character and it's child-actors
			if (selectedCharacter == 19) {
				//Demon glitch shader
				final ShaderProgram rgbGlitchShader = screen.getRgbGlitchShader();
				// Index 19 draws through the glitch shader. The shader is bound before the
				// uniforms are set, because setUniformf writes to the bound program, and the batch
				// shader is reset to null afterwards so later actors use the default shader.
				_character = new Image(characterTexture) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						batch.setShader(rgbGlitchShader);
						rgbGlitchShader.bind();
						// Each frame gets three fresh random values in [0, 0.99).
						rgbGlitchShader.setUniformf("u_rand1", (float) Math.random() * 0.99f);
						rgbGlitchShader.setUniformf("u_rand2", (float) Math.random() * 0.99f);
						rgbGlitchShader.setUniformf("u_rand3", (float) Math.random() * 0.99f);
						super.draw(batch, parentAlpha);
						batch.setShader(null);
					}
				};
			}
			else 
				_character = new Image(characterTexture);
			// Origin at the bottom centre, so the scale actions grow the character upward from its
			// feet.
			_character.setOrigin(_character.getWidth() * 0.5f, 0);
			
			//Blue shadow afterimage of character, tint shader
			final ShaderProgram tintShader = screen.getTintShader();
			// Drawn through the tint shader with a light-blue colour; act places it 34 units right
			// of and below the character, behind the dot layers.
			_characterShadow = new Image(characterTexture) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					batch.setShader(tintShader);
					super.draw(batch, parentAlpha);
					batch.setShader(null);
				}
			};
			_characterShadow.setColor(0.29f, 0.7f, 1, 1);
			// Shares the character's origin so that equal scales keep the copy lined up with the
			// character.
			_characterShadow.setOrigin(_character.getOriginX(), _character.getOriginY());
			
			//White image of character
			_characterHighlight = new Image(characterTexture) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					batch.setShader(tintShader);
					super.draw(batch, parentAlpha);
					batch.setShader(null);
				}
			};
			_characterHighlight.setColor(1, 1, 1, 1);
			_characterHighlight.setOrigin(_character.getOriginX(), _character.getOriginY());
		}
		else { //Rick Astley
			//Decode rick-roll frames from config files
			String[] rickAstleyRolls = new String[]{"orientation_settings.config", "cpu.arch", "web.services", "appBuild.config", "modularity.config"};
			// Each file is read as Base64 text and decoded into image bytes that become one
			// animation frame.
			_rickTextures = new Array<Texture>();
			for (int i = 0; i < rickAstleyRolls.length; i++) {
				byte[] decodedLink = Base64Coder.decode(Gdx.files.internal("config/" + rickAstleyRolls[i]).readString());
				// The Pixmap is handed to PixmapTextureData with disposePixmap true, so the
				// texture owns it.
				Texture rollTexture = new Texture(new PixmapTextureData(new Pixmap(decodedLink, 0, decodedLink.length), null, false, true));
				_rickTextures.add(rollTexture);
			}
			//Compose animation from rick-rolls
			Animation<Texture> rickAstleyAnimation = new Animation<Texture>(0.2f, _rickTextures, Animation.PlayMode.LOOP_PINGPONG);
			_character = new AnimatedWidget(rickAstleyAnimation, false, false);
			_character.setOrigin(_character.getWidth() * 0.5f, 0);
			
			//Play rick-roll music
			FileHandle rrFH = Gdx.files.internal("config/x64.build");
			FileHandle tempDir = Gdx.files.absolute(Settings.tempPath);
			// The internal file is copied into the temp folder and renamed with an mp3 extension,
			// and music is then loaded from that absolute path.
			rrFH.copyTo(tempDir);
			tempDir.child("x64.build").file().renameTo(new File(Settings.tempPath + "rr.mp3"));
			
			FileHandle musicFile = Gdx.files.absolute(Settings.tempPath + "rr.mp3");
			if (musicFile.exists()) {
				// A load failure is swallowed and leaves _rickMusic null, so the screen still
				// builds without sound.
				try { _rickMusic = Gdx.audio.newMusic(musicFile); }
				catch (Exception ex) { }
				if (_rickMusic != null) {
					_rickMusic.setVolume(0.1f);
					_rickMusic.play();
				}
			}
		}
		float charHeight = _character.getHeight();
		// Scale that makes the character fill the stage height minus a 200-unit margin. Example
		// with assetScaling 1, stage height 1000 and character height 400: (1000 - 200) / 400 = 2,
		// so the start scale is 0.75 × 2 = 1.5, and the pulse action below then moves between 2.1
		// and 2.
		float charScale = (stage.getHeight() - Settings.assetScaling * 200) / charHeight;
		_character.setScale(0.75f * charScale);
		// Shadow and highlight exist only when highlight does, so checking one covers both.
		if (_characterHighlight != null) {
			_characterHighlight.setScale(_character.getScaleX());
			_characterShadow.setScale(_character.getScaleX());
		}
		
		_smallDots = new TiledBackground(atlas.findRegion("dots-small"), 32 * Settings.assetScaling, 32 * Settings.assetScaling, true, true);
		_bigDots = new TiledBackground(atlas.findRegion("dots-big"), -24 * Settings.assetScaling, 24 * Settings.assetScaling, true, true);
		_blueBar = new TiledBackground(atlas.findRegion("bar-blue"), 0, -64 * Settings.assetScaling, false, true);
		// LabelStyle is copied so that changing the font colour affects only this label, not the
		// shared style passed in.
		_creditLabel = new Label(Settings.bundle.format("character") + ": " + _charName, new Label.LabelStyle(style));
		_creditLabel.getStyle().fontColor.set(1, 1, 1, 1);
		_creditLabel.setWrap(false);
		_creditLabel.setAlignment(Align.left);
		// Same text in translucent black, offset in layout by 2 units right and down to act as a
		// drop shadow.
		_creditLabelShadow = new Label(_creditLabel.getText(), new Label.LabelStyle(style));
		_creditLabelShadow.getStyle().fontColor.set(0, 0, 0, 0.5f);
		_creditLabelShadow.setWrap(false);
		_creditLabelShadow.setAlignment(Align.left);
		
		//Sunbeams and character actions
		_sunbeams.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-15, 0.5f, Interpolation.exp5Out), Actions.rotateBy(-15, 0.5f, Interpolation.exp5Out), Actions.delay(0.35f))));
		// A 50-unit side-to-side sway every 4 seconds runs in parallel with a 6-second scale
		// pulse. layout repositions x relative to the current x so the sway is kept.
		_character.addAction(Actions.parallel(Actions.forever(Actions.sequence(Actions.moveBy(50 * Settings.assetScaling, 0, 2, Interpolation.sine), Actions.moveBy(-50 * Settings.assetScaling, 0, 2, Interpolation.sine))),
				Actions.forever(Actions.sequence(Actions.scaleTo(charScale + 0.1f, charScale + 0.1f, 3, Interpolation.sine), Actions.scaleTo(charScale, charScale, 3, Interpolation.sine)))
				));
		
		//Fade-in
		_character.setColor(1, 1, 1, 0);
		// The character starts fully transparent, then fades in over one second after a one-second
		// wait.
		_character.addAction(Actions.sequence(Actions.delay(1), Actions.fadeIn(1)));
		
		//Link on click
		String selCharFn = getCharacterFilename(selectedCharacter);
		// Only index 999 returns null; the fixed fallback name gives it an analytics suffix.
		if (selCharFn == null)
			selCharFn = "rick.png";
		// Strips the extension for the analytics event, for example "creator04.png" gives the
		// suffix "creator04".
		final String fixedCharNameFinal = selCharFn.substring(0, selCharFn.lastIndexOf("."));
		ClickListener onClickLink = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (x <= -1073741824) return;
				Settings.platform.analyticsSendEvent("splash_stat_click_character_" + fixedCharNameFinal, "splash_click_character");
				Gdx.net.openURI(_charLink);
			}
		};
		// The same listener serves both the character and the credit label, so a click on either
		// opens _charLink.
		_character.addListener(onClickLink);
		_creditLabel.addListener(onClickLink);
		
		//Add everything in order
		addActor(_background);
		addActor(_sunbeams);
		if (_characterShadow != null)
			addActor(_characterShadow);
		addActor(_smallDots);
		addActor(_bigDots);
		if (_characterHighlight != null)
			addActor(_characterHighlight);
		addActor(_character);
		addActor(_blueBar);
		addActor(_creditLabelShadow);
		addActor(_creditLabel);
	}
	
	//Simple helper method to fetch character's texture file name.
	public static String getCharacterFilename(int characterIndex) {
		// Maps a character index to its texture file name. 46 and any unlisted index give the
		// default file, and 999 gives null.
		String charName = "";
		switch (characterIndex) {
			case 0: charName = "creator00.png"; break;
			case 1: charName = "creator01.png"; break;
			case 2: charName = "creator02.png"; break;
			case 3: charName = "creator03.png"; break;
			case 4: charName = "creator04.png"; break;
			case 5: charName = "creator05.png"; break;
			case 6: charName = "creator06.png"; break;
			case 7: charName = "creator07.png"; break;
			case 8: charName = "creator08.png"; break;
			case 9: charName = "creator09.png"; break;
			case 10: charName = "creator10.png"; break;
			case 11: charName = "creator11.png"; break;
			case 12: charName = "creator12.png"; break;
			case 13: charName = "creator13.png"; break;
			case 14: charName = "creator14.png"; break;
			case 15: charName = "creator15.png"; break;
			case 16: charName = "creator16.png"; break;
			case 17: charName = "creator17.png"; break;
			case 18: charName = "creator18.png"; break;
			// Index 19 differs from the creator naming; getCharacterTexture does not load this
			// file name and decodes its texture itself.
			case 19: charName = "kingdemon.png"; break;
			case 20: charName = "creator20.png"; break;
			case 21: charName = "creator21.png"; break;
			case 22: charName = "creator22.png"; break;
			case 23: charName = "creator23.png"; break;
			case 24: charName = "creator24.png"; break;
			case 25: charName = "creator25.png"; break;
			case 26: charName = "creator26.png"; break;
			case 27: charName = "creator27.png"; break;
			case 28: charName = "creator28.png"; break;
			case 29: charName = "creator29.png"; break;
			case 30: charName = "creator30.png"; break;
			case 31: charName = "creator31.png"; break;
			case 32: charName = "creator32.png"; break;
			case 33: charName = "creator33.png"; break;
			case 34: charName = "creator34.png"; break;
			case 35: charName = "creator35.png"; break;
			case 36: charName = "creator36.png"; break;
			case 37: charName = "creator37.png"; break;
			case 38: charName = "creator38.png"; break;
			case 39: charName = "creator39.png"; break;
			case 40: charName = "creator40.png"; break;
			case 41: charName = "creator41.png"; break;
			case 42: charName = "creator42.png"; break;
			case 43: charName = "creator43.png"; break;
			case 44: charName = "creator44.png"; break;
			case 45: charName = "creator45.png"; break;
			
			case 46: charName = "creator99.png"; break;
			
			case 47: charName = "creator47.png"; break;
			case 48: charName = "creator48.png"; break;
			case 49: charName = "creator49.png"; break;
			case 50: charName = "creator50.png"; break;
			case 51: charName = "creator51.png"; break;
			case 52: charName = "creator52.png"; break;
			
			case 999: charName = null; break; //Rick Astley
			
			default: charName = "creator99.png"; break;
		}
		return charName;
	}
	
	//Returns texture for character and sets up additional information for being used as link.
	private Texture getCharacterTexture(int selectedCharacterIndex) {
		//Load the portrait texture.
		//We want to dispose only our exclusive textures, if we're loading any, and not to disturb assets-manager's loaded portraits.
		String textureFN = getCharacterFilename(selectedCharacterIndex);
		// The asset loader is used only for non-null names other than 19.
		if (textureFN != null) { //If it's null, it's simply Rick Astley. So we leave it null, as it'll be rick-rolls.
			if (selectedCharacterIndex == 19) { //King Demon is decoded from config data instead of the asset manager
				byte[] decodedLink = null;
				// Small asset scales read one encoded file and other scales read the other; both
				// decode to a texture this group owns.
				if (Settings.assetScaling < 1)
					decodedLink = Base64Coder.decode(Gdx.files.internal("config/characterset.properties").readString());
				else
					decodedLink = Base64Coder.decode(Gdx.files.internal("config/git_control.xlt").readString());
				_characterTextureRef = new Texture(new PixmapTextureData(new Pixmap(decodedLink, 0, decodedLink.length), null, false, true));
				_ownsTexture = true;
			}
			else //Asset manager can handle the rest
				_characterTextureRef = _assetsRef.get(Settings.splashScreenStoreGooglePlayTexturesFolder + textureFN, Texture.class, true);
		}
		
		//Set the credit name, link and horizontal offset of the character. A null texture (Rick Astley) means "make it rick-rolls".
		switch (selectedCharacterIndex) {
			case 0: _charName = "Creator 00"; _charLink = "https://www.youtube.com/channel/creator00"; break;
			case 1: _charName = "Creator 01"; _charLink = "https://www.youtube.com/channel/creator01"; break;
			case 2: _charName = "Creator 02"; _charLink = "https://www.youtube.com/channel/creator02"; break;
			case 3: _charName = "Creator 03"; _charLink = "https://www.youtube.com/creator03/"; break;
			// Offsets scale with assetScaling, so at 2 this moves the character 100 units left.
			case 4: _charName = "Creator 04"; _charLink = "https://www.youtube.com/channel/creator04"; this._charOffsetX = -50 * Settings.assetScaling; break;
			case 5: _charName = "Creator 05"; _charLink = "https://www.youtube.com/channel/creator05"; break;
			case 6: _charName = "Creator 06"; _charLink = "https://www.youtube.com/channel/creator06"; this._charOffsetX = 60 * Settings.assetScaling; break;
			case 7: _charName = "Creator 07"; _charLink = "https://www.youtube.com/channel/creator07"; break;
			case 8: _charName = "Creator 08"; _charLink = "https://www.youtube.com/channel/creator08"; break;	
			case 9: _charName = "Creator 09"; _charLink = "https://www.youtube.com/channel/creator09"; break;
			case 10: _charName = "Creator 10"; _charLink = "https://www.youtube.com/channel/creator10"; break;
			case 11: _charName = "Creator 11"; _charLink = "https://www.youtube.com/channel/creator11"; break;
			case 12: _charName = "Creator 12"; _charLink = "https://www.youtube.com/channel/creator12"; break;
			case 13: _charName = "Creator 13"; _charLink = "https://aminoapps.com/p/creator13/"; this._charOffsetX = -50 * Settings.assetScaling; break;
			case 14: _charName = "Creator 14"; _charLink = "https://www.youtube.com/channel/creator14"; break;
			case 15: _charName = "Creator 15"; _charLink = "https://www.youtube.com/creator15/"; break;
			case 16: _charName = "Creator 16"; _charLink = "https://www.youtube.com/channel/creator16"; break;
			case 17: _charName = "Creator 17"; _charLink = "https://www.youtube.com/channel/creator17"; break;
			case 18: _charName = "Creator 18"; _charLink = "https://www.youtube.com/channel/creator18"; break;
			case 19: _charName = "King Demon\n(Fake)"; _charLink = "http://studio.example/redacted/0096ff.php"; break;
			case 20: _charName = "Creator 20"; _charLink = "https://www.youtube.com/channel/creator20"; break;
			case 21: _charName = "Creator 21"; _charLink = "https://www.youtube.com/channel/creator21"; break;
			case 22: _charName = "Creator 22"; _charLink = "https://www.youtube.com/channel/creator22"; break;	
			case 23: _charName = "Creator 23"; _charLink = "https://www.youtube.com/channel/creator23"; this._charOffsetX = -50 * Settings.assetScaling; break;
			case 24: _charName = "Creator 24"; _charLink = "https://www.youtube.com/channel/creator24"; break;
			case 25: _charName = "Creator 25"; _charLink = "https://www.youtube.com/channel/creator25"; break;
			case 26: _charName = "Creator 26"; _charLink = "https://www.youtube.com/channel/creator26"; this._charOffsetX = 200 * Settings.assetScaling; break;
			case 27: _charName = "Creator 27"; _charLink = "https://www.youtube.com/channel/creator27"; break;
			case 28: _charName = "Creator 28"; _charLink = "http://youtube.com/creator28/"; this._charOffsetX = 100 * Settings.assetScaling; break;
			case 29: _charName = "Creator 29"; _charLink = "https://www.youtube.com/channel/creator29"; break;	
			case 30: _charName = "Creator 30"; _charLink = "https://www.youtube.com/creator30/"; break;	
			case 31: _charName = "Creator 31"; _charLink = "https://www.youtube.com/channel/creator31"; break;	
			case 32: _charName = "Creator 32"; _charLink = "http://studio.example/members/creator32/"; this._charOffsetX = 100 * Settings.assetScaling; break;
			case 33: _charName = "Creator 33"; _charLink = "https://www.youtube.com/channel/creator33"; break;
			case 34: _charName = "Creator 34"; _charLink = "http://twitter.com/creator34/"; break;	
			case 35: _charName = "Creator 35"; _charLink = "https://www.youtube.com/channel/creator35"; break;	
			case 36: _charName = "Creator 36"; _charLink = "https://www.youtube.com/channel/creator36"; break;	
			case 37: _charName = "Creator 37"; _charLink = "https://www.youtube.com/channel/creator37"; break;	
			case 38: _charName = "Creator 38"; _charLink = "https://www.youtube.com/channel/creator38"; break;
			case 39: _charName = "Creator 39"; _charLink = "http://youtube.com/creator39"; break;	
			case 40: _charName = "Creator 40"; _charLink = "https://www.youtube.com/channel/creator40"; break;
			case 41: _charName = "Creator 41"; _charLink = "https://www.youtube.com/channel/creator41"; break;	
			case 42: _charName = "Creator 42"; _charLink = "https://www.youtube.com/channel/creator42"; break;
			case 43: _charName = "Creator 43"; _charLink = "https://www.youtube.com/channel/creator43"; break;	
			case 44: _charName = "Creator 44"; _charLink = "https://www.youtube.com/channel/creator44"; break;
			case 45: _charName = "Creator 45"; _charLink = "https://www.youtube.com/channel/creator45"; break;
			
			case 47: _charName = "Creator 47"; _charLink = "https://www.youtube.com/channel/creator47"; break;	
			case 48: _charName = "Creator 48"; _charLink = "https://www.youtube.com/channel/creator48"; break;	
			case 49: _charName = "Creator 49"; _charLink = "https://www.youtube.com/channel/creator49"; _charOffsetX = 50 * Settings.assetScaling; break;
			case 50: _charName = "Creator 50"; _charLink = "https://www.youtube.com/channel/creator50"; break;	
			case 51: _charName = "Creator 51"; _charLink = "https://www.youtube.com/channel/creator51"; _charOffsetX = 100 * Settings.assetScaling; break;
			case 52: _charName = "Creator 52"; _charLink = "https://www.youtube.com/channel/creator52"; break;	
			
			//999 is 'Rick Astley' (never gonna give you up)
			case 999: _charName = "Rick Astley"; _charLink = "https://www.youtube.com/watch?v=oHg5SJYRHA0"; break;
			
			default: _charName = "Creator 99"; _charLink = "https://www.youtube.com/channel/creator99"; break;
		}
		return _characterTextureRef;
	}

	@Override
	public void act(float delta) {
		// super.act runs the queued actions first, so the copies follow the character's newest
		// position and scale.
		super.act(delta);
		
		//Position the shadow correctly, offset by a bit.
		if (_characterHighlight != null) {
			// Copying position and scale each frame keeps the copies in step with the sway, pulse
			// and slide-in actions, which run only on the character.
			_characterShadow.setPosition(_character.getX() + 34 * Settings.assetScaling, _character.getY() - 34 * Settings.assetScaling);
			_characterShadow.setScale(_character.getScaleX(), _character.getScaleY());
			_characterHighlight.setPosition(_character.getX() - 3 * Settings.assetScaling, _character.getY() + 3 * Settings.assetScaling);
			_characterHighlight.setScale(_character.getScaleX(), _character.getScaleY());
		}
	}

	@Override
	public void dispose() {
		// Images and labels are only dereferenced; the textures behind them belong to the asset
		// loader or to the fields freed below.
		_assetsRef = null;
		_background = null;
		_sunbeams = null;
		_characterShadow = null;
		_characterHighlight = null;
		_character = null;
		_creditLabel = null;
		_creditLabelShadow = null;
		_charName = null;
		_charLink = null;
		if (_bigDots != null) {
			_bigDots.dispose();
			_bigDots = null;
		}
		if (_smallDots != null) {
			_smallDots.dispose();
			_smallDots = null;
		}
		if (_blueBar != null) {
			_blueBar.dispose();
			_blueBar = null;
		}
		if (_rickTextures != null) {
			// Each decoded frame texture is disposed, since this group created them.
			for (int i = _rickTextures.size - 1; i >= 0; i--)
				_rickTextures.get(i).dispose();
			_rickTextures = null;
		}
		if (_rickMusic != null) {
			// Playback is stopped before the Music instance is released.
			if (_rickMusic.isPlaying()) _rickMusic.stop();
			_rickMusic.dispose();
			_rickMusic = null;
		}
		if (_characterTextureRef != null) {
			// Textures from the asset loader are released only by it, so only the owned texture is
			// disposed here.
			if (_ownsTexture)
				_characterTextureRef.dispose();
			_characterTextureRef = null;
		}
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Pending batch content is flushed so the clip rectangle applies only to this group's
		// children.
		batch.flush();
		// The bar is hidden during the clipped pass because it extends 24 units past the right
		// edge, and clipping would cut that part off.
		_blueBar.setVisible(false);
		if (clipBegin(this.getX(), this.getY(), this.getWidth(), this.getHeight())) {
			super.draw(batch, parentAlpha);
			clipEnd();
		}
		_blueBar.setVisible(true);
		float barX = _blueBar.getX(), barY = _blueBar.getY();
		// Drawn directly rather than through the group, the bar needs the group's position added
		// to its local one. It is restored after drawing so layout's values stay unchanged.
		_blueBar.setPosition(this.getX() + barX, this.getY() + barY);
		_blueBar.draw(batch, parentAlpha);
		_blueBar.setPosition(barX, barY);
	}
	
	@Override
	public void layout () {
		super.layout();
		float width = getWidth(), height = getHeight();
		_background.setSize(width, height);
		_smallDots.setSize(width, height);
		_bigDots.setSize(width, height);
		// The sunbeams are twice the height square and rotate about their centre, offset so the
		// centre sits at (0.75 h, 0.5 h); with height 600 that is (450, 300).
		_sunbeams.setSize(height * 2, height * 2);
		_sunbeams.setOrigin(height, height);
		_sunbeams.setPosition(-0.25f * height, -0.5f * height);

		
		// This moves x to the new base and keeps any sway offset in progress. Every layout pass
		// queues one more slide-in: an instant jump 400 units left, then an elastic return.
		float charBaseX = (width - _character.getWidth() * 1.25f) * 0.5f + _charOffsetX;
		// Adds only the change in base, so with x currently 20 from the sway and an old base of 0
		// the new x is 232.5. y is pinned to the bottom.
		_character.setPosition(_character.getX() + charBaseX - _charBaseX, 0);
		_charBaseX = charBaseX;
		_character.addAction(Actions.sequence(Actions.moveBy(-400 * Settings.assetScaling, 0), Actions.delay(0.5f), Actions.moveBy(400 * Settings.assetScaling, 0, 1, Interpolation.elasticOut)));
		
		_blueBar.setSize(_blueBar.getTileWidth(), height);
		// The bar is one tile wide and set 24 units past the right edge; draw paints it outside
		// the clip so that part stays visible.
		_blueBar.setPosition(width - _blueBar.getTileWidth() + 24 * Settings.assetScaling, 0);
		
		// The credit sits 14 units from the left and 10 units below the top, and needs the label
		// height already known for the top offset.
		_creditLabel.setPosition(14 * Settings.assetScaling, height - _creditLabel.getHeight() - 10 * Settings.assetScaling);
		_creditLabelShadow.setPosition(_creditLabel.getX() + 2 * Settings.assetScaling, _creditLabel.getY() - 2 * Settings.assetScaling);
	}

}
