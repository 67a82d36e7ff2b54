/*
 * Composes the final image: the photo from the application's bit_selected is shown in img_frame,
 * and the frame chosen by the "pos" extra is laid over it as a movable StickerView inside
 * rl_photo. Two toggle panels offer filter thumbnails and frame thumbnails; a filter tap recolours
 * img_frame on a worker thread, and a frame tap adds or replaces a sticker. Done draws rl_photo
 * into a bitmap, stores it as bit_final and opens FinalActivity, in store builds after an
 * interstitial when one is loaded. mViews mirrors the stickers' stacking order in rl_photo, and
 * mCurrentView is the single sticker in edit mode.
 */
package lotus.studio.punjabiturban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import lotus.studio.PhotoView.StickerView;
import lotus.studio.effects.ImageFilters;
import lotus.studio.util.Constant;
import lotus.studio.util.comman;

public class EditingActivity extends Activity implements View.OnClickListener {

	ImageView img_frame;

	/**
	 * Thumbnails indexed exactly like the cases in applyEffects: entry i is filter i applied to a
	 * 100x100 copy, with entry 0 left unfiltered.
	 */
	private ArrayList<Bitmap> effect_bitmaps = null;

	ImageFilters imgFilter;
	ProgressDialog progress;
	int screen_width, screen_height;
	RelativeLayout.LayoutParams lp;

	BitmapFactory.Options options;
	/**
	 * Index into Constant.frame of the most recently picked frame; it starts from the "pos" extra,
	 * default 0.
	 */
	int position;

	LinearLayout ll_turban, ll_effects;
	RelativeLayout rl_photo;
	Bitmap bit_photo;

	public static final int TEXT_FILE = 2;

	boolean GoToNextAct = false;

	/**
	 * Stickers in rl_photo in stacking order, last drawn on top; addPhotoView and its listener
	 * change both in step.
	 */
	private ArrayList<StickerView> mViews;
	private StickerView mCurrentView;

