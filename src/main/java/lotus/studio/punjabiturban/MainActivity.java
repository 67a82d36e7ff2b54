package lotus.studio.punjabiturban;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.InputStream;

import lotus.studio.Adapter.FrameAdapter;

/**
 * Grid of frames. Tapping one picks a photo, which is then cropped with that frame's index as "pos".
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new FrameAdapter(this));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The request code carries the frame index to onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, (int) id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A photo that can't be read leaves the grid as it is.
		if (bitmap == null) {
			return;
		}
		((DiwaliPhotoFrames) getApplication()).bit_selected = bitmap;
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("pos", requestCode);
		startActivity(intent);
	}
}
