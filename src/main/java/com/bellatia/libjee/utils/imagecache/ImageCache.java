/*
 * Loads bitmaps for CachableImage views from a memory LRU cache, then a disk cache, then the
 * source itself, which is either a URL or a file path. loadImage records the source on the view
 * and calls displayImage, which either shows a cached bitmap at once or clears the view and queues
 * a PendingPhoto. Five PhotosLoader threads take requests in priority order and call getBitmap.
 * Each gives the result to the view only if it still wants that source, and caches it while the
 * view lives. instance() returns one shared object whose cache gets a quarter of the heap.
 */
package com.bellatia.libjee.utils.imagecache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bellatia.libjee.utils.PApplication;
import com.bellatia.libjee.utils.PDevice;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.PriorityBlockingQueue;

public class ImageCache {
	private static final String TAG = "ImageCache";
	private static ImageCache instance = null;
	/**
	 * Sized in kilobytes, because sizeOf in initCache reports each bitmap's byte size divided by
	 * 1024.
	 */
	private LruCache limitedCache = null;
	private static final BitmapFactory.Options defaultOptions;
	
	// 디폴트 이미지
	public int stubId = android.R.color.transparent;
	
	/**
	 * Started in the constructor, so the loader threads exist from the start and block on
	 * photoQueue until work arrives.
	 */
	public ThreadPool threadPool;
	public PhotosQueue photoQueue;
	
	public ImageCache() {
		this (5*1024); // 5MB
	}
	
	public ImageCache(int cacheSize) {
		threadPool = new ThreadPool(5);
		photoQueue = new PhotosQueue();
		threadPool.start();
		
		this.initCache(cacheSize);
	}

	static {
		// Small decodes share this one Options object and leave its fields as they are.
		defaultOptions = new BitmapFactory.Options();
		defaultOptions.inInputShareable = true;
		defaultOptions.inPurgeable = true;
	}
	
	/**
	 * Decodes from a file path. Small images use the shared defaultOptions, and large ones are
	 * downsampled so their height fits a 2048-pixel texture limit.
	 */
	static Bitmap decodeBitmap(String url, boolean isLarge) {
		if (!isLarge) {
			return BitmapFactory.decodeFile(url, defaultOptions);
		}
		
		Bitmap bitmap = null;
		// A large decode changes its options, so it uses its own and other threads keep theirs.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inInputShareable = true;
		options.inPurgeable = true;

		// The first pass only fills outHeight without allocating pixels. The flag must be cleared
		// before the real decode, or that decode would return no bitmap either.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		options.inJustDecodeBounds = false;

		int maxTextureHeight = 2048; // 최대 텍스처 높이
		if (options.outHeight > maxTextureHeight) {
			// Example: a 5000-pixel-tall image gives 5000/2048 = 2.44, rounded up to an
			// inSampleSize of 3.
			options.inSampleSize = (int) Math.ceil(options.outHeight / (float)maxTextureHeight);
		}

		bitmap = BitmapFactory.decodeFile(url, options);

		return bitmap;
	}
	
	/**
	 * Returns true only on a memory-cache hit. On a miss the view is cleared first, so it does not
	 * keep showing an earlier image while its request waits.
	 */
	private boolean displayImage(CachableImage view, int priority ) {
		Bitmap bitmap = (Bitmap) limitedCache.get(view.getImageSrc());
		if (bitmap != null) {
			bitmap.prepareToDraw();
			view.setBitmap(bitmap, false);
			return true;
		} else {
			view.setBitmap(null, false);
			queuePhoto(view.getImageSrc(), view, priority);
			return false;
		}
	}
	
	/**
	 * Prefers the external cache directory and falls back to internal storage when the external
	 * one is absent.
	 */
	public static File getCacheDirectory() {
		File dir = PApplication.context().getExternalCacheDir();
		File cacheDir = null;
		if (dir != null && dir.exists()) {
			cacheDir = dir;
		} else {
			cacheDir = PApplication.context().getCacheDir();
		}
		return cacheDir;
	}
	
