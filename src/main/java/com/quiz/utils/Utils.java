/*
 * Static helpers for screen size, dip-to-pixel conversion, default shared preferences, reading and
 * comparing the app version, reading raw JSON resources, and launching store or email intents.
 * Each preference write commits synchronously. The version lookup and raw file read return null on
 * failure, and the intents do nothing instead of throwing.
 */
package com.quiz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Utils {

	public enum VersionComparator {
		HIGHER, EQUAL, LOWER
	}

	/**
	 * Returns the size of the display in pixels
	 */
	public static Point getDisplaySize(Context context) {
		Point size = new Point();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getSize(size);
		return size;
	}

	public static int getPixelsFromDip(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void saveStringInSharedPreferences(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, and its boolean result is ignored.
		getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveBooleanInSharedPreferences(Context context, String key, boolean value) {
		getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void incrementIntegerInSharedPreferences(Context context, String key, int increment) {
		SharedPreferences sharedPref = getDefaultSharedPreferences(context);
		// A missing key counts as 0, so incrementing it by 3 stores 3.
		sharedPref.edit().putInt(key, sharedPref.getInt(key, 0) + increment).commit();
	}

	public static void removeFromSharedPreferences(Context context, String key) {
		getDefaultSharedPreferences(context).edit().remove(key).commit();
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Returns the versionName of the application's manifest
	 */
	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compares two dotted versions part by part
	 * 
	 * @return HIGHER if appVersion is newer than updateVersion, EQUAL if both
	 *         are the same, LOWER otherwise
	 */
	public static VersionComparator compareVersion(String appVersion, String updateVersion) {
		String[] appParts = appVersion.split("\\.");
		String[] updateParts = updateVersion.split("\\.");

		// The shorter version is padded with zeros, so "1.2" equals "1.2.0". Parts compare as
		// numbers, so "1.10" is higher than "1.9".
		for (int i = 0; i < Math.max(appParts.length, updateParts.length); i++) {
			// A part that is not a whole number makes parseInt throw NumberFormatException, which
			// is not caught here.
			int app = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
			int update = i < updateParts.length ? Integer.parseInt(updateParts[i]) : 0;
			if (app != update)
				return app > update ? VersionComparator.HIGHER : VersionComparator.LOWER;
		}
		return VersionComparator.EQUAL;
	}

	/**
	 * Returns the text of res/raw/fileName, or null if there is no such file
	 */
	public static String readJsonDatabaseRawFile(String fileName, Context context) {
		int identifier = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
		// getIdentifier returns 0 when no raw resource has that name.
		if (identifier == 0)
			return null;

		try {
			InputStream input = context.getResources().openRawResource(identifier);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			input.close();
			// Bytes are decoded as UTF-8; any read or decode error yields null.
			return output.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Opens the store page of this application
	 */
	public static void rateApplication(Context context) {
		try {
			// Builds the store address from this package name; if no activity can open it, the
			// error is swallowed and nothing happens.
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		} catch (Exception e) {
		}
	}

	/**
	 * Starts an email intent with the given subject
	 */
	public static void sendEmail(Context context, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			// Errors, such as no app handling mailto, are swallowed.
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
