/*
 * Robolectric checks of ImageFilters on flat 4x4 bitmaps. Both greyscale routes must give equal
 * channels, keep alpha and leave the source untouched. Brightness and contrast must clamp at both
 * ends, and both convolution kernels must leave a uniform image unchanged.
 */
package lotus.studio.effects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

	private final ImageFilters filters = new ImageFilters();

	private static Bitmap plain(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void greyscalesGiveEqualChannelsAndKeepAlpha() {
		Bitmap src = plain(Color.argb(128, 200, 40, 90));
		int before = src.getPixel(1, 1);
		for (Bitmap grey : new Bitmap[] { filters.applyGreyscaleEffect(src),
				filters.applyGrayScale(src) }) {
			int p = grey.getPixel(1, 1);
			assertEquals(Color.red(p), Color.green(p));
			assertEquals(Color.green(p), Color.blue(p));
			assertEquals(128, Color.alpha(p));
		}
		// The source is left as it was.
		assertEquals(before, src.getPixel(1, 1));
	}

	@Test
	public void brightnessAndContrastClampAtTheEnds() {
		// 200 + 80 and 255 + 80 clamp to 255, while 20 + 80 gives 100.
		assertEquals(Color.rgb(255, 255, 100),
				filters.applyBrightnessEffect(plain(Color.rgb(200, 255, 20)), 80).getPixel(0, 0));
		// 0 - 80 and 60 - 80 clamp to 0, and 90 - 80 leaves 10.
		assertEquals(Color.rgb(0, 0, 10),
				filters.applyBrightnessEffect(plain(Color.rgb(0, 60, 90)), -80).getPixel(0, 0));
		// Contrast 70 gives a factor of 2.89, which pushes 10 below 0 and 245 above 255.
		int p = filters.applyContrastEffect(plain(Color.rgb(10, 245, 128)), 70).getPixel(0, 0);
		assertEquals(0, Color.red(p));
		assertEquals(255, Color.green(p));
	}

	@Test
	public void convolutionsKeepAUniformImageUniform() {
		int color = Color.rgb(90, 150, 30);
		Bitmap src = plain(color);
		// Each kernel's weights sum to its divisor and the border repeats, so even the corner
		// pixels keep the colour.
		Bitmap[] results = { filters.applyGaussianBlurEffect(src),
				filters.applyMeanRemovalEffect(src) };
		for (Bitmap result : results) {
			for (int i = 0; i < 16; i++) {
				assertEquals(color, result.getPixel(i % 4, i / 4));
			}
		}
	}
}
