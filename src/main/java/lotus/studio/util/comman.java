package lotus.studio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class comman {

	/**
	 * Scales the bitmap, keeping its aspect, to the screen's width, and also to fit the screen's
	 * height when fitHeight is true.
	 */
	public static Bitmap getResizeBitmap(Bitmap bitmap, Context context,
			Activity activity, boolean fitHeight) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float scale = (float) metrics.widthPixels / bitmap.getWidth();
		if (fitHeight) {
			scale = Math.min(scale, (float) metrics.heightPixels / bitmap.getHeight());
		}
		return scale(bitmap, scale);
	}

	/**
	 * Scales the bitmap, keeping its aspect, to a fourth of the screen's width.
	 */
	public static Bitmap getResizeBitmapForthOfWidth(Bitmap bitmap, Activity activity) {
		int width = activity.getResources().getDisplayMetrics().widthPixels / 4;
		return scale(bitmap, (float) width / bitmap.getWidth());
	}

	private static Bitmap scale(Bitmap bitmap, float scale) {
		return Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * True only when the Play Store installed the app.
	 */
	public static boolean isStoreVersion(Context context) {
		return "com.android.vending".equals(context.getPackageManager()
				.getInstallerPackageName(context.getPackageName()));
	}

}
