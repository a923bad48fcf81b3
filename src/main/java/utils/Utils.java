package utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import define.InfoDevices;

/**
 * Static helpers: app and device details for the API requests, file names and paths, and
 * media store look-ups.
 */
public class Utils {
    public static String getPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String enmd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The manifest's versionCode as text, or "0" if it cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static String getIdDevice(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Maker and model, e.g. "Google Pixel 6".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * URL-encodes text as UTF-8 for a query value.
     */
    public static String encodeURL(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The Authorization value sent to the app's API: the MD5 of the device id and name.
     */
    public static String getToken(InfoDevices infoDevices) {
        return enmd5(InfoDevices.sDeviceID + InfoDevices.sDeviceName);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * "clip.mp4" gives "clip"; a name without a dot is returned whole.
     */
    public static String getNameWithoutType(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * "clip.mp4" gives ".mp4"; a name without a dot gives "".
     */
    public static String getTypeFile(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The parent folder, without a trailing slash: "/sdcard/Movies/clip.mp4" gives
     * "/sdcard/Movies".
     */
    public static String getPathWithoutName(String path) {
        return new File(path).getParent();
    }

    /**
     * The file's size as text, e.g. "512 B" or "1.5 MB".
     */
    public static String stringSizeFile(String path) {
        long bytes = new File(path).length();
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format("%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * The media store content uri of the video at path, or null when it is not indexed.
     */
    public static Uri getVideoContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * The file path of a file:// uri, or of a content:// uri through its media DATA column;
     * null when the provider has no path.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static boolean isFileExsist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True for a video file extension the app saves downloads with, e.g. ".mp4" or ".mkv", in
     * any case.
     */
    public static boolean isValidType(String type) {
        switch (type.toLowerCase()) {
            case IDefines.VIDEO_TYPE_MP4:
            case IDefines.VIDEO_TYPE_3GP:
            case ".mkv":
            case ".webm":
            case ".avi":
            case ".mov":
            case ".flv":
                return true;
            default:
                return false;
        }
    }

    /**
     * External storage/Combo Player/Subtitles/folder, made if missing.
     */
    public static File getExternalDownloadDir(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                IDefines.APP_FOLDER + File.separator + IDefines.DOWNLOAD_FOLDER + File.separator + folder);
        dir.mkdirs();
        return dir;
    }

    /**
     * The name with characters a file name cannot hold (/ \ : * ? " < > |) replaced by '_'; the
     * extension is kept.
     */
    public static String getUniqueFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Whether the system auto-rotate setting is on.
     */
    public static boolean getRotationScreenFromSettingsIsEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
