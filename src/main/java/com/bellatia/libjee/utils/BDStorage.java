/*
 * Resolves a base folder from one of six kinds of app or device storage plus an optional relative
 * path, and creates that folder on construction. Every public method then names files and folders
 * relative to that base, joining them through getPath and checking existence before acting.
 * Deletions walk folders recursively. Copies stream in 10 KB chunks, either from a stored file or
 * from an app asset. The base path in mPathBase is the only state and is set once by the
 * constructor.
 */
package com.bellatia.libjee.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class BDStorage {
    private static final String TAG = "BDStorage";

    /**
     * Absolute base folder. With an empty relative path it ends in '/', because addPath then
     * appends a separator.
     */
    private String mPathBase;

    /**
     * Creates missing ancestors first by recursing on the parent from BDString.upPath, then makes
     * this level, so folders appear top-down. The result is only that of the last mkdir, which is
     * false when the folder already exists.
     */
    private boolean makeDirSub(String pathStr) {
        boolean ret = false;

        String upPathStr = BDString.upPath(pathStr);
        if (!new File(upPathStr).exists()) {
            makeDirSub(upPathStr);
        }

        File f = new File(pathStr);
        ret = f.mkdir();

        return ret;
    }

    // delete all files in the directory.
    private void deleteAllFiles(String path, boolean deleteSelf) {
        // Works depth-first: subfolders are emptied and then removed with deleteSelf true, since a
        // folder can only be deleted once empty. The results of the individual deletes are
        // ignored.
        File dir = new File(path);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File f : allFiles) {
                if (f.isDirectory()) {
                    deleteAllFiles(f.getAbsolutePath(), true);
                } else {
                    f.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    private void deleteExpiredFiles(String path, int expiredDays) {
        File dir = new File(path);
        File[] allFiles = dir.listFiles();
        // A file or an unreadable folder lists nothing.
        if (allFiles == null)
            return;
        for (File f : allFiles) {
            if (f.isDirectory()) {
                deleteExpiredFiles(f.getAbsolutePath(), expiredDays);
            } else {
                // Example: if differenceDaysToday gives -10 and expiredDays is 7, then 7 < 10 and
                // the file is deleted; with -5 it stays. Folders are walked but never removed.
                BDDate date = new BDDate(new Date(f.lastModified()));
                int lastModifiedPastDays = date.differenceDaysToday();
                if (expiredDays < (lastModifiedPastDays * (-1))) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Storage kinds for the constructor. Any other value falls back to the external storage root,
     * the same as PATH_EXTERNAL.
     */
    public static final int PATH_CACHE = 0;
    public static final int PATH_DATABASE = 1;
    public static final int PATH_FILES = 2;
    public static final int PATH_EXTERNAL = 3;
    public static final int PATH_EX_CACHE = 4;
    public static final int PATH_EX_FILES = 5;

    public BDStorage(Context context) {
        this(context, PATH_EXTERNAL, "");
    }

    public BDStorage(Context context, int kind) {
        this(context, kind, "");
    }

    public BDStorage(Context context, String relPath) {
        this(context, PATH_EXTERNAL, relPath);
    }

    /**
     * Example: PATH_CACHE with relPath "img" gives "<cache dir>/img", and with "" gives "<cache
     * dir>/". The folder is created at once by makeDir("").
     */
    public BDStorage(Context context, int kind, String relPath) {
        File f;

        if (kind == PATH_CACHE) {
            f = context.getCacheDir();
        } else if (kind == PATH_DATABASE) {
            // getDatabasePath needs a file name; the root is that file's folder.
            f = context.getDatabasePath("db").getParentFile();
        } else if (kind == PATH_FILES) {
            f = context.getFilesDir();
        } else if (kind == PATH_EXTERNAL) {
            f = Environment.getExternalStorageDirectory();
        } else if (kind == PATH_EX_CACHE) {
            f = context.getExternalCacheDir();
            // Falls back to the internal cache when external storage is not mounted.
            if (f == null)
                f = context.getCacheDir();
        } else if (kind == PATH_EX_FILES) {
            f = context.getExternalFilesDir("");
            if (f == null) { // when external storage is not mounted, it returns null.
                f = context.getFilesDir();
            }
        } else {
            f = Environment.getExternalStorageDirectory();
        }

        mPathBase = BDString.addPath(f.getAbsolutePath(), relPath);
        BDLog.i(TAG, "BDStorage" +
                " type: " + kind +
                ", f: " + f.getAbsolutePath() +
                ", pathbase: " + mPathBase);
        makeDir("");
    }

    public String getPath() {
        return mPathBase;
    }

    public String getPath(String relPathStr) {
        return BDString.addPath(mPathBase, relPathStr);
    }

    /**
     * A null relPathStr resolves to the base itself; getPath yields null only when the base is
     * null.
     */
    public boolean isExist(String relPathStr) {
        File f = null;

        String pathStr = getPath(relPathStr);
        if (pathStr == null) {
            return false;
        }

        f = new File(pathStr);
        return f.exists();
    }

    public boolean isDir(String relPathStr) {
        File f = null;

        String pathStr = getPath(relPathStr);
        if (pathStr == null) {
            return false;
        }

        f = new File(pathStr);
        return f.isDirectory();
    }

    public boolean isFile(String relPathStr) {
        File f = null;

        String pathStr = getPath(relPathStr);
        if (pathStr== null) {
            return false;
        }

        f = new File(pathStr);
        return f.isFile();
    }

    /**
     * A missing file reads as length 0, as File.length reports it.
     */
    public long getFileSize(String relPathStr) {
        File f = null;

        String pathStr = getPath(relPathStr);
        if (pathStr == null) {
            return 0;
        }

        f = new File(pathStr);
        return f.length();
    }

    /**
     * Returns true as soon as anything, file or folder, exists at the path. Otherwise makeDirSub
     * creates the ancestors, and the answer comes from BDFile.isDir, with BDFile.mkdir tried only
     * when that is false.
     */
    public boolean makeDir(String dirPathStr) {
        if (dirPathStr == null)
            dirPathStr = "";
        if (isExist(dirPathStr)) {
            return true;
        }

        String pathStr = getPath(dirPathStr);

        makeDirSub(pathStr);

        if (pathStr == null)
            return false;

        boolean isDir = BDFile.isDir(pathStr);
        return isDir ? isDir : BDFile.mkdir(pathStr);
    }

    /**
     * Deletes everything inside the folder but keeps the folder itself; removeDir below differs
     * only by deleting the folder too.
     */
    public void emptyDir(String dirPathStr) {
        if (!isExist(dirPathStr)) {
            return;
        }

        String path = getPath(dirPathStr);
        if (path == null)
            return;

        deleteAllFiles(path, false);
    }

    public void removeDir(String dirPathStr) {
        if (!isExist(dirPathStr)) {
            return;
        }

        String path = getPath(dirPathStr);
        if (path == null)
            return;

        deleteAllFiles(path, true);
    }

    /**
     * Only stamps an existing file with the current time and never creates one. Since
     * deleteFileExpired judges age by last-modified time, touching a file postpones its expiry.
     */
    public void touchFile(String filePathStr) {
        if (!isExist(filePathStr)) {
            return;
        }

        String path = getPath(filePathStr);
        if (path == null)
            return;

        File file = new File(path);

        if (file.isDirectory())
            return;

        long current = System.currentTimeMillis();
        file.setLastModified(current);
    }

    /**
     * A folder is removed only if it is empty, as File.delete requires; removeDir handles a whole
     * tree.
     */
    public void deleteFile(String filePathStr) {
        if (!isExist(filePathStr)) {
            return;
        }
        new File(getPath(filePathStr)).delete();
    }

    public void deleteFileExpired(String dirPathStr, int expiredDays) {
        if (!isExist(dirPathStr)) {
            return;
        }

        String path = getPath(dirPathStr);
        if (path == null)
            return;

        deleteExpiredFiles(path, expiredDays);
    }

    /**
     * Keeps the source's last path segment as the name: "logs/a.txt" lands at
     * toStorage.getPath("a.txt").
     */
    public boolean copyFile(String fromPathStr, BDStorage toStorage) {
        return copyFile(fromPathStr, toStorage.getPath(BDString.lastPath(fromPathStr)));
    }

    /**
     * The source is relative to this storage, while toPathStr is an absolute path. An existing
     * destination is truncated and overwritten by FileOutputStream.
     */
    public boolean copyFile(String fromPathStr, String toPathStr) {
        if (!isExist(fromPathStr))
            return false;

        boolean ret = false;

        File fromFile = null;
        File toFile = null;

        InputStream in = null;
        OutputStream out = null;
        try {
            fromFile = new File(getPath(fromPathStr));
            toFile = new File(toPathStr);
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);

            int size = 0;
            int maxBufferSize = 1024 * 10;
            byte[] buffer = new byte[maxBufferSize];

            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // does not return 0 before then.
            while((size = in.read(buffer)) > 0){
                out.write(buffer, 0, size);
            }
            // The streams are closed here and again in finally, where a second close has no
            // effect. A close that fails there turns a completed copy into false.
            in.close();
            out.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                ret = false;
            }
        }
        return ret;
    }

    public boolean copyFromAsset(Context context, String srcFilenameAssetPath, String destFilenamePath) {
        boolean ret = false;

        File toFile = null;

        InputStream in = null;
        OutputStream out = null;
        try {
            // The destination is relative to this storage; the source is a path inside the app's
            // assets.
            toFile = new File(getPath(destFilenamePath));
            in = context.getAssets().open(srcFilenameAssetPath);
            out = new FileOutputStream(toFile);

            int size = 0;
            int maxBufferSize = 1024 * 10;
            byte[] buffer = new byte[maxBufferSize];

            while((size = in.read(buffer)) > 0){
                out.write(buffer, 0, size);
            }
            in.close();
            out.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * The copy is named by BDString.fileName, which drops the extension: asset "db/init.sqlite" is
     * written as "init" in the base folder.
     */
    public boolean copyFromAsset(Context context, String srcFilenameAssetPath) {
        return copyFromAsset(context, srcFilenameAssetPath, BDString.fileName(srcFilenameAssetPath));
    }
}
