/*
 * Loads images by URL and keeps each download as a file in a cache directory, named by the URL's
 * hashCode and decoded through BDImage. getBitmap runs on BaseImageLoader's loader thread. It
 * reads that file when it decodes and otherwise downloads the image again. clearCache empties both
 * the memory cache and the directory.
 */
package com.bellatia.libjee.utils.imageloader;

import android.graphics.Bitmap;

import com.bellatia.libjee.utils.BDFile;
import com.bellatia.libjee.utils.BDImage;
import com.bellatia.libjee.utils.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class RemoteImageLoader extends BaseImageLoader {
	private final String TAG = "RemoteImageLoader";
	private File mCacheDir;
	private static RemoteImageLoader sInstance = null;
	
	public static RemoteImageLoader instance(String cacheDirPath) {
		// Only the first call builds the instance, so cacheDirPath on later calls is ignored.
		if (sInstance == null) {
			float portion = (float) (1.0 / 7.0); 	// 최대 메모리의 1/7 사용
			float defaultLoadFactor = Device.getDefaultLoadFactor();
			float maxHeapSize = Runtime.getRuntime().maxMemory();
			// A seventh of the maximum heap less the device load factor, in kilobytes. E.g. a 448
			// MB heap gives 64 MB, so 65536 less the load factor divided by 1024.
			int cacheSizeInMemory = Math.round((maxHeapSize * portion - defaultLoadFactor) / 1024); // 상황별 메모리
			sInstance = new RemoteImageLoader(cacheDirPath, cacheSizeInMemory);
		}
		return sInstance;
	}
	
	public RemoteImageLoader(String cacheDirPath, int cacheSizeInMemory) {
		super(cacheSizeInMemory);
		setInterlaceDuration(200);
		// A path that is null or not a directory leaves mCacheDir null.
		if (cacheDirPath != null && BDFile.isDir(cacheDirPath)) {
			mCacheDir = new File(cacheDirPath);
		}
	}

	@Override
	protected Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = null;
		String filename = String.valueOf(imageUrl.hashCode());
		String filepath = mCacheDir + "/" + filename;
		File imageFile = new File(mCacheDir,filename);
		// A file that fails to decode is downloaded again and overwritten.
		if (imageFile.exists()) {
			bitmap = BDImage.getBitmap(filepath);
			if (bitmap != null) {
				return bitmap;
			}
		}
		
		OutputStream output = null;
		InputStream input = null;

		try {
			input = new URL(imageUrl).openStream();
			output = new FileOutputStream(imageFile);
			CopyStream(input, output);
			output.close();
			
			// Decoded only after the file is closed, so all bytes are on disk.
			bitmap = BDImage.getBitmap(filepath);
		} catch (IOException e) {
			e.printStackTrace();
			// A partial download is not kept, so it is never decoded later as a whole image.
			imageFile.delete();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * Read or write errors end the copy and reach the caller, which deletes the partial file.
	 */
	private void CopyStream(InputStream input, OutputStream output) throws IOException {
		try {
			int read;
			byte[] buffer = new byte[1024];
			// Only the read count is written, so the last partial buffer adds no stale bytes.
			while ((read = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, read);
			}
			return;
		} catch (IOException e) {
			throw e;
		}
	}

	@Override
	public void clearCache() {
		mCache.evictAll();
		// Without a cache directory there are no files to delete.
		if (mCacheDir == null)
			return;
		File[] files = mCacheDir.listFiles();
		int count = files.length;
		for (int j = 0; j < count; j++)
			files[j].delete();
	}
}
