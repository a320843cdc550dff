/*
 * Gets an image from the camera or the gallery and can crop it to a square. It then shrinks the
 * image and saves it as a JPEG in a cache folder. The host Activity must forward onActivityResult
 * so that each stage can go on. The result reaches OnBitmapListener as a saved path and a bitmap,
 * with an empty path and null on failure. Intermediate files and the final one all go into the
 * shared cacheDir, which clearImgCache empties.
 */
package com.ww.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

/**
 * 拍照或从相册选图（可裁剪），压缩后存入缓存目录并回调路径和图片
 */
public class ImagePick {

	public interface OnBitmapListener {
		/** path 为空表示失败 */
		void getToBitmap(String path, Bitmap bm);
	}

	/**
	 * Request codes for the three stages; results with any other code are ignored.
	 */
	private static final int REQUEST_CAMERA = 0x3101;
	private static final int REQUEST_PHOTO = 0x3102;
	private static final int REQUEST_CROP = 0x3103;
	/**
	 * Longest side, in pixels, that deliver aims for when choosing a sample size.
	 */
	private static final int MAX_SIZE = 1080;

	/**
	 * Static, so every instance writes here and clearImgCache clears the folder of the most
	 * recently constructed instance.
	 */
	private static File cacheDir;

	private Activity mActivity;
	private OnBitmapListener mListener;
	private boolean isCrop = true;
	private File cameraFile;
	private File cropFile;

	public ImagePick(Activity activity, OnBitmapListener listener) {
		mActivity = activity;
		mListener = listener;
		// Uses the internal cache when there is no external cache directory.
		File root = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		cacheDir = new File(root, "img_pick");
		cacheDir.mkdirs();
	}

	public void setCrop(boolean crop) {
		isCrop = crop;
	}

	public void getLocolPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, REQUEST_PHOTO);
	}

	public void getCameraPhoto() {
		// Kept so the camera result can find the photo, because the capture intent writes to this
		// file and returns no data.
		cameraFile = newFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cameraFile));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the host pass on every activity result; unrelated request codes fall through here.
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PHOTO && requestCode != REQUEST_CROP) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			// Cancelled or failed stages end silently, with no listener call.
			return;
		}
		try {
			File file;
			if (requestCode == REQUEST_PHOTO) {
				file = newFile();
				// A gallery Uri is first copied into a cache file, so cropping and decoding always
				// work on a file that FileProvider can share.
				copy(mActivity.getContentResolver().openInputStream(data.getData()), file);
			} else if (requestCode == REQUEST_CAMERA) {
				file = cameraFile;
			} else {
				file = cropFile;
			}
			// The first stage starts a crop and waits for its result. A crop result, cropping
			// turned off, or no crop app found all go straight to deliver.
			if (isCrop && requestCode != REQUEST_CROP && startCrop(file)) {
				return;
			}
			deliver(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null data intent on the gallery path, is reported as a
			// failure callback.
			mListener.getToBitmap("", null);
		}
	}

	/** 删除选图产生的缓存文件 */
	public static void clearImgCache() {
		if (cacheDir == null || !cacheDir.exists()) {
			return;
		}
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Returns false when no app handles the crop intent; the caller then delivers the uncropped
	 * image.
	 */
	private boolean startCrop(File file) {
		cropFile = newFile();
		Uri out = uriOf(cropFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriOf(file), "image/*");
		intent.putExtra("crop", "true");
		// Requests a 1:1 crop scaled to 400x400. return-data false makes the cropper write to
		// EXTRA_OUTPUT and not return a bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		// The output Uri is also put in ClipData so that the grant flags below cover it.
		intent.setClipData(ClipData.newRawUri("", out));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
			return false;
		}
		mActivity.startActivityForResult(intent, REQUEST_CROP);
		return true;
	}

	/** 按最长边 MAX_SIZE 缩小，存为JPG后回调 */
	private void deliver(File file) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int sample = 1;
		// Doubles the sample size until the longest side fits. Example: 4000x3000 goes 1 → 2 → 4,
		// and 4000 / 4 = 1000 ≤ 1080, so the image decodes at about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bm == null) {
			mListener.getToBitmap("", null);
			return;
		}
		// Written to a new file; the source file is left in cacheDir.
		File out = newFile();
		FileOutputStream fos = new FileOutputStream(out);
		bm.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		fos.close();
		mListener.getToBitmap(out.getAbsolutePath(), bm);
	}

	/** 交给相机、裁剪应用的文件经 FileProvider 给出 content:// Uri */
	private Uri uriOf(File file) {
		// getUriForFile needs a FileProvider with this authority whose paths include cacheDir;
		// otherwise it throws IllegalArgumentException.
		return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
	}

	private File newFile() {
		// The name is the current milliseconds plus a random 0–999 suffix, which keeps files
		// created in the same millisecond apart.
		return new File(cacheDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
	}

	private static void copy(InputStream in, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
}
