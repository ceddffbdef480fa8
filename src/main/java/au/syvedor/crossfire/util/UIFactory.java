/*
 * Static helpers for scene2d UI: image buttons, screen-switching listeners, in-place colour
 * scaling, a camera visibility test, a 1x1 white texture, and the skin style names that widgets
 * are looked up by. No state is kept, so each call stands alone.
 */
package au.syvedor.crossfire.util;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class UIFactory {

	public static ImageButton createButton(TextureRegion imageUp, TextureRegion imageChecked) {
		// The checked region serves as both the pressed and the checked image.
		return new ImageButton(new TextureRegionDrawable(imageUp), new TextureRegionDrawable(imageChecked), new TextureRegionDrawable(imageChecked));
	}

	public static InputListener createListener(final ScreenEnum dstScreen, final Object... params) {
		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ScreenManager.getInstance().showScreen(dstScreen, params);
				return false;
			}
		};
	}

	/**
	*	Changes the luminance of the given color by given amount
	*	(positive lightens, negative darkens; channels are clamped to 0..1)
	* 	@param color		- 	the original color
	* 	@param luminance	-	the light amount
	* 	@return	the changed color
	* 
	*	Note: the object returned is the same object 
	*		  that was passed in as parameter.
	*/
	public static Color colorLuminance(Color color, float luminance) {
	    // Scales each channel by (1 + luminance) and clamps it; e.g. r 0.5 with 0.2 gives 0.6, and
	    // with -1.5 gives -0.25, clamped to 0. Alpha is left unchanged.
	    color.r = Math.min(Math.max(0, color.r + (color.r * luminance)), 1);
	    color.g = Math.min(Math.max(0, color.g + (color.g * luminance)), 1);
	    color.b = Math.min(Math.max(0, color.b + (color.b * luminance)), 1);

		return color;
	}	
	
	public static boolean inFrustum(Camera gameCamera, Polygon polygon) {
		Rectangle rect = polygon.getBoundingRectangle();
		// Treats camera.position as the lower-left corner of the view and tests overlap with the
		// bounding box shifted by half its own size; e.g. x 10 and width 4 pass horizontally when
		// position.x < 16 and position.x + viewportWidth > 12.
		return ((gameCamera.position.x < rect.getX() + rect.getWidth() / 2 + rect.getWidth())
				&& (gameCamera.position.x + gameCamera.viewportWidth > rect.getX() + rect.getWidth() / 2) 
				&& (gameCamera.position.y < rect.getY() + rect.getHeight() / 2 + rect.getHeight()) 
				&& (gameCamera.position.y + gameCamera.viewportHeight > rect.getY() + rect.getHeight() / 2));
	}
	
	public static Label createLabel(String text, Skin skin, String styleName) {
		return new Label(text, skin, styleName);
	}

	public static Label createLabel(String text, Skin skin) {
		return new Label(text, skin);
	}
	
	
	public static TextButton.TextButtonStyle getButtonStyle(Skin skin) {
		// Skin.get throws GdxRuntimeException if the skin has no TextButtonStyle named "default".
		return skin.get("default", TextButton.TextButtonStyle.class);
	}
	
	/**
	 * Builds a 1x1 white texture, falling back to RGB565 if an RGBA8888 pixmap cannot be made; the
	 * caller owns the returned texture and must dispose it.
	 */
	public static Texture getTexture() {
		Pixmap pixmap;

		try {
			pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		}
		catch (GdxRuntimeException e) {
			pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
		}

		pixmap.setColor(Color.WHITE);
		pixmap.drawRectangle(0, 0, 1, 1);

		// The texture holds its own copy once uploaded, so the pixmap is released.
		final Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}
	
	public static String getCheckboxStyle() {
		return "default"; // Default.
	}

	public static String getListStyle() {
		return "default"; // Default.
	}

	/**
	 * These names are keys into a Skin, so "radio" and "orange-small" must exist as styles in
	 * whichever skin they are used with.
	 */
	public static String getRadioStyle() {
		return "radio";
	}

	public static String getTextButtonStyle() {
		return "default"; // Default.
	}

	public static String getTextCheckboxStyle() {
		return "orange-small";
	}

	public static String getTextFieldStyle() {
		return "default"; // Default.
	}
}
