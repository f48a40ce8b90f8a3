/*
 * Shows ticket pictures in list rows, decoding each file at reduced size and keeping decoded
 * bitmaps in a memory cache keyed by picture id. When a picture's file is missing or cannot be
 * decoded, its record is deleted through DataHelper instead of being shown.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import java.io.File;
import java.util.List;

public class TicketPicArrayAdapter extends ArrayAdapter<TicketPic> {
	private final Activity context;
	private final List<TicketPic> pics;
	private LruCache<Integer, Bitmap> imageCache;

	static class ViewHolder {
		public TextView text;
		public ImageView image;
	}

	public TicketPicArrayAdapter(Activity context, List<TicketPic> pics) {
		super(context, R.layout.image_row, pics);
		this.context = context;
		this.pics = pics;
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The cache budget is an eighth of the heap limit in kilobytes, matching sizeOf; a 256 MB
		// limit gives 32768 KB.
		final int cacheSize = maxMemory / 8;
		imageCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		try {
			if (view == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.image_row, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) rowView.findViewById(R.id.imageView);
				rowView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();

			TicketPic pic = pics.get(position);
			// The id is cast to int to match the cache key type.
			Bitmap bitmap = imageCache.get((int) pic.getId());
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			}
			else {
				File file = new File(pic.getPicPath());
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first decode reads only the dimensions and returns no bitmap.
					options.inJustDecodeBounds = true;
					Bitmap decodedImage = BitmapFactory.decodeFile(pic.getPicPath(), options);
					int imageHeight = options.outHeight;
					int imageWidth = options.outWidth;
					int requiredHeight = 250;
					int requiredWidth = 250;
					int scaleHeight = imageHeight / requiredHeight;
					int scaleWidth = imageWidth / requiredWidth;
					// Taking the smaller ratio keeps both sides near or above 250 pixels: 4000 by
					// 3000 gives 16 and 12, so 12, while an image under 250 on a side gives 0.
					int inSampleSize = Math.min(scaleHeight, scaleWidth);
					options.inJustDecodeBounds = false;
					options.inSampleSize = inSampleSize;
					options.inPurgeable = true;
					decodedImage = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					if (decodedImage != null) {
						imageCache.put((int) pic.getId(), decodedImage);
						holder.image.setImageBitmap(decodedImage);
					}
					else {
						// A file that exists but fails to decode has its record removed, and the
						// row gets no new image.
						DataHelper dataHelper = new DataHelper(context);
						dataHelper.open();
						dataHelper.deleteTicketPic(pic);
						dataHelper.close();
					}
				}
				else {
					DataHelper dataHelper = new DataHelper(context);
					dataHelper.open();
					dataHelper.deleteTicketPic(pic);
					dataHelper.close();
				}
			}
		} catch (Exception exception) {
			// Errors are logged, and the row is returned as far as it was bound.
			LogManager.insertLog("getView(TicketPicArrayAdapter)", exception.getMessage(), context);
		}
		return rowView;
	}
}
