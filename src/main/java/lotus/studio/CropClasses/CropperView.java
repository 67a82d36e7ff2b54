package lotus.studio.CropClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop rectangle over it. The rectangle is kept in bitmap coordinates and
 * starts as the whole image; a touch inside moves it, a touch near a corner moves that corner.
 */
public class CropperView extends ImageView {

	private static final int NONE = 0, MOVE = 1, CORNER = 2;

	private Bitmap mBitmap;
	private RectF mCrop = new RectF();
	private Paint mPaint = new Paint();
	private int mMode = NONE;
	// Which edges a corner drag moves: true for left / top, false for right / bottom.
	private boolean mLeft, mTop;
	private float mLastX, mLastY;

	public CropperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.YELLOW);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		if (bm != null) {
			mCrop.set(0, 0, bm.getWidth(), bm.getHeight());
		}
	}

	/**
	 * Returns the source pixels under the rectangle, or null without a bitmap or with an empty
	 * rectangle.
	 */
	public Bitmap getCroppedBitmap() {
		Rect r = new Rect();
		mCrop.round(r);
		if (mBitmap == null || r.isEmpty()) {
			return null;
		}
		return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
	}

	private RectF getViewRect() {
		RectF r = new RectF(mCrop);
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawRect(getViewRect(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			RectF r = getViewRect();
			float slop = 24 * getResources().getDisplayMetrics().density;
			mLeft = Math.abs(x - r.left) < Math.abs(x - r.right);
			mTop = Math.abs(y - r.top) < Math.abs(y - r.bottom);
			if (Math.abs(x - (mLeft ? r.left : r.right)) < slop
					&& Math.abs(y - (mTop ? r.top : r.bottom)) < slop) {
				mMode = CORNER;
			} else {
				mMode = r.contains(x, y) ? MOVE : NONE;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mMode != NONE) {
			// Touch points are taken to bitmap coordinates through the inverted image matrix.
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			float[] p = { x - getPaddingLeft(), y - getPaddingTop(),
					mLastX - getPaddingLeft(), mLastY - getPaddingTop() };
			inverse.mapPoints(p);
			float w = mBitmap.getWidth(), h = mBitmap.getHeight();
			if (mMode == MOVE) {
				mCrop.offset(clamp(p[0] - p[2], -mCrop.left, w - mCrop.right),
						clamp(p[1] - p[3], -mCrop.top, h - mCrop.bottom));
			} else {
				float cx = clamp(p[0], 0, w), cy = clamp(p[1], 0, h);
				if (mLeft) {
					mCrop.left = Math.min(cx, mCrop.right);
				} else {
					mCrop.right = Math.max(cx, mCrop.left);
				}
				if (mTop) {
					mCrop.top = Math.min(cy, mCrop.bottom);
				} else {
					mCrop.bottom = Math.max(cy, mCrop.top);
				}
			}
			invalidate();
		}
		mLastX = x;
		mLastY = y;
		return mMode != NONE;
	}

	private static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
}
