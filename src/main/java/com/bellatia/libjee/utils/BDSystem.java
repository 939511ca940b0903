/*
 * Static helpers over Android system services: package queries (running, installed, install time,
 * version), locale and country lookups, network and launcher checks, vibration, sound playback and
 * the device ringtone lists. Vibration and sound keep static state shared across calls: one cached
 * Vibrator, the Ringtone from the latest playSound call, and one SoundPool holding a single loaded
 * sample whose ids the play and stop methods reuse. A sample must be loaded through initSound, or
 * through playSoundViaSoundPool with a resource id, before the pool can play it. RingtoneData
 * carries a title and URI pair through a Parcel for the lists that getRingtoneList builds.
 */
package com.bellatia.libjee.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class BDSystem {
	private static final String TAG = "BDSystem";

	/**
	 * True when a running task's base activity belongs to this app's package, matched
	 * case-insensitively. Integer.MAX_VALUE asks for every task the system will report, and the
	 * loop stops at the first match.
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = actMgr.getRunningTasks(Integer.MAX_VALUE);

		boolean ret = false;

		for (RunningTaskInfo taskInfo : tasksInfo) {
			if (context.getPackageName().equalsIgnoreCase(taskInfo.baseActivity.getPackageName())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * The NameNotFoundException from getPackageInfo is the not-installed signal; any other
	 * exception propagates to the caller.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static long getFirstInstallTime(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		return getInstallTime(packageManager, packageName);
	}

	/**
	 * Prefers PackageManager's firstInstallTime and falls back to the APK file's last-modified
	 * time. For example, if the first lookup fails and yields 0 while the APK reports 1500, the
	 * result is 1500. Both lookups always run, and 0 means neither produced a value.
	 */
	public static long getInstallTime(PackageManager packageManager, String packageName) {
		long installTime = installTimeFromPackageManager(packageManager, packageName);
		long apkUpdateTime = apkUpdateTime(packageManager, packageName);
		return firstNonZero(installTime, apkUpdateTime);
	}

	/**
	 * Reads the modification time of the APK at sourceDir. It stays 0 when the package is unknown
	 * or the file does not exist.
	 */
	private static long apkUpdateTime(PackageManager pm, String packageName) {
		long installTimeFromApk = 0L;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			File apkFile = new File(appInfo.sourceDir);
			if (apkFile.exists()) {
				installTimeFromApk = apkFile.lastModified();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installTimeFromApk;
	}

	/**
	 * Catching NoSuchFieldError lets a runtime without the firstInstallTime field yield 0 here
	 * instead of failing, so getInstallTime can fall back to the APK time.
	 */
	private static long installTimeFromPackageManager(PackageManager pm, String packageName) {
		long installTime = 0;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			installTime = info.firstInstallTime;
		} catch (PackageManager.NameNotFoundException | NoSuchFieldError | IllegalArgumentException | SecurityException e) {
			e.printStackTrace();
		}
		return installTime;
	}

	/**
	 * Scans left to right and returns the first argument that is not 0. It returns 0 when all
	 * arguments are 0 or none are given.
	 */
	private static long firstNonZero(long ... values) {
		for (long v : values) {
			if (v != 0)
				return v;
		}
		return 0;
	}

	public static long getFirstInstallTime(Context context) {
		return getFirstInstallTime(context, context.getPackageName());
	}

	/**
	 * Returns the app's data directory from ApplicationInfo.dataDir, or an empty string when the
	 * package lookup fails.
	 */
	public static String getPackagePath(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null ? packageInfo.applicationInfo.dataDir : "";
	}

	/**
	 * Joins versionName and versionCode with a dot: name "2.1" and code 15 give "2.1.15", a form
	 * compareVersion can compare part by part. Returns an empty string when the lookup fails.
	 */
	public static String getVersion(Context context) {
		String version = "";

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName + "." + pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}


	// -1: v1 < v2, 0: v1 == v2, 1: v1 > v2
	public static int compareVersion(String v1, String v2) {
		// Parts compare as integers, not text. "1.2" vs "1.10" compares 1 to 1, then 2 to 10, and
		// returns -1. "1.0" vs "1" pads the shorter side with 0 and returns 0.
		String[] vals1 = v1.split("\\.");
		String[] vals2 = v2.split("\\.");
		int i = 0;
		int max = vals1.length >= vals2.length ? vals1.length : vals2.length;

		// missing parts count as 0; a non-numeric part stops the comparison
		while (i < max) {
			try {
				int word1 = 0;
				int word2 = 0;
				if (vals1.length > i) {
					word1 = Integer.parseInt(vals1[i]);
				}
				if (vals2.length > i) {
					word2 = Integer.parseInt(vals2[i]);
				}
				// compare first non-equal ordinal number
				if (word1 > word2) {
					return 1;
				} else if (word1 < word2) {
					return -1;
				}

			} catch (NumberFormatException e) {
				// Leaving the loop here returns 0, so "1.x.3" and "1.y.4" compare as equal.
				break;
			}
			i++;
		}

		return 0;
	}

	/**
	 * True only when an active network exists and is connected or connecting; with no active
	 * network the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * @return package name of the activity that handles the HOME intent
	 */
	public static String getActiveLauncherPackageName(Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// resolveActivity with MATCH_DEFAULT_ONLY picks the single activity the system would start
		// for a HOME intent, and the result is that activity's package.
		final ResolveInfo res = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return res.activityInfo.packageName;
	}

	/**
	 * Returns a lower-case two-letter country code, trying the SIM first and then the network
	 * operator, except on CDMA phones. The result is null when neither source gives two letters or
	 * a lookup throws.
	 */
	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is unreliable on CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Locale getCurrentLocale() {
		return Locale.getDefault();
	}

	/**
	 * Returns the full default locale string, such as "en_US". getCurrentLangCode returns only the
	 * language part, such as "en".
	 */
	public static String getCurrentLang() {
		String locale = Locale.getDefault().toString();
		return locale;
	}

	public static String getCurrentLangCode() {
		return Locale.getDefault().getLanguage();
	}

	/*
	 * getLanguage()나 getCountry에서 en_US, ko_KR로 얻어지면 getCountry()로 받으면 된다.
	 * getLanguage()는 en, ko이 리턴된다.
	 * 
	 * Locale 객체를 직접 생성해서 country 값만 얻을 수도 있다. country 값은 소문자를 넘겨도 대문자로 변환돼서 들어간다.
	 * 예를 들어 new Locale("ja", "nl").getCountry()를 하면 NL이 리턴된다.
	 */
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Substring match on the full locale string, so both "ko_KR" and "ko" count.
	 */
	public static boolean isKorean() {
		return Locale.getDefault().toString().contains("ko");
	}

	/**
	 * Converts the zone offset from milliseconds to whole hours by integer division: 32400000 ms
	 * gives 9, and 19800000 ms (5.5 h) gives 5. ZONE_OFFSET does not include daylight saving.
	 */
	public static int getTimeZone() {
		int offset = new BDDate().getDate().get(Calendar.ZONE_OFFSET);
		return offset / 1000 / 60 / 60;
	}

	/**
	 * Currency.getInstance throws IllegalArgumentException when the default locale's country is
	 * not a supported ISO country, such as a locale with no country. In that case the US locale's
	 * currency is returned instead.
	 */
	public static Currency getCurrency() {
		try {
			Currency currency = Currency.getInstance(Locale.getDefault());
			return currency;
		} catch (IllegalArgumentException e) {
			return Currency.getInstance(Locale.US);
		}
	}

	@SuppressWarnings("deprecation")
	public static String getProvider(Context context) {
		String prov = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return prov;
	}
	
	/**
	 * Fetched lazily from the first Context passed to any vibrate or cancelVibrate call, then
	 * shared by all of them.
	 */
	private static Vibrator sVibrator;

	public static void vibrate(Context context, long duration) {
		BDLog.i(TAG,"vibrate: " + duration);
		if (sVibrator == null) {
			sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (sVibrator == null)
			return;

		// VibrationEffect exists only from API 26, so Device.GTE_O gates it. If the effect call
		// throws, the duration overload is used instead.
		if (Device.GTE_O) {
			try {
				sVibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
			} catch (Exception e) {
				sVibrator.vibrate(duration);
			}
		} else
			sVibrator.vibrate(duration);
	}

	/**
	 * The pattern alternates off and on durations in milliseconds. Repeat index 0 loops the whole
	 * pattern until cancelVibrate; -1 plays it once.
	 */
	public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
		BDLog.i(TAG,"vibrate: " + pattern.toString() + ", isRepeat: " + isRepeat);
		if (sVibrator == null) {
			sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (sVibrator == null)
			return;

		if (Device.GTE_O) {
			sVibrator.vibrate(VibrationEffect.createWaveform(pattern, isRepeat ? 0 : -1));
		} else
			sVibrator.vibrate(pattern, isRepeat ? 0 : -1);
	}

	public static void cancelVibrate(Context context) {
		BDLog.i(TAG,"cancelVibrate");
		if (sVibrator == null) {
			sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (sVibrator == null)
			return;
		sVibrator.cancel();
	}

	/**
	 * Holds only the ringtone from the most recent playSound call. Each call replaces the
	 * reference without stopping the earlier ringtone, so stopSound reaches only the latest one.
	 */
	private static Ringtone sRingtone;

	public static void playSound(Context context, Uri uri) {
		sRingtone = RingtoneManager.getRingtone(context, uri);
		if (sRingtone == null)
			return;
		sRingtone.play();
	}

	public static void playSound(Context context, Uri uri, boolean isLooping) {
		sRingtone = RingtoneManager.getRingtone(context, uri);
		if (sRingtone == null)
			return;
		// setLooping exists only from API 28. On older versions isLooping is ignored and the
		// ringtone plays once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			sRingtone.setLooping(isLooping);
		sRingtone.play();
	}

	public static void playSound(Context context, Uri uri, int streamType) {
		sRingtone = RingtoneManager.getRingtone(context, uri);
		if (sRingtone == null)
			return;
		// -1 keeps the ringtone's default stream; any other value, such as an AudioManager stream
		// constant, goes to setStreamType.
		if (streamType != -1)
			sRingtone.setStreamType(streamType);
		sRingtone.play();
	}

	/**
	 * Stops the ringtone started by playSound.
	 *
	 * @param context
	 */
	public static void stopSound(Context context) {
		if (sRingtone != null && sRingtone.isPlaying()) {
			sRingtone.stop();
		}
		sRingtone = null;
	}

	/**
	 * One pool per process holding at most one loaded sample. mSoundId is the sample id from load,
	 * mSoundStreamId is the stream id from the last play (0 when none), and mSoundResId is the
	 * resource that sample came from.
	 */
	private static SoundPool mSoundPool;
	private static boolean mIsSoundPoolLoaded;
	private static int mSoundId, mSoundStreamId, mSoundResId;

	public static void initSound(Context context, int resId, final OnLoadCompleteListener listener) {
		// Recorded before loading so that playSoundViaSoundPool can tell whether this resource is
		// already the loaded one.
		mSoundResId = resId;
		if (mSoundPool == null) {
			// Created once with up to 5 simultaneous streams on the system stream. Later calls
			// reuse it and unload the previous sample, so only one sample stays loaded.
			mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
		} else {
			if (mSoundId != 0)
				mSoundPool.unload(mSoundId);
			mSoundStreamId = 0;
		}

		// A null listener clears any earlier listener registered on the shared pool.
		mSoundPool.setOnLoadCompleteListener(listener);

		try {
			// load returns a sample id at once, but the sample is playable only after the
			// load-complete callback. Calling play before then may produce nothing.
			mSoundId = mSoundPool.load(context, resId, 1);
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void initSound(Context context, int resId) {
		initSound(context, resId, null);
	}

	public static void playSoundViaSoundPool(Context context, final int loop, final float volume) {
		if (mSoundPool == null)
			return;

		// Plays the loaded sample with equal left and right volume, priority 0 and normal rate.
		// Loop 0 plays once; -1 repeats until stopped.
		mSoundStreamId = mSoundPool.play(mSoundId, volume, volume, 0, loop, 1.0f);
	}

	public static void playSoundViaSoundPool(Context context, int resId, final int loop, final float volume) {
		// Plays at once only when the pool exists and resId is the loaded resource. Otherwise it
		// loads resId and plays from the load-complete callback with the same loop and volume.
		if (mSoundPool != null && resId == mSoundResId) {
			mSoundStreamId = mSoundPool.play(mSoundId, volume, volume, 0, loop, 1.0f);
		} else {
			// load the sound first and play it once loading has finished
			initSound(context, resId, new OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					mSoundStreamId = mSoundPool.play(mSoundId, volume, volume, 0, loop, 1.0f);
				}
			});
		}
	}

	public static void stopSoundViaSoundPool(Context context) {
		// Stream id 0 means nothing has been played since the last initSound, so there is nothing
		// to stop.
		if (mSoundStreamId == 0)
			return;
		mSoundPool.stop(mSoundStreamId);
	}

	public static boolean isDroid() {
		// Lower-case substring match, so any model name containing "droid" returns true.
		String model = Build.MODEL.toLowerCase();

		return model.contains("droid");
	}

	public static boolean isSamsungTablet() {
		return Build.MANUFACTURER.toLowerCase().contains("samsung") && Device.isTablet();
	}

	/**
	 * True when at least one activity can handle an image-capture intent.
	 */
	public static boolean canHandleCameraIntent(Context context) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return (list.size() > 0);
	}

	/**
	 * Walks the RingtoneManager cursor for the given type. count tracks the cursor row, so
	 * getRingtoneUri(count) yields the URI for the title just read. An exception ends the walk and
	 * returns the entries collected so far, possibly none.
	 */
	public static ArrayList<RingtoneData> getRingtoneList(Context context, int ringtoneType) {
		ArrayList<RingtoneData> list = new ArrayList<RingtoneData>();
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(ringtoneType);
		try {
			Cursor cursor = manager.getCursor();

			int count = 0;
			while (cursor.moveToNext()) {
				String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				Uri uri = manager.getRingtoneUri(count++);
				list.add(new RingtoneData(name, uri));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns the Ringtone for the default alarm URI, not its title, and can be null when the URI
	 * does not resolve.
	 */
	public static Ringtone getDefaultRingtoneTitle(Context context) {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		return RingtoneManager.getRingtone(context, uri);
	}

	public static String getRingtoneTitle(Context context, Uri uri) {
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		// Returns "-" when the URI resolves to no ringtone.
		return ringtone != null ? ringtone.getTitle(context) : "-";
	}

	/**
	 * Title and URI pair for ringtone lists, parcelled as two strings.
	 */
	public static class RingtoneData implements Parcelable {
		private String title;
		private Uri uri;

		public RingtoneData(String title, Uri uri) {
			this.title = title;
			this.uri = uri;
		}

		/**
		 * Looks up the title through getRingtoneTitle, so a URI that does not resolve gets the
		 * title "-".
		 */
		public RingtoneData(Context context, Uri uri) {
			this.uri = uri;
			title = getRingtoneTitle(context, uri);
		}

		/**
		 * Prefers the URI hash, then the title hash, then the identity hash. Two instances with
		 * equal URIs share an id, while one with neither field set gets an id tied to that object.
		 */
		public int getStableId() {
			return (uri != null) ? uri.hashCode() : ((title != null) ? title.hashCode() : hashCode());
		}

		public String getTitle() {
			return title;
		}

		public Uri getUri() {
			return uri;
		}

		public String getUriString() {
			return uri == null ? null : uri.toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public RingtoneData(Parcel parcel) {
			readFromParcel(parcel);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the title, then the URI string, which is the order readFromParcel reads them
			// back. A null URI is written as a null string and restored as null.
			dest.writeString(title);
			dest.writeString(uri == null ? null : uri.toString());
		}

		public void readFromParcel(Parcel in) {
			title = in.readString();
			String uriStr = in.readString();
			uri = uriStr == null ? null : Uri.parse(uriStr);
		}

		public static final Parcelable.Creator<RingtoneData> CREATOR = new Parcelable.Creator<RingtoneData>() {
			@Override
			public RingtoneData createFromParcel(Parcel in) {
				return new RingtoneData(in);
			}

			@Override
			public RingtoneData[] newArray(int size) {
				return new RingtoneData[size];
			}
		};

		@Override
		public String toString() {
			return "[Ringtone] title: " + title + ", uri: " + uri;
		}
	}
	
	public static boolean hasInMyRingtoneList(Context context, Uri uri) {
		return hasInMyRingtoneList(context, uri, RingtoneManager.TYPE_ALL);
	}
	
	/**
	 * getRingtonePosition returns -1 when the URI is not in the list for the given type. An
	 * exception is also treated as not found.
	 */
	public static boolean hasInMyRingtoneList(Context context, Uri uri, int type) {
		if (uri == null)
			return false;
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		int insideRingtonePos = -1;
		try {
			insideRingtonePos = manager.getRingtonePosition(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insideRingtonePos != -1 ? true : false;
	}

	/**
	 * @param context
	 * @param audioUri
	 * @param isSet
	 */
	public static boolean setMusicAsRingtone(Context context, Uri audioUri, boolean isSet) {
		if (audioUri == null)
			return false;
		int updateCount = 0;
		BDLog.i(TAG,"setMusicAsRingtone, audioUri: " + audioUri + ", isSet: " + isSet);

		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, isSet);

		ContentResolver resolver = context.getContentResolver();
		updateCount = resolver.update(audioUri, contentValues, null, null);

		return updateCount > 0 ? true : false;
	}

	/**
	 * @param context
	 * @param audioUri
	 * @param isSet
	 */
	public static boolean setMusicAsAlarm(Context context, Uri audioUri, boolean isSet) {
		if (audioUri == null)
			return false;
		int updateCount = 0;
		BDLog.i(TAG,"setMusicAsAlarm, audioUri: " + audioUri + ", isSet: " + isSet);

		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Audio.Media.IS_ALARM, isSet);

		ContentResolver resolver = context.getContentResolver();
		updateCount = resolver.update(audioUri, contentValues, null, null);

		return updateCount > 0 ? true : false;
	}

	/**
	 * @param context
	 * @param audioUri
	 * @param isSet
	 */
	public static boolean setMusicAsNotification(Context context, Uri audioUri, boolean isSet) {
		if (audioUri == null)
			return false;
		int updateCount = 0;
		BDLog.i(TAG,"setMusicAsNotification, audioUri: " + audioUri + ", isSet: " + isSet);

		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, isSet);

		ContentResolver resolver = context.getContentResolver();
		updateCount = resolver.update(audioUri, contentValues, null, null);

		return updateCount > 0 ? true : false;
	}
}
