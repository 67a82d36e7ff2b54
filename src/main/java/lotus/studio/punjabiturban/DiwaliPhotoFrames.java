/*
 * Application object that holds the bitmaps activities hand to each other.
 */
package lotus.studio.punjabiturban;

import android.app.Application;
import android.graphics.Bitmap;

public class DiwaliPhotoFrames extends Application {

	public Bitmap bit_selected = null;
	public Bitmap bit_final = null;

}
