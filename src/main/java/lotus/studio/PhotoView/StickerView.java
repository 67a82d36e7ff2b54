package lotus.studio.PhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap on the photo that can be moved, scaled and turned by touch. In edit mode it shows a
 * border, a delete handle at its top-left corner and a resize/rotate handle at its bottom-right one.
 */
public class StickerView extends View {

	public interface OperationListener {
		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);

		void onClick(StickerView stickerView);

		void onDeleteClick(StickerView stickerView);
	}

	private static final int NONE = 0, DRAG = 1, RESIZE = 2;

	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private boolean mFitted, mInEdit, mIsText, mMoved;
	private OperationListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private int mMode = NONE;
	private float mLastX, mLastY;

	public StickerView(Context context) {
		super(context);
		mRadius = 12 * getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setIsText(boolean isText) {
		mIsText = isText;
	}

	public void setInEdit(boolean inEdit) {
		mInEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		mListener = listener;
	}

	// The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
	private float[] getCorners() {
		float w = mBitmap.getWidth(), h = mBitmap.getHeight();
		float[] pts = { 0, 0, w, 0, w, h, 0, h };
		mMatrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mFitted && mBitmap != null) {
			// At first the bitmap is fitted and centred in the view, inside a margin that leaves
			// room for the handles.
			float scale = Math.min((w - 2 * mRadius) / mBitmap.getWidth(),
					(h - 2 * mRadius) / mBitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2,
					(h - mBitmap.getHeight() * scale) / 2);
			mFitted = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, null);
		if (mInEdit) {
			float[] c = getCorners();
			mPaint.setColor(Color.WHITE);
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mPaint);
			}
			mPaint.setColor(Color.RED);
			canvas.drawCircle(c[0], c[1], mRadius, mPaint);
			mPaint.setColor(Color.BLUE);
			canvas.drawCircle(c[4], c[5], mRadius, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		float[] c = getCorners();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			if (mInEdit && Math.hypot(x - c[0], y - c[1]) <= mRadius) {
				mMode = NONE;
				if (mListener != null) {
					mListener.onDeleteClick(this);
				}
				return true;
			}
			if (mInEdit && Math.hypot(x - c[4], y - c[5]) <= mRadius) {
				mMode = RESIZE;
			} else {
				Matrix inverse = new Matrix();
				mMatrix.invert(inverse);
				float[] p = { x, y };
				inverse.mapPoints(p);
				if (p[0] < 0 || p[1] < 0 || p[0] > mBitmap.getWidth()
						|| p[1] > mBitmap.getHeight()) {
					// Outside the bitmap: the sticker beneath gets the touch.
					return false;
				}
				mMode = DRAG;
				if (mListener != null) {
					mListener.onEdit(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE) {
				break;
			}
			if (mMode == DRAG) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
			} else if (mMode == RESIZE) {
				// Scales and turns about the centre, so that the handle follows the finger.
				float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
				float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(mLastX - cx,
						mLastY - cy));
				float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx)
						- Math.atan2(mLastY - cy, mLastX - cx));
				mMatrix.postScale(scale, scale, cx, cy);
				mMatrix.postRotate(angle, cx, cy);
			}
			mMoved = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mListener != null && mMoved) {
				mListener.onTop(this);
			} else if (mListener != null && mIsText && mMode == DRAG) {
				mListener.onClick(this);
			}
			mMode = NONE;
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}
}
