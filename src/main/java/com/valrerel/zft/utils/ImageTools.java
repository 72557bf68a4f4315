/*
 * Static helpers for picture handling. writeCompressImage2File reads only the image bounds first,
 * picks a power-of-two sample size, decodes the reduced bitmap and hands it to the shared save
 * routine as JPEG. savePhotoToSDCard sends a bitmap to the same routine as PNG. uriToPath turns a
 * picker Uri into a file path, querying the media store's DATA column through getDataColumn for
 * content Uris. drawableToBitmap renders a Drawable onto a new bitmap unless it is already
 * bitmap-backed.
 */
package com.valrerel.zft.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理：压缩保存、Uri 转路径、Drawable 转 Bitmap
 */
public class ImageTools {
	// 压缩后图片的最大边长
	private static final int MAX_SIDE = 1280;

	/**
	 * 把 srcPath 的图片压缩为 JPEG 写到 dir/name.jpg，成功返回 true
	 */
	public static boolean writeCompressImage2File(String srcPath, String dir, String name, int quality) {
		// Returns false before any decoding when StringUtils reports the path as empty.
		if (StringUtils.isEmpty(srcPath)) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels, so
		// the size is known before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// If the bounds pass cannot read the file, its sizes are -1, the loop never runs and the
		// sample stays 1.
		int sample = 1;
		// Doubles the sample while halving once more would still leave a side of at least
		// MAX_SIDE. Example: for 5000x3000, 5000/2=2500 ≥ 1280 gives sample 2; then 5000/4=1250
		// and 3000/4=750 are both below 1280, so it stops and decodes about 2500x1500.
		while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds must be reset here, or the second decode would again return no
		// bitmap.
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// A file that cannot be decoded gives null here, so the method returns false.
		if (bitmap == null) {
			return false;
		}
		try {
			// The finally block recycles the decoded bitmap whether save returns or throws; the
			// caller only receives the boolean result.
			return save(bitmap, dir, name + ".jpg", Bitmap.CompressFormat.JPEG, quality);
		} finally {
			bitmap.recycle();
		}
	}

	/**
	 * 相册返回的 Uri（content:// 或 file://，含 Android 4.4 的文档 Uri）转文件路径
	 */
	public static String uriToPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document Uris exist only from API 19, so the SDK level is checked before
		// DocumentsContract is called.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// External storage document ids look like "primary:DCIM/a.jpg". Only the primary
				// volume is mapped, to the external storage root plus the part after the colon.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				// Only the image type gets a content Uri; for any other type contentUri stays null
				// and getDataColumn returns null.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				// Looks up the media row whose _id equals the part after the colon; for example,
				// "image:42" queries id 42.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
			// Document Uris from any other provider, or from non-primary storage, give null.
			return null;
		}
		// Plain content Uris are queried directly, with no selection.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			// file Uris already carry the path.
			return uri.getPath();
		}
		return null;
	}

	// 查询 MediaStore 的 DATA 列
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// A null Uri, such as one for a non-image media document, returns null without querying.
		if (uri == null) {
			return null;
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// The projection asks only for the DATA column, which holds the file path.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// moveToFirst is false on an empty result, which ends in null; only the first row is
			// read.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			// Any query failure, including a missing DATA column reported by
			// getColumnIndexOrThrow, is printed and becomes a null result.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return inside try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Drawable 转 Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A bitmap-backed drawable returns its own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so they fall back to 1 pixel and
		// createBitmap still gets a positive size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		// Anything not fully opaque gets ARGB_8888 to keep transparency; opaque drawables use the
		// smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, or the drawable would paint into its previous bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 把图片保存为 dir/name.png
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dir, String name) {
		// A null bitmap is ignored. The save result is not returned, so callers cannot tell
		// whether the write worked.
		if (photoBitmap == null) {
			return;
		}
		// PNG is lossless, so the quality of 100 has no effect on the output.
		save(photoBitmap, dir, name + ".png", Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * 把图片按 format 写到 dir/fileName（目录不存在时创建），成功返回 true
	 */
	private static boolean save(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format, int quality) {
		File folder = new File(dir);
		// The mkdirs result is not checked; if the folder cannot be made, opening the stream
		// throws and save returns false.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// An existing file of the same name is overwritten.
			out = new FileOutputStream(new File(folder, fileName));
			// compress returns false when encoding fails, and that value is passed back after
			// flushing.
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing runs on both success and failure; a failed close is only printed and does
			// not change the returned value.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
