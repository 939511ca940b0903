/*
 * Packs a file or directory tree into one ZIP archive, and extracts archives, whether whole or
 * split into parts read in order, into a directory. The public zip opens the output stream and
 * passes it to a recursive private zip, which writes one entry for each regular file. Both
 * extractors walk the entries, stop at any entry whose canonical path falls outside the target,
 * create directories through checkAndMakeDir and copy data through unzipEntry. zip and
 * unzipSplitted report errors as false; the unzip pair rethrows I/O errors after printing them.
 */
package com.bellatia.libjee.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BDZip {
	/**
	 * Used only by unzipEntry; the zip side uses its own 8192-byte buffer.
	 */
	static final int BUFFER_SIZE = 30000;

	/**
	 * Deletes the path if it is an existing regular file; otherwise it creates the missing parent
	 * directories of the path, but not the path itself.
	 */
	private static void checkAndMakeDir(String filePath) {
		File f = new File(filePath);
		if (!f.isFile()) {
			File absoluteFile = f.getAbsoluteFile();
			File parentDir = new File(absoluteFile.getParent());
			
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
		} else {
			f.delete();
		}
	}

	// Guards against entries that would be written outside the output directory
	private static boolean isInsideDir(File file, File dir) throws IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator stops a sibling from matching by prefix: with target /tmp/out, an
		// entry "../out2/x" resolves to /tmp/out2/x, which does not start with "/tmp/out/".
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
	
	/**
	 * Returns false if the destination cannot be opened or any read or write fails, including a
	 * missing source; the stream is closed on both paths.
	 */
	public static boolean zip(String srcPath, String dstPath) {
		boolean isSuccess = true;
		File srcFile = new File(srcPath);
		File destFile = new File(dstPath);

		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(destFile));
		} catch (FileNotFoundException e) {
			isSuccess = false;
			e.printStackTrace();
		}

		if (isSuccess) {
			try {
				zip(srcFile, srcFile, zos);
				zos.close();
			} catch (IOException e) {
				isSuccess = false;
				e.printStackTrace();
				// Closed on the error path too, so the archive's file is not left open.
				try {
					zos.close();
				} catch (IOException e2) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Recurses only into directories, so the non-directory branch runs only when the top-level
	 * source is a single file. Directories get no entries of their own, so empty ones are not
	 * stored.
	 */
	private static void zip(File file, File base, ZipOutputStream zos) throws IOException {
		FileInputStream in = null;
		byte[] b = new byte[8192];
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			for (int i = 0, l = listFiles.length; i < l; i++) {
				if (listFiles[i].isDirectory()) {
					zip(listFiles[i], base, zos);
				} else {
					try {
						in = new FileInputStream(listFiles[i]);
					} catch (IOException e1) {
						e1.printStackTrace();
						throw e1;
					}

					try {
						zos.putNextEntry(new ZipEntry(
								listFiles[i].getPath().substring(base.getPath().length() + 1)));
						int nNumberOfBytesRead = 0;
						while (-1 != (nNumberOfBytesRead = in.read(b))) {
							zos.write(b, 0, nNumberOfBytesRead);
						}
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								// ignore
							}
						}
					}
				}
			}
		} else {
			try {
				in = new FileInputStream(file);
			} catch (IOException e1) {
				e1.printStackTrace();
				throw e1;
			}

			try {
				// A lone source file is stored under the name BDFile.getFileName returns for its
				// path.
				zos.putNextEntry(new ZipEntry(BDFile.getFileName(file.getPath())));
				int nNumberOfBytesRead = 0;
				while (-1 != (nNumberOfBytesRead = in.read(b))) {
					zos.write(b, 0, nNumberOfBytesRead);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * Never lowercases names; returns false when an entry would land outside the target or a close
	 * fails.
	 */
	public static boolean unzip(String srcPath, String dstPath) throws Exception {
		return unzip(new File(srcPath), new File(dstPath), false);
	}
	
	private static boolean unzip(File srcFile, File outPathFile, boolean lowerCase) 
			throws IOException {
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry entry;
		String outFileFullName;
		File outFile;
		String outParentPath;
		boolean result = true;
		boolean closeFailed = false;

		try {
			fis = new FileInputStream(srcFile);
			zis = new ZipInputStream(fis);
			while ((entry = zis.getNextEntry()) != null) {
				outFileFullName = entry.getName();
				
				if (lowerCase) {
					outFileFullName = outFileFullName.toLowerCase();
				}
				outFile = new File(outPathFile, outFileFullName);
				// Extraction stops at the first escaping entry, and files written before it stay
				// on disk.
				if (!isInsideDir(outFile, outPathFile)) {
					result = false;
					break;
				}
				// Directories appear one level at a time. For target /x/out and entry "a/b.txt",
				// this creates /x, the call on the parent creates /x/out, and unzipEntry's call on
				// the file creates /x/out/a.
				checkAndMakeDir(outPathFile.getAbsolutePath());
				if (entry.isDirectory()) {
					checkAndMakeDir(outFile.getAbsolutePath());
					outFile.mkdirs();
				} else {
					outParentPath = outFile.getParent();
					checkAndMakeDir(outParentPath);
					unzipEntry(zis, outFile);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				closeFailed = true;
			}
		}
		
		// A close failure turns an otherwise complete extraction into false.
		return result && !closeFailed;
	}
	
	/**
	 * Concatenates the parts in array order through SequenceInputStream, so one ZipInputStream
	 * reads them as one archive; each element's toString is used as a path. It never throws, since
	 * any exception, including a part that cannot be opened, becomes false.
	 */
	public static boolean unzipSplitted(Object[] filepaths, File outPathFile, boolean lowerCase) {
		ArrayList<FileInputStream> fisList;
		ZipInputStream zis;
		SequenceInputStream sis;
		ZipEntry entry;
		String outFileFullName;
		File outFile;
		String outParentPath;
		boolean result, remain = true;

		fisList = new ArrayList<FileInputStream>();
		zis = null;
		try {
			for (Object object: filepaths) {
				String filepath = object.toString();
				fisList.add(new FileInputStream(filepath));
			}
			sis = new SequenceInputStream(Collections.enumeration(fisList));
			zis = new ZipInputStream(sis);
			while ((entry = zis.getNextEntry()) != null) {
				outFileFullName = entry.getName();
				if (lowerCase) {
					outFileFullName = outFileFullName.toLowerCase();
				}
				outFile = new File(outPathFile, outFileFullName);
				if (!isInsideDir(outFile, outPathFile)) {
					remain = false;
					break;
				}
				checkAndMakeDir(outPathFile.getAbsolutePath());
				if (entry.isDirectory()) {
					checkAndMakeDir(outFile.getAbsolutePath());
					outFile.mkdirs();
				} else {
					outParentPath = outFile.getParent();
					checkAndMakeDir(outParentPath);
					unzipEntry(zis, outFile);
				}
			}
		} catch (Exception e) {
			remain = false;
			e.printStackTrace();
		} finally {
			// Starts from the extraction outcome; a failed close below can still turn it to false.
			result = remain;
			try {
				if (zis != null) {
					zis.close();
				}
				for (FileInputStream fis : fisList) {
					if (fis != null) {
						fis.close();
					}
				}
			} catch (IOException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Reads only the current entry, since ZipInputStream returns -1 at each entry's end, and
	 * overwrites outFile. checkAndMakeDir first deletes an existing file and creates outFile's
	 * parent.
	 */
	protected static File unzipEntry(ZipInputStream zipInputStream, File outFile) throws IOException {
		FileOutputStream outputStream = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		try {
			checkAndMakeDir(outFile.getAbsolutePath());
			outputStream = new FileOutputStream(outFile);
			while ((len = zipInputStream.read(buf)) != -1){
				outputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return outFile;
	}
}