	private void initCache(int cacheSize) {
		limitedCache = new LruCache(cacheSize) {
			@Override
			protected int sizeOf(Object key, Object value) {
				// Counts at least 1 per entry; e.g. a 100x100 bitmap with 400 row bytes counts as
				// 40000/1024 = 39.
				int size = getBitmapSize((Bitmap) value) / 1024;
				return size == 0 ? 1 : size;
			}			
		};
	}
	
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public static ImageCache instance() {
		if (instance == null) {
			float    maxHeapPerCent = (float)0.25;
			long maxHeapSize    = Runtime.getRuntime().maxMemory();
			// Example: a 256 MB maximum heap gives 64 MB, which is 65536 in the kilobyte units
			// limitedCache uses.
			int cachesize = Math.round((maxHeapSize*maxHeapPerCent) / 1024);
			instance = new ImageCache(cachesize);
		}
		return instance;
	}
	
	public void clean(CachableImage img, String url) {
		// PendingPhoto.equals compares only the target view, so this removes a queued request for
		// img whatever URL it carries.
		photoQueue.clean(new PendingPhoto(url, img, 0));
	}
	
	public void clearCache() {
		limitedCache.evictAll();
		System.gc();
	}
	
	public void clearQueue() {
		photoQueue.photosToLoad.clear();
	}
	
	public Bitmap getBitmap(String url, CachableImage.SRCTYPE type) {
		return getBitmap(url, type, false);
	}
	
