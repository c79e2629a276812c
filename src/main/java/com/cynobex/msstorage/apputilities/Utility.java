/*
 * Static helpers for a storage-manager app, in five groups: network checks and dialogs, media file
 * and size helpers, a recursive scan of device and removable storage into two shared lists,
 * deep-link and account state kept in PreferenceData, and launching an external browser.
 * scanForFilesAndDirectories fills the static fileItems list. getMediaSize and getApksFileSize
 * refill that list only when it is empty or Global.IS_DOWNLOAD_DELETE_UPLOAD is set, and otherwise
 * reuse it; the SD-card methods do the same with fileItemsSdcard. processAdjustParams turns a
 * deep-link Uri into stored preferences. OpenInExternalBrowser later reads those values back to
 * build its URL, so that method needs the endpoint that processAdjustParams stored first.
 */
package com.cynobex.msstorage.apputilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Browser;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.cynobex.msstorage.R;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so each list and flag below is shared by the whole process and no
 * instance is ever needed.
 */
public class Utility {
    /**
     * Subscription product ID kept as a public mutable string; no method in this class reads or
     * reassigns it.
     */
    public static String GOOGLE_WALLET_SUBSCIPTION_ID = "com.cynobex.msstorage_subscription";
    private static final String TAG = "Utility";
    /**
     * Process-wide flag that starts true; the only write in this class is the unlock branch of
     * processAdjustParams, which also sets it to true.
     */
    public static boolean isActiveUser = true;
    /**
     * Holds every entry found on removable storage. scanForFilesAndDirectoriesSdcard appends to it
     * and getApksFileSize clears and refills it, so readers see whatever the most recent scan
     * produced.
     */
    public static ArrayList<MediaFile> fileItemsSdcard = new ArrayList<>();

