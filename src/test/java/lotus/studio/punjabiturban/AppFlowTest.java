/*
 * Robolectric tests of the path from the frame grid through the photo picker and the crop screen
 * to the editor. They also cover the crop view's corner drag, rotation, the back button and the
 * Settings store. The application object carries bitmaps between screens in bit_selected, so tests
 * seed it before starting an activity and read it back afterwards. The static helpers photo, app
 * and touch are shared with EditingTest.
 */
package lotus.studio.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import lotus.studio.CropClasses.CropperView;
import lotus.studio.util.Settings;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

	/** A 200x100 photo of four quadrants: red, green / blue, yellow. */
	static Bitmap photo() {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 200; x++) {
				// The index y / 50 * 2 + x / 100 picks the quadrant: (0, 0) gives 0, red, and
				// (199, 99) gives 1 * 2 + 1 = 3, yellow.
				bitmap.setPixel(x, y, colors[y / 50 * 2 + x / 100]);
			}
		}
		return bitmap;
	}

	static DiwaliPhotoFrames app() {
		return (DiwaliPhotoFrames) RuntimeEnvironment.getApplication();
	}

	static void touch(View view, int action, float x, float y) {
		// Builds a single event with down time and event time 0 and sends it through the view's
		// normal touch dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private CropActivity startCrop() {
		app().bit_selected = photo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
		// Frame index 3 is later checked to reach the editor unchanged.
		intent.putExtra("pos", 3);
		return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
	}

	@Test
	public void tappingAFramePicksAPhotoAndOpensTheCropScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.grid);
		assertEquals(4, grid.getChildCount());
		// The item's id is sent as the picker's request code, so it must come back as pos 2.
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A cancelled pick starts nothing.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo().compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The registered stream returns the PNG bytes for this URI, so decoding yields the
		// four-quadrant photo again.
		shadowOf(main.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(2, crop.getIntExtra("pos", -1));
		assertEquals(Color.YELLOW, app().bit_selected.getPixel(199, 99));
	}

	@Test
	public void skipOpensTheEditorWithTheFrame() {
		CropActivity crop = startCrop();
		crop.findViewById(R.id.btn_skip).performClick();
		Intent editing = shadowOf(crop).getNextStartedActivity();
		assertEquals(EditingActivity.class.getName(), editing.getComponent().getClassName());
		assertEquals(3, editing.getIntExtra("pos", -1));
	}

	@Test
	public void draggingACornerCropsThatPart() {
		CropActivity crop = startCrop();
		CropperView cropper = (CropperView) crop.findViewById(R.id.img);
		// The bounds of the cropper's bitmap, taken as 320x160 here, are mapped into view
		// coordinates.
		RectF image = new RectF(0, 0, 320, 160);
		cropper.getImageMatrix().mapRect(image);
		// The top-left corner is dragged a little past the middle, onto the yellow quadrant.
		touch(cropper, MotionEvent.ACTION_DOWN, image.left + 2, image.top + 2);
		// Landing 2 px from the corner is within the touch slop, so the cropper moves the left and
		// top edges; this move sets them past the centre, leaving part of the lower-right quadrant
		// only.
		touch(cropper, MotionEvent.ACTION_MOVE, image.centerX() + 5, image.centerY() + 5);
		touch(cropper, MotionEvent.ACTION_UP, image.centerX() + 5, image.centerY() + 5);
		crop.findViewById(R.id.btn_done).performClick();

		Bitmap cropped = app().bit_selected;
		// The result is smaller than a quadrant of the 320x160 bitmap and yellow at both ends, so
		// only the yellow quadrant remains.
		assertTrue(cropped.getWidth() < 160 && cropped.getHeight() < 80);
		assertEquals(Color.YELLOW, cropped.getPixel(0, 0));
		assertEquals(Color.YELLOW, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
		Intent editing = shadowOf(crop).getNextStartedActivity();
		assertEquals(3, editing.getIntExtra("pos", -1));
	}

	@Test
	public void rotateTurnsThePhotoAndBackFinishes() {
		CropActivity crop = startCrop();
		crop.findViewById(R.id.btn_rotate_right).performClick();
		crop.findViewById(R.id.btn_done).performClick();
		// Turning right swaps the sides to 160x320 and carries the red top-left quadrant to the
		// top-right corner.
		assertEquals(160, app().bit_selected.getWidth());
		assertEquals(320, app().bit_selected.getHeight());
		assertEquals(Color.RED, app().bit_selected.getPixel(159, 0));

		crop.findViewById(R.id.btn_back).performClick();
		// Back finishes the crop screen.
		assertTrue(crop.isFinishing());
	}

	@Test
	public void settingsKeepStoredValuesAndReadDefaults() {
		// The defaults when nothing has been written are: not first, watermark on, flash mode auto
		// and watermark index 0.
		Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(settings.getIsFirst());
		assertTrue(settings.getIsWatermark());
		assertEquals("auto", settings.getCameraFlashMode());
		assertEquals(0, settings.getWatermarkIndex());

		settings.setIsWatermark(false);
		settings.setWatermarkIndex(3);
		// A fresh getInstance call sees the values just written.
		Settings again = Settings.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(again.getIsWatermark());
		assertEquals(3, again.getWatermarkIndex());
	}
}
