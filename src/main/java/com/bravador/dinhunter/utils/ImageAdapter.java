/*
 * Gallery adapter that shows the files of one directory as images. Each image is decoded with
 * subsampling and scaled to the screen's pixel size. The result is cached per position. The file
 * listing is taken at construction and again on each update(); update() also clears the cache.
 * When the directory is missing or empty, the adapter reports a single item and getView shows a
 * text placeholder in its place.
 */
package com.bravador.dinhunter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.WeakHashMap;

public class ImageAdapter extends BaseAdapter implements Constants {

	private static final String						TAG			= "ImageAdapter";
	private Context									context;
	private File									path;
	private File[]									files;
	/**
	 * Set false only when the directory can't be created; context, path and cache then stay null,
	 * so methods test this flag first.
	 */
	private boolean									storageReady = true;		

	/**
	 * Keyed by list position. The garbage collector may drop entries once the boxed key is no
	 * longer strongly held, and a miss just decodes again.
	 */
	private WeakHashMap<Integer, Bitmap>			bitmapsCache;
	private BitmapFactory.Options					bitmapOptions;

	public ImageAdapter(Context context, File path) {
		if( !path.exists() )
			path.mkdirs();
		if( !path.exists() ) {
			Log.d(TAG, "Unable to access photos directory");
			storageReady = false;
		} else {
			/* Copy init data */
			this.context = context;
			this.path = path;

			/* Init local data */
			bitmapsCache = new WeakHashMap<Integer, Bitmap>();
			bitmapOptions = new BitmapFactory.Options();
			// Asks the decoder for a subsampled image, so less memory is used before the resize to
			// screen size.
			bitmapOptions.inSampleSize = 3;

			/* Init file list */
			update();
		}
	}

	/**
	 * The cache is cleared together with the re-listing because a position may now map to a
	 * different file.
	 */
	public void update() {
		if( storageReady ) {
			files = path.listFiles();
			bitmapsCache.clear();
		}
	}

	@Override
	public boolean isEmpty() {
		if (!storageReady || files.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Decodes the file at position and resizes it to exactly newWidth by newHeight, ignoring
	 * aspect ratio. For example, a decoded 600x400 image asked for 1080x1920 becomes 1080x1920.
	 * Returns null when the slot is already null or the file can't be opened.
	 */
	private Bitmap scaleImg(int position, int newWidth, int newHeight) {
		Bitmap bitmap = null;		

		if (position < 0 || position >= files.length) {
			throw new IndexOutOfBoundsException("Invalid file index ("
					+ position + ")");
		}

		if (files[position] != null) {
			try {
				Bitmap bm = BitmapFactory.decodeStream(new FileInputStream(
						files[position]), null, bitmapOptions);

				if (bm == null) {
					// An undecodable file is deleted from disk and its slot cleared, so later
					// calls return null without decoding again.
					files[position].delete();
					files[position] = null;
				} else {
					if (bm != null
							&& (bm.getWidth() != newWidth || bm.getHeight() != newHeight)) {
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm,
								newWidth, newHeight, true);
						// createScaledBitmap may hand back the same object; only a distinct
						// intermediate bitmap is recycled.
						if (scaledBitmap != bm) {
							bm.recycle();
						}
						bitmap = scaledBitmap;
					} else {
						bitmap = bm;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return (bitmap);
	}

	public int getCount() {
		if (!storageReady) {
			return 0;
		} else {
			// Reports one item for an empty directory so the gallery requests one view, which
			// getView turns into the no-photos message.
			if (files.length == 0) {
				return 1;
			} else {
				return files.length;
			}
		}
	}

	public Object getItem(int position) {
		if (position < 0 || position >= files.length) {
			throw new IndexOutOfBoundsException("Invalid file index ("
					+ position + ")");
		}
		return files[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (!storageReady || files.length == 0) {
			TextView noFilesMsg = new TextView(context);
			noFilesMsg.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			noFilesMsg.setText(context.getResources().getString(
					R.string.noPhotos));
			noFilesMsg.setTextSize(50);
			noFilesMsg.setGravity(Gravity.CENTER);
			noFilesMsg.setClickable(false);
			view = noFilesMsg;
		} else {
			ImageView imageView;
			// Only an ImageView is reused; a recycled placeholder or error TextView is replaced
			// with a new ImageView.
			if (!(convertView instanceof ImageView)) { 
				imageView = new ImageView(context);
				imageView.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setPadding(8, 8, 8, 8);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				convertView.destroyDrawingCache();
				imageView = (ImageView) convertView;
			}
			// A cached null, left by a deleted file, also counts as a hit and shows an empty
			// image.
			if( bitmapsCache.containsKey(position) ) {
				imageView.setImageBitmap(bitmapsCache.get(position));
			} else {
				try {
					// Each image is sized to the full display width and height in pixels.
					Bitmap bm = scaleImg(position, context.getResources().getDisplayMetrics().widthPixels,
							context.getResources().getDisplayMetrics().heightPixels);
					bitmapsCache.put(position, bm);
					imageView.setImageBitmap(bm);
				} catch (Exception e) {
					e.printStackTrace();

					TextView errorView = new TextView(context);
					errorView.setText(context.getResources().getString(
							R.string.error));
					return errorView;
				}
			}
			view = imageView;
		}
		return view;
	}
}
