/*
 * Lets the user rotate and crop the photo held in the application's bit_selected before editing
 * it. onCreate resizes that bitmap into a CropperView. Done writes the cropped result back to
 * bit_selected and opens EditingActivity, while Skip opens it with bit_selected unchanged. Both
 * paths forward the incoming "pos" extra, which defaults to 0. Ads load only when
 * comman.isStoreVersion is true; otherwise the banner is hidden.
 */
package lotus.studio.punjabiturban;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import lotus.studio.CropClasses.CropperView;
import lotus.studio.util.BitmapUtils;
import lotus.studio.util.comman;

public class CropActivity extends Activity implements View.OnClickListener {

	CropperView img_photo;
	/**
	 * The bitmap on screen; each rotation replaces it, so turns add up, e.g. two left turns leave
	 * it rotated by 180 degrees.
	 */
	private Bitmap mBitmap;

	AdRequest.Builder adRequestBuilder;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		img_photo = (CropperView) findViewById(R.id.img);
		mBitmap = comman
				.getResizeBitmap(
						((DiwaliPhotoFrames) getApplication()).bit_selected,
						this, this, true);
		img_photo.setImageBitmap(mBitmap);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_rotate_left).setOnClickListener(this);
		findViewById(R.id.btn_rotate_right).setOnClickListener(this);

		TextView btn_skip = (TextView) findViewById(R.id.btn_skip);
		btn_skip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_skip.setOnClickListener(this);
		loadAds();
	}

	private void loadAds() {
		// Store builds load the banner and an interstitial; other builds only hide the banner and
		// leave mInterstitialAd null.
		if (comman.isStoreVersion(this)) {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			Toast.makeText(CropActivity.this,
					"ad is loading, pleasewait...", Toast.LENGTH_SHORT).show();
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
			adRequestBuilder = new AdRequest.Builder();
			mInterstitialAd.loadAd(adRequestBuilder.build());

			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The interstitial is skipped if the activity is finishing when it loads or
					// 1.5 s later, when it is shown.
					if (isFinishing() == false) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (isFinishing() == false) {
									mInterstitialAd.show();
								}
							}
						}, 1500);
					}
				}

				@Override
				public void onAdClosed() {
				}
			});

		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		}
	}

	private void cropImage() {
		Bitmap bitmap = img_photo.getCroppedBitmap();
		// A null crop result leaves the screen as it is and starts nothing.
		if (bitmap != null) {
			((DiwaliPhotoFrames) getApplication()).bit_selected = bitmap;
			// bit_selected now holds the crop, which EditingActivity reads in its own onCreate.
			Intent intent = new Intent(this, EditingActivity.class);
			intent.putExtra("pos", getIntent().getIntExtra("pos", 0));
			startActivity(intent);
		}
	}

	/**
	 * Rotates the displayed bitmap by d degrees, negative for left; a null mBitmap is skipped.
	 */
	private void rotateImage(float d) {
		if (mBitmap != null) {
			mBitmap = BitmapUtils.rotateBitmap(mBitmap, d);
			img_photo.setImageBitmap(mBitmap);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_done:
			cropImage();
			break;
		case R.id.btn_rotate_left:
			rotateImage(-90);
			break;
		case R.id.btn_rotate_right:
			rotateImage(90);
			break;
		case R.id.btn_skip:
			// Skip passes bit_selected on as it arrived, so a rotation made here stays only in
			// mBitmap and is not passed on.
			Intent intent = new Intent(this, EditingActivity.class);
			intent.putExtra("pos", getIntent().getIntExtra("pos", 0));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
