/*
 * Displays the bitmap that the application object holds in bit_final, reading it once when the
 * activity is created.
 */
package lotus.studio.punjabiturban;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the result that EditingActivity rendered into bit_final.
 */
public class FinalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);

		ImageView img_final = (ImageView) findViewById(R.id.img_final);
		img_final.setImageBitmap(((DiwaliPhotoFrames) getApplication()).bit_final);
	}
}
