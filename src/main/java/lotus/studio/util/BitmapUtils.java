package lotus.studio.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

	/**
	 * Returns a new bitmap turned by the given angle in degrees.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

}
