/*
 * Stores decoded images on disk under the app cache directory, with one subdirectory per cache
 * type: type 0 is the default and type 1 is for ads. Each file is named by the MD5 hex of its URL.
 * put writes to a ".w" file and then renames it to ".r", so decode and exists only ever see the
 * ".r" name. decode reads a file back as a Bitmap, optionally scaled and cropped to a circle, or
 * as a GifDrawable. totalSize is one byte counter shared by all cache types. trimCache runs at the
 * start of each put, and its background thread rescans one directory and deletes the oldest third
 * of its files when that directory is over its limit.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import app.image.BaseImageLoader.ImageFormat2;
import app.model2.GifDrawable;
import app.gif.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

	public static final String DEFAULT_DIR = "image_cache" + File.separator + "default";
	public static final String AD_DIR = "image_cache" + File.separator + "ad";

	/**
	 * Directories resolved by getDir, keyed by cache type and filled lazily.
	 */
	public SparseArray<File> cacheDirs = new SparseArray<File>(3);
	public SparseArray<File> tempDirs = new SparseArray<File>(3);
	public static SparseArray<String> dirNames = new SparseArray<String>(3);
	public static SparseArray<Long> dirLimits = new SparseArray<Long>(3);

	static {
		dirNames.put(0, DEFAULT_DIR);
		// 20 * 1024 * 1024 is 20971520 bytes. Type 1 below gets half of that.
		dirLimits.put(0, 20 * 1024 * 1024L);

		dirNames.put(1, AD_DIR);
		dirLimits.put(1, 10 * 1024 * 1024L);
	}

	public static class ModifiedTimeComparator implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			// Sorts in ascending modification time, so the oldest files come first in the deletion
			// loop.
			return Long.compare(f1.lastModified(), f2.lastModified());
		}
	}


	public AtomicLong totalSize = new AtomicLong(0);
	public volatile Thread cleanThread = null;

	/**
	 * Writes each byte as two lowercase hex digits and pads single digits. For example, 0x0a
	 * becomes "0a" rather than "a", so a 16-byte MD5 digest always gives 32 characters.
	 */
	public static String toHex(byte[] input) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < input.length; ++i) {
			String hex = Integer.toHexString(0xff & input[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public SparseArray<String> cacheNames = new SparseArray<String>(3);

	/**
	 * Encodes with the platform default charset. If MD5 is unavailable, the name falls back to the
	 * String hashCode in decimal, which can be negative and can collide for different URLs.
	 */
	public static String md5(String in) {
		String digest = null;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(in.getBytes());
			digest = toHex(digester.digest());
		} catch (NoSuchAlgorithmException e) {
			digest = String.valueOf(in.hashCode());
		}
		return digest;
	}


	public synchronized void trimCache(final Context context, final int cacheType) {
		if (context == null) {
			return;
		}
		// Skips the trim while the total is within the limit. A total of exactly the limit also
		// counts as within it. A zero total still forces a scan, so a fresh instance measures its
		// directory on the first put.
		if (getLimit(cacheType) >= totalSize.get() && !(totalSize.get() == 0)) {
			return;
		}
		// At most one clean thread runs at a time. The method is synchronized, and the field is
		// volatile so that the worker's reset is visible here.
		if (cleanThread != null) {
			return;
		}

		cleanThread = new Thread(new Runnable() {
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				try {
					File cacheDir = getDir(context, cacheType);
					List<File> files = new ArrayList<File>();
					if (cacheDir != null) {
						File[] subs = cacheDir.listFiles();
						if (subs != null) {
							// Recomputes the total from scratch for this one directory, counting
							// plain files only. This replaces whatever the shared counter held.
							totalSize.set(0);
							for (File file : subs) {
								if (file == null) {
									continue;
								}
								if (!file.exists()) {
									continue;
								}
								if (!file.isFile()) {
									continue;
								}

								totalSize.addAndGet(file.length());
								files.add(file);
							}
						}
					}
					if (totalSize.get() > getLimit(cacheType)) {

						Collections.sort(files, new ModifiedTimeComparator());

						// Deletes the oldest third, rounded down. For example, 31 files remove the
						// 10 oldest; with fewer than 3 files the count is 0 and nothing is deleted
						// even when over the limit.
						int count = files.size() / 3;
						for (int i = 0; i < count; i++) {

							File oldFile = files.get(i);
							if (oldFile == null) {
								continue;
							}
							if (!oldFile.exists()) {
								continue;
							}
							if (!oldFile.isFile()) {
								continue;
							}

							totalSize.addAndGet(-oldFile.length());
							oldFile.delete();
						}
					}
				} catch (Exception e) {

				}
				// Cleared on every path, because the catch above absorbs all exceptions. This lets
				// a later trimCache start a new thread.
				cleanThread = null;
			}
		}, "DiskCache");
		cleanThread.start();
	}

	/**
	 * When usePath is true, url is taken as a file path. Otherwise the ".r" cache file for its MD5
	 * name is used. Returns null on a missing context, a missing file, or any decode failure.
	 */
	public ValueHolder decode(Context context, String url, ImageFormat2 format, boolean listInCard, int cacheType,
			boolean usePath) {
		if (context == null) {
			return null;
		}

		ValueHolder holder = null;
		File tempCacheFile = null;
		if (usePath) {
			tempCacheFile = new File(url);
		} else {
			String name = md5(url);
			File rFile = readFile(context, name, cacheType);

			tempCacheFile = rFile;
		}
		if (tempCacheFile == null || (!tempCacheFile.exists())) {
			return holder;
		}

		if (!format.equals(ImageFormat2.GIF)) {
			Bitmap readBitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();

			try {
				// Outside list cards, a bounds-only first pass measures the image so that
				// ImageUtils2 can choose inSampleSize from 480 and 480 * 800. List-card images
				// decode at full size.
				if (!listInCard) {
					opts.inJustDecodeBounds = true;
					readBitmap = BitmapFactory.decodeFile(tempCacheFile.getAbsolutePath(), opts);

					opts.inSampleSize = ImageUtils2.calculatePowerOfTwoSize(opts, 480, 480 * 800);
				}
				opts.inJustDecodeBounds = false;
				opts.inDither = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				readBitmap = BitmapFactory.decodeFile(tempCacheFile.getAbsolutePath(), opts);

				if (readBitmap != null) {
					switch (format) {
					case CIRCLE:
						// The source bitmap is recycled only when a circular copy was produced. If
						// toCircle returns null, the square bitmap is kept.
						Bitmap tmp = ImageUtils2.toCircle(readBitmap);
						if (tmp != null) {
							readBitmap.recycle();
							readBitmap = tmp;
						}
						break;
					default:
						break;
					}
				}
				if (readBitmap != null) {
					holder = new ValueHolder();
					holder.setValue(readBitmap);
				}
			} catch (Exception e) {

			} catch (OutOfMemoryError e) {
				System.gc();
			}
		} else {
			if (format.equals(ImageFormat2.GIF)) {
				InputStream in = null;
				try {
					in = new FileInputStream(tempCacheFile);
					// GIFs are decoded from a stream by GifDecoder, and the finally block closes
					// that stream whether or not decoding succeeds.
					GifDrawable drawable = new GifDecoder(context).decode(in, 0, 0);
					if (drawable != null) {
						holder = new ValueHolder();
						holder.setValue(drawable);
					}
				} catch (Exception e) {

				} catch (OutOfMemoryError e) {
					System.gc();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}

		}

		return holder;
	}

	/**
	 * Resolves the cache type's directory once and caches it, then recreates it on every call if
	 * it has been removed from disk.
	 */
	public final File getDir(Context context, int cacheType) {
		if (context == null) {
			return null;
		}
		File dir = cacheDirs.get(cacheType);
		if (dir == null) {
			dir = new File(context.getCacheDir(), getDirName(cacheType));
			cacheDirs.put(cacheType, dir);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Unknown types, and limits of 1000 bytes or less, fall back to 20 MB.
	 */
	public final long getLimit(int cacheType) {
		Long limit = dirLimits.get(cacheType);
		if (limit == null) {
			return 20 * 1024 * 1024L;
		}
		if (limit <= 1000L) {
			return 20 * 1024 * 1024L;
		}
		return limit.longValue();
	}

	/**
	 * Unknown cache types share the default directory. For example, type 2 maps to
	 * image_cache/default.
	 */
	public final String getDirName(int cacheType) {
		String dirName = dirNames.get(cacheType);
		if (TextUtils.isEmpty(dirName)) {
			return DEFAULT_DIR;
		}
		return dirName;
	}

	public boolean exists(Context context, String url, int cacheType) {
		String name = md5(url);
		File imgFile = readFile(context, name, cacheType);

		if (imgFile != null && imgFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Writes to the ".w" file first and then renames it over the ".r" file. Any stale ".w" file is
	 * deleted first; if it cannot be deleted, the put is abandoned.
	 */
	public void put(Context context, String url, ValueHolder holder, ImageFormat2 format, int cacheType) {
		if (holder == null || url == null) {
			return;
		}
		if (context == null) {
			return;
		}
		trimCache(context, cacheType);
		String name = md5(url);
		File wFile = writeFile(context, name, cacheType);
		if (wFile == null) {
			return;
		}
		if (wFile.exists()) {
			if (!wFile.delete()) {
				return;
			}
		}

		FileOutputStream out = null;
		try {
			if (!wFile.createNewFile()) {
				return;
			}
			out = new FileOutputStream(wFile);
			if (!format.equals(ImageFormat2.GIF)) {
				Bitmap bitmap = (Bitmap) holder.getValue();

				// A JPG with an alpha channel is stored as PNG to keep its transparency. CIRCLE
				// and any other non-GIF format are also stored as PNG. GIFs are written as their
				// raw bytes.
				switch (format) {
				case JPG:
					if (bitmap.hasAlpha()) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					break;
				case PNG:
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					break;
				default:
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					break;
				}
			} else {
				GifDrawable gifDrawable = (GifDrawable) holder.getValue();
				out.write(gifDrawable.getData());
			}

			// The old ".r" file's length is subtracted only after it has been deleted. If that
			// delete fails, the new data stays in the ".w" file and the counter is left unchanged.
			File rFile = readFile(context, name, cacheType);

			if (rFile != null) {
				if (rFile.exists()) {
					long oldLength = rFile.length();
					if (!rFile.delete()) {
						return;
					}
					totalSize.addAndGet(-oldLength);
				}

				// The counter grows only when the rename succeeds.
				if (wFile.renameTo(readFile(context, name, cacheType))) {
					rFile = readFile(context, name, cacheType);
					if (rFile != null) {
						totalSize.addAndGet(rFile.length());
					}
				}
			}
		} catch (Exception e) {
			// A failed write deletes the partial ".w" file so that it never becomes a cache entry.
			if (wFile.exists()) {
				wFile.delete();
			}
		} finally {
			// Closes the stream at most once. out is cleared on both success and IOException,
			// which ends the loop.
			do {
				if (out == null) {
					break;
				}
				try {
					out.close();
					out = null;
					break;
				} catch (IOException e) {
					out = null;
				}
			} while (true);

		}
		return;
	}

	public ValueHolder get2(Context context, String url, ImageFormat2 format, boolean listInCard, int cacheType) {
		return decode(context, url, format, listInCard, cacheType, false);
	}

	public final File fileFor(Context context, String name, int cacheType) {
		File file = null;
		try {
			file = new File(getDir(context, cacheType), name);
		} catch (Exception e) {
			file = null;
		}
		return file;
	}

	/**
	 * ".r" is the finished, readable entry and ".w" is the in-progress write. Both are named from
	 * the same MD5 name.
	 */
	public final File readFile(Context context, String name, int cacheType) {
		return fileFor(context, name + ".r", cacheType);
	}

	public final File writeFile(Context context, String name, int cacheType) {
		return fileFor(context, name + ".w", cacheType);
	}

}