	AdRequest.Builder adRequestBuilder;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editing);

		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		mViews = new ArrayList<StickerView>();

		imgFilter = new ImageFilters();

		progress = new ProgressDialog(this);
		progress.setMessage("Please wait...");

		position = getIntent().getIntExtra("pos", 0);
		// The resized photo is kept under two names: bit_photo is what index 0 restores, and
		// bit_tmp_org is the source every filter starts from.
		bit_photo = comman.getResizeBitmap(
				((DiwaliPhotoFrames) getApplication()).bit_selected, this,
				this, true);
		bit_tmp_org = bit_photo;

		img_frame = (ImageView) findViewById(R.id.img_frame);
		img_frame.setImageBitmap(bit_photo);

		ll_effects = (LinearLayout) findViewById(R.id.ll_effects);
		ll_turban = (LinearLayout) findViewById(R.id.ll_turban);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// The first frame sticker is tagged with its index, the same tag a later tap on that
		// frame's thumbnail uses, so re-picking it replaces this sticker.
		Bitmap bit_Frame = BitmapFactory.decodeResource(getResources(),
				Constant.frame[position]);
		addPhotoView(bit_Frame, "" + position);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_opacity).setOnClickListener(this);
		findViewById(R.id.btn_turban).setOnClickListener(this);
		findViewById(R.id.btn_effect).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);

		// Thumbnails must exist before fillUpEffects builds views from them.
		fillEffectBitmaps();
		fillUpEffects();
		fillUpTurban();
		loadAds();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Precondition: loadAds has created mInterstitialAd, which holds only in store builds, and
	 * onClick checks that before calling. Without a loaded ad the next screen opens at once; with
	 * one, onAdClosed opens it.
	 */
	private void showInterstital() {
		if (mInterstitialAd.isLoaded()
				&& comman.isStoreVersion(EditingActivity.this)) {
			mInterstitialAd.show();
		} else {
			openNextActivity();
		}
	}

	private void loadAds() {
		if (comman.isStoreVersion(this)) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

			mInterstitialAd.setAdListener(new AdListener() {
				// Closing the ad preloads a fresh one for a later Done and then opens the next
				// screen.
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
					openNextActivity();
				}
			});
			requestNewInterstitial();
		}
	}

	private void openNextActivity() {
		// The effects panel is hidden before rl_photo is captured, and the capture is stored in
		// bit_final before FinalActivity starts.
		findViewById(R.id.scroll_effects).setVisibility(View.GONE);
		((DiwaliPhotoFrames) getApplication()).bit_final = GetFinalBitmap();
		Intent i = new Intent(EditingActivity.this, FinalActivity.class);
		startActivity(i);
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screen_width = size.x;
		screen_height = size.y;
	}

	Bitmap bit0;

	public void fillEffectBitmaps() {

		effect_bitmaps = null;
		effect_bitmaps = new ArrayList<Bitmap>();

		// All thumbnails come from one 100x100 copy of the photo; each call's arguments match the
		// same index in applyEffects, which runs it on the full-size photo.
		bit0 = Bitmap.createScaledBitmap(bit_photo, 100, 100, true);
		effect_bitmaps.add(bit0);
		effect_bitmaps.add(imgFilter.applyGreyscaleEffect(bit0));
		effect_bitmaps.add(imgFilter.applySepiaToningEffect(bit0, 10, 1.5, .6,
				.12));
		effect_bitmaps.add(imgFilter.applySepiaToningEffect(bit0, 10, .88,
				2.45, 1.43));
		effect_bitmaps.add(imgFilter.applySepiaToningEffect(bit0, 10, 1.2, .87,
				2.1));
		effect_bitmaps.add(imgFilter.applyContrastEffect(bit0, 70));
		effect_bitmaps.add(imgFilter.applyBrightnessEffect(bit0, 80));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 1.8, 1.8, 1.8));
		effect_bitmaps.add(imgFilter.applyGaussianBlurEffect(bit0));
		effect_bitmaps.add(imgFilter.applyDecreaseColorDepthEffect(bit0, 10));
		effect_bitmaps.add(imgFilter.applyShadingFilter(bit0, Color.CYAN));
		effect_bitmaps.add(imgFilter.applyShadingFilter(bit0, Color.YELLOW));
		effect_bitmaps.add(imgFilter.applyShadingFilter(bit0, Color.GREEN));
		effect_bitmaps.add(imgFilter.applyTintEffect(bit0, 100));
		effect_bitmaps.add(imgFilter.applyMeanRemovalEffect(bit0));
		effect_bitmaps.add(imgFilter.applyvignette(bit0));
		effect_bitmaps.add(imgFilter.applyQuantizeFilter(bit0));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 2.0, 1.8, 3.0));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 2.0, 2.5, 1.8));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 3.0, 2.0, 1.8));
		effect_bitmaps.add(imgFilter.applyGammaEffect(bit0, 2.8, 3.0, 3.0));
		effect_bitmaps.add(imgFilter.setPopArtGradientFromBitmap(bit0));
		effect_bitmaps.add(imgFilter.applyGrayScale(bit0));
		effect_bitmaps.add(imgFilter.applyMarbelFilter(bit0));
		effect_bitmaps.add(imgFilter.applyBlackFilter(bit0));
		effect_bitmaps.add(imgFilter.applyFleaEffect(bit0));

	}

	private void fillUpEffects() {

		// Rebuilds the strip from scratch, one view per thumbnail, each tagged with its index.
		ll_effects.removeAllViewsInLayout();

		for (int i = 0; i < effect_bitmaps.size(); i++) {

			View lst_item_view = getLayoutInflater().inflate(
					R.layout.effect_layout_items, null);

			lst_item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the Integer i set below; its string form is parsed back to pick
					// the filter, e.g. the sixth thumbnail has tag 5 and applies contrast 70.
					int position = Integer.parseInt(v.getTag().toString());
					// Filters always start from bit_tmp_org rather than the last result, so
					// choosing a second effect replaces the first instead of stacking on it.
					applyEffects(position, bit_tmp_org);
				}
			});

			ImageView img_image = (ImageView) lst_item_view
					.findViewById(R.id.img_effect_thumbs);
			img_image.setImageBitmap(effect_bitmaps.get(i));
			lst_item_view.setTag(i);
			ll_effects.addView(lst_item_view);
		}
	}

	private void fillUpTurban() {

		ll_turban.removeAllViewsInLayout();

		Bitmap bimg;
		// One thumbnail per entry in Constant.frame, in array order, so tag i selects
		// Constant.frame[i].
		for (int i = 0; i < Constant.frame.length; i++) {

			View lst_item_view = getLayoutInflater().inflate(
					R.layout.effect_layout_items, null);

			lst_item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					// The local position shadows the field, so the field is written through
					// EditingActivity.this to remember the choice.
					EditingActivity.this.position = position;

					Bitmap bit_Frame = BitmapFactory.decodeResource(
							getResources(), Constant.frame[position]);
					// With index 3 the tag is "3": a sticker already tagged "3" is removed first,
					// while stickers from other frames stay.
					addPhotoView(bit_Frame, "" + position);
				}
			});

			ImageView img_image = (ImageView) lst_item_view
					.findViewById(R.id.img_effect_thumbs);

			bimg = BitmapFactory.decodeResource(getResources(),
					Constant.frame[i]);

			img_image.setImageBitmap(comman.getResizeBitmapForthOfWidth(bimg,
					this));
			lst_item_view.setTag(i);
			ll_turban.addView(lst_item_view);
		}
	}

	/**
	 * Filters run off the UI thread, one at a time in the order tapped, so the last one tapped is
	 * shown last. The dialog and the ImageView are touched only through runOnUiThread. Index 0
	 * restores bit_photo. An index above 25 leaves thePic as it was, so the previous result is
	 * shown again, or nothing before any filter has run.
	 */
	public void applyEffects(final int index, final Bitmap bitmap) {
		// Read before effectThread is replaced, so this worker joins exactly the one started just
		// before it, forming a chain.
		final Thread previous = effectThread;
		Thread thread = new Thread() {
			public void run() {
				try {
					if (previous != null) {
						previous.join();
					}
				} catch (InterruptedException e) {
					// If interrupted, the worker goes on without waiting for its predecessor to
					// finish.
					e.printStackTrace();
				}
				EditingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						progress.show();
					}
				});

				if (index == 0) {
					thePic = bit_photo;
				} else if (index == 1) {
					thePic = imgFilter.applyGreyscaleEffect(bitmap);
				} else if (index == 2) {
					thePic = imgFilter.applySepiaToningEffect(bitmap, 10, 1.5,
							.6, .12);
				} else if (index == 3) {
					thePic = imgFilter.applySepiaToningEffect(bitmap, 10, .88,
							2.45, 1.43);
				} else if (index == 4) {
					thePic = imgFilter.applySepiaToningEffect(bitmap, 10, 1.2,
							.87, 2.1);
				} else if (index == 5) {
					thePic = imgFilter.applyContrastEffect(bitmap, 70);
				} else if (index == 6) {
					thePic = imgFilter.applyBrightnessEffect(bitmap, 80);
				} else if (index == 7) {
					thePic = imgFilter.applyGammaEffect(bitmap, 1.8, 1.8, 1.8);
				} else if (index == 8) {
					thePic = imgFilter.applyGaussianBlurEffect(bitmap);
				} else if (index == 9) {
					thePic = imgFilter.applyDecreaseColorDepthEffect(bitmap, 10);
				} else if (index == 10) {
					thePic = imgFilter.applyShadingFilter(bitmap, Color.CYAN);
				} else if (index == 11) {
					thePic = imgFilter.applyShadingFilter(bitmap, Color.YELLOW);
				} else if (index == 12) {
					thePic = imgFilter.applyShadingFilter(bitmap, Color.GREEN);
				} else if (index == 13) {
					thePic = imgFilter.applyTintEffect(bitmap, 100);
				} else if (index == 14) {
					thePic = imgFilter.applyMeanRemovalEffect(bitmap);
				} else if (index == 15) {
					thePic = imgFilter.applyvignette(bitmap);
				} else if (index == 16) {
					thePic = imgFilter.applyQuantizeFilter(bitmap);
				} else if (index == 17) {
					thePic = imgFilter.applyGammaEffect(bitmap, 2.0, 1.8, 3.0);
				} else if (index == 18) {
					thePic = imgFilter.applyGammaEffect(bitmap, 2.0, 2.5, 1.8);
				} else if (index == 19) {
					thePic = imgFilter.applyGammaEffect(bitmap, 3.0, 2.0, 1.8);
				} else if (index == 20) {
					thePic = imgFilter.applyGammaEffect(bitmap, 2.8, 3.0, 3.0);
				} else if (index == 21) {
					thePic = imgFilter.setPopArtGradientFromBitmap(bitmap);
				} else if (index == 22) {
					thePic = imgFilter.applyGrayScale(bitmap);
				}

				else if (index == 23) {
					thePic = imgFilter.applyMarbelFilter(bitmap);
				}

				else if (index == 24) {
					thePic = imgFilter.applyBlackFilter(bitmap);
				}

				else if (index == 25) {
					thePic = imgFilter.applyFleaEffect(bitmap);
				}

				EditingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						img_frame.setImageBitmap(thePic);
						progress.dismiss();
					}
				});
			}
		};
		// Recorded before start, so the worker made by the next tap waits on this one.
		effectThread = thread;
		thread.start();
	}

	/**
	 * Written by effect workers and read on the UI thread to show the latest result.
	 */
	Bitmap thePic = null;
	Thread effectThread;
	Bitmap bit_tmp_org;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_done:
			// Store builds go through the interstitial path; others capture the image and move on
			// directly.
			if (comman.isStoreVersion(EditingActivity.this)) {
				showInterstital();
			} else {
				openNextActivity();
			}

			break;
		case R.id.btn_effect:
			// Opening one panel always hides the other, so at most one strip is visible; tapping
			// the same button again hides its own strip.
			findViewById(R.id.scroll_turban).setVisibility(View.GONE);
			if (findViewById(R.id.scroll_effects).getVisibility() == View.GONE) {
				findViewById(R.id.scroll_effects).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scroll_effects).setVisibility(View.GONE);
			}
			break;
		case R.id.btn_turban:
			findViewById(R.id.scroll_effects).setVisibility(View.GONE);
			if (findViewById(R.id.scroll_turban).getVisibility() == View.GONE) {
				findViewById(R.id.scroll_turban).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scroll_turban).setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Renders rl_photo at its current size into a new ARGB_8888 bitmap of 4 bytes per pixel, e.g.
	 * 1080x1080 takes about 4.7 MB. rl_photo must already be laid out, since a zero width or
	 * height makes createBitmap throw IllegalArgumentException.
	 */
	public Bitmap GetFinalBitmap() {
		GoToNextAct = true;
		// Edit mode is switched off on the active sticker before drawing, so the capture shows it
		// outside edit mode.
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}

		Bitmap bitmap = Bitmap.createBitmap(rl_photo.getWidth(),
				rl_photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rl_photo.draw(canvas);

		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Wraps a bitmap in a new StickerView tagged preTag, adds it to rl_photo and makes it the
	 * sticker in edit mode.
	 */
	private void addPhotoView(final Bitmap bitmap, String preTag) {
		StickerView photoView = new StickerView(this);
		photoView.setIsText(true);
		photoView.setBitmap(bitmap);
		photoView.setTag(preTag);
		photoView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onEdit(StickerView photoView) {
				// Brings the touched sticker to the front by moving it to the end of both
				// rl_photo's children and mViews, e.g. stickers A,B,C become B,C,A when A is
				// touched. A sticker already last is left where it is, with its edit state
				// unchanged.
				int poss = mViews.indexOf(photoView);
				if (poss != (mViews.size() - 1)) {
					StickerView sticker_Temp = mViews.remove(poss);
					rl_photo.removeView(sticker_Temp);
					rl_photo.addView(sticker_Temp);
					mViews.add(mViews.size(), sticker_Temp);
					setCurrentEdit(photoView);
				}
			}

			@Override
			public void onTop(StickerView photoView) {
			}

			@Override
			public void onClick(StickerView photoView) {
				String tag = photoView.getTag().toString();
				if (tag.startsWith("T")) {
					for (TextDetails view : Constant.mTextDetailArray) {
						String tagT = view.tag;
						if (tag.equals(tagT)) {
							for (TextDetails txt_detail : Constant.mTextDetailArray) {
								if (tag.equals(txt_detail.tag)) {
								}
							}
						}
					}
				}
			}

			@Override
			public void onDeleteClick(StickerView photoView) {
				String tag = photoView.getTag().toString();
				// Iterates over a copy because mViews shrinks inside the loop; every sticker with
				// the same tag is removed.
				for (StickerView view : new ArrayList<StickerView>(mViews)) {
					String tagV = view.getTag().toString();
					if (tag.equals(tagV)) {
						rl_photo.removeView(view);
						mViews.remove(view);
					}
				}
			}
		});

		// At most one earlier sticker with the same tag is replaced; the break ends the loop right
		// after the removal, before the live iterator over mViews would throw
		// ConcurrentModificationException on its next step.
		for (StickerView view : mViews) {
			String tagV = view.getTag().toString();
			if (preTag.equals(tagV)) {
				rl_photo.removeView(view);
				mViews.remove(view);
				break;
			}
		}

		// lp fills the parent, so each sticker spans rl_photo; the new sticker goes on top and
		// becomes the one in edit mode.
		rl_photo.addView(photoView, lp);
		mViews.add(photoView);
		setCurrentEdit(photoView);
	}

	/**
	 * Keeps a single sticker in edit mode: the previous one is cleared before the new one is set.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}
}