	/**
	 * Checks limitedCache, then ImageDiskCache, and only then reads the source. A bitmap read from
	 * the source goes to the disk cache here, and PhotosLoader puts it in limitedCache.
	 */
	public Bitmap getBitmap(String url, CachableImage.SRCTYPE type, boolean isLarge) {
		Bitmap bitmap = (Bitmap) limitedCache.get(url);

		// 메모리에 없으면 캐시에서 불러오기.
		if (bitmap == null) {
			bitmap = ImageDiskCache.getInstance().get(url, isLarge);
			if (bitmap != null) {
				return bitmap;
			}
		} else {
			return bitmap;
		}

		/** 파일, URL로 부터 bitmap 데이터를 읽어  온다. **/
		long start = System.currentTimeMillis();
		if ( type == CachableImage.SRCTYPE.URL ) {
        	URLConnection conn;
			try {
				conn = new URL(url).openConnection();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
        	// Timeouts of 15 and 25 seconds keep a stalled server from holding a loader thread
        	// indefinitely.
        	conn.setConnectTimeout(15 * 1000);
        	conn.setReadTimeout(25 * 1000);
        	BufferedInputStream bufferedIs;
			try {
				bufferedIs = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			if (!isLarge) {
				bitmap = BitmapFactory.decodeStream(bufferedIs, null, defaultOptions);
			} else {
				// Large images from a URL are not decoded; this path closes the stream and yields null.
				try {
					bufferedIs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

        	try {
        		bufferedIs.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        		bitmap=null;
        		return null;
        	}
		}
		else if ( type == CachableImage.SRCTYPE.SDCARD ) {
			// File paths go through decodeBitmap, which honours isLarge; for any other type bitmap
			// stays null.
			bitmap = decodeBitmap(url, isLarge);
		}
		ImageDiskCache.getInstance().add(bitmap, url);
		
		return bitmap;
	}

	public final boolean loadImage(CachableImage v, String url) {
		boolean ret = false;
		if (v == null || url == null || url.length()==0) {
		} else {
			v.setImageSrc(url);
			ret = displayImage(v, 0);
		}
		return ret;
	}
	
	public final boolean loadImage(CachableImage v, String url, int index, CachableImage.SRCTYPE type) {
		if (v == null || url == null || url.length()==0) {
			return false;
		} else {
			v.setImageSrc(url);
			v.setType(type);
			// index serves as the queue priority, so a higher index is loaded sooner.
			return displayImage(v, index);
		}
	}
	
	public void queuePhoto(String url, CachableImage img, int priority) {
		PendingPhoto pendingphoto = new PendingPhoto(url, img, priority);
		// Drops an earlier pending request for the same view, so a reused view does not load its
		// old source from the queue.
		photoQueue.clean(pendingphoto);
		photoQueue.photosToLoad.offer(pendingphoto);
	}
	
	private class PendingPhoto implements Comparable {
		public String url;
		/**
		 * Weak, so a queued request does not keep a discarded view alive.
		 */
		public WeakReference imageView;
		public int priority;
		
		@Override
		public int compareTo(Object ob) {
			if ( !(ob instanceof PendingPhoto) ) {
				return 0;
			}
			
			PendingPhoto pendingphoto = (PendingPhoto)ob;
			// The queue takes the least element first. This returns -1 unless the other priority
			// is higher, so priority 5 comes out before priority 1, and equal priorities have no
			// fixed order.
			return (pendingphoto.priority > this.priority) ? 1 : -1;
		}
		
		@Override
		public boolean equals(Object ob) {
			if ( !(ob instanceof PendingPhoto) ) {
				return false;
			}
			
			PendingPhoto pendingphoto = (PendingPhoto)ob;
			return (pendingphoto.imageView.get() == this.imageView.get()) ? true : false;
		}
		
		public PendingPhoto(String newUrl, CachableImage photoToLoad, int priority) {
			url = newUrl;
			imageView = new WeakReference(photoToLoad);
			this.priority = priority;
		}
	}
	
	private class PhotosQueue {
		private final PriorityBlockingQueue photosToLoad = new PriorityBlockingQueue(PDevice.getDefaultLoadFactor()*64);
		
		public void clean(PendingPhoto pendingphoto ) {
			photosToLoad.remove(pendingphoto);
		}
	}
	
	private class ThreadPool {
		PhotosLoader[] threads;
		
		public void start() {
			PhotosLoader[] loaders = this.threads;
			int i = 0;
			int count = loaders.length;
			while (true) {
				if (i >= count)
					break;
				try {
					PhotosLoader loader = loaders[i];
					// Only NEW threads are started, because starting a thread twice throws.
					if (loader.getState() == Thread.State.NEW)
						loader.start();
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				++i;
			}
		}
		
		public ThreadPool(int threadnum) {
			this.threads = new PhotosLoader[threadnum];
			synchronized (this.threads) {
				for (int i = 0; i < this.threads.length; i++) {
					try {
						this.threads[i] = new PhotosLoader();
						this.threads[i].setPriority(4);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
		}
		
		private class PhotosLoader extends Thread { // 이미지 
			 @Override
			 public void run() {
				 try {
					 for (;;) {
						 if (!Thread.interrupted()) {
							 // take blocks until a request arrives. An interrupt during the wait
							 // ends the thread through the catch below.
							 PendingPhoto pendingPhoto = (PendingPhoto) photoQueue.photosToLoad.take();
							 if (pendingPhoto == null) {
								 continue;
							 }
							 
							 long start = System.currentTimeMillis();
							 final CachableImage image = (CachableImage)pendingPhoto.imageView.get();
							 final String url = pendingPhoto.url;
							 // With the view collected or no URL, there is nobody to show the
							 // bitmap, so the request is dropped.
							 if (image == null || url == null || url.length() <= 0) {
								 continue;
							 }
							 
							 Bitmap bmp = getBitmap(url, image.getType(), image.getIsLarge());
							 if ( bmp == null ) {
								 continue;
							 }
							 
							 // The view may have moved to another source while this one loaded, so
							 // the bitmap is shown only if the source still matches.
							 if ( image.getImageSrc()!=null && image.getImageSrc().equals(url) ) {
								 // Without a view context the bitmap is set from this loader
								 // thread. With one, the context must be an Activity, since the
								 // setter is posted to its UI thread.
								 if ( image.getViewContext() == null ) {
									 if ( image.getImageSrc().equals(url) ) {
										 image.setBitmap(bmp, false);
									 }
								 } else {
									 class BitmapSetter implements Runnable{
										 @Override
										 public void run() {
											 // Checked again on the UI thread because the view's
											 // source can change between posting and running.
											 if ( url.equals(image.getImageSrc()) ) {
												 image.setBitmap(bmp, false);
											 }
										 }
									 }
									 ((Activity)image.getViewContext()).runOnUiThread(new BitmapSetter());
								 }
							 }
							 
							 if ( pendingPhoto.imageView.get() != null ) {
								 limitedCache.put(pendingPhoto.url, bmp);
							 }
							 
							 continue;
						 }
						 
						 break;
					 }
				 } catch (InterruptedException e) {
					 return;
				 }
			 }
		 }
	 }
}
