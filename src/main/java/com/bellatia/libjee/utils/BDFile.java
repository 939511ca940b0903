/*
 * Static helpers for path strings, file copying, and reading or writing small text and
 * single-value files, both at plain filesystem paths and in the app's private storage through an
 * Android Context. Each method builds a fresh File from its path and no state is shared between
 * calls; isFile and isDir are the guards most other methods call first. The copy overloads and
 * copyFromAsset stream bytes in fixed-size chunks, and copyDir recurses through a tree, calling
 * the path-based copy for each file. getFilesInPattern lists a directory by substring and, in its
 * sorting overload, orders the paths with one of the two nested comparators.
 */
package com.bellatia.libjee.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BDFile {
	private static final String TAG = "BDFile";

	/**
	 * mkdirs also creates missing parents, and it returns false when the directory already exists
	 * as well as when creation fails.
	 */
	public static boolean mkdir(String dirPath) {
		if (dirPath == null || dirPath.length() == 0)
			return false;

		File dirFile = new File(dirPath);
		return dirFile.mkdirs();
	}

	public static String getDirName(String filePath) {
		if (filePath == null || filePath.length() == 0)
			return null;

		File file = new File(filePath);
		// getParent gives null for a bare name such as "a.txt", which has no directory part.
		return file.getParent();
	}

	public static String getFileName(String filePath) {
		if (filePath == null || filePath.length() == 0)
			return null;

		File file = new File(filePath);
		return file.getName();
	}

	public static String getBaseName(String filePath) {
		if (filePath == null || filePath.length() == 0)
			return null;

		File file = new File(filePath);
		String fileName = file.getName();
		// Splitting on every dot makes the base name the text before the first dot, so
		// "archive.tar.gz" gives "archive" and ".profile" gives "".
		String[] tokens = fileName.split("\\.");
		// A name made only of dots, such as "..", splits into an empty array, hence the length
		// check.
		if (tokens.length > 0)
			return tokens[0];
		return "";
	}

	public static String getExtName(String filePath) {
		if (filePath == null || filePath.length() == 0)
			return null;

		File file = new File(filePath);
		String fileName = file.getName();
		// The extension is the last token, so "archive.tar.gz" gives "gz"; "readme" and "file."
		// both split into one token and give "".
		String[] tokens = fileName.split("\\.");
		if (tokens.length > 1)
			return tokens[tokens.length - 1];
		return "";
	}

	/**
	 * Returns -1 when dstPath is null, the source is not a regular file, or a stream cannot be
	 * opened; otherwise it returns the byte count from the stream copy. An existing destination is
	 * truncated.
	 */
	public static long copy(String srcPath, String dstPath) {
		if (dstPath == null)
			return -1;

		if (BDFile.isFile(srcPath) == false)
			return -1;

		FileInputStream in = null;
		FileOutputStream out = null;
		long written = -1;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dstPath);
			written = copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The nested finally still closes the output stream when closing the input throws.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
				}
			}
		}

		return written;
	}

	/**
	 * The caller keeps ownership of in; only the output stream opened here is closed.
	 */
	public static long copy(InputStream in, String filePath) {
		if (in == null || filePath == null)
			return -1;

		FileOutputStream out = null;
		long written = -1;
		try {
			out = new FileOutputStream(filePath);
			written = copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}

		return written;
	}

	/**
	 * Reads in 4096-byte chunks and closes neither stream. A 10000-byte input is read as 4096,
	 * 4096 and 1808 bytes and returns 10000. If a read throws, the count reached so far is
	 * returned rather than -1.
	 */
	public static long copy(InputStream in, OutputStream out) {
		if (in == null || out == null)
			return -1;

		long written = 0;

		byte buffer[] = new byte[4096];
		int read;
		try {
			while (true) {
				read = in.read(buffer);
				// Stops at end of stream (-1) and also on a zero-length read.
				if (read <= 0)
					break;
				out.write(buffer, 0, read);
				written += read;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return written;
	}

	/**
	 * Walks the tree depth first and creates dstPath when it is not already a directory. The
	 * result is true once the top level has been walked, whatever the individual copies or nested
	 * copyDir calls returned.
	 */
	public static boolean copyDir(String srcPath, String dstPath) {
		File src = new File(srcPath);
		if (src.isDirectory() == false) {
			return false;
		}

		if (BDFile.isDir(dstPath) == false)
			BDFile.mkdir(dstPath);

		String files[] = src.list();
		for (String file : files) {
			// Child paths are joined with "/", so "src" and "a.txt" become "src/a.txt".
			String sub_src = srcPath + "/" + file;
			String sub_dst = dstPath + "/" + file;
			if (BDFile.isDir(sub_src))
				copyDir(sub_src, sub_dst);
			else {
				long written = BDFile.copy(sub_src, sub_dst);
				BDLog.i(TAG, "copy from: " + sub_src + ", dst: " + sub_dst + ", written: " + written);
			}
		}
		return true;
	}

	/**
	 * Only sets the modification time of an existing regular file to now; it never creates a file.
	 */
	public static void touch(String filePath) {
		if (filePath == null)
			return;

		if (isFile(filePath) == false)
			return;

		File file = new File(filePath);
		if (file.isDirectory())
			return;

		long current = System.currentTimeMillis();
		file.setLastModified(current);
	}

	/**
	 * The source must exist as a file or a directory; the result is whatever File.renameTo
	 * reports.
	 */
	public static boolean rename(String fromPath, String toPath) {
		if (fromPath == null)
			return false;

		if (isFile(fromPath) == false && isDir(fromPath) == false)
			return false;

		BDLog.i(TAG, "rename from: " + fromPath + " to: " + toPath);
		File fromFile = new File(fromPath);
		File toFile = new File(toPath);
		return fromFile.renameTo(toFile);
	}

	/**
	 * Deletes by name from the Context's private file storage, not from a filesystem path.
	 */
	public static boolean deleteInternal(Context context, String fileName) {
		return context.deleteFile(fileName);
	}

	/**
	 * Only regular files are deleted; a directory path returns false.
	 */
	public static boolean delete(String filePath) {
		if (filePath == null)
			return false;

		if (isFile(filePath) == false)
			return false;
		File file = new File(filePath);
		return file.delete();
	}

	public static boolean exists(String filePath) {
		if (filePath == null)
			return false;

		File file = new File(filePath);
		return file.exists();
	}

	public static boolean isFile(String filePath) {
		if (filePath == null)
			return false;

		File file = new File(filePath);
		return file.isFile();
	}

	public static boolean isDir(String dirPath) {
		if (dirPath == null)
			return false;

		File file = new File(dirPath);
		return file.isDirectory();
	}

	/**
	 * Gives 0 for null, missing or directory paths, so those cases read the same as an empty file.
	 */
	public static long getFileSize(String filePath) {
		if (filePath == null)
			return 0;

		if (isFile(filePath) == false)
			return 0;

		File file = new File(filePath);
		return file.length();
	}

	public static long filesize(String filePath) {
		if (filePath == null || isFile(filePath) == false)
			return 0;
		File file = new File(filePath);
		return file.length();
	}

	/**
	 * Gives 0 for anything that is not a regular file; FileModifiedDateComparator relies on this
	 * value.
	 */
	public static long getFileDateTime(String filePath) {
		if (filePath == null || isFile(filePath) == false)
			return 0;
		File file = new File(filePath);
		return file.lastModified();
	}

	/**
	 * Matching subdirectories are listed too, but delete skips them because they are not regular
	 * files.
	 */
	public static void deleteContains(String dirPath, String patternInFileName) {
		ArrayList<String> list = getFilesInPattern(dirPath, patternInFileName);
		if (list == null)
			return;
		for (String filePath : list) {
			delete(filePath);
		}
	}

	/**
	 * Returns null when dirPath is not a directory but an empty list when nothing matches. The
	 * match is a case-sensitive substring test, so "log" matches both "app.log" and "catalog.txt",
	 * and an empty pattern matches every entry.
	 */
	public static ArrayList<String> getFilesInPattern(String dirPath, final String patternInFileName) {
		ArrayList<String> list = new ArrayList<String>();
		File dir = new File(dirPath);
		if (dir.isDirectory() == false)
			return null;

		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.contains(patternInFileName);
			}
		});

		for (File file : files) {
			if (file == null || file.getPath() == null)
				continue;
			list.add(file.getPath());
		}
		return list;
	}

	/**
	 * sortType 1: by file name, 2: by modified date.
	 */
	public static ArrayList<String> getFilesInPattern(String dirPath, final String patternInFileName,
			int sortType, boolean isAscending) {
		// Any sortType other than 1 or 2 leaves the list in listing order.
		ArrayList<String> list = getFilesInPattern(dirPath, patternInFileName);
		if (list == null)
			return null;

		if (sortType == 1) {
			Collections.sort(list, new FileNameComparator(isAscending));
		} else if (sortType == 2) {
			Collections.sort(list, new FileModifiedDateComparator(isAscending));
		}
		return list;
	}

	/**
	 * Reads a private file into a String using the platform default charset, and returns null if
	 * opening or reading throws.
	 */
	public static String toInternalString(Context context, String path) {
		String text = null;
		FileInputStream in = null;
		try {
			in = context.openFileInput(path);
			BDLog.i(TAG, "toInternalString file length: " + in.available());
			// One byte more than available, so an empty file still ends the loop with -1.
			byte[] reader = new byte[in.available() + 1];

			int read;
			StringBuffer sb = new StringBuffer("");
			do {
				read = in.read(reader);
				if (read == -1)
					break;
				sb.append(new String(reader, 0, read));
			} while (true);
			text = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}

		return text;
	}

	/**
	 * Returns the first byte (0 to 255), -1 for an empty file, and defaultValue only when opening
	 * or reading throws.
	 */
	public static int toInternalInt(Context context, String path, int defaultValue) {
		FileInputStream in = null;
		int value = defaultValue;
		try {
			in = context.openFileInput(path);
			BDLog.i(TAG, "toInternalString file length: " + in.available());
			// Pairs with saveToInternal(Context, String, int), which stores just one byte, so a
			// saved 300 reads back as 44.
			value = in.read();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}

		return value;
	}

	/**
	 * MODE_PRIVATE replaces any existing content. The text is encoded with the default charset,
	 * and a failure on close turns the result false.
	 */
	public static boolean saveToInternal(Context context, String path, String text) {
		boolean ret = false;
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(path, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			out.write(text.getBytes());
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				ret = false;
			}
		}

		return ret;
	}

	public static boolean saveToInternal(Context context, String path, int value) {
		boolean ret = false;
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(path, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// OutputStream.write(int) writes only the low-order 8 bits of value.
			out.write(value);
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Decodes with the platform default charset.
	 */
	public static String toString(String path) {
		return toString(path, null);
	}

	/**
	 * 지정된 경로의 파일을 읽어서 그 내용을 String으로 돌려준다.
	 */
	public static String toString(String path, String encodingType) {
		// Non-files give null, while I/O failures surface as RuntimeException instead.
		if (isFile(path) == false)
			return null;

		String text = "";
		BufferedReader fin = null;

		try {
			File file = new File(path);
			// The buffer length is the file's byte count cast to int.
			char[] temp = new char[(int) file.length()];

			if (encodingType != null)
				fin = new BufferedReader(new InputStreamReader(new FileInputStream(file), encodingType));
			else
				fin = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

			// The buffer holds one char per byte; multi-byte text fills only part of it.
			text = new String(temp, 0, fin.read(temp));
		} catch (IOException e) {
			throw new RuntimeException("IO problem in toString", e);
		} finally {
			try {
				if (fin != null)
					fin.close();
			} catch (IOException e) {
			}
		}

		return text;
	}

	/**
	 * Decodes with the platform default charset.
	 */
	public static int toInt(String path, int defaultValue) {
		return toInt(path, defaultValue, null);
	}

	/**
	 * 지정된 경로의 파일을 읽어서 그 내용을 첫번째 글자를 int로 돌려준다.
	 */
	public static int toInt(String path, int defaultValue, String encodingType) {
		// Returns the code of the first decoded character, not a parsed number, so a file holding
		// "7" gives 55. A missing file or one that yields no characters gives defaultValue.
		if (isFile(path) == false)
			return defaultValue;

		int retval = 0;
		BufferedReader fin = null;

		try {
			File file = new File(path);
			char[] temp = new char[(int) file.length()];

			if (encodingType != null)
				fin = new BufferedReader(new InputStreamReader(new FileInputStream(file), encodingType));
			else
				fin = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

			retval = fin.read(temp) > 0 ? temp[0] : defaultValue;
		} catch (IOException e) {
			throw new RuntimeException("IO problem in toString", e);
		} finally {
			try {
				if (fin != null)
					fin.close();
			} catch (IOException e) {
			}
		}

		return retval;
	}

	public static boolean saveTo(String txt, String path) {
		return saveTo(txt, path, null);
	}

	/**
	 * String txt를 지정한 경로의 결과물로 저장함. 해당 경로가 없다면 만들어서 저장한다.
	 */
	public static boolean saveTo(String txt, String path, String encodingType) {
		boolean ret = false;
		File file = new File(path);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		BufferedWriter fout = null;
		try {
			if (encodingType == null)
				fout = new BufferedWriter(new OutputStreamWriter(out));
			else
				fout = new BufferedWriter(new OutputStreamWriter(out, encodingType));

			fout.write(txt);

			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
				// Closing fout has already closed out; this second close has no further effect.
				out.close();
			} catch (IOException e) {
				ret = false;
			}
		}

		return ret;
	}

	public static boolean saveTo(int value, String path) {
		return saveTo(value, path, null);
	}

	/**
	 * Writer.write(int) stores a single character with that code, so saveTo(65, p) writes "A",
	 * which toInt reads back as 65. Only the low 16 bits of value are kept.
	 */
	public static boolean saveTo(int value, String path, String encodingType) {
		boolean ret = false;
		File file = new File(path);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		BufferedWriter fout = null;
		try {
			if (encodingType == null)
				fout = new BufferedWriter(new OutputStreamWriter(out));
			else
				fout = new BufferedWriter(new OutputStreamWriter(out, encodingType));

			fout.write(value);

			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
				out.close();
			} catch (IOException e) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * FileWriter in append mode creates a missing file and uses the default charset. Each call
	 * adds txt plus a line separator.
	 */
	public static boolean appendTo(String txt, String path) {
		File file = new File(path);
		boolean ret = false;
		BufferedWriter fout = null;
		try {
			fout = new BufferedWriter(new FileWriter(file, true));
			fout.append(txt);
			fout.newLine();

			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Compares the files line by line as text, so files that differ only in line terminators, such
	 * as "\r\n" versus "\n", are reported the same. A missing file throws FileNotFoundException.
	 */
	public static boolean isSame(String file1Path, String file2Path) throws IOException {
		File file1 = new File(file1Path);
		File file2 = new File(file2Path);
		FileInputStream fin1 = new FileInputStream(file1);
		FileInputStream fin2 = new FileInputStream(file2);

		BufferedReader buf1 = new BufferedReader(new InputStreamReader(fin1));
		BufferedReader buf2 = new BufferedReader(new InputStreamReader(fin2));

		boolean b = true;

		do {
			String val1 = buf1.readLine();
			String val2 = buf2.readLine();
			// The loop only ends as equal when both readers run out together; if one file has more
			// lines, exactly one value is null and b becomes false.
			if ((val1 == null) && (val2 == null))
				break;

			try {
				b = val1 != null && val1.equals(val2);
			} catch (NullPointerException e) {
			}
		} while (b == true);
		buf1.close();
		buf2.close();
		fin1.close();
		fin2.close();
		return b;

	}

	/**
	 * Copies an app asset in 1024-byte chunks and returns true only if the copy and both closes
	 * succeed.
	 */
	public static boolean copyFromAsset(Context context, String assetName, String destFilePath) {
		InputStream in = null;
		FileOutputStream out = null;
		boolean ret = false;
		try {
			in = context.getAssets().open(assetName);
			File outFile = new File(destFilePath);
			out = new FileOutputStream(outFile);
			int read;
			byte[] buffer = new byte[1024];
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Orders paths by base name, the text before the first dot, ignoring case. When
	 * BDString.isHangle is true for one name and false for the other, the name it is true for
	 * sorts first when ascending and last when descending.
	 */
	public static class FileNameComparator implements Comparator<String> {
		private boolean mIsAscending;

		public FileNameComparator(boolean ascending) {
			mIsAscending = ascending;
		}

		@Override
		public int compare(String object1, String object2) {
			String thisFileName = BDFile.getBaseName(object1);
			String targetFileName = BDFile.getBaseName(object2);

			// getBaseName returns null only for a null or empty path, and such entries compare as
			// equal to everything.
			if (thisFileName == null || targetFileName == null)
				return 0;

			boolean isThisHangle = BDString.isHangle(thisFileName);
			boolean isTargetHangle = BDString.isHangle(targetFileName);
			if (isThisHangle && !isTargetHangle)
				return mIsAscending ? (-1) : 1;
			else
				if (!isThisHangle && isTargetHangle)
					return !mIsAscending ? (-1) : 1;

			if (mIsAscending)
				return thisFileName.compareToIgnoreCase(targetFileName);
			else
				return targetFileName.compareToIgnoreCase(thisFileName);
		}
	}

	/**
	 * Orders paths by modification time; non-files get 0 and therefore sort first when ascending.
	 */
	public static class FileModifiedDateComparator implements Comparator<String> {
		private boolean mIsAscending;

		public FileModifiedDateComparator(boolean ascending) {
			mIsAscending = ascending;
		}

		@Override
		public int compare(String object1, String object2) {
			Long thisFileTime = BDFile.getFileDateTime(object1);
			Long targetFileTime = BDFile.getFileDateTime(object2);

			if (mIsAscending)
				return thisFileTime.compareTo(targetFileTime);
			else
				return targetFileTime.compareTo(thisFileTime);
		}
	}
}
