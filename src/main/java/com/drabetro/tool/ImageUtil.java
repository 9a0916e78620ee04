/*
 * Handles image files under the app's external storage directory. baseDir uses the app's external
 * files directory, or a fixed folder on external storage when that is unavailable. Downloaded
 * images are named by the md5 of their URL, so the same URL maps to the same file. Decoding goes
 * through decodeSampled, which reads the bounds first and picks a power-of-two sample, and scaleTo
 * then shrinks the result to an exact longest side. The other methods save bitmaps, download
 * images, clear an image's caches, round corners and add up file sizes.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 图片与本地文件：应用在外部存储上的目录（缓存、离线包、保存的图片）、按大小解码和缩放图片、
 * 下载与保存图片、文件和目录的大小。
 */
public class ImageUtil {

	/**
	 * Bytes per megabyte, used by floatTwo.
	 */
	private static final float MB = 1024f * 1024f;

	public static boolean isHasSdcard() {
		// Only mounted external storage counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用在外部存储上的根目录。 */
	private static File baseDir() {
		DrabeTro app = DrabeTro.getInstance();
		// Falls back to a DrabeTro folder on external storage when there is no app instance or
		// getExternalFilesDir returns null.
		File dir = app == null ? null : app.getExternalFilesDir(null);
		if (dir == null)
			dir = new File(Environment.getExternalStorageDirectory(), "DrabeTro");
		return dir;
	}

	private static File mkdirs(File dir) {
		// A failed mkdirs is not reported here; saveFilePaht checks the directory afterwards.
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/** 缓存目录（以 / 结尾）：图片缓存和拍照文件都在这里，“清除缓存”会整个删掉它。 */
	public static String getSDPath() {
		// The directory is created if needed on each call.
		return mkdirs(new File(baseDir(), "cache")).getAbsolutePath() + "/";
	}

	/** 离线下载的压缩包目录。 */
	public static String getZipFileDir() {
		return mkdirs(new File(baseDir(), "offline")).getAbsolutePath();
	}

	/** 缓存目录里给定文件名的完整路径；目录建不出来时抛出 FileNotFoundException。 */
	public static String saveFilePaht(String fileName) throws FileNotFoundException {
		File dir = new File(getSDPath());
		if (!dir.isDirectory())
			throw new FileNotFoundException(dir.getAbsolutePath());
		return new File(dir, fileName).getAbsolutePath();
	}

	/** 网络图片在缓存目录里对应的本地路径（按 url 的 md5 命名，保留扩展名）。 */
	public static String createImageLocalPathByUrl(String url) {
		if (Tool.isStringDataNull(url))
			return "";
		String name = Tool.md5(url);
		int dot = url.lastIndexOf('.');
		// Keeps an extension only when the last dot comes after the last slash and is followed by
		// at most four characters. ".../a.jpg" keeps ".jpg"; ".../path.v2/img" keeps none.
		if (dot > url.lastIndexOf('/') && url.length() - dot <= 5)
			name += url.substring(dot);
		return mkdirs(new File(getSDPath(), "images")).getAbsolutePath() + "/" + name;
	}

	/** 把下载流存成 url 对应的本地文件，返回图片信息（url 与本地路径）。 */
	public static ImageInfo getImageInfoByStream(String url, InputStream in) throws IOException {
		String path = createImageLocalPathByUrl(url);
		// Overwrites any existing file at that path.
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} finally {
			out.close();
		}
		ImageInfo info = new ImageInfo();
		info.setImageUrl(url);
		info.setLocalPath(path);
		return info;
	}

	/** 网络图片存到本地（已下载过时直接用本地文件），返回图片信息。 */
	public static ImageInfo getImageInfoFromNet(String url) throws IOException {
		File file = new File(createImageLocalPathByUrl(url));
		// A non-empty file counts as already downloaded; a missing file has length 0.
		if (file.length() > 0) {
			ImageInfo info = new ImageInfo();
			info.setImageUrl(url);
			info.setLocalPath(file.getAbsolutePath());
			return info;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		InputStream in = conn.getInputStream();
		try {
			return getImageInfoByStream(url, in);
		} catch (IOException e) {
			// Removes a partial file so the length check above does not treat it as complete next
			// time.
			file.delete();
			throw e;
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/** 删除 url 的本地文件，以及图片加载器里这张图的内存和磁盘缓存（如换头像后的旧头像）。 */
	public static void deleteImageInfoFromNet(String url) {
		if (Tool.isStringDataNull(url))
			return;
		new File(createImageLocalPathByUrl(url)).delete();
		ImageLoader loader = Tool.getImageLoader();
		// The loader's caches are touched only after it is initialised.
		if (loader.isInited()) {
			MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		}
	}

	/** 文件或目录（含子目录）的大小，单位 MB，保留两位小数；不存在时为 0。 */
	public static float floatTwo(String path) {
		if (path == null)
			return 0;
		// Rounds to two decimals: 1,300,000 bytes is about 1.2398 MB, times 100 rounds to 124,
		// which gives 1.24.
		return Math.round(sizeOf(new File(path)) / MB * 100) / 100f;
	}

	/** 保留一位小数，如 12.345 得 "12.3"。 */
	public static String floatOne(float value) {
		return String.format(Locale.US, "%.1f", value);
	}

	private static long sizeOf(File file) {
		if (!file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null on a read error; such a directory counts as 0.
		if (children != null)
			for (File child : children)
				size += sizeOf(child);
		return size;
	}

	/** 按最长边不超过 maxSide 的比例（2 的幂）读取图片。 */
	private static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first decode only fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size still reaches maxSide. A 3000 px image with
		// maxSide 800 stops at 2 and decodes about 1500 px. An unreadable file has size -1, keeps
		// sample 1, and the decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 预览用的缩小图：最长边约 400 像素。 */
	public static Bitmap compressPicToBitmap(File file) {
		return decodeSampled(file.getAbsolutePath(), 400);
	}

	/** 80dp 见方的缩略图（居中裁剪）；读不出图片时返回 null。 */
	public static Bitmap getThumb(Activity activity, String path) {
		int side = DensityUtil.dip2px(activity, 80);
		Bitmap bitmap = decodeSampled(path, side);
		// When the original is larger, the sampled bitmap's longest side stays at or above side.
		// extractThumbnail then scales and crops it to side by side.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, side, side);
	}

	/** 上传前缩小图片：最长边不超过 800 像素。 */
	public static Bitmap outputScaleBitmap(File file) {
		// Sampling gets within a factor of two, and scaleTo trims the longest side to exactly 800:
		// 1500 × 1000 becomes 800 × 533.
		return scaleTo(decodeSampled(file.getAbsolutePath(), 800), 800);
	}

	/** 按屏幕宽度读取本地图片。 */
	public static Bitmap outputScaleBitmapByFile(String path, Activity activity) {
		int width = (int) DensityUtil.getWidthInPx(activity);
		return scaleTo(decodeSampled(path, width), width);
	}

	/** 缩成原来的一半。 */
	public static Bitmap outputSmallScaleBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// Max with 1 stops a 1 px side from becoming 0, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
				Math.max(1, bitmap.getHeight() / 2), true);
	}

	private static Bitmap scaleTo(Bitmap bitmap, int maxSide) {
		if (bitmap == null)
			return null;
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Images already within maxSide are returned as they are, not copied.
		if (longest <= maxSide)
			return bitmap;
		float scale = (float) maxSide / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 把图片按 JPEG 写入 file，返回该文件；写不成时返回 null。 */
	public static File SavePicture(File file, Bitmap bitmap) {
		File parent = file.getParentFile();
		if (parent != null)
			mkdirs(parent);
		try (OutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 85, so any alpha is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/** 下载网络图片；失败时返回 null。 */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream in = conn.getInputStream();
			try {
				// FlushedInputStream makes skips inside the decoder reach the requested count on
				// slow connections.
				return BitmapFactory.decodeStream(new FlushedInputStream(in));
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 把图片存到应用的图片目录，返回给用户看的结果。 */
	public static String saveImage(String fileName, Bitmap bitmap) throws FileNotFoundException {
		Context context = DrabeTro.getInstance();
		if (bitmap == null || context == null)
			return "保存失败";
		// The pictures folder under the app's external files, or the same folder under baseDir
		// when that is null.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = new File(baseDir(), Environment.DIRECTORY_PICTURES);
		File file = new File(mkdirs(dir), fileName);
		OutputStream out = new FileOutputStream(file);
		try {
			// Any name not ending in .png, in any case, is written as JPEG.
			boolean jpeg = !fileName.toLowerCase(Locale.US).endsWith(".png");
			bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				// A failure on close is returned as a failed save instead of an exception.
				return "保存失败";
			}
		}
		return "图片已保存到" + file.getAbsolutePath();
	}

	/** 圆角图片，pixels 为圆角半径（像素）。 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The rounded shape is painted first; SRC_IN then keeps the image only where that shape
		// has pixels, so the corners become transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
