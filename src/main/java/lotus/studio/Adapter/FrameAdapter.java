/*
 * Supplies a grid with one cell per entry of Constant.frame, each showing that frame drawable over
 * a shared background image. getView decodes both bitmaps from resources on every call and scales
 * each with comman.getResizeBitmapForthOfWidth before showing it.
 */
package lotus.studio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lotus.studio.punjabiturban.R;
import lotus.studio.util.Constant;
import lotus.studio.util.comman;

public class FrameAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context mContetx;

	/**
	 * The context must be an Activity, because getView casts it to one for resizing; any other
	 * Context fails there with ClassCastException.
	 */
	public FrameAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContetx = context;
	}

	@Override
	public int getCount() {
		// Count and item lookup both follow Constant.frame, so every position the grid asks for is
		// a valid index into it.
		return Constant.frame.length;
	}

	@Override
	public Object getItem(int position) {
		return Constant.frame[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled cell is reused only when it carries a ViewHolder tag; otherwise a new cell is
		// inflated and its two ImageViews are looked up.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_grid_item, null,
					false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_sample_frame);
			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
		}
		Bitmap bg = BitmapFactory.decodeResource(mContetx.getResources(),
				R.drawable.bg_frame);
		bg = comman.getResizeBitmapForthOfWidth(bg, (Activity) mContetx);
		holder.img_bg.setImageBitmap(bg);
		
		Bitmap bitmap = BitmapFactory.decodeResource(
				mContetx.getResources(),
				Constant.frame[position]);
		bitmap = comman.getResizeBitmapForthOfWidth(bitmap, (Activity) mContetx);
		holder.icon.setImageBitmap(bitmap);

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title, summary;
		ImageView img_bg;
	}

}
