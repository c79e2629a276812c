/*
 * Shows the action menu for a selection of media files and carries out whichever action is picked:
 * move or copy to the cloud, or delete from the device. Move and copy both go through uploadFiles,
 * which checks sign-in, any running upload, connectivity, already-saved files and a size limit
 * before starting UploadFiles and posting a progress notification. Delete asks for confirmation,
 * then removes the files from disk, from the media scanner and from the static lists of the image,
 * video and audio fragments, and refreshes their adapters. The selection, upload mode, progress
 * dialog and notification objects are static, so each new OptionsDialog replaces what the previous
 * one stored there.
 */
package com.cynobex.msstorage.ms_objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynobex.msstorage.AppMainActivity;
import com.cynobex.msstorage.CloudSignupSMActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.UpgradePremiumActivity;
import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.ms_fragments.AudiosFragment;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.VideosFragment;

import java.util.ArrayList;

public class OptionsDialog extends Dialog {

	/**
	 * Context used for toasts, dialogs, preferences and intents; it is the context passed to the
	 * constructor.
	 */
	public Context activity;

	/**
	 * Upload size ceiling chosen in uploadFiles; totalSize is compared against it.
	 */
	private long limit_upload;

	private static final String tag = "OptionsDialog";

	private LinearLayout	linearMoveToCloud, linearCopyToCloud, linearRenameFile, linearDeleteFile;

	/**
	 * Selection being acted on; static, so constructing another dialog overwrites it.
	 */
	public static ArrayList<MediaFile> mediaFiles;
	public static long totalSize;
	public static ProgressDialog progD;
	/**
	 * Upload mode from the last uploadFiles call: 0 from the move row, 1 from the copy row.
	 */
	public static int mMode;

	/**
	 * Single notification id, so each setNotification call replaces the previous backup
	 * notification instead of adding one.
	 */
	public static final int NOTIFICATION_ID = 1013;

	public static NotificationCompat.Builder mBuilder;
	public static NotificationManager mNotifyManager;
	PendingIntent contentIntent;

	public OptionsDialog(Context context, ArrayList<MediaFile> _mediaFiles) {
		super(context);
		activity = context;
		mediaFiles = _mediaFiles;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_options);
		linearMoveToCloud = (LinearLayout) findViewById(R.id.linear_move_to_cloud);
		linearCopyToCloud = (LinearLayout) findViewById(R.id.linear_copy_to_cloud);
		linearDeleteFile = (LinearLayout) findViewById(R.id.linear_delete_file);

		linearMoveToCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logcat.e("onClick()", "linearMoveToCloud");
				// The menu closes first, so it is gone whether the upload starts, is refused or
				// the offline toast shows.
				dismiss();
				if(Utility.isOnline(activity)){
					uploadFiles(0);
				}else{
					Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
				}
			}
		});

		linearCopyToCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logcat.e("onClick()", "linearCopyToCloud");
				dismiss();
				if (Utility.isOnline(activity)) {
					uploadFiles(1);
				} else {
					Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
				}
			}
		});

		// Delete needs no connectivity and goes straight to a confirmation prompt.
		linearDeleteFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logcat.e("onClick()", "linearDeleteFile");
				dismiss();
				OpenConfirmationDialog();
			}
		});
	}

	/**
	 * Show alert dialog on confirmation of delete
	 * */
	private void OpenConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.delete_confirmation_message);
		/** delete the selected files and remove them from the lists */
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			// Deletes each selected file in turn; one failure is logged and the loop carries on
			// with the rest.
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				boolean anyChange = false;
				for (int index = 0; index < mediaFiles.size(); index++) {
					if (Utility.deleteFile(mediaFiles.get(index).getPath())) {
						anyChange = true;

						// Media type picks the list to update: 0 images, 1 videos, 2 audio; any
						// other type is deleted from disk but left in every list.
						if (mediaFiles.get(index).getMediaType() == 0) {
							// Scanner errors are swallowed so the in-memory list is still updated
							// for a file already gone from disk.
							try {
								Utility.removeImagesFromMediaScanner(activity, mediaFiles.get(index).getPath());
							} catch (Exception ex) {
							}
							ImagesFragment.arrayImages.remove(mediaFiles.get(index));
						} else if (mediaFiles.get(index).getMediaType() == 1) {
							try {
								Utility.removeVideoFromMediaScanner(activity, mediaFiles.get(index).getPath());
							} catch (Exception ex) {
							}
							VideosFragment.arrayVideos.remove(mediaFiles.get(index));
						} else if (mediaFiles.get(index).getMediaType() == 2) {

							try {
								// Audio entries with a null or empty path skip the scanner call
								// but are still removed from the list.
								if(mediaFiles.get(index).getPath() != null && !mediaFiles.get(index).getPath().equals(""))
									Utility.removeAudioFromMediaScanner(activity, mediaFiles.get(index).getPath());
							} catch (Exception ex) {
							}
							AudiosFragment.arrayAudios.remove(mediaFiles.get(index));
						}
					} else {
						Logcat.e(tag, "2131624092" + mediaFiles.get(index).getPath());
					}
				}
				// Adapters are refreshed once after the loop, and only when at least one file
				// went; null checks cover fragments never created.
				if (anyChange) {
					Utility.GalleryRefresh(activity);
					if (ImagesFragment.filesAdapter != null){
						ImagesFragment.filesAdapter.notifyDataSetChanged();
					}
					if (VideosFragment.filesAdapter != null){
						VideosFragment.filesAdapter.notifyDataSetChanged();
					}
					if (AudiosFragment.filesAdapter != null){
						AudiosFragment.filesAdapter.notifyDataSetChanged();
					}

					// One success is enough for this message, even if other files failed.
					Toast.makeText(activity, R.string.file_deleted, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(activity, R.string.could_not_delete_file, Toast.LENGTH_LONG).show();
				}
			}
		});

		/** do nothing on clicking negative button */
		builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog deleteAlert = builder.create();
		deleteAlert.show();

	}

	/**
	 * mode is 0 for move and 1 for copy; guard checks run in order and each returns early with its
	 * own message.
	 */
	public void uploadFiles(int mode) {
		mMode = mode;

		// An unset folder (default "") or "0" counts as not signed in, so the user is sent to
		// sign-in instead of uploading.
		if(PreferenceData.getStringPref(PreferenceData.KEY_AMAZON_FOLDER, activity).equals("") || PreferenceData.getStringPref(PreferenceData.KEY_AMAZON_FOLDER, activity).equals("0")){
			alertForSignIn(activity.getString(R.string.signin_alert));
			return;
		}

		// Only one upload at a time, judged by the UploadFiles running flag.
		if (UploadFiles.isRunning) {
			Toast.makeText(activity, activity.getString(R.string.upload_is_already_running), Toast.LENGTH_LONG).show();
			return;
		}

		if (!Utility.isOnline(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
			return;
		}

		// A false return stops here; any prompt is left to Utility.
		if (!Utility.checkNetworkConnectivity(activity, activity.getString(R.string.upload_files))) {
			return;
		}

		// The database must be open before the saved-file lookups and getAllMedia below.
		DatabaseFunctionsSM.openDB(activity);
		ArrayList<MediaFile> mediaFilesNotSaved = new ArrayList<MediaFile>();
		boolean isFileNotSaved = false;
		if (mediaFiles != null && mediaFiles.size() > 0) {
			for (int index = 0; index < mediaFiles.size(); index++) {
				// Files are matched by name only, so a different file with a recorded name is
				// treated as already uploaded.
				if (!DatabaseFunctionsSM.isFileAlreadySaved(mediaFiles.get(index).getName())) {
					mediaFilesNotSaved.add(mediaFiles.get(index));
					isFileNotSaved = true;
				}
			}

			if (isFileNotSaved) {
				// The limit covers everything already recorded plus the new files, e.g. 1,500
				// recorded and 500 new give totalSize 2,000.
				ArrayList<MediaFile> allMedia = DatabaseFunctionsSM.getAllMedia();

				long total_size_uploaded = 0;

				// calculate old uploaded files
				if (allMedia != null && allMedia.size() > 0) {
					total_size_uploaded = MediaFile.getTotalFileSizeLong(allMedia);
				}

				// calculate files to be uploaded
				totalSize = MediaFile.getTotalFileSize(mediaFilesNotSaved);

				// total files to be uploaded
				totalSize += total_size_uploaded;

				// This branch sets limit_upload (0 with a toast when Utility.isActiveUser is
				// false) and shows a progress dialog held in static progD; it starts no upload
				// itself.
				if (Utility.isUserPremium(activity)) {
					if (Utility.isActiveUser) {
						//LOOKUP SUCCESS
						limit_upload = 2000000000000L;
					} else {
						//LOOKUP UNSUCCESS
						Toast.makeText(activity, activity.getString(R.string.lookup_fail_msg_new), Toast.LENGTH_LONG).show();
						limit_upload = 0L;
					}
					progD = new ProgressDialog(activity);
					progD.setTitle(activity.getString(R.string.lookup_prog_msg));
					progD.show();
				} else {
					limit_upload = 2000000000000L;
					// With the 2,000 from the example, far below 2000000000000L, the upload starts
					// with the whole selection and mMode.
					if (totalSize <= limit_upload) {
						Toast.makeText(activity, activity.getString(R.string.uploading_files), Toast.LENGTH_LONG).show();
						/** Upload files to Cloud */
						new UploadFiles(null, activity, Constants.getAmazonFolder(activity), mediaFiles, mMode, 0, NOTIFICATION_ID).execute();

						// Posted after execute, starting the notification at 0 percent.
						setNotification();

					} else if (limit_upload == 2000000000000L) {
						// Reached when totalSize exceeds 2000000000000L.
						Toast.makeText(activity, activity.getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
					} else if (limit_upload == 0L) {
						showPremiumDialog();
					}
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.files_already_uploaded), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, activity.getString(R.string.no_files_to_upload), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Offers an upgrade after the limit is crossed; any exception while building or showing the
	 * dialog is swallowed.
	 */
	private void showPremiumDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.total_size_limit_crossed) + "\n" + activity.getString(R.string.upgrade_account));
			builder.setNegativeButton(activity.getString(R.string.cancel), null);
			builder.setPositiveButton(activity.getString(R.string.upgrade),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deeplink users without an in-app purchase go to an external browser,
							// only if the open-page flow is on and the SDK endpoint is non-empty;
							// everyone else opens UpgradePremiumActivity.
							if(Utility.isDeeplinkUser(activity) && !Utility.getInAppPurchase(activity)){
								if(Utility.isOpenPageFlow(activity)) {
									if(!Utility.getSDKEndp(activity).toString().equalsIgnoreCase("")) {

										Utility.OpenInExternalBrowser(activity);
									}
									else
										Toast.makeText(activity, activity.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
								}
								else{
									Toast.makeText(activity, activity.getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
								}
							} else {
								Intent start = new Intent(activity, UpgradePremiumActivity.class);
								activity.startActivity(start);
							}
						}
					});
			builder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Show alert dialog
	 * @param message of the alert
	 * */
	void alertForSignIn(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setNeutralButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Only the neutral button exists, and it always opens the sign-in screen.
				Intent signinIntent = new Intent(activity, CloudSignupSMActivity.class);
				activity.startActivity(signinIntent);
			}
		});

		Logcat.d(tag, "Showing alert dialog: " + message);
		Dialog dialogLogin = builder.create();
		dialogLogin.show();
	}

	/**
	 * Builds a fresh builder and manager in static fields, so code that keeps them can update the
	 * same notification.
	 */
	public void setNotification(){
		Intent contentIntentActivity = new Intent(activity, AppMainActivity.class);
		// The DATA_TYPE extra of 1 goes to AppMainActivity when the notification is tapped.
		contentIntentActivity.putExtra("DATA_TYPE", 1);

		contentIntent = PendingIntent.getActivity(activity, 0, contentIntentActivity, 0);
		mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		mBuilder = new NotificationCompat.Builder(activity);
		mBuilder.setContentTitle("Backup")
				.setContentText("Backup in progress")
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.iclancher72);

		// Determinate bar out of 100, starting at 0.
		mBuilder.setProgress(100, 0, false);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
