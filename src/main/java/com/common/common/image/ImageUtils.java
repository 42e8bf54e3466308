/*
 * Brings an image file under a size limit for later use. compressImage copies files of at most 300
 * KB to a temp JPEG path; larger ones are decoded downsampled and re-encoded as JPEG at falling
 * quality until they fit or quality runs out. Both branches write to the one temp file from
 * getTempUri, which deletes any earlier copy, so each call overwrites the previous result.
 * getBitmapByteCount is a separate helper for a bitmap's memory size.
 */
package com.common.common.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageUtils {
	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 720;
	private static final int MAX_SIZE_KB = 300;
	private static final int QUALITY = 100;

	/**
	 * IOExceptions are printed, not thrown, so the caller must check the copy itself. Both
	 * channels are closed in finally even when the transfer fails.
	 */
	public static void copyFile(File source, File dest) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(source).getChannel();
			outChannel = new FileOutputStream(dest).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void downsampleImage(String filePath, File outputFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;

		int width = options.outWidth;
		int height = options.outHeight;

		int size = 1;
		float ratio = 1.f;
		// A square image takes the first branch; images under 720 on their longer side keep ratio
		// 1 and are not subsampled.
		if (width >= height && width >= MAX_WIDTH) {
			ratio = width / (float) MAX_WIDTH;
		} else if (width <= height && height >= MAX_HEIGHT) {
			ratio = height / (float) MAX_HEIGHT;
		}
		// The ratio is truncated, e.g. 2000x1500 gives 2000/720 ≈ 2.78, so size 2 and a decode of
		// about 1000x750.
		size = (int) ratio;

		options.inSampleSize = size > 0 ? size : 1;

		Bitmap originalBitmap = BitmapFactory.decodeFile(filePath, options);
		Bitmap resultBitmap = saveCompressedBitmap(originalBitmap, outputFile);

		// Both bitmaps are recycled here because saveCompressedBitmap returns a new bitmap
		// separate from the one it compressed.
		if (!originalBitmap.isRecycled()) {
			originalBitmap.recycle();
		}

		if (!resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}
	}

	/**
	 * 超过临界点300k，增大图片压缩
	 */
	public static String compressImage(Uri fileUri, Context mContext) throws Exception {
		// Only the Uri's path is used; an empty path returns an empty string instead of a file
		// path.
		String filePath = fileUri.getPath();
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		File fileSrc = new File(filePath);
		File fileDst;
		// Integer division means a 308,199-byte file (300.97 KB) counts as 300 and is copied; only
		// 301 KB and up is downsampled.
		if (fileSrc.length() / 1024 > MAX_SIZE_KB) {
			fileDst = new File(getTempUri(mContext).getPath());
			downsampleImage(filePath, fileDst);
		} else {
			fileDst = new File(getTempUri(mContext).getPath());
			copyFile(fileSrc, fileDst);
			// copyFile swallows its errors, so comparing lengths is how a failed copy reaches the
			// caller as an IOException.
			if (fileDst.length() != fileSrc.length()) {
				throw new IOException("Copy failed: " + fileDst.getPath());
			}
		}

		return fileDst.getPath();
	}

	private static Bitmap saveCompressedBitmap(Bitmap image, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);// 质量压缩方法，把压缩后的数据存放到baos中

		int quality = QUALITY;
		// Qualities tried after the first encode are 100, 100, 90 … 10; the loop ends once output
		// is at most 300 KB or after the pass at 10, so the file can still exceed the limit.
		while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && quality > 0) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			// 清空baos
			baos.reset();
			// 这里压缩quality%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}// 压缩好后写入文件中
		final File fileFinal = file;
		FileOutputStream fos = null;
		// 把压缩后的数据baos存放到ByteArrayInputStream中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// 把ByteArrayInputStream数据生成图片
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);

		try {
			fos = new FileOutputStream(fileFinal);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newBitmap;

	}

	/**
	 * Returns a Uri for temp_for_result.jpg in the external cache directory. If that step throws,
	 * for example when getExternalCacheDir returns null, it falls back to a Pictures folder beside
	 * the app's files directory.
	 */
	public static Uri getTempUri(Context mContext) {
		File file = mContext.getExternalCacheDir();
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			File tmp = new File(file, "temp_for_result.jpg");

			// An existing file is deleted and recreated empty so that old content cannot remain; a
			// missing file is left for the later write to create.
			if (tmp.exists()) {
				tmp.delete();
				tmp.createNewFile();
			}
			return Uri.fromFile(tmp);
		} catch (Exception e) {
			File dir = new File(mContext.getFilesDir().getParent() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File tmp = new File(dir, "temp_for_result.jpg");
			if (tmp.exists()) {
				tmp.delete();
				try {
					tmp.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return Uri.fromFile(tmp);
		}
	}

	@SuppressLint("NewApi")
	public static long getBitmapByteCount(Bitmap bitmap) {
		// Older versions compute rowBytes × height, e.g. 720 rows of 2880 bytes = 2,073,600.
		if (Build.VERSION.SDK_INT >= 19) {
			return bitmap.getAllocationByteCount();
		} else {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}
}