    /**
     * Reports true when the active network is connected or still connecting, and false when there
     * is no connectivity service or no active network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Returns true only when a usable connection exists under the user's "wifi_only" preference,
     * for example Wi-Fi on gives true, or mobile on with wifi_only false gives true. With mobile
     * only and wifi_only true it shows a non-cancelable dialog and returns false. With neither
     * connection it shows a toast and returns false. The What argument is placed inside the dialog
     * message.
     */
    public static boolean checkNetworkConnectivity(final Context context, String What) {
        Logcat.e(TAG, "checkNetworkConnectivity");
        PreferenceData.getBooleanPref("network_changed", context);
        final boolean wifiOnly = PreferenceData.getBooleanPref("wifi_only", context);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) { // connected to the internet
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileState = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            boolean wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            System.out.println(mobileState + " net " + wifi);
            // Decision table: neither link connected gives a toast; Wi-Fi connected, or mobile
            // with wifi_only off, counts as connected; the remaining case, mobile only while
            // wifi_only is on, asks the user to switch.
            if (!mobileState && !wifi) {
                Toast.makeText(context, context.getString(R.string.make_sure_connection_on), Toast.LENGTH_LONG).show();
            } else if ((mobileState && !wifiOnly) || (wifi)) {
                isConnected = true;
            } else {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder
                        .setTitle(context.getString(R.string.app_name));
                alertDialogBuilder.setMessage(context.getString(R.string.switch_to_wifi_alert) + " " + What + " " + context.getString(R.string.with_space_manager));
                alertDialogBuilder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // show() does not block, so this method has already returned false by the
                        // time the user taps OK. The button only opens system Wi-Fi settings, and
                        // the caller has to check again afterwards.
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.create().show();
            }
        } else { // not connected to the internet
            Toast.makeText(context, context.getString(R.string.make_sure_connection_on), Toast.LENGTH_LONG).show();
        }
        return isConnected;
    }

    /**
     * Returns the stored "isPremiumSDK" flag read through getPremimSDK, the same key that
     * getPremiumSDK and isUserPremium read.
     */
    public static boolean isMobSDKPremium(Context context) {
        if (getPremimSDK(context)) {
            return true;
        } else {
            return false;
        }
    }

    public static void alert(
            Context context,
            String title,
            String msg) {
        // title must not be null, because its length is read; an empty title leaves the dialog
        // untitled. The OK button has a null listener, so it only dismisses, and
        // setCancelable(false) means back-press cannot close the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        if (title.length() != 0)
            alertDialogBuilder
                    .setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(msg);
        alertDialogBuilder.setNeutralButton(context.getString(R.string.ok), null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
    }

    /**
     * The dialog is shown before it is returned and cannot be cancelled by the user, so the caller
     * must keep the reference and pass it to removeProgressBar.
     */
    public static ProgressDialog createProgressBar(Context myContext, String Message) {
        ProgressDialog dialog = new ProgressDialog(myContext);
        dialog.setMessage(Message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Accepts null or an already hidden dialog, so it can be called more than once from cleanup
     * paths.
     */
    public static void removeProgressBar(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a title-less dialog with a transparent background around the view_progress layout but
     * does not show it; the caller must call show() and later removeDialog.
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.view_progress);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Same guard as removeProgressBar, for the plain Dialog that createDialog builds.
     */
    public static void removeDialog(Dialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reverses BitMapToString: decodes Base64 with DEFAULT flags, then decodes the bytes as an
     * image. Text that is not valid Base64 is caught and gives null, and BitmapFactory also gives
     * null when the bytes are not an image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 has no effect because PNG is
     * lossless, then Base64 with DEFAULT flags, which wraps lines. StringToBitMap accepts the
     * wrapped text.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static void GalleryRefresh(Context context) {
        try {
            // Broadcasts a media-mounted intent for the primary external storage root so the media
            // store rescans it; any exception from sending is swallowed and the call just does
            // nothing.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {

        }
    }

    /**
     * Deletes rows from the external images table whose DATA column equals imagePath exactly. A
     * null or empty path skips the query, and errors are ignored, so callers get no signal of
     * failure.
     */
    public static void removeImagesFromMediaScanner(Context con, String imagePath) {
        try {
            if (imagePath != null && !imagePath.equals("")) {
                ContentResolver contentResolver = con.getContentResolver();
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{imagePath});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Video-table counterpart of removeImagesFromMediaScanner, with the same exact-path match,
     * empty-path skip and silent failure.
     */
    public static void removeVideoFromMediaScanner(Context con, String imagePath) {
        try {
            if (imagePath != null && !imagePath.equals("")) {
                ContentResolver contentResolver = con.getContentResolver();
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{imagePath});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Audio-table counterpart with the same null or empty guard and the same ignored exceptions.
     */
    public static void removeAudioFromMediaScanner(Context con, String imagePath) {
        try {
            if (imagePath != null && !imagePath.equals("")) {
                ContentResolver contentResolver = con.getContentResolver();
                contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{imagePath});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Argument order is new name first, old name second. The result is File.renameTo's, so false
     * covers both a missing source and a refused rename.
     */
    public static boolean renameFile(String newname, String oldName) {
        File fileSource = new File(oldName);
        File fileDestination = new File(newname);
        if (fileSource.renameTo(fileDestination)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the file does not exist or an exception is logged; otherwise it returns
     * what File.delete reports.
     */
    public static boolean deleteFile(String fileNameWithPath) {
        boolean deleted = false;
        try {
            File file = new File(fileNameWithPath);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            Logcat.e("UtilitydeleteFile", "Exception: " + e.toString());
        }
        return deleted;
    }

    /**
     * Moves a file by copying its bytes through file channels and then deleting the source. Any
     * exception before the delete is logged and leaves the source in place. The destination's
     * parent folder must already exist, because FileOutputStream does not create folders.
     */
    public static void moveFile(String _from, String _to) {
        Logcat.e("moveFile", "Source : " + _from);
        Logcat.e("moveFile", "Destination : " + _to);

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // File to be moved
            File file = new File(_from);

            // A destination without any '/' makes lastIndexOf return -1 and substring throw, so
            // the catch logs the error and nothing is copied.
            String dir = _to.substring(0, _to.lastIndexOf('/'));

            // Destination file
            File newFile = new File(_to);

            inStream = new FileInputStream(file);
            outStream = new FileOutputStream(newFile);

            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();

            // The source is deleted only after transferTo returns without an exception.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logcat.e("MediaFile move", "Error : " + e.toString());
        } finally {

            // Streams are closed before their channels; one IOException here skips the remaining
            // closes and is only printed.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats a byte count with two truncated decimals in the largest unit whose threshold it
     * exceeds. Example: 1536 is above 1024, giving 1536 / 1024 = 1 and 512 * 100 / 1024 = 50, so
     * the text is "1.50" plus the kb string. Thresholds use strict "greater than", so a value
     * exactly equal to a unit falls to the next smaller branch.
     */
    public static String getFileSize(long size,Context context) {
        String hrSize = "";
        if (size > 1073741824L) {
            String firstValueGB = String.valueOf(size / 1073741824L);
            // The remainder times 100, divided by the unit, is between 0 and 99. %02d therefore
            // pads it to two digits, for example 5 becomes "05", and the length check after it
            // does not trim anything.
            String secondValueGB = String.format(Locale.US, "%02d", size % 1073741824L * 100 / 1073741824L);
            if (secondValueGB.length() > 2) {
                secondValueGB = secondValueGB.substring(0, 2);
            }
            hrSize = firstValueGB+"."+secondValueGB+ context.getString(R.string.gb);
        } else if (size > 1048576L) {
            String firstValueMB = String.valueOf(size / 1048576L);
            String lastMb = String.format(Locale.US, "%02d", size % 1048576L * 100 / 1048576L);
            if (lastMb.length() > 2) {
                lastMb = lastMb.substring(0, 2);
            }
            hrSize = firstValueMB+"."+lastMb+context.getString(R.string.mb);
        } else if (size > 1024L) {
            String firstValueKB = String.valueOf(size / 1024L);
            String lastKB = String.format(Locale.US, "%02d", size % 1024L * 100 / 1024L);
            if (lastKB.length() > 2) {
                lastKB = lastKB.substring(0, 2);
            }
            hrSize =firstValueKB+"."+lastKB+context.getString(R.string.kb);
        } else {
            // For counts of 1024 or less, three-digit values get the b resource appended and one-
            // or two-digit values get a literal " B". For example 500 gives "500" plus that
            // resource, and 50 gives "50 B".
            String lastKB=String.valueOf(size % 1024);
            if (lastKB.length() > 2) {
                lastKB = lastKB+context.getString(R.string.b);
            }
            else {
                lastKB=lastKB+" B";
            }
            hrSize = lastKB;
        }
        return hrSize;
    }

    /**
     * Integer division truncates, so 2047 KB gives 1 MB.
     */
    public static int getMBfromKB(int kb) {
        return kb / 1024;
    }

    /**
     * Truncates the same way: 1023 bytes gives 0.
     */
    public static int getKBfromB(int bytes) {
        return bytes / 1024;
    }

    /**
     * Four resolved colors in fixed order: red, blue, petrol, mustard; callers index into this
     * array by position.
     */
    public static int[] getProgressDrawableColors(Context context) {
        int[] colorArray = {context.getResources().getColor(R.color.red),
                context.getResources().getColor(R.color.blue),
                context.getResources().getColor(R.color.petrol),
                context.getResources().getColor(R.color.mustard)};
        return colorArray;
    }

    /**
     * Marks the field with a required error when it is empty. When needCheckEmail is set, it also
     * marks it with the not_valid_email error if isValidEmail rejects the text. The error is
     * cleared only on the success path, so a valid field shows no stale message.
     */
    public static boolean notEditTextBlank(EditText edit, boolean needCheckEmail, Context context) {
        if (edit.getText() == null || !(edit.getText().length() > 0)) {
            edit.setError(context.getString(R.string.required));
            return false;
        } else {
            if (needCheckEmail) {
                if (!isValidEmail(edit.getText().toString())) {
                    edit.setError(context.getString(R.string.not_valid_email));
                    return false;
                }
            }
            edit.setError(null);
            return true;
        }
    }

    /**
     * Same empty check as notEditTextBlank, but with a literal "Required" message instead of a
     * string resource.
     */
    public static boolean notEditTextBlankNormal(EditText edit) {
        if (edit.getText() == null || !(edit.getText().length() > 0)) {
            edit.setError("Required");
            return false;
        } else {
            edit.setError(null);
            return true;
        }
    }

    /**
     * The argument must be non-null. A single character is rejected before the pattern runs;
     * longer text must match Patterns.EMAIL_ADDRESS exactly.
     */
    public static boolean isValidEmail(final String strtoCheck) {
        if (strtoCheck.length() > 1) {
            Logcat.e("Utility", "isValidEmail condition true" + Patterns.EMAIL_ADDRESS.matcher(strtoCheck).matches());
            if (TextUtils.isEmpty(strtoCheck) || !android.util.Patterns.EMAIL_ADDRESS.matcher(strtoCheck).matches()) {
                return false;
            } else {
                return true;
            }
        } else {
            Logcat.e("Utility", "isValidEmail condition false");
            return false;
        }

    }

    public static boolean editTextHaveMobileNumberOrEmail(EditText edit, boolean needCheckMobilOrEmail, Context context) {
        if (edit.getText() == null || !(edit.getText().length() > 0)) {
            edit.setError(context.getString(R.string.required));
            return false;
        } else {
            if (needCheckMobilOrEmail) {
                if (!isValidMobileNumber(edit.getText().toString())) {
                    edit.setError(context.getString(R.string.not_valid_number));
                    try {
                        // Integer.parseInt only decides which error applies. A short numeric entry
                        // keeps the not_valid_number error, and a NumberFormatException switches
                        // to email validation.
                        int i = Integer.parseInt(edit.getText().toString());
                        Logcat.i(TAG, i + " is a number");
                        return false;
                    } catch (NumberFormatException e) {
                        Logcat.i(TAG, edit.getText().toString() + " is not a number");
                        if (!isValidEmail(edit.getText().toString())) {
                            edit.setError(context.getString(R.string.not_valid_email));
                            return false;
                        } else {
                            edit.setError(null);
                            return true;
                        }
                    }

                } else {
                    edit.setError(null);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Shows the required error for empty input and the number error for one to five characters;
     * countryCode is not read.
     */
    public static boolean isValidMobileNumberWithBlank(EditText edit, String countryCode, Context context) {
        if (edit.getText() == null || !(edit.getText().length() > 0)) {
            edit.setError(context.getString(R.string.required));
            return false;
        } else {
            if (!isValidMobileNumber(edit.getText().toString())) {
                edit.setError(context.getString(R.string.not_valid_number));
                return false;
            } else {
                edit.setError(null);
                return true;
            }
        }
    }

    /**
     * The length alone decides: one to five characters gives false, and both the empty string and
     * six or more characters give true. Digits are not checked.
     */
    public static boolean isValidMobileNumber(final String strtoCheck) {
        if ((strtoCheck.length() > 0 && strtoCheck.length() < 6)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Formats as full month name and four-digit year in the device's default locale. Any
     * formatting exception returns the literal "xx".
     */
    public static String getDate(long milliSeconds) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy");
            Date date = new Date(milliSeconds);
            return formatter.format(date);
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Day, short month and 12-hour time without an AM/PM marker, for example "05 Mar 03:07"; "xx"
     * on failure.
     */
    public static String getDatewithday(long milliSeconds) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM hh:mm");
            Date date = new Date(milliSeconds);
            return formatter.format(date);
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Whole gigabytes by truncating division: 1610612736 bytes (1.5 GB) gives 1.
     */
    public static long getGBfromB(long bytes) {
        return bytes / (1024L * 1024L * 1024L);
    }

    /**
     * Despite the parameter name, the input is treated as kilobytes: 1048576 gives 1 GB.
     */
    public static long getGBfromKB(long bytes) {
        return bytes / (1024L * 1024L);
    }

    /**
     * Input treated as megabytes: 2047 gives 1.
     */
    public static long getGBfromMB(long bytes) {
        return bytes / (1024L);
    }

    /**
     * Maps a file extension, without case, to 0 for image, 1 for video, 2 for audio and 10 for
     * anything else. The groups are tested in that order, so an extension listed in more than one
     * group takes the first: "mng" gives 0, and "webm" and "vob" give 1. The argument must be
     * non-null; scan callers pass ".dir" or ".file" for unnamed types, which gives 10.
     */
    public static int getMediaType(String ext) {
        //Image
        if (ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("bmp")
                || ext.equalsIgnoreCase("bpg")
                || ext.equalsIgnoreCase("jng")
                || ext.equalsIgnoreCase("jpeg2000")
                || ext.equalsIgnoreCase("mng")
                || ext.equalsIgnoreCase("pam")
                || ext.equalsIgnoreCase("pbm")
                || ext.equalsIgnoreCase("pgm")
                || ext.equalsIgnoreCase("ppm")
                || ext.equalsIgnoreCase("pnm")
                || ext.equalsIgnoreCase("pcx")
                || ext.equalsIgnoreCase("pgf")
                || ext.equalsIgnoreCase("psd")
                || ext.equalsIgnoreCase("psb")
                || ext.equalsIgnoreCase("psp")
                || ext.equalsIgnoreCase("sgi")
                || ext.equalsIgnoreCase("tga")
                || ext.equalsIgnoreCase("tiff")
                || ext.equalsIgnoreCase("wbmp")
                || ext.equalsIgnoreCase("webp")
                || ext.equalsIgnoreCase("xbm")
                || ext.equalsIgnoreCase("xcf")
                || ext.equalsIgnoreCase("ico")) {
            return 0;
        }
        // Video
        else if (ext.equalsIgnoreCase("webm")
                || ext.equalsIgnoreCase("mkv")
                || ext.equalsIgnoreCase("flv")
                || ext.equalsIgnoreCase("vob")
                || ext.equalsIgnoreCase("drc")
                || ext.equalsIgnoreCase("gif")
                || ext.equalsIgnoreCase("gifv")
                || ext.equalsIgnoreCase("mng")
                || ext.equalsIgnoreCase("avi")
                || ext.equalsIgnoreCase("mov")
                || ext.equalsIgnoreCase("qt")
                || ext.equalsIgnoreCase("wmv")
                || ext.equalsIgnoreCase("yuv")
                || ext.equalsIgnoreCase("rm")
                || ext.equalsIgnoreCase("rmvb")
                || ext.equalsIgnoreCase("asf")
                || ext.equalsIgnoreCase("amv")
                || ext.equalsIgnoreCase("mp4")
                || ext.equalsIgnoreCase("m4p")
                || ext.equalsIgnoreCase("m4v")
                || ext.equalsIgnoreCase("mpg")
                || ext.equalsIgnoreCase("mp2")
                || ext.equalsIgnoreCase("mpeg")
                || ext.equalsIgnoreCase("mpe")
                || ext.equalsIgnoreCase("mpv")
                || ext.equalsIgnoreCase("m2v")
                || ext.equalsIgnoreCase("m4v")
                || ext.equalsIgnoreCase("svi")
                || ext.equalsIgnoreCase("3gp")
                || ext.equalsIgnoreCase("3g2")
                || ext.equalsIgnoreCase("mxf")
                || ext.equalsIgnoreCase("roq")
                || ext.equalsIgnoreCase("nsv")
                || ext.equalsIgnoreCase("f4v")
                || ext.equalsIgnoreCase("f4p")
                || ext.equalsIgnoreCase("f4a")
                || ext.equalsIgnoreCase("f4b")) {
            // Reached for video extensions, including "gif" and "gifv", which therefore count as
            // video and not image.
            return 1;
        }
        // Audio
        else if (ext.equalsIgnoreCase("aa")
                || ext.equalsIgnoreCase("aac")
                || ext.equalsIgnoreCase("aax")
                || ext.equalsIgnoreCase("vob")
                || ext.equalsIgnoreCase("ogv")
                || ext.equalsIgnoreCase("ogg")
                || ext.equalsIgnoreCase("act")
                || ext.equalsIgnoreCase("aiff")
                || ext.equalsIgnoreCase("amr")
                || ext.equalsIgnoreCase("ape")
                || ext.equalsIgnoreCase("au")
                || ext.equalsIgnoreCase("awb")
                || ext.equalsIgnoreCase("dct")
                || ext.equalsIgnoreCase("dss")
                || ext.equalsIgnoreCase("dvf")
                || ext.equalsIgnoreCase("flac")
                || ext.equalsIgnoreCase("gsm")
                || ext.equalsIgnoreCase("ivs")
                || ext.equalsIgnoreCase("m4a")
                || ext.equalsIgnoreCase("iklax")
                || ext.equalsIgnoreCase("m4b")
                || ext.equalsIgnoreCase("m4p")
                || ext.equalsIgnoreCase("mmf")
                || ext.equalsIgnoreCase("mp3")
                || ext.equalsIgnoreCase("mpc")
                || ext.equalsIgnoreCase("msv")
                || ext.equalsIgnoreCase("oga")
                || ext.equalsIgnoreCase("mogg")
                || ext.equalsIgnoreCase("ogg")
                || ext.equalsIgnoreCase("opus")
                || ext.equalsIgnoreCase("raw")
                || ext.equalsIgnoreCase("sln")
                || ext.equalsIgnoreCase("tta")
                || ext.equalsIgnoreCase("vox")
                || ext.equalsIgnoreCase("wav")
                || ext.equalsIgnoreCase("wma")
                || ext.equalsIgnoreCase("wv")
                || ext.equalsIgnoreCase("webm")
                || ext.equalsIgnoreCase("ogv")
                || ext.equalsIgnoreCase("ogg")) {
            return 2;

        }  // Other
        else {
            // Fallback for unknown extensions and for the ".dir" and ".file" markers set by the
            // scanners.
            return 10;
        }
    }

    /**
     * Cache of every entry from the last primary-storage scan. scanForFilesAndDirectories only
     * appends, so callers clear it before rescanning, as getMediaSize and getApksFileSize do.
     */
    public static ArrayList<MediaFile> fileItems = new ArrayList<>();
    /**
     * Returns a new list of cached entries whose media type equals mediaType, in extension order.
     * It does not scan, so an empty cache gives an empty result until getMediaSize or
     * getApksFileSize has filled it.
     */
    public static ArrayList<MediaFile> getMediaFiles(int mediaType) {
        ArrayList<MediaFile> fileItemsNew = new ArrayList<>();
        try {
            if (fileItems != null && fileItems.size() > 0) {
                // Sorting is done in place on the shared fileItems list, so this reorders the
                // cache for every other reader too. The comparison uses String.compareTo, which is
                // case-sensitive, so "JPG" sorts before "jpg".
                Collections.sort(fileItems, new Comparator<MediaFile>() {
                    public int compare(MediaFile v1, MediaFile v2) {
                        return v1.getExtension().compareTo(v2.getExtension());
                    }
                });
                for (int i = 0; i < fileItems.size(); i++) {
                    if (mediaType == fileItems.get(i).getMediaType()) {
                        fileItemsNew.add(fileItems.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }


        return fileItemsNew;
    }

    /**
     * Depth-first walk that appends one MediaFile to fileItems for each directory and file it
     * reaches, with the parent before its children. Any exception ends only the current call; an
     * entry already added stays in the list.
     */
    public static void scanForFilesAndDirectories(File f, Context context) {
        try {
            if (f.isDirectory()) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setName(f.getName());
                // The date is stored as whole seconds since the epoch, as text: 1500000000123 ms
                // becomes "1500000000".
                mediaFile.setDate("" + f.lastModified() / 1000);
                mediaFile.setSizeLong(f.length());
                // The memory type and numeric size come from TrafficUnitsUtil's postfix and value
                // for this length. If the value cannot be parsed as a double, the inner catch
                // leaves the size unset while the other fields are kept.
                mediaFile.setMemoryType(TrafficUnitsUtil.getTodayTraffic(f.length()).getPostfix());
                mediaFile.setPath(f.getAbsolutePath());
                try {
                    mediaFile.setSize(Double.parseDouble(TrafficUnitsUtil.getTodayTraffic(f.length()).getValue()));
                } catch (Exception e) {

                }

                // The regex splits only at a dot followed by non-dot characters up to the end,
                // that is the last dot. "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz".
                // "README" or "name." do not split and keep the default marker.
                String ext = ".dir";
                if ((f.getName().split("\\.(?=[^\\.]+$)")).length > 1)
                    ext = (f.getName().split("\\.(?=[^\\.]+$)"))[1];

                mediaFile.setExtension(ext);
                mediaFile.setMediaType(Utility.getMediaType(ext));

                mediaFile.setChecked(false);

                fileItems.add(mediaFile);
                // If list() returns null, the loop throws, the catch ends this call, and the
                // directory stays recorded without any of its children.
                String[] fileList = f.list();
                for (String fil : fileList) {

                    scanForFilesAndDirectories(new File(f.getAbsolutePath() + "/" + fil), context);
                }
            } else {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setName(f.getName());
                mediaFile.setDate("" + f.lastModified() / 1000);
                mediaFile.setSizeLong(f.length());
                mediaFile.setMemoryType(TrafficUnitsUtil.getTodayTraffic(f.length()).getPostfix());
                mediaFile.setPath(f.getAbsolutePath());
                try {
                    mediaFile.setSize(Double.parseDouble(TrafficUnitsUtil.getTodayTraffic(f.length()).getValue()));
                } catch (Exception e) {

                }
                String ext = ".file";

                if ((f.getName().split("\\.(?=[^\\.]+$)")).length > 1)
                    ext = (f.getName().split("\\.(?=[^\\.]+$)"))[1];
                mediaFile.setMediaType(Utility.getMediaType(ext));
                mediaFile.setExtension(ext);
                fileItems.add(mediaFile);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sums getSizeLong over cached entries of the given media type. It first rescans all of
     * primary external storage into fileItems when the cache is empty or the global change flag is
     * set, which can take a while on large storage.
     */
    public static long getMediaSize(int mediaType, Context context) {
        long mediaSize = 0;
        try {
            // The flag is read here but not reset, so while it stays true every call clears and
            // rescans.
            if ((fileItems == null || fileItems.size() < 1) || Global.IS_DOWNLOAD_DELETE_UPLOAD) {
                fileItems.clear();
                scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), context);
            }
            if (fileItems != null && fileItems.size() > 0) {
                // The sort has no effect on the sum; it only leaves the shared cache in extension
                // order.
                Collections.sort(fileItems, new Comparator<MediaFile>() {
                    public int compare(MediaFile v1, MediaFile v2) {
                        return v1.getExtension().compareTo(v2.getExtension());
                    }
                });
                for (int i = 0; i < fileItems.size(); i++) {
                    if (mediaType == fileItems.get(i).getMediaType()) {
                        mediaSize = mediaSize + fileItems.get(i).getSizeLong();
                    }
                }
            }
        } catch (Exception e) {

        }

        return mediaSize;
    }

    /**
     * Runtime permissions exist only from Android 6.0, so older versions report true. Otherwise
     * the method returns false at the first permission not granted, and an empty array gives true.
     */
    public static boolean arePermissionsGranted(Context context, String[] perms) {
        if (!isVersionMarshMallowOrAbove()) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * True on API level 23 (Marshmallow) and above.
     */
    public static final boolean isVersionMarshMallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /* Checks if external storage is available at least for reading */
    public static boolean isExternalStorageReadable() {
        // Mounted read-write or read-only both count as readable; any other storage state gives
        // false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Same walk and entry fields as scanForFilesAndDirectories, but entries go into
     * fileItemsSdcard. It returns that shared list, not a new one, so the returned reference keeps
     * growing with later scans.
     */
    public static ArrayList<MediaFile> scanForFilesAndDirectoriesSdcard(File f, Context context) {
        try {
            if (f.isDirectory()) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setName(f.getName());
                mediaFile.setDate("" + f.lastModified() / 1000);
                mediaFile.setSizeLong(f.length());
                mediaFile.setMemoryType(TrafficUnitsUtil.getTodayTraffic(f.length()).getPostfix());
                mediaFile.setPath(f.getAbsolutePath());
                try {
                    mediaFile.setSize(Double.parseDouble(TrafficUnitsUtil.getTodayTraffic(f.length()).getValue()));
                } catch (Exception e) {

                }

                String ext = ".dir";
                if ((f.getName().split("\\.(?=[^\\.]+$)")).length > 1)
                    ext = (f.getName().split("\\.(?=[^\\.]+$)"))[1];

                mediaFile.setExtension(ext);
                mediaFile.setMediaType(Utility.getMediaType(ext));

                mediaFile.setChecked(false);

                fileItemsSdcard.add(mediaFile);
                String[] fileList = f.list();
                for (String fil : fileList) {

                    scanForFilesAndDirectoriesSdcard(new File(f.getAbsolutePath() + "/" + fil), context);
                }
            } else {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setName(f.getName());
                mediaFile.setDate("" + f.lastModified() / 1000);
                mediaFile.setSizeLong(f.length());
                mediaFile.setMemoryType(TrafficUnitsUtil.getTodayTraffic(f.length()).getPostfix());
                mediaFile.setPath(f.getAbsolutePath());
                try {
                    mediaFile.setSize(Double.parseDouble(TrafficUnitsUtil.getTodayTraffic(f.length()).getValue()));
                } catch (Exception e) {

                }
                String ext = ".file";

                if ((f.getName().split("\\.(?=[^\\.]+$)")).length > 1)
                    ext = (f.getName().split("\\.(?=[^\\.]+$)"))[1];
                mediaFile.setMediaType(Utility.getMediaType(ext));
                mediaFile.setExtension(ext);
                fileItemsSdcard.add(mediaFile);
            }
        } catch (Exception e) {

        }
        // The same list object is returned at every level of recursion, including after a
        // swallowed exception.
        return fileItemsSdcard;
    }

    /**
     * Pure filter: it never scans. It copies entries of the given media type from fileItemsList
     * into a new list and then sorts that copy by extension, so the caller's list keeps its order.
     * A null list gives an empty result.
     */
    public static ArrayList<MediaFile> getMediaFilesSdcard(int mediaType, ArrayList<MediaFile> fileItemsList) {
        ArrayList<MediaFile> fileItemsNew = new ArrayList<>();
        if (fileItemsList != null) {
            try {
                if (fileItemsList.size() > 0) {
                    for (int i = 0; i < fileItemsList.size(); i++) {
                        if (mediaType == fileItemsList.get(i).getMediaType()) {
                            fileItemsNew.add(fileItemsList.get(i));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        Collections.sort(fileItemsNew, new Comparator<MediaFile>() {
            public int compare(MediaFile v1, MediaFile v2) {
                return v1.getExtension().compareTo(v2.getExtension());
            }
        });
        return fileItemsNew;
    }

    /**
     * Sums sizes for one media type over fileItemsList, rescanning removable storage when the list
     * is empty or the change flag is set. The rescan writes into the static fileItemsSdcard, so
     * fresh results are counted only when fileItemsList is that same list.
     */
    public static long getMediaSizeSdcard(int mediaType, Context context, ArrayList<MediaFile> fileItemsList) {
        long mediaSize = 0;
        try {
            if ((fileItemsList == null || fileItemsList.size() < 1) || Global.IS_DOWNLOAD_DELETE_UPLOAD) {
                // A null fileItemsList passes the emptiness test and then throws here; the outer
                // catch returns 0.
                fileItemsList.clear();
                File sdCard;
                try {
                    // File rejects a null path, so when the SECONDARY_STORAGE environment variable
                    // is unset this throws and the fallback below runs.
                    sdCard = new File(System.getenv("SECONDARY_STORAGE"));
                } catch (Exception e) {
                    e.printStackTrace();
                    String sdPath = "";
                    try {
                        // The loop keeps only the last detected directory, so with two candidates
                        // the second one is scanned. With none, the path stays empty.
                        String[] externalStorageDirectories = getExternalStorageDirectories(context);
                        for (int i = 0; i < externalStorageDirectories.length; i++) {
                            Logcat.e(TAG, "All SD PAth PAth : " + externalStorageDirectories[i]);
                            sdPath = externalStorageDirectories[i];
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    sdCard = new File(sdPath);
                }
                scanForFilesAndDirectoriesSdcard(sdCard, context);
            }
            if (fileItemsList != null && fileItemsList.size() > 0) {
                Collections.sort(fileItemsList, new Comparator<MediaFile>() {
                    public int compare(MediaFile v1, MediaFile v2) {
                        return v1.getExtension().compareTo(v2.getExtension());
                    }
                });
                for (int i = 0; i < fileItemsList.size(); i++) {
                    if (mediaType == fileItemsList.get(i).getMediaType()) {
                        mediaSize = mediaSize + fileItemsList.get(i).getSizeLong();
                    }
                }
            }
        } catch (Exception e) {

        }

        return mediaSize;
    }

    /**
     * Lists mount roots that look like removable storage. It first uses app-specific external dirs
     * on KitKat and above, then the output of a mount listing if that found nothing, and finally
     * filters by path shape. It returns an empty array when no candidate survives.
     */
    public static String[] getExternalStorageDirectories(Context context) {
        List<String> results = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalDirs = context.getExternalFilesDirs(null);
            for (File file : externalDirs) {
                // Trims the app-specific suffix to reach the volume root, for example
                // "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234".
                String path = file.getPath().split("/Android")[0];
                boolean addPath;
                // Lollipop and above ask directly whether the volume is removable. KitKat only
                // checks that it is mounted, so the primary volume can pass here and rely on the
                // later name filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addPath = Environment.isExternalStorageRemovable(file);
                } else {
                    addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                }
                if (addPath) {
                    results.add(path);
                }
            }
        }

        // Fall back to the mount table when no removable storage was reported
        if (results.isEmpty()) {
            String output = "";
            try {
                Process process = new ProcessBuilder().command("mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                while (is.read(buffer) != -1) {
                    output = output + new String(buffer);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                String[] devicePoints = output.split("\n");
                for (String voldPoint : devicePoints) {
                    results.add(voldPoint.split(" ")[2]);
                }
            }
        }

        // Keep only paths that look like an external SD card
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < results.size(); i++) {
                // From Marshmallow on, a removable volume path ends in a hyphenated pair of
                // four-hex-digit groups. The path is lowercased before matching, so
                // "/storage/ABCD-1234" is kept and "/storage/emulated/0" is dropped.
                if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Logcat.d(TAG, "SD " + results.get(i) + " might not be extSDcard");
                    results.remove(i);
                    // Stepping the index back after remove() keeps the loop from skipping the
                    // element that moved into position i.
                    i--;
                }
            }
        } else {
            for (int i = 0; i < results.size(); i++) {
                // Before Marshmallow, a path is kept only if it contains "ext" or "sdcard" in any
                // case.
                if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard")) {
                    Logcat.d(TAG, "SD" + results.get(i) + " might not be extSDcard");
                    results.remove(i);
                    i--;
                }
            }
        }

        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            storageDirectories[i] = results.get(i);
        }
        return storageDirectories;
    }

    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        try {
            URL resource = new URL(url);
            String host = resource.getHost();
            // URL without a path has no file name
            if (host.length() > 0 && url.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }

        // Everything after the last '/' is the candidate name; if the query itself contains '/',
        // the start moves into the query.
        int startIndex = url.lastIndexOf('/') + 1;
        int length = url.length();

        // File name ends before the query or the fragment
        int lastQMPos = url.lastIndexOf('?');
        if (lastQMPos == -1) {
            lastQMPos = length;
        }
        int lastHashPos = url.lastIndexOf('#');
        if (lastHashPos == -1) {
            lastHashPos = length;
        }
        // Whichever of '?' or '#' comes first ends the name. Missing markers count as the string
        // end, so "…/a.txt" keeps the whole "a.txt".
        int endIndex = Math.min(lastQMPos, lastHashPos);
        return url.substring(startIndex, endIndex);
    }

    /**
     * Adds up sizes of entries whose extension contains "apk", so "apk", "apks" and "xapk" all
     * count, across both the primary cache and the removable-storage cache. Each cache is
     * rescanned first when it is empty or the change flag is set.
     */
    public static long getApksFileSize(Context context) {
        long apksSize = 0;
        if ((fileItems == null || fileItems.size() < 1) || Global.IS_DOWNLOAD_DELETE_UPLOAD) {
            fileItems.clear();
            scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), context);
            for (int i = 0; i < fileItems.size(); i++) {
                // The extension test is case-sensitive, so "APK" is not counted.
                if (fileItems.get(i).getExtension().contains("apk")) {
                    apksSize = apksSize + fileItems.get(i).getSizeLong();
                }
            }
        } else {
            for (int i = 0; i < fileItems.size(); i++) {
                if (fileItems.get(i).getExtension().contains("apk")) {
                    apksSize = apksSize + fileItems.get(i).getSizeLong();
                }
            }
        }

        // The fallback path to removable storage works the same way as in getMediaSizeSdcard: the
        // environment variable first, then the last detected directory.
        if ((fileItemsSdcard == null || fileItemsSdcard.size() < 1) || Global.IS_DOWNLOAD_DELETE_UPLOAD) {
            fileItemsSdcard.clear();
            File sdCard;
            try {
                sdCard = new File(System.getenv("SECONDARY_STORAGE"));
            } catch (Exception e) {
                e.printStackTrace();
                String sdPath = "";
                try {
                    String[] externalStorageDirectories = getExternalStorageDirectories(context);
                    for (int i = 0; i < externalStorageDirectories.length; i++) {
                        Logcat.e(TAG, "All SD PAthPAth : " + externalStorageDirectories[i]);
                        sdPath = externalStorageDirectories[i];
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                sdCard = new File(sdPath);
            }
            scanForFilesAndDirectoriesSdcard(sdCard, context);
            if (fileItemsSdcard != null) {
                for (int i = 0; i < fileItemsSdcard.size(); i++) {
                    if (fileItemsSdcard.get(i).getExtension().contains("apk")) {
                        apksSize = apksSize + fileItemsSdcard.get(i).getSizeLong();
                    }
                }
            }
        } else if (fileItemsSdcard != null) {
            for (int i = 0; i < fileItemsSdcard.size(); i++) {
                if (fileItemsSdcard.get(i).getExtension().contains("apk")) {
                    apksSize = apksSize + fileItemsSdcard.get(i).getSizeLong();
                }
            }
        }
        return apksSize;
    }


    /**
     * Stores the numeric account ID. processAdjustParams resets it to 0 when a deep link brings a
     * different phone number.
     */
    public static void saveUserId(Context context, int userId) {
        PreferenceData.setIntPref("userId", context, userId);
    }

    public static void setGoogleWalletSubscibe(Context context, boolean value) {
        PreferenceData.setBooleanPref("isGoogleWalletSubscribed", context, value);
    }

    public static boolean isGoogleWalletSubscribed(Context context) {
        return PreferenceData.getBooleanPref("isGoogleWalletSubscribed", context);
    }

    public static void setLookUpResult(Context context, String lookUpResult) {
        PreferenceData.setStringPref("lookup_result", context, lookUpResult);
    }

    /**
     * The number is stored under the "userEmail" key, and getPhoneNumber reads the same key, so
     * the two must change together.
     */
    public static void savePhoneNumber(Context context, String phoneNumber) {
        PreferenceData.setStringPref("userEmail", context, phoneNumber);
    }

    public static void savePassword(Context context, String password) {
        PreferenceData.setStringPref("password", context, password);
    }

    public static int getUserId(Context context) {
        return PreferenceData.getIntPref("userId", context);
    }

    public static String getPhoneNumber(Context context) {
        return PreferenceData.getStringPref("userEmail", context);
    }

    public static String getPassword(Context context) {
        return PreferenceData.getStringPref("password", context);
    }

    public static void saveInAppPurchase(Context context, boolean status) {
        PreferenceData.setBooleanPref("inapppurchase", context, status);
    }

    public static Boolean getInAppPurchase(Context context) {
        return PreferenceData.getBooleanPref("inapppurchase", context);
    }

    public static void setReferringLink(Context context, String referringLink) {
        PreferenceData.setStringPref("referringLink", context, referringLink);
    }

    public static String getReferringLink(Context context) {
        return PreferenceData.getStringPref("referringLink", context);
    }

    public static void savePremiumSDK(Context context, boolean status) {
        PreferenceData.setBooleanPref("isPremiumSDK", context, status);
    }

    /**
     * Reads the same "isPremiumSDK" key as getPremiumSDK further down; the two methods are
     * interchangeable.
     */
    public static Boolean getPremimSDK(Context context) {
        return PreferenceData.getBooleanPref("isPremiumSDK", context);
    }

    public static void saveIsOpenPageFlow(Context context, boolean status) {
        PreferenceData.setBooleanPref("OpenPageFlow", context, status);
    }

    public static boolean isOpenPageFlow(Context context) {
        return PreferenceData.getBooleanPref("OpenPageFlow", context);
    }

    public static void setFlowName(Context context, String flowName) {
        PreferenceData.setStringPref("flowName", context, flowName);
    }

    /**
     * An empty stored value means no flow was ever saved, so "BScreenExternal" is returned as the
     * default flow.
     */
    public static String getFlowName(Context context) {
        if (PreferenceData.getStringPref("flowName", context).equals(""))
            return "BScreenExternal";
        else
            return PreferenceData.getStringPref("flowName", context);
    }

    public static void setDeeplinkObject(Context context, String deeplinkObject) {
        PreferenceData.setStringPref("deeplnkObject", context, deeplinkObject);
    }

    public static String getDeeplinkObject(Context context) {
        return PreferenceData.getStringPref("deeplnkObject", context);
    }

    public static String generateAdvertisingId(Context context) {
        String gaid = "";
        try {
            gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaid;
    }

    /**
     * Stores the endpoint from the "endp" parameter, then from "endPoint"; when both are present,
     * "endPoint" wins because it is written second. An absent parameter yields null, the equals
     * call throws, and the catch skips that parameter.
     */
    public static void saveEndP(Uri uri, Context context) {
        try {
            if (!uri.getQueryParameter("endp").equals("")) {
                setEndP(context, uri.getQueryParameter("endp").toString());
            }
        } catch (Exception e) {

        }
        try {
            if (!uri.getQueryParameter("endPoint").equals("")) {
                setEndP(context, uri.getQueryParameter("endPoint").toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * A missing "sdkendp" parameter throws at toString and is only logged, so any endpoint stored
     * earlier is kept.
     */
    public static void saveSDKEndP(Uri uri, Context context) {
        try {
            if (!uri.getQueryParameter("sdkendp").toString().equals("")) {
                setSDKEndp(context, uri.getQueryParameter("sdkendp").toString());
            }
        } catch (Exception e) {
            Log.e("sdkendp", "Exception: " + e.toString());
        }
    }

    public static void setUnlockedReferringLink(Context context, String unlockedReferringLink) {
        PreferenceData.setStringPref("unlockedReferringLink", context, unlockedReferringLink);
    }

    public static String getUnlockedReferringLink(Context context) {
        return PreferenceData.getStringPref("unlockedReferringLink", context);
    }

    public static void setEndP(Context context, String endP) {
        PreferenceData.setStringPref("endp", context, "https://" + endP);
    }

    public static void setSDKEndp(Context context, String endp) {
        PreferenceData.setStringPref("sdkendp", context, "https://" + endp);
    }

    /**
     * Writes the same "sdkendp" key as setSDKEndp but stores the value exactly as given, with no
     * scheme added.
     */
    public static void setSDKEndpCheckNative(Context context, String endp) {
        PreferenceData.setStringPref("sdkendp", context, endp);
    }

    public static String getEndp(Context context) {
        return PreferenceData.getStringPref("endp", context);
    }

    public static String getSDKEndp(Context context) {
        return PreferenceData.getStringPref("sdkendp", context);
    }

    public static void setDeeplinkUser(Context context, boolean isDeeplinkUser) {
        PreferenceData.setBooleanPref("isDeeplinkUser", context, isDeeplinkUser);
    }

    public static boolean isDeeplinkUser(Context context) {
        return PreferenceData.getBooleanPref("isDeeplinkUser", context);
    }

    public static String getSubscribePhoneNumber(Context context) {
        return PreferenceData.getStringPref("subscribePhoneNumber", context);
    }

    public static void setSubscribePhoneNumber(Context context, String subscribePhoneNumber) {
        PreferenceData.setStringPref("subscribePhoneNumber", context, subscribePhoneNumber);
    }

    public static void setSecondTime(Context context, boolean isSecondTime) {
        PreferenceData.setBooleanPref("isSecondTime", context, isSecondTime);
    }

    public static boolean isSecondTime(Context context) {
        return PreferenceData.getBooleanPref("isSecondTime", context);
    }

    public static Boolean getPremiumSDK(Context context) {
        return PreferenceData.getBooleanPref("isPremiumSDK", context);
    }

    /**
     * Applies a deep-link Uri to stored state in this order: endpoints, OpenPage flow, unlock
     * state with credentials, then the logging switch. Each block has its own catch, so a missing
     * or bad parameter stops only its block. If the premium SDK flag is already set, the method
     * returns at once and none of these blocks run.
     */
    public static void processAdjustParams(Context mContext, Uri uri) {
        try {
            Log.e("processAdjustParams", "processAdjustParams : " + uri.toString());
            // Unboxing the stored Boolean; a failure here is logged and also ends processing.
            if (getPremiumSDK(mContext))
                return;
        } catch (Exception e) {
            Log.e("processAdjustParams", e.toString());
            return;
        }
        try {
            saveEndP(uri, mContext);
            saveSDKEndP(uri, mContext);
        } catch (Exception e) {

        }

        try {
            // "BScreenExternal" selects the external-page flow and clears the in-app purchase
            // flag, while "inAppPurchases" does the reverse. Both mark a deep-link user and store
            // the link, and any other value changes nothing.
            if ((uri.getQueryParameter("OpenPage").toString().equals("BScreenExternal"))) {
                Utility.saveIsOpenPageFlow(mContext, true);
                setFlowName(mContext, "BScreenExternal");
                // The stored deep-link object is the Uri text with every backslash removed.
                setDeeplinkObject(mContext, uri.toString().replace("\\", ""));
                Utility.setDeeplinkUser(mContext, true);
                // The referring link is URL-encoded once here and put into the browser URL later
                // without further encoding.
                Utility.setReferringLink(mContext, URLEncoder.encode(uri.toString(), "UTF-8"));
                Logcat.e(TAG, "premium : " + Utility.isUserPremium(mContext));
                Utility.saveInAppPurchase(mContext, false);
            } else if (uri.getQueryParameter("OpenPage").toString().equals("inAppPurchases")) {
                Utility.saveInAppPurchase(mContext, true);
                Utility.setReferringLink(mContext, URLEncoder.encode(uri.toString(), "UTF-8"));
                setFlowName(mContext, "inAppPurchases");
                Utility.saveIsOpenPageFlow(mContext, false);
                Utility.setDeeplinkUser(mContext, true);
                setDeeplinkObject(mContext, uri.toString().replace("\\", ""));
            }

        } catch (Exception e) {

        }
        try {
            // unlock=true enables premium SDK mode and copies UI switches and credentials from the
            // link. unlock=false only turns premium SDK mode off, and any other value changes
            // nothing in this block.
            if (uri.getQueryParameter("unlock").toString().equals("true")) {
                Logcat.e(TAG, "unlock flow");
                Utility.setDeeplinkUser(mContext, true);
                try {
                    // The external-page flow is switched on only when an SDK endpoint is already
                    // stored, which depends on saveSDKEndP having run above.
                    if (!Utility.getSDKEndp(mContext).equalsIgnoreCase("")) {
                        Utility.saveIsOpenPageFlow(mContext, true);
                        Utility.saveInAppPurchase(mContext, false);
                    }
                } catch (Exception e) {

                }
                PreferenceData.setBooleanPref("lookupcalls", mContext, true);
                try {
                    // Each switch, showFAQ, Uns and MAD, is written only for the exact text "true"
                    // or "false". Other values or an absent parameter leave the stored setting as
                    // it was.
                    if (uri.getQueryParameter("showFAQ").toString().equals("true")) {
                        Utility.setShowFAQ(mContext, true);
                    } else if (uri.getQueryParameter("showFAQ").toString().equals("false")) {
                        Utility.setShowFAQ(mContext, false);
                    }
                } catch (Exception e) {
                }
                try {
                    if (uri.getQueryParameter("Uns").toString().equals("true")) {
                        Utility.setIsShowUnsub(mContext, true);
                    } else if (uri.getQueryParameter("Uns").toString().equals("false")) {
                        Utility.setIsShowUnsub(mContext, false);
                    }
                } catch (Exception e) {
                }

                try {
                    if (uri.getQueryParameter("MAD").toString().equals("true")) {
                        Utility.setIsShowMyAccount(mContext, true);
                    } else if (uri.getQueryParameter("MAD").toString().equals("false")) {
                        Utility.setIsShowMyAccount(mContext, false);
                    }
                } catch (Exception e) {
                }

                try {
                    if (!uri.getQueryParameter("IDBillingChannel").toString().equals("")) {
                        Utility.setBillingChannelId(mContext, uri.getQueryParameter("IDBillingChannel").toString());
                    }
                } catch (Exception e) {
                }

                try {
                    if (!uri.getQueryParameter("VCODEParams").toString().equals("")) {
                        Utility.setVCodeParams(mContext, uri.getQueryParameter("VCODEParams").toString());
                    }
                } catch (Exception e) {
                }

                try {
                    if (!uri.getQueryParameter("OTPParams").toString().equals("")) {
                        Utility.setOTPParams(mContext, uri.getQueryParameter("OTPParams").toString());
                    }
                } catch (Exception e) {
                }
                // The premium flag is saved before the password and msisdn are read. A link
                // without a password parameter therefore still enables premium, and the null it
                // produces throws and skips storing the phone number and unlocked link.
                Utility.savePremiumSDK(mContext, true);
                isActiveUser = true;
                Logcat.e(TAG, "isActive :" + isActiveUser);
                String phoneNumber = Utility.getPhoneNumber(mContext);
                String password = Utility.getPassword(mContext);
                // Parameters in the link override the stored credentials, but only when both are
                // present; empty values keep the stored ones.
                if (!uri.getQueryParameter("password").toString().equals("")) {
                    password = uri.getQueryParameter("password").toString();
                    Logcat.e(TAG, "deeplink password received");
                }

                if (!uri.getQueryParameter("msisdn").toString().equals("")) {
                    Logcat.e(TAG, "msisdn :" + uri.getQueryParameter("msisdn"));
                    phoneNumber = uri.getQueryParameter("msisdn").toString();
                    Logcat.e(TAG, "deeplink phonenumber :" + phoneNumber);
                }
                // A new number replaces the stored phone and password and resets the user ID to 0.
                // The same number, compared without case, keeps all three.
                if (!phoneNumber.equalsIgnoreCase(Utility.getSubscribePhoneNumber(mContext))) {
                    Logcat.e(TAG, "phone number not equal");
                    Utility.savePhoneNumber(mContext, phoneNumber);
                    Utility.setSubscribePhoneNumber(mContext, phoneNumber);
                    Utility.savePassword(mContext, password);
                    Utility.saveUserId(mContext, 0);
                } else {
                    Logcat.e(TAG, "phone number equal");
                }
                // The unlocked link is stored URL-encoded, like the referring link.
                Utility.setUnlockedReferringLink(mContext, URLEncoder.encode(uri.toString(), "UTF-8"));
            } else if (uri.getQueryParameter("unlock").toString().equals("false")) {
                PreferenceData.setBooleanPref("lookupcalls", mContext, true);
                Utility.savePremiumSDK(mContext, false);
            }
        } catch (Exception e) {
        }

        // The logging switch runs even when earlier blocks failed.
        try {
            setLogsAdjust(uri);
        } catch (Exception e) {
            Log.e("processAdjustParams", e.toString());
        }
    }

    /**
     * Android release string, for example "13"; it is used unencoded in the browser URL.
     */
    public static String getOsVersion() {
        String Version = Build.VERSION.RELEASE;
        return Version;
    }

    public static int getAppVersionCode() {
        int Version = 1;
        return Version;
    }

    public static int getTypeOfBuild() {
        int Version = 1;
        return Version;
    }

    /**
     * Multiplies in long arithmetic, so 2 GB gives 2147483648, which would not fit in an int.
     */
    public static long getBfromGB(long gb) {
        return gb * 1024L * 1024L * 1024L;
    }

    public static long getBfromKB(long kb) {
        return kb * 1024L;
    }

    public static long getBfromMB(long mb) {
        return mb * 1024L * 1024L;
    }

    public static void setPackageID(Context mContext, String packageName) {
        PreferenceData.setStringPref("packageId", mContext, packageName);
    }

    public static String getPackageID(Context mContext) {
        return PreferenceData.getStringPref("packageId", mContext);
    }

    /**
     * Returns the stored package ID if there is one. Otherwise it reads the context's package name
     * and stores it for next time, and returns "" when the context is null or the read fails.
     */
    public static String getPackageName(Context context) {
        String packageID = getPackageID(context);
        if (packageID != null && !packageID.isEmpty()) {
            return packageID;
        } else {
            if (context != null) {
                String packageName = "";
                try {
                    packageName = context.getPackageName();
                    setPackageID(context, packageName);
                    return packageName;
                } catch (Exception e) {
                    Logcat.e("getPackageName error", "" + e.toString());
                }
            }
        }
        return "";
    }

    public static String getAdvertisingID(Context mContext) {
        return PreferenceData.getStringPref("AdvertisingId", mContext);
    }

    public static void setAdvertisingID(Context mContext, String advertisingID) {
        PreferenceData.setStringPref("AdvertisingId", mContext, advertisingID);
    }

    /**
     * URL-encodes the device model so it can go straight into a query string, for example spaces
     * become '+'. If encoding fails, spaces are removed instead.
     */
    public static String getModel() {
        String Model = "";
        try {
            Model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (Exception e) {
            Model = android.os.Build.MODEL.replace(" ", "");
        }
        return Model;
    }

    public static void setDeviceID(Context mContext, String deviceID) {
        PreferenceData.setStringPref("deviceId", mContext, deviceID);
    }

    public static String getDeviceID(Context mContext) {
        return PreferenceData.getStringPref("deviceId", mContext);
    }

    /**
     * Returns the cached device ID if it is non-empty. Otherwise it reads
     * Settings.Secure.ANDROID_ID, caches and returns it, and turns a null ID into "", which is
     * also stored.
     */
    public static String getDeviceIdFromDevice(Context context) {
        String deviceID = getDeviceID(context);
        if (deviceID != null && !deviceID.isEmpty())
            return deviceID;
        else {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.isEmpty()) {
                setDeviceID(context, androidId);
                return androidId;
            } else{
                if(androidId==null){
                    androidId="";
                    setDeviceID(context, "");
                }
                return androidId;
            }
        }
    }


    /**
     * Premium means either the premium SDK flag or the wallet subscription flag is set; any read
     * failure counts as not premium.
     */
    public static boolean isUserPremium(Context mContext) {
        boolean isPremium = false;
        try {
            isPremium = false;
            if (getPremimSDK(mContext) || Utility.isGoogleWalletSubscribed(mContext)) {
                isPremium = true;
            }
        } catch (Exception e) {
        }
        return isPremium;
    }

    /**
     * Organic means neither the in-app purchase flag nor the premium SDK flag is set, so the SDK
     * unlock link and the inAppPurchases flow both make a user non-organic.
     */
    public static boolean isOrganic(Context mContext) {
        boolean returnresult;
        if (!Utility.getInAppPurchase(mContext) && !Utility.getPremimSDK(mContext)) {
            returnresult = true;
        } else {
            returnresult = false;
        }
        return returnresult;
    }

    public static void setIsShowUnsub(Context mContext, boolean isShowUnsub) {
        PreferenceData.setBooleanPref("showUnsub", mContext, isShowUnsub);
    }

    public static Boolean isShowUnsub(Context mContext) {
        return PreferenceData.getBooleanPref("showUnsub", mContext);
    }

    public static void setIsShowMyAccount(Context mContext, boolean isShowMyAccount) {
        PreferenceData.setBooleanPref("ShowMyAccount", mContext, isShowMyAccount);
    }

    public static Boolean isShowMyAccount(Context mContext) {
        return PreferenceData.getBooleanPref("ShowMyAccount", mContext);
    }

    public static void setBillingChannelId(Context mContext, String billingChannelId) {
        PreferenceData.setStringPref("BillingChannelId", mContext, billingChannelId);
    }

    public static String getBillingChannelId(Context mContext) {
        return PreferenceData.getStringPref("BillingChannelId", mContext);
    }

    public static void setShowFAQ(Context mContext, boolean isShowFAQ) {
        PreferenceData.setBooleanPref("ShowFAQ", mContext, isShowFAQ);
    }

    public static Boolean getShowFAQ(Context mContext) {
        return PreferenceData.getBooleanPref("ShowFAQ", mContext);
    }

    public static void setLookupParams(Context mContext, String lookupPrams) {
        PreferenceData.setStringPref("LookupParams", mContext, lookupPrams);
    }

    /**
     * Same result as getUTMMedium: "Deeplink" once any deep-link branch of processAdjustParams has
     * run, otherwise "NoDeeplink".
     */
    public static String getUTM_Medium(Context context) {
        if (Utility.isDeeplinkUser(context)) {
            return "Deeplink";
        } else {
            return "NoDeeplink";
        }
    }

    public static String getUTMMedium(Context context) {
        if (Utility.isDeeplinkUser(context)) {
            return "Deeplink";
        } else {
            return "NoDeeplink";
        }
    }

    public static void setVCodeParams(Context mContext, String vCodeParams) {
        PreferenceData.setStringPref("vcodeParams", mContext, vCodeParams);
    }

    public static String getVCodeParams(Context mContext) {
        return PreferenceData.getStringPref("vcodeParams", mContext);
    }

    /**
     * Returns the stored install ID, or "-1" when it is null or empty.
     */
    public static String getIdInstall(Context mContext) {
        if (PreferenceData.getStringPref("idInstall", mContext) != null && !PreferenceData.getStringPref("idInstall", mContext).isEmpty()) {
            return PreferenceData.getStringPref("idInstall", mContext);
        } else {
            return "-1";
        }

    }

    public static void setOTPParams(Context mContext, String otpParams) {
        PreferenceData.setStringPref("OtpParams", mContext, otpParams);
    }

    public static String getOTPParams(Context mContext) {
        return PreferenceData.getStringPref("OtpParams", mContext);
    }

    /**
     * Logging through Logcat is turned on only by logs=true, compared without case; any other
     * value, or a missing parameter that throws, turns it off.
     */
    public static void setLogsAdjust(Uri uri) {
        try {
            if (uri.getQueryParameter("logs").toString().equalsIgnoreCase("true")) {
                Log.e("OpenPage", "logs");
                Logcat.SM_ALLOW_LOG = true;
            } else {
                Logcat.SM_ALLOW_LOG = false;
            }
        } catch (Exception e) {
            Log.e("setLogsAdjust", "Exception: " + e.toString());
            Logcat.SM_ALLOW_LOG = false;
        }
    }

    /**
     * Opens the stored SDK endpoint in a browser with device and campaign details as query
     * parameters, then finishes the calling screen. The context must be an Activity because it is
     * cast and finished, and offline use shows alertForFinish, which also finishes the screen.
     */
    public static void OpenInExternalBrowser(final Context mContext
    ) {

        if (Utility.isOnline(mContext)) {

            // If no SDK endpoint is stored, the URL starts directly with "?", because getSDKEndp
            // returns whatever was saved, including the empty default.
            String url = Utility.getSDKEndp(mContext)

                    + "?flowName=" + getFlowName(mContext)
                    + "&packageName=" + getPackageName(mContext)
                    + "&osVersion=" + getOsVersion()
                    + "&appVersionCode=" + getAppVersionCode()
                    + "&typeOfBuild=" + getTypeOfBuild()
                    + "&model=" + getModel()
                    + "&platformId=" + "1"
                    + "&lang=" + Locale.getDefault().getLanguage()
                    + "&deviceId=" + getDeviceIdFromDevice(mContext)
                    + "&isPremium=" + isUserPremium(mContext)
                    + "&gpsAdid=" + getAdvertisingID(mContext)
                    + "&referringLink=" + getReferringLink(mContext)
                    + "&utm_source=Adjust"
                    + "&utm_medium=" + getUTMMedium(mContext)
                    + "&utm_campaign=" + "External"
                    + "&supportedSDKs=" + "1"
                    + "&supportedDeeplinks=" + "1";
            Logcat.e(TAG, "OpenPortalInExternalBrowser: " + url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Open in a new task and keep it out of the history
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Tags the intent with this app's package so the browser can reuse one tab for
            // repeated launches from this app.
            browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
            // A specific browser package is tried first. If it is not installed, startActivity
            // throws, and the intent is resent with no package so the system chooses a handler.
            try {
                browserIntent.setPackage("com.android.chrome");
                mContext.startActivity(browserIntent);
            } catch (Exception e) {
                browserIntent.setPackage(null);
                mContext.startActivity(browserIntent);
            }
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.addCategory(Intent.CATEGORY_HOME);
            ((Activity) mContext).finish();

        } else {
            Utility.alertForFinish(mContext, mContext.getString(R.string.no_internet_cnx_found));
        }

    }

    /**
     * Shows a non-cancelable message whose OK button finishes the Activity, so the context must be
     * an Activity. The message is prefixed with "" so that a null msg shows as the text "null".
     */
    public static void alertForFinish(final Context context, String msg) {
        AlertDialog.Builder alertDialogBldr = new AlertDialog.Builder(context);
        alertDialogBldr.setTitle(context.getString(R.string.app_name));
        alertDialogBldr.setMessage("" + msg);
        alertDialogBldr.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((Activity) context).finish();
            }
        });
        AlertDialog alertDialog = alertDialogBldr.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
