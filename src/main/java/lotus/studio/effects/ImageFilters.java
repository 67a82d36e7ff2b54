/*
 * Builds colour and distortion effects on bitmaps. Most effects hand apply a per-pixel callback
 * that reads a snapshot of the source pixels and returns the new colour. Per-channel effects go
 * through applyChannels, which precomputes one 256-entry table per channel, and 3x3 kernels go
 * through convolve. Results are held to 0..255 by clamp and argb. applyGrayScale instead draws the
 * source through a platform colour filter.
 */
package lotus.studio.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Random;

/**
 * Colour effects of the editing screen. Each returns a new bitmap of the source's size, keeps the
 * alpha of each pixel and leaves the source as it was.
 */
public class ImageFilters {

	/**
	 * Callbacks receive the whole source array, so an effect can read neighbours or displaced
	 * pixels as well as pixel (x, y).
	 */
	private interface PixelFilter {
		// The new colour of pixel (x, y), from the source pixels px, row by row, w wide.
		int filter(int[] px, int x, int y, int w, int h);
	}

	private interface ChannelFilter {
		// The new value of channel c (0 red, 1 green, 2 blue) whose value is v.
		double filter(int c, int v);
	}

	/**
	 * Snapshots the source into px and writes results into a separate out array, so every callback
	 * sees unchanged source neighbours whatever the visiting order; in a 4-wide image, pixel (1,
	 * 2) sits at index 2 * 4 + 1 = 9.
	 */
	private static Bitmap apply(Bitmap src, PixelFilter f) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[y * w + x] = f.filter(px, x, y, w, h);
			}
		}
		// The result is always ARGB_8888, whatever the source's config.
		Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		dst.setPixels(out, 0, w, 0, 0, w, h);
		return dst;
	}

	// Maps each channel through a table built once from f.
	private static Bitmap applyChannels(Bitmap src, ChannelFilter f) {
		// Clamping inside the table keeps every lookup a valid 0..255 value; for brightness +80,
		// entry 200 becomes 280 and is stored as 255.
		final int[][] t = new int[3][256];
		for (int c = 0; c < 3; c++) {
			for (int v = 0; v < 256; v++) {
				t[c][v] = clamp(f.filter(c, v));
			}
		}
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				int p = px[y * w + x];
				return Color.argb(Color.alpha(p), t[0][Color.red(p)],
						t[1][Color.green(p)], t[2][Color.blue(p)]);
			}
		});
	}

	// A 3x3 convolution divided by factor; edge pixels repeat beyond the border.
	private static Bitmap convolve(Bitmap src, final int[] kernel, final int factor) {
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					// k / 3 - 1 and k % 3 - 1 give the row and column offsets, so k = 0 is the
					// upper-left neighbour, 4 the pixel itself and 8 the lower-right one; at x = 0
					// the column -1 clamps back to 0.
					int p = px[Math.min(h - 1, Math.max(0, y + k / 3 - 1)) * w
							+ Math.min(w - 1, Math.max(0, x + k % 3 - 1))];
					r += kernel[k] * Color.red(p);
					g += kernel[k] * Color.green(p);
					b += kernel[k] * Color.blue(p);
				}
				// Alpha comes from the centre pixel only. A kernel whose weights sum to factor
				// leaves a flat area unchanged.
				return argb(px[y * w + x], r / factor, g / factor, b / factor);
			}
		});
	}

	/**
	 * The cast truncates, so 254.7 becomes 254 and -0.8 becomes 0.
	 */
	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, v));
	}

	// A colour with the alpha of pixel p and the given channels, clamped.
	private static int argb(int p, double r, double g, double b) {
		return Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
	}

	/**
	 * A weighted sum of the channels, truncated: rgb(200, 40, 90) gives 59.8 + 23.48 + 10.26 =
	 * 93.54, so 93.
	 */
	private static int luminance(int p) {
		return (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		// With depth 0, every channel is set to the luminance.
		return applySepiaToningEffect(src, 0, 0, 0, 0);
	}

	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, final double red,
			final double green, final double blue) {
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				int p = px[y * w + x], grey = luminance(p);
				// Each channel is the grey level shifted by depth times that channel's weight;
				// depth 20 with red 1.2 adds 24 to red before clamping.
				return argb(p, grey + depth * red, grey + depth * green, grey + depth * blue);
			}
		});
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// The factor is squared: value 70 gives 1.7 squared = 2.89, value 0 gives 1, and value
		// -100 gives 0, which flattens every channel to mid level.
		final double contrast = Math.pow((100 + value) / 100, 2);
		return applyChannels(src, new ChannelFilter() {
			public double filter(int c, int v) {
				// Stretches about mid-grey: with factor 2.89, v = 10 maps to about -212 and v =
				// 245 to about 467, which clamp to 0 and 255.
				return ((v / 255.0 - 0.5) * contrast + 0.5) * 255;
			}
		});
	}

	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return applyChannels(src, new ChannelFilter() {
			public double filter(int c, int v) {
				return v + value;
			}
		});
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		final double[] gamma = { red, green, blue };
		return applyChannels(src, new ChannelFilter() {
			public double filter(int c, int v) {
				// The exponent is the reciprocal of the gamma, so gamma 2 brightens: v = 64
				// becomes 255 * sqrt(0.251), about 127.
				return 255 * Math.pow(v / 255.0, 1 / gamma[c]);
			}
		});
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The weights sum to 16, the divisor, so this averages the neighbourhood with most weight
		// at the centre.
		return convolve(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights sum to 1: the centre is weighted by 9 and the eight neighbours are
		// subtracted, which sharpens edges.
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1);
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
		return applyChannels(src, new ChannelFilter() {
			public double filter(int c, int v) {
				// Rounds down to a multiple of bitOffset; with 64, v = 200 becomes 192.
				return v - v % bitOffset;
			}
		});
	}

	public Bitmap applyQuantizeFilter(Bitmap src) {
		// Four levels a channel: 0, 85, 170 and 255.
		return applyChannels(src, new ChannelFilter() {
			public double filter(int c, int v) {
				// Integer division picks the band: 200 / 64 = 3 gives 255, and 127 / 64 = 1 gives
				// 85.
				return v / 64 * 85;
			}
		});
	}

	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		final int[] shade = { Color.red(shadingColor), Color.green(shadingColor),
				Color.blue(shadingColor) };
		return applyChannels(src, new ChannelFilter() {
			public double filter(int c, int v) {
				// Scales each channel by the shading colour's channel over 255; a shade of 128
				// turns 200 into about 100, 255 keeps it, and 0 removes it.
				return v * shade[c] / 255.0;
			}
		});
	}

	public Bitmap applyTintEffect(Bitmap src, final int degree) {
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				float[] hsv = new float[3];
				Color.colorToHSV(px[y * w + x], hsv);
				// Rotates the hue; with degree 30, a hue of 350 wraps to 20.
				hsv[0] = (hsv[0] + degree) % 360;
				return Color.HSVToColor(Color.alpha(px[y * w + x]), hsv);
			}
		});
	}

	public Bitmap applyvignette(Bitmap src) {
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				// dx and dy run from -1 at the left or top to near 1 at the far side, so f is 1 at
				// the centre, 0.65 at the middle of an edge and about 0.3 at a corner.
				double dx = (x - w / 2.0) / (w / 2.0), dy = (y - h / 2.0) / (h / 2.0);
				double f = 1 - 0.35 * (dx * dx + dy * dy);
				int p = px[y * w + x];
				return argb(p, Color.red(p) * f, Color.green(p) * f, Color.blue(p) * f);
			}
		});
	}

	public Bitmap setPopArtGradientFromBitmap(Bitmap src) {
		final int[] stops = { Color.BLUE, Color.MAGENTA, Color.RED, Color.YELLOW };
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				int p = px[y * w + x];
				// t spans 0..3 across the four stops; luminance 128 gives t about 1.51, i = 1 and
				// f about 0.51, about halfway from magenta to red.
				double t = luminance(p) / 255.0 * (stops.length - 1);
				// Capping i at 2 keeps i + 1 inside the array when luminance is 255 and t is
				// exactly 3; f is then 1, which selects yellow.
				int i = Math.min((int) t, stops.length - 2);
				double f = t - i;
				int a = stops[i], b = stops[i + 1];
				return argb(p, Color.red(a) + (Color.red(b) - Color.red(a)) * f,
						Color.green(a) + (Color.green(b) - Color.green(a)) * f,
						Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f);
			}
		});
	}

	public Bitmap applyGrayScale(Bitmap src) {
		Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 makes the colour matrix a greyscale transform, which is applied by drawing
		// the source onto the new bitmap.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(dst).drawBitmap(src, 0, 0, paint);
		return dst;
	}

	public Bitmap applyMarbelFilter(Bitmap src) {
		// The displacement strength grows with the smaller side but never falls below 2; a 200x100
		// image gives 4.
		final double amount = Math.max(2, Math.min(src.getWidth(), src.getHeight()) / 25.0);
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				// Two sine waves at different scales make a turbulent displacement.
				double t = Math.sin(x * 0.07 + y * 0.05) + 0.5 * Math.sin(x * 0.19 - y * 0.23);
				// t lies between -1.5 and 1.5, so the source column shifts by at most 1.5 * amount
				// and the row by at most amount; both are clamped to the image.
				int sx = (int) Math.min(w - 1, Math.max(0, x + amount * t));
				int sy = (int) Math.min(h - 1, Math.max(0, y + amount * Math.cos(t * 2)));
				return px[sy * w + sx];
			}
		});
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				// Thresholds the luminance at 128 into black or white.
				int p = px[y * w + x], v = luminance(p) < 128 ? 0 : 255;
				return argb(p, v, v, v);
			}
		});
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		// The generator is unseeded, so each call speckles different pixels.
		final Random random = new Random();
		return apply(src, new PixelFilter() {
			public int filter(int[] px, int x, int y, int w, int h) {
				int p = px[y * w + x];
				// About one pixel in 20 is replaced by a random light colour, with each channel in
				// 128..255.
				if (random.nextInt(20) != 0) {
					return p;
				}
				return argb(p, 128 + random.nextInt(128), 128 + random.nextInt(128),
						128 + random.nextInt(128));
			}
		});
	}
}
