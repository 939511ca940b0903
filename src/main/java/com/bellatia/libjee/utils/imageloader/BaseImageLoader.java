/*
 * Abstract loader that shows bitmaps in ImageViews, with subclasses supplying getBitmap(key).
 * displayImage tags the view with its key, then either shows a bitmap from the memory LRU cache or
 * pushes a PhotoToLoad onto a shared Stack and shows the stub. A single PhotosLoader thread,
 * started by the first queuePhoto, waits on that stack's monitor, picks a request, loads and
 * caches it. It posts a BitmapDisplayer through mHandler when the view's tag still equals the key.
 * stopThread ends the thread and puts a fresh one in its place.
 */
package com.bellatia.libjee.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bellatia.libjee.utils.BDLog;

import java.util.Stack;

public abstract class BaseImageLoader {
	private final String TAG = "BaseImageLoader";
	/**
	 * Sized in kilobytes, as sizeOf below divides by 1024 and counts at least 1 per entry.
	 */
	protected LruCache<String, Bitmap> mCache; // 바이너리 캐시

	protected PhotosQueue photosQueue;
	protected PhotosLoader mPhotoLoaderThread = new PhotosLoader();
	/**
	 * Bound to the Looper of the thread that builds the loader, so the loader must be created on
	 * the UI thread for BitmapDisplayer to run there.
	 */
	protected Handler mHandler = new Handler();
	protected int mStubImageResId = -1; // 디폴트 이미지.
	protected int mInterlaceDuration = 0;
	
	protected class PhotoToLoad {
		public int position;
		public String key;
		public ImageView imageView;

		public PhotoToLoad(int pos, String k, ImageView imgview) {
			position = pos;
			key = k;
			imageView = imgview;
		}
	}

	protected class PhotosQueue {
		
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		public void Clean(ImageView imageView) {
			synchronized (photosToLoad) {
				int j = 0;
				// The index advances only when nothing was removed, so adjacent entries for the
				// same view are all removed.
				while (j < photosToLoad.size()) {
					if (photosToLoad.get(j).imageView == imageView) {
						photosToLoad.remove(j);
					} else {
						j++;
					}
				}
			}
		}
	}

	protected class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// 스레드 종료가 호출되면 중지
					if (Thread.interrupted()) {
						break;
					}
					// 더 이상 로드할 이미지가 없으면, 일단 대기.
					if (photosQueue.photosToLoad.size()==0) {
						synchronized (photosQueue.photosToLoad) {
							// Checked again under the lock, so a push made since is not missed. wait
							// releases the lock; queuePhoto's notifyAll wakes it.
							if (photosQueue.photosToLoad.size()==0)
								photosQueue.photosToLoad.wait();
						}
						continue;
					}
					
					PhotoToLoad photoToLoad = null;
					// 로드할 이미지가 있다면...
					synchronized (photosQueue.photosToLoad) {
						int pos = 0;
						int minPosition = -1;
						int j = 0;
						while (true) {
							if (j >= photosQueue.photosToLoad.size()) {
								break;
							}
							// Only the first 11 entries, indices 0 to 10, are considered; they are
							// the oldest pushes.
							if (j <= 10) {
								PhotoToLoad photo = photosQueue.photosToLoad.elementAt(j);
								// Among shown views the smallest position wins. E.g. entries with
								// positions 7 shown, 3 hidden and 5 shown yield index 2. If none
								// is shown, pos stays 0 and the oldest entry is taken.
								if (photo.imageView.isShown()) {
									if (minPosition == -1) {
										pos = j;
										minPosition = photo.position;
									} else if (minPosition > photo.position) {
										pos = j;
										minPosition = photo.position;
									}
								}
								j++;
							} else {
								break;
							}
						}
						photoToLoad = photosQueue.photosToLoad.remove(pos);
					}
					
