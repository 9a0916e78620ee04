package com.drabetro.android.pic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.drabetro.tool.FileProviderUtils;

import java.io.File;

/** Taking a photo for a reader report: the camera writes it into IMAGE_FLODER_PATH. */
public class MediaUtils {
	public static final String IMAGE_FLODER_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/btgdt/image/";

	/** Opens the camera; the photo is saved as IMAGE_FLODER_PATH + photoName. */
	public static void startCamera(Activity activity, int requestCode, String photoName) {
		File file = new File(IMAGE_FLODER_PATH, photoName);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getSupportFileUri(activity, file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Adds the photo taken to the gallery. */
	public static void afterCamera(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
