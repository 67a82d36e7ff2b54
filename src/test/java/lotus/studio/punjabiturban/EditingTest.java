/*
 * Robolectric tests of EditingActivity. Each test seeds the photo, starts the editor with a frame
 * index and works on rl_photo, where each frame is a StickerView tagged with its index and the
 * last child is drawn on top. The tests cover the done button leading to FinalActivity, also when
 * the store is the installer. They also cover the turban strip adding frames without duplicates,
 * dragging, raising and deleting stickers, scaling by the corner handle, and the effects strip.
 */
package lotus.studio.punjabiturban;

import static lotus.studio.punjabiturban.AppFlowTest.app;
import static lotus.studio.punjabiturban.AppFlowTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lotus.studio.PhotoView.StickerView;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {

	/**
	 * The colour the assertions expect wherever a frame covers the photo.
	 */
	private static final int ORANGE = Color.rgb(255, 140, 0);

	private EditingActivity editing;
	private RelativeLayout rl_photo;

	private void start(int pos) {
		app().bit_selected = AppFlowTest.photo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class);
		intent.putExtra("pos", pos);
		// visible() gives the views a layout, so rl_photo has a size and the sticker is fitted
		// before any touch is sent.
		editing = Robolectric.buildActivity(EditingActivity.class, intent).setup().visible().get();
		rl_photo = (RelativeLayout) editing.findViewById(R.id.rl_photo);
	}

	private View top() {
		return rl_photo.getChildAt(rl_photo.getChildCount() - 1);
	}

	/**
	 * Touches go to rl_photo, which hands them to its children; the move, even one of zero length,
	 * marks the sticker as moved.
	 */
	private void drag(float x, float y, float dx, float dy) {
		touch(rl_photo, MotionEvent.ACTION_DOWN, x, y);
		touch(rl_photo, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(rl_photo, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private Bitmap shown() {
		ImageView img_frame = (ImageView) editing.findViewById(R.id.img_frame);
		return ((BitmapDrawable) img_frame.getDrawable()).getBitmap();
	}

	// Effects run on their own thread and show the result through the main looper.
	private void tapEffect(int index, Bitmap before) throws InterruptedException {
		((LinearLayout) editing.findViewById(R.id.ll_effects)).getChildAt(index).performClick();
		// Polls for up to about five seconds, comparing by identity, until a different bitmap
		// object is shown.
		for (int i = 0; i < 500 && shown() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void editorShowsThePhotoWithTheChosenFrameAndDoneShowsTheResult() {
		start(0);
		// The photo's view and one frame sticker.
		assertEquals(2, rl_photo.getChildCount());
		assertTrue(top() instanceof StickerView);
		assertEquals("0", top().getTag());

		editing.findViewById(R.id.btn_done).performClick();
		Intent result = shadowOf(editing).getNextStartedActivity();
		assertEquals(FinalActivity.class.getName(), result.getComponent().getClassName());
		FinalActivity fin = Robolectric.buildActivity(FinalActivity.class, result).setup().get();
		ImageView img_final = (ImageView) fin.findViewById(R.id.img_final);
		Bitmap bit_final = ((BitmapDrawable) img_final.getDrawable()).getBitmap();
		assertSame(app().bit_final, bit_final);
		// The centre of the result lies under the fitted frame.
		assertEquals(ORANGE, bit_final.getPixel(rl_photo.getWidth() / 2, rl_photo.getHeight() / 2));
	}

	@Test
	public void storeVersionStillOpensTheResultWhenNoAdLoaded() {
		// Marks the app as installed by the store, so comman.isStoreVersion returns true; done
		// must still open the result.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(
				RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
		start(0);
		editing.findViewById(R.id.btn_done).performClick();
		Intent result = shadowOf(editing).getNextStartedActivity();
		assertEquals(FinalActivity.class.getName(), result.getComponent().getClassName());
	}

	@Test
	public void turbanStripAddsAndSwapsFrames() {
		start(0);
		editing.findViewById(R.id.btn_turban).performClick();
		assertEquals(View.VISIBLE, editing.findViewById(R.id.scroll_turban).getVisibility());
		LinearLayout ll_turban = (LinearLayout) editing.findViewById(R.id.ll_turban);
		assertEquals(4, ll_turban.getChildCount());
		// Tapping frame 2 adds a second sticker, tagged 2, on top.
		ll_turban.getChildAt(2).performClick();
		assertEquals(3, rl_photo.getChildCount());
		assertEquals("2", top().getTag());
		// Tapping the same frame again adds no duplicate.
		ll_turban.getChildAt(2).performClick();
		assertEquals(3, rl_photo.getChildCount());
		assertEquals("2", top().getTag());
		ll_turban.getChildAt(2).performClick();
		assertEquals(3, rl_photo.getChildCount());
	}

	@Test
	public void stickersMoveDeleteAndComeOnTop() {
		start(0);
		int w = rl_photo.getWidth(), h = rl_photo.getHeight();
		// The press from the centre lands on the frame's bitmap, so the sticker moves 120 px to
		// the right.
		drag(w / 2, h / 2, 120, 0);
		Bitmap result = editing.GetFinalBitmap();
		assertEquals(ORANGE, result.getPixel(w / 2 + 120, h / 2));
		assertNotEquals(ORANGE, result.getPixel(w / 2, h / 2));
		// The delete handle at the moved top-left corner (the frame is fitted inside a 12 px
		// margin) is not in the result.
		float left = 12 + 120, top = (h - w) / 2f + 12;
		// The final bitmap must not show the red delete handle at that corner.
		assertNotEquals(Color.RED, result.getPixel((int) left + 1, (int) top + 1));

		((LinearLayout) editing.findViewById(R.id.ll_turban)).getChildAt(1).performClick();
		// Runs the work the tap posted to the main looper before the stack is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", top().getTag());
		// Frame 1 is moved left, so that frame 0 alone lies under the right edge.
		drag(w / 2, h / 2, -100, 0);
		assertEquals("1", top().getTag());
		// Near the right edge only frame 0 is under the finger: frame 1 returns false outside its
		// bitmap, so frame 0 takes the touch, and its zero-length move counts as moved, so it is
		// raised on release.
		drag(w - 10, h / 2, 0, 0);
		assertEquals("0", top().getTag());

		// Frame 0 is now on top, with its delete handle at the moved corner, so this press removes
		// it and leaves the photo and frame 1.
		touch(rl_photo, MotionEvent.ACTION_DOWN, left, top);
		assertEquals(2, rl_photo.getChildCount());
		assertEquals("1", top().getTag());
	}

	@Test
	public void theCornerHandleScalesAStickerAboutItsCentre() {
		start(0);
		int w = rl_photo.getWidth(), h = rl_photo.getHeight();
		// From the bottom-right corner to twice as far from the centre: the circle of radius
		// 89 px grows past 120 px.
		float half = w / 2f - 12;
		// half is half the side of the frame fitted inside the 12 px margin, so the press lands on
		// the bottom-right handle.
		drag(w / 2f + half, h / 2f + half, half, half);
		assertEquals(ORANGE, editing.GetFinalBitmap().getPixel(w / 2, h / 2 + 120));
	}

	@Test
	public void effectsShowOnThePhotoAndIndexZeroRestoresIt() throws InterruptedException {
		start(0);
		LinearLayout ll_effects = (LinearLayout) editing.findViewById(R.id.ll_effects);
		// One view per effect, 26 in the strip.
		assertEquals(26, ll_effects.getChildCount());
		Bitmap original = shown();
		// Effect 1 must give a grey image: the pixel changes and its channels become equal.
		tapEffect(1, original);
		int p = shown().getPixel(10, 10);
		assertNotEquals(original.getPixel(10, 10), p);
		assertEquals(Color.red(p), Color.green(p));
		assertEquals(Color.green(p), Color.blue(p));

		tapEffect(0, shown());
		// Index 0 shows the very bitmap that was shown before any effect, not a copy.
		assertSame(original, shown());
	}
}