					// 이미지를 로드하고...
					Bitmap bmp = getBitmap(photoToLoad.key);
					if (bmp != null) {
						mCache.put(photoToLoad.key, bmp);
						// The tag set in displayImage shows whether the view still wants this key.
						// A reused view is not overwritten, though the bitmap stays cached.
						if (((String)photoToLoad.imageView.getTag()).equals(photoToLoad.key)) {
							mHandler.post(new BitmapDisplayer(bmp, photoToLoad.imageView));
						}
					}
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	protected class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		@Override
		public void run() {
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
				}
				if (useInterlace()) {
					if (imageView.isShown()) {
						// Fades the bitmap in from transparent over mInterlaceDuration
						// milliseconds, only while the view is visible.
						Animation animation = new AlphaAnimation(0.0F, 1.0F);
						animation.setDuration(mInterlaceDuration);
						imageView.startAnimation(animation);
					}
				}
			} else {
				if (useStubImage()) {
					imageView.setImageResource(mStubImageResId);
				} else {
					imageView.setImageBitmap(null);
				}
			}
		}
	}

	protected BaseImageLoader(int cacheSize) {
        BDLog.i(TAG, "BaseImageLoader create cacheSize: " + cacheSize);
        photosQueue = new PhotosQueue();
        
		mPhotoLoaderThread.setPriority(4);
		mCache = new LruCache<String, Bitmap> (cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				int cnt = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
				return cnt == 0 ? 1 : cnt;
			}
		};
	}

	// 디폴트 이미지를 설정
	public void setStubImageResId(int resId) {
		mStubImageResId = resId;
	}
	
	// 인터레이스 효과 시간 설정.
	protected void setInterlaceDuration(int duration) {
		mInterlaceDuration = duration;
	}
	
	// 디폴트 이미지 사용 여부
	protected boolean useStubImage() {
		return mStubImageResId != -1;
	}

	protected boolean useInterlace() {
		return mInterlaceDuration != 0;
	}
	
	// 실제 이미지 로드 함수들
	// key: 고유 키값, priority: 로드 우선 순위, view:이미지 세팅할 ImageView
	public void displayImage(String key, int priority, ImageView view) {
		if (key == null) {
			view.setImageBitmap(null);
			return;
		}
		view.setTag(key);
		Bitmap bmp = mCache.get(key);
		if (bmp != null) {
			// A recycled bitmap cannot be drawn, so the view is left as it is.
			if (bmp.isRecycled()) {
				return;
			}
			view.setImageBitmap(bmp);
		} else {
			queuePhoto(key, priority, view);
			if (useStubImage()) {
				view.setImageResource(mStubImageResId);
			} else {
				// bmp is null here, so without a stub the view is cleared.
				view.setImageBitmap(bmp);
			}
		}
	}
	
	protected void queuePhoto(String key, int position, ImageView img)
	{
		// Drops older requests for this view, so it loads only its newest key.
		photosQueue.Clean(img);
		PhotoToLoad photoToLoad = new PhotoToLoad(position, key, img);

		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(photoToLoad);
			// Wakes the loader if it waits on the empty stack.
			photosQueue.photosToLoad.notifyAll();
		}

		// 로딩 스레드의 상태가 새로 만들어진 상태면, 시작
		if (mPhotoLoaderThread.getState() == Thread.State.NEW) {
			mPhotoLoaderThread.start();
		}
	}

	// 스레드 종료. 액티비티 종료될 때 호출해줄 것
	public void stopThread() {
		// 이미지 로더 대기 스레드 종료
		mPhotoLoaderThread.interrupt();
		// A new thread, started by the next queuePhoto, takes over, so the loader works again.
		mPhotoLoaderThread = new PhotosLoader();
		mPhotoLoaderThread.setPriority(4);
	}

	public void removeCache(String key) {
		if (key == null) {
			return;
		}
		mCache.remove(key);
	}
	
	public void clearCache() {
		BDLog.i(TAG, "clearCache");
		mCache.evictAll();
	}

	protected abstract Bitmap getBitmap(String key);
}
