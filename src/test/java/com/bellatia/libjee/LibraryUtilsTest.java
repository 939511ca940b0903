/*
 * Exercises the library's utility classes under Robolectric: geocoding callbacks, date arithmetic
 * and date text, file and storage helpers, zip archives, system facts and sound, string, math and
 * unit helpers, an image loader with a cache, and a parcelable ringtone record. Before each test,
 * setUp stores the Robolectric application as the context. Tests that touch disk write inside the
 * temporary folder rule or the application's own directories. Some tests change JVM-wide defaults
 * partway through, such as the time zone, the locale or the resource qualifiers, so every
 * assertion that depends on one of these comes after the change it needs.
 */
package com.bellatia.libjee;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.widget.ImageView;

import com.bellatia.libjee.utils.BDBytes;
import com.bellatia.libjee.utils.BDDate;
import com.bellatia.libjee.utils.BDFile;
import com.bellatia.libjee.utils.BDMath;
import com.bellatia.libjee.utils.BDNumber;
import com.bellatia.libjee.utils.BDRingtone;
import com.bellatia.libjee.utils.BDStorage;
import com.bellatia.libjee.utils.BDString;
import com.bellatia.libjee.utils.BDSystem;
import com.bellatia.libjee.utils.BDTicToc;
import com.bellatia.libjee.utils.BDTick;
import com.bellatia.libjee.utils.BDUnit;
import com.bellatia.libjee.utils.BDZip;
import com.bellatia.libjee.utils.GeoCode;
import com.bellatia.libjee.utils.imageloader.BaseImageLoader;
import com.draronix.compass.HostGeocoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {
    /**
     * JUnit creates this directory before each test and deletes it afterwards, so the paths built
     * from its root never collide between tests.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private Context mContext;

    @Before
    public void setUp() {
        // Robolectric gives this application its own files, cache and database directories, which
        // the storage test compares against.
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void geocodePositionToAddressAndAddressToPosition() throws Exception {
        // The assertions below expect both the reverse and the forward lookup to resolve to this
        // one primed address and its coordinates.
        HostGeocoder.answer(HostGeocoder.address("Seoul City Hall", "1", "KR", "South Korea", 37.5665, 126.978));
        final List<Object> got = new ArrayList<>();
        // The list is checked straight after these two calls, so the test expects any
        // reverse-lookup callback to have run before the call returns.
        GeoCode.getAddressFromLocation(mContext, 5, 37.5665, 126.978, (id, address) -> got.add(id + " " + address.getAddressLine(0)));
        // Latitude 91 is outside the valid range of -90 to 90, and the assertion expects this
        // listener never to fire, so the list ends up holding only the entry for id 5.
        GeoCode.getAddressFromLocation(mContext, 6, 91, 0, (id, address) -> got.add(id));
        assertEquals(List.of("5 Seoul City Hall"), got);

        // The forward lookup may answer on another thread, so its result goes into a blocking
        // queue; a timed-out poll returns null and fails the array assertion.
        final BlockingQueue<double[]> position = new LinkedBlockingQueue<>();
        GeoCode.getLocationFromAddress(mContext, "Seoul City Hall", (lat, lng) -> position.add(new double[]{lat, lng}));
        assertArrayEquals(new double[]{37.5665, 126.978}, position.poll(10, TimeUnit.SECONDS), 0);
    }

    @Test
    public void datesParseEncodeFormatCompareAndAdd() throws Exception {
        // The text fields are packed as digits into a long: 2024, 03, 04, 13, 05, 09 becomes
        // 20240304130509.
        BDDate date = new BDDate("2024-03-04 13:05:09");
        assertEquals(20240304130509L, date.getLong());
        assertEquals("2024-03-04 13:05:09", new BDDate(20240304130509L).getTextOfDateTime());
        // An eight-digit long is read as a date with no time part.
        assertEquals(20240304L, new BDDate(20240304L).getLongDateOnly());
        assertEquals("04/03/2024", date.format("dd/MM/yyyy"));
        BDDate later = date.clone();
        // Adding 30 days to March 4 passes the 31 days of March and lands on April 3.
        later.add(Calendar.DATE, 30);
        assertEquals("2024-04-03", later.getTextOfDate());
        assertEquals(30, later.differenceDays(date));
        // The sign follows receiver minus argument: later against date gives 30 and date against
        // later gives -30.
        assertEquals(-30, date.differenceDaysOnly(later));
        assertEquals(30 * 24, later.differenceHours(date));
        assertTrue(date.compare(later.getDate()) < 0);
        // Dates made in different milliseconds still differ by whole units.
        Thread.sleep(5);
        // The field constructor takes the month as 1-based, because month 3 here rebuilds the
        // March 4 start date exactly 30 days before the later date.
        assertEquals(30, later.differenceDays(new BDDate(2024, 3, 4, 13, 5, 9)));
        // 13:05:09 minus 10:05:09 is 3 hours, or 3 × 3600 = 10800 seconds.
        assertEquals(10800, date.differenceSeconds(new BDDate("2024-03-04 10:05:09")));
        assertEquals(3, date.differenceHours(new BDDate(20240304100509L)));
        // 2024 is a leap year, so February (month 2) ends on the 29th.
        assertEquals(29, new BDDate(2024, 2, 1).getLastDayOfMonth());
        assertEquals(0, new BDDate(0L).getLong());

        // west of GMT the zone's offset shifts the text back; across the spring change whole days count
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        // On March 4, New York is five hours behind UTC, so 13:05 prints as 08:05.
        assertEquals("2024-03-04 08:05", new BDDate(2024, 3, 4, 13, 5, 9).formatCurrTz("yyyy-MM-dd HH:mm", Locale.US));
        // March 9 to March 11 spans only 47 hours because of the clock change; dividing by 24
        // would give 1, so the expected 2 means that calendar days are counted.
        assertEquals(2, new BDDate(2024, 3, 11).differenceDaysOnly(new BDDate(2024, 3, 9)));
    }

    @Test
    public void dDayAndAgoTexts() {
        // All values here are relative to the current time, so the results do not depend on the
        // day the test runs.
        BDDate now = new BDDate();
        BDDate inThreeDays = now.clone();
        inThreeDays.add(Calendar.DATE, 3);
        assertEquals("D-3", inThreeDays.getDDay());
        BDDate yesterday = now.clone();
        yesterday.add(Calendar.DATE, -1);
        // A date in the past gives D-0 rather than a positive count.
        assertEquals("D-0", yesterday.getDDay());
        BDDate fiveMinutesAgo = now.clone();
        fiveMinutesAgo.add(Calendar.MINUTE, -5);
        assertEquals("5 min ago", fiveMinutesAgo.getHumanReadable());
        assertEquals("Yesterday", dateAt(-1, 0).getHumanReadable());
        assertEquals("3 days later", dateAt(3, 0).getHumanReadable());
        // 121 minutes ahead prints as 2 hours, so the minutes left over beyond whole hours are
        // dropped.
        assertEquals("2 hr(s) later", dateAt(0, 121).getHumanReadable());
    }

    /**
     * Shifts the current time by whole days first and then by minutes; a negative value moves it
     * into the past.
     */
    private static BDDate dateAt(int days, int minutes) {
        BDDate date = new BDDate();
        date.add(Calendar.DATE, days);
        date.add(Calendar.MINUTE, minutes);
        return date;
    }

    @Test
    public void systemDateOrderForMonthFirstAndDayFirst() {
        Locale.setDefault(Locale.US);
        // The US and GB expected arrays differ only in the order of their last two entries, which
        // matches month-first against day-first.
        assertArrayEquals(new int[]{2, 0, 1}, BDDate.getSystemDateFormatOrder(mContext));
        // This switches the locale in the configuration the context reads, which is what the
        // second result depends on.
        RuntimeEnvironment.setQualifiers("en-rGB");
        assertArrayEquals(new int[]{2, 1, 0}, BDDate.getSystemDateFormatOrder(mContext));
    }

    @Test
    public void fileOperations() throws Exception {
        String dir = mFolder.getRoot().getPath();
        String a = dir + "/sub/a.txt";
        // The subdirectory has to exist before saveTo writes a.txt into it.
        assertTrue(BDFile.mkdir(dir + "/sub"));
        assertTrue(BDFile.saveTo("first", a));
        assertTrue(BDFile.appendTo("second", a));
        // The regex allows whitespace between and after the two writes, so appendTo may add line
        // separators.
        assertTrue(BDFile.toString(a).matches("first\\s*second\\s*"));
        // copy returns the number of bytes it copied, which must equal the source file's length.
        assertEquals(new File(a).length(), BDFile.copy(a, dir + "/sub/b.txt"));
        assertTrue(BDFile.rename(dir + "/sub/b.txt", dir + "/sub/c.log"));
        // Only c.log matches the pattern; a.txt in the same directory is left out.
        assertEquals(List.of(dir + "/sub/c.log"), BDFile.getFilesInPattern(dir + "/sub", ".log"));
        assertEquals("a", BDFile.getBaseName(a));
        assertEquals("txt", BDFile.getExtName(a));
        assertTrue(BDFile.isSame(a, a));
        assertTrue(BDFile.appendTo("first", dir + "/sub/head.txt"));
        assertTrue(BDFile.appendTo("first", dir + "/sub/longer.txt"));
        assertTrue(BDFile.appendTo("more", dir + "/sub/longer.txt"));
        // Both files start with "first", but longer.txt has extra bytes, so the files count as
        // different.
        assertFalse(BDFile.isSame(dir + "/sub/head.txt", dir + "/sub/longer.txt"));
        assertTrue(BDFile.delete(a));
        assertFalse(BDFile.exists(a));
        assertTrue(BDFile.saveTo(42, dir + "/n"));
        assertEquals(42, BDFile.toInt(dir + "/n", 0));
        assertTrue(BDFile.saveTo("", dir + "/empty"));
        // An empty file has no integer to parse, so the default 7 comes back.
        assertEquals(7, BDFile.toInt(dir + "/empty", 7));
        assertTrue(BDFile.saveToInternal(mContext, "empty", ""));
        // Saving an empty string internally reads back as an empty string.
        assertEquals("", BDFile.toInternalString(mContext, "empty"));
        // The explicit charset carries the non-ASCII letters through the write and the read
        // unchanged.
        assertTrue(BDFile.saveTo("Grüße, 한국 °N", dir + "/utf8.txt", "UTF-8"));
        assertEquals("Grüße, 한국 °N", BDFile.toString(dir + "/utf8.txt", "UTF-8"));
    }

    @Test
    public void storageRootsCopyDeleteAndExpiredCleanup() {
        BDStorage storage = new BDStorage(mContext, BDStorage.PATH_FILES, "data");
        // With PATH_FILES, the storage root is the application's files directory plus the given
        // subpath.
        assertEquals(mContext.getFilesDir().getAbsolutePath() + "/data", storage.getPath());
        assertTrue(storage.makeDir("old"));
        BDFile.saveTo("old", storage.getPath("old/stale.txt"));
        BDFile.saveTo("new", storage.getPath("old/fresh.txt"));
        assertTrue(storage.isFile("old/stale.txt"));
        // This back-dates stale.txt by 10 days, 864,000,000 ms, which is past the 7-day limit;
        // fresh.txt keeps its current time and survives.
        new File(storage.getPath("old/stale.txt")).setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        storage.deleteFileExpired("old", 7);
        assertFalse(storage.isExist("old/stale.txt"));
        assertTrue(storage.isFile("old/fresh.txt"));

        storage.deleteFile("old/fresh.txt");
        assertFalse(storage.isExist("old/fresh.txt"));

        // Copies a bundled asset into the storage; the size check only confirms that real content
        // arrived.
        assertTrue(storage.copyFromAsset(mContext, "fonts/Roboto-Light.ttf", "font.ttf"));
        assertTrue(storage.getFileSize("font.ttf") > 1000);
        // An empty subpath makes the cache directory itself the root.
        BDStorage cache = new BDStorage(mContext, BDStorage.PATH_CACHE, "");
        assertEquals(mContext.getDatabasePath("x").getPath(), new BDStorage(mContext, BDStorage.PATH_DATABASE, "x").getPath());
        // Copying into another storage keeps the file name, so the cache finds font.ttf.
        assertTrue(storage.copyFile("font.ttf", cache));
        assertTrue(cache.isFile("font.ttf"));
    }

    @Test
    public void zipRoundTripSplitArchivesAndEscapingEntryRefused() throws Exception {
        File src = mFolder.newFolder("src");
        new File(src, "deep").mkdirs();
        Files.write(new File(src, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(src, "deep/b.txt").toPath(), "beta".getBytes());
        File zip = new File(mFolder.getRoot(), "all.zip");
        // The source holds a nested folder, and the later read of deep/b.txt checks that nested
        // paths survive zipping and unzipping.
        assertTrue(BDZip.zip(src.getPath(), zip.getPath()));
        File out = new File(mFolder.getRoot(), "out");
        assertTrue(BDZip.unzip(zip.getPath(), out.getPath()));
        assertEquals("beta", new String(Files.readAllBytes(new File(out, "deep/b.txt").toPath())));

        byte[] bytes = Files.readAllBytes(zip.toPath());
        File part1 = new File(mFolder.getRoot(), "all.z01");
        File part2 = new File(mFolder.getRoot(), "all.z02");
        // Cutting the archive bytes in half makes two parts; with an odd length, integer division
        // gives the second part the extra byte. The test expects unzipSplitted to read the parts
        // in array order as a single archive.
        Files.write(part1.toPath(), Arrays.copyOfRange(bytes, 0, bytes.length / 2));
        Files.write(part2.toPath(), Arrays.copyOfRange(bytes, bytes.length / 2, bytes.length));
        File split = new File(mFolder.getRoot(), "split");
        assertTrue(BDZip.unzipSplitted(new Object[]{part1.getPath(), part2.getPath()}, split, true));
        assertEquals("alpha", new String(Files.readAllBytes(new File(split, "a.txt").toPath())));

        File evil = new File(mFolder.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
            // The entry name climbs out of the target directory, and the assertions expect unzip
            // to return false without creating escaped.txt next to the target.
            zos.putNextEntry(new ZipEntry("../escaped.txt"));
            zos.write("x".getBytes());
        }
        File target = new File(mFolder.getRoot(), "target");
        assertFalse(BDZip.unzip(evil.getPath(), target.getPath()));
        assertFalse(new File(mFolder.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void systemFactsAndVibration() throws Exception {
        // Segments are compared as numbers, so 10 beats 9, and missing trailing segments count as
        // zero, so 1.2 equals 1.2.0.
        assertEquals(1, BDSystem.compareVersion("1.10", "1.9"));
        assertEquals(0, BDSystem.compareVersion("1.2", "1.2.0"));
        assertEquals(-1, BDSystem.compareVersion("1.2", "1.3"));
        assertTrue(BDSystem.isNetworkAvailable(mContext));
        // The currency and country expectations rely on a US default locale.
        assertEquals("USD", BDSystem.getCurrency().getCurrencyCode());
        assertEquals("US", BDSystem.getCountryCode());
        assertFalse(BDSystem.isKorean());
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        // Kolkata is UTC+5:30, and the expected 5 shows that the half hour is dropped.
        assertEquals(5, BDSystem.getTimeZone());

        BDSystem.vibrate(mContext, 300);
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        BDSystem.cancelVibrate(mContext);
        assertFalse(shadowOf(vibrator).isVibrating());

        // a sample loaded without a listener is not played by the last one's
        BDSystem.playSoundViaSoundPool(mContext, 11, 0, 1f);
        // The pool is private and static in BDSystem, so it is fetched by reflection so that its
        // shadow can report playbacks.
        org.robolectric.shadows.ShadowSoundPool pool = shadowOf((android.media.SoundPool) staticField("mSoundPool"));
        // Reporting a load of sample 11 lets the listener set by playSoundViaSoundPool play it.
        pool.notifyResourceLoaded(11, true);
        assertTrue(pool.wasResourcePlayed(11));
        BDSystem.initSound(mContext, 12);
        pool.notifyResourceLoaded(12, true);
        assertFalse(pool.wasResourcePlayed(12));
    }

    /**
     * Reads a private static field of BDSystem by name; get(null) works only for static fields,
     * and a renamed field throws NoSuchFieldException.
     */
    private static Object staticField(String name) throws Exception {
        java.lang.reflect.Field field = BDSystem.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void textAndNumberHelpers() throws Exception {
        // Token indexes are zero-based; an index past the last token gives an empty string.
        assertEquals("b", BDString.token("a,b,c", ",", 1));
        assertEquals("", BDString.token("a,b", ",", 5));
        // A null element becomes empty text between two separators.
        assertEquals("a--c", BDString.join(new String[]{"a", null, "c"}, "-"));
        // The slash at the end of the first part and the one at the start of the second collapse
        // into one.
        assertEquals("/a/b", BDString.addPath("/a/", "/b"));
        assertEquals("b", BDString.lastPath("/a/b/"));
        // Only the last extension is split off, so x.tar.gz gives the name x.tar and the extension
        // gz.
        assertEquals("x.tar", BDString.fileName("/d/x.tar.gz"));
        assertEquals("gz", BDString.fileExt("/d/x.tar.gz"));
        assertEquals(7, BDString.toInt("x", 7));
        assertTrue(BDString.isValidEmail("me@mail.example"));
        assertFalse(BDString.isValidEmail("me@"));
        assertEquals("ㅎ", BDString.getChosung("한국"));

        // 100 m × 3.28084 ft per metre = 328.084 ft.
        assertEquals(328.084, BDMath.meterToFt(100), 0.001);
        // 0.422° × 60 = 25.32′ and 0.32′ × 60 = 19.2″; by default the parts are separated by
        // spaces and the seconds show two decimals.
        assertEquals("37° 25′ 19.20″", BDMath.degreeToDMS(37.422));
        assertEquals(37.422, BDMath.DMSToDegree("37", "25", "19.2"), 1e-6);
        // 0.4166528° × 60 = 24.999168′, which leaves 59.95″; rounded to no decimals that is 60″,
        // which carries into 25′0″.
        assertEquals("37°25′0″", BDMath.degreeToDMS(37.4166528, false, 0));
        // Rounding to one decimal carries through the seconds, the minutes and the degrees, and
        // the sign is kept.
        assertEquals("-38° 0′ 0.0″", BDMath.degreeToDMS(-37.99999999, true, 1));
        // 1234.56 gives 1234 rather than 1235, so the fraction is cut off, not rounded.
        assertEquals("1234", BDNumber.gracefulDoubleFormat(1234.56, 5));
        assertEquals(-1, BDNumber.compare(2L, 3L));
        assertEquals(100, BDUnit.convertLengthUnit(BDUnit.LengthUnit.METERS, BDUnit.LengthUnit.CM, 1), 0);
        assertEquals(30.48, BDUnit.convertLengthUnit(BDUnit.LengthUnit.FEET, BDUnit.LengthUnit.CM, 1), 1e-9);
        // A list holding a String and an Integer survives the round trip through a byte array.
        assertEquals(List.of("x", 3), BDBytes.toObject(BDBytes.toByteArray(new ArrayList<>(List.of("x", 3)))));

        // Created before the sleeps, so its toc covers the full 250 ms or more.
        BDTicToc ticToc = new BDTicToc();
        BDTick tick = new BDTick("tag");
        tick.start();
        Thread.sleep(150);
        tick.lap();
        Thread.sleep(100);
        tick.lap();
        assertTrue(tick.totalTime() >= 0.25f);
        // The last lap covers only the second 100 ms sleep, so it is at least 0.1 s and more than
        // 0.1 s below the total.
        assertTrue(tick.lapTime() >= 0.1f && tick.lapTime() < tick.totalTime() - 0.1f);
        assertTrue(ticToc.toc() >= 0.25);
        Locale.setDefault(Locale.GERMANY);
        // Under a German locale the output without decimals stays the same.
        assertEquals("37°25′19″", BDMath.degreeToDMS(37.422, false, 0));
        // The comma is read as the decimal separator: 10 + 20/60 + 30.5/3600 ≈ 10.341806.
        assertEquals(10.341806, BDMath.DMSToDegree("10", "20", "30,5"), 1e-6);
    }

    @Test
    public void imageLoaderFillsViewsFromItsCache() throws Exception {
        final List<String> loaded = new ArrayList<>();
        // The override records each key it is asked for and always returns a 4 × 4 bitmap, so the
        // test can count loads.
        BaseImageLoader loader = new BaseImageLoader(1024) {
            @Override
            protected Bitmap getBitmap(String key) {
                loaded.add(key);
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
        };
        ImageView view = new ImageView(mContext);
        // The first display loads off the main thread; the loop below idles the main looper for up
        // to about two seconds until the view shows the 4-pixel bitmap.
        loader.displayImage("red", 0, view);
        for (int i = 0; i < 100 && view.getDrawable().getIntrinsicWidth() != 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, view.getDrawable().getIntrinsicWidth());
        ImageView second = new ImageView(mContext);
        // The second view is filled at once from the cache, and the list confirms that getBitmap
        // ran only once.
        loader.displayImage("red", 0, second);
        assertEquals(4, second.getDrawable().getIntrinsicWidth());
        assertEquals(List.of("red"), loaded);
        loader.displayImage(null, 0, second);
        // With a null key the view gets a drawable with no intrinsic size, which reports a width
        // of -1.
        assertEquals(-1, second.getDrawable().getIntrinsicWidth());
        loader.stopThread();

        // used again after a stop, the loader loads again
        loader.displayImage("blue", 0, second);
        // Only the load list is checked here, so there is no looper idling.
        for (int i = 0; i < 100 && !loaded.contains("blue"); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("red", "blue"), loaded);
        loader.stopThread();
    }

    @Test
    public void ringtoneRecordSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        // These writes follow the order in which createFromParcel reads: the id, then the title,
        // then a null string.
        parcel.writeLong(12L);
        parcel.writeString("Morning");
        parcel.writeString(null);
        // Rewinds the parcel so that reading starts at the first value written.
        parcel.setDataPosition(0);
        BDRingtone.RingtoneData data = BDRingtone.RingtoneData.CREATOR.createFromParcel(parcel);
        // The uri is set directly so that the second round trip shows it carried through
        // writeToParcel.
        data.uri = Uri.parse("content://media/12");

        Parcel copy = Parcel.obtain();
        data.writeToParcel(copy, 0);
        copy.setDataPosition(0);
        BDRingtone.RingtoneData back = BDRingtone.RingtoneData.CREATOR.createFromParcel(copy);
        assertEquals("[Ringtone] id: 12, title: Morning, uri: content://media/12", back.toString());
    }
}
