/*
 * Watches a directory tree for finished writes and files moved in, and answers each with a check
 * of device storage against percentage limits kept in preferences. startWatching walks the tree
 * and attaches one child observer per directory, and each child forwards its events to onEvent,
 * which calls CheckAndUpload. That method refreshes the shared size fields from the data
 * partition, then either starts a background media query whose total is compared with a per-type
 * cap, or checks free space directly. When a cap is exceeded, selectAndUpload picks files to cover
 * the excess and offers, through a dialog, to upload them with a progress notification.
 */
package com.cynobex.msstorage.ms_objects;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.widget.Toast;

import com.cynobex.msstorage.AutomaticSpaceManNewActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.ms_fragments.CloudStorageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Class to observe additions to folders or subfolders of primary storage (Internal or External)
 * 
 */
public class RecursiveFileObserver extends FileObserver {
	/**
	 * Class to observe changes to a file
	 *
	 */
	class SingleFileObserver extends FileObserver {
		/**
		 * Directory this child watches; it is joined in front of each relative name the child
		 * reports.
		 */
		String			mPath;
		
		/**
		 * Constructor
		 * @param path Path to file
		 */
		public SingleFileObserver(String path)
		{
			this(path, ALL_EVENTS);
			mPath = path;
		}
		
		/**
		 * Constructor with event type mentioned as well
		 * @param path	Path
		 * @param mask	Event type e.g. CREATE,DELETE,ACCESS,MODIFY etc
		 */
		public SingleFileObserver(String path, int mask)
		{
			super(path, mask);
			mPath = path;
		}
		
		@Override
		public void onEvent(int event, String path)
		{
			// Events carry a name relative to the watched directory, so it is joined to mPath
			// before forwarding; every child reports into the same outer onEvent.
			String newPath = mPath + "/" + path;
			RecursiveFileObserver.this.onEvent(event, newPath);
		}
		
		@Override
		public void finalize() {
			super.finalize();
			Logcat.e(tag,"Finalized");
		}
	}
	
	/**
	 * Id passed to UploadFiles and used by setNotification to post the progress notification.
	 */
	public static final int NOTIFICATION_ID = 1011;
	/**
	 * Static so code outside this instance can reach the manager and builder once setNotification
	 * fills them; both are null until then.
	 */
	public static NotificationManager mNotifyManager;
	public static NotificationCompat.Builder mBuilder;
	
	private static final String tag = "RecursiveFileObserver";
	
	String mPath;
	int mMask;
	ArrayList<SingleFileObserver> mObservers;
	/**
	 * Default mask for the context constructor: a file finished writing or moved into a watched
	 * folder. CREATE is not in it, so the CREATE branch in onEvent logs only for masks given to
	 * the other constructor.
	 */
	public static int CHANGES_ONLY = CLOSE_WRITE | MOVED_TO ;
	private Context mContext;
	private ArrayList<MediaFile> arrayImages, arrayVideos, arrayAudios, arrayMediaToUpload;
	private long mTotalSize;
	/**
	 * Written by CheckAndUpload and checkTotalInternalSpace from the data partition; the
	 * background tasks read totalSize later, so it holds the value from the most recent check.
	 */
	long blockSize, totalSize, availableSize, usedSize ;
	private long limit_upload; 
	/**
	 * Chooses the branch in CheckAndUpload: 5, 2 and 0 lead to a check, and any other value does
	 * nothing after the size refresh.
	 */
	int type;
	PendingIntent contentIntent;
	
	/**
	 * Constructor to watch all files/folders under given path, for given events (CREATE, DELETE etc)
	 * @param path	Path to watch
	 * @param mask	Event type to watch for
	 */
	public RecursiveFileObserver(String path, int mask) {
		super(path, mask);
		mPath = path;
		mMask = mask;
	}
	
	public RecursiveFileObserver(String path, Context mContext, int typeLoc) 
	{
		// Context and type are set only here; the path-and-mask constructor leaves them as null
		// and 0.
		this(path, CHANGES_ONLY);
		this.mContext = mContext;
		this.type = typeLoc;
	}
	
	@Override
	public void startWatching() {
		Logcat.e(tag,"startWatching");
		// A second call does nothing while the list exists; stopWatching resets it to null, which
		// allows a restart.
		if(mObservers != null) return;
		
		mObservers = new ArrayList<SingleFileObserver>();
		// Iterative depth-first walk: each popped path gets an observer with the same mask and its
		// subdirectories are pushed. The walk runs only here, so folders created later get no
		// observer.
		Stack<String> stack = new Stack<String>();
		stack.push(mPath);
		
		while(!stack.isEmpty()) {
			Logcat.e(tag,"!stack.isEmpty()");
			String parent = String.valueOf(stack.pop());
			mObservers.add(new SingleFileObserver(parent, mMask));
			File file = new File(parent);
			File[] files = file.listFiles();
			// listFiles gives null for unreadable paths or non-directories; the observer for that
			// path is kept, but nothing below it is searched.
			if (files == null) continue;
			for(File f : files) {
				if(f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
					stack.push(f.getPath());
					Logcat.e(tag+" if",f.getPath());
				}
			}
		}
		
		// Watching starts only after the whole tree is listed; the outer observer's own watch is
		// never started, so events arrive only through the children.
		for(SingleFileObserver sfo : mObservers) {
			sfo.startWatching();
			Logcat.e(tag,"startWatching");
		}
	}
	
	@Override
	public void stopWatching() {
		if(mObservers == null)
		{
			return;
		}
		
		for(SingleFileObserver sfo : mObservers) {
			sfo.stopWatching();
		}
		
		// Emptied and set to null so a later startWatching builds the tree again.
		mObservers.clear();
		mObservers = null;
		Logcat.e(tag,"stop Watching");
	}
	
	@Override
	public void onEvent(int event, String path) {
		// A null name gives no file to check, so the event is dropped.
		if(path == null)
		{
			return ;
		}
		
		if((event & FileObserver.CREATE) != 0) {
			Logcat.e(tag, "CREATE: " + path);
		}
		
		if((event & FileObserver.CLOSE_WRITE) != 0) {
			Logcat.e(tag, "CLOSE_WRITE: " + path);
			// A finished write leads to a check only for type 5 and image names; MOVED_TO below
			// leads to one for every file and type.
			if(type == 5 && isFileImage(mPath+"/"+path))
			{
				CheckAndUpload(mPath+"/"+path);
			}
		}
		
		if((event & FileObserver.MOVED_TO) != 0) {
			Logcat.e(tag, "MOVED_TO: " + path);
			CheckAndUpload(mPath+"/"+path);
		}
		
	}
	
	/**
	 * Warns when free space on the data partition falls below the user's percentage of total, and
	 * only while the notify preference is on. Example: total 32,000,000,000 bytes and preference
	 * 10 give 3,200,000,000; with 2,000,000,000 available the dialog is shown, while 4,000,000,000
	 * available gives only a log line.
	 */
	private void checkTotalInternalSpace()
	{
		Logcat.e(tag, "checkTotalInternalSpace");
		if(PreferenceData.getBooleanPref("notify", mContext))
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			// The long-returning StatFs methods exist from API 18; on older versions the int block
			// counts are multiplied by the long block size, so the product is long.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
			{
			    blockSize = stat.getBlockSizeLong();
			    totalSize = stat.getTotalBytes() ;
			    availableSize = stat.getAvailableBlocksLong() * blockSize ;
			} else {
			    blockSize = stat.getBlockSize();
			    totalSize = stat.getBlockCount() * blockSize;
			    availableSize = stat.getAvailableBlocks() * blockSize;
			}
			
			final int freeSizeIntPreference = PreferenceData.getIntPref("progressPercentage", mContext);
			long freeSizeLongPreference = totalSize*freeSizeIntPreference/100 ;
			Logcat.e(tag, "freeSizeLongPreference: " + freeSizeLongPreference);
			if(availableSize < freeSizeLongPreference)
			{
				Logcat.e(tag, "availableSize < freeSizeLongPreference");
				// The check can run on the file-watcher thread, which has no looper, so the
				// dialog is built and shown on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle(mContext.getString(R.string.app_name));
						builder.setMessage(mContext.getString(R.string.alert_size_limit)+" "+freeSizeIntPreference+"%"+"\nFree up some space!!");
						builder.setNeutralButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;	
							}
						});
					    AlertDialog dialog = builder.create();
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
					}
				});
			}
			else
			{
				Logcat.e(tag, "availableSize > freeSizeLongPreference");
			}
		}
	}

	/**
	 * Refreshes the shared size fields first, because the tasks started below compute their caps
	 * from totalSize. For type 5 the extension chooses between images and videos, so any name that
	 * is not an image, such as a .mp4, takes the video path. With the matching auto-move
	 * preference off, only the free-space warning runs.
	 */
	private void CheckAndUpload(String path)
	{
		File dataDirectory = Environment.getDataDirectory();
		StatFs stat = new StatFs(dataDirectory.getPath());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
		{
		    blockSize = stat.getBlockSizeLong();
		    totalSize = stat.getBlockCountLong() * blockSize ;
		    availableSize = stat.getAvailableBlocksLong() * blockSize ;
		} else {
		    blockSize = stat.getBlockSize();
		    totalSize = stat.getBlockCount() * blockSize;
		    availableSize = stat.getAvailableBlocks() * blockSize;
		}
		
		usedSize = totalSize - availableSize ;
		
		Logcat.e(tag ,"File path:"+path);
		if(type == 5)
		{
			if(isFileImage(path))
			{
				Logcat.e(tag ,"File added is image/ DCIM");
				if(PreferenceData.getBooleanPref("move_images_auto", mContext))
				{
					new getImagesMediaSize().execute();
				}
				else
				{
					checkTotalInternalSpace();
				}
			}
			else
			{
				Logcat.e(tag ,"File added is video/ DCIM");
				if(PreferenceData.getBooleanPref("move_videos_auto", mContext))
				{
					new getVideosMediaSize().execute();
				}
				else
				{
					checkTotalInternalSpace();
				}
			}
		}
		if(type == 2)
		{
			Logcat.e(tag ,"File added is audio");
			if(PreferenceData.getBooleanPref("move_audios_auto", mContext))
			{
				new getAudiosMediaSize().execute();
			}
			else
			{
				checkTotalInternalSpace();
			}
		}
		if(type == 0)
		{
			Logcat.e(tag ,"File added is image/ Picture");
			if(PreferenceData.getBooleanPref("move_images_auto", mContext))
			{
				new getImagesMediaSize().execute();
			}
			else
			{
				checkTotalInternalSpace();
			}
		}
		
		
	}
	
	/**
	 * Queries image entries off the main thread, then on the main thread compares their total size
	 * with the image cap. Any excess goes to selectAndUpload; otherwise the free-space warning
	 * runs. The list is also kept in arrayImages.
	 */
	private class getImagesMediaSize extends AsyncTask<String, Integer, ArrayList<MediaFile>>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<MediaFile> doInBackground(String... params) {
			arrayImages = new ArrayList<MediaFile>();
			arrayImages = MediaFile.getGalleryImages(mContext, " ASC", 1);
			return arrayImages;
		}
		
		protected void onPostExecute(ArrayList<MediaFile> result) {
		
			// Tests the field, which doInBackground set to the same list it returned; a null query
			// result skips the whole check.
			if(arrayImages !=null)
			{
				long totalSizeLongImages = MediaFile.getTotalFileSize(arrayImages);
				// The preference is the screen's cap in whole percent. Example: 15 gives 15%; with
				// totalSize 64,000,000,000 the limit is 9,600,000,000 bytes.
				double progressPercentageOfImages = Double.valueOf(PreferenceData.getIntPref("progressPercentageImagesAuto", mContext));
				// Computed in double, then truncated to whole bytes.
				long maxSizeLongImages = (long) ((totalSize*progressPercentageOfImages)/100);
				Logcat.e(tag, "totalSizeLongImages: "+totalSizeLongImages);
				Logcat.e(tag, "maxSizeLongImages: "+maxSizeLongImages);
				if(totalSizeLongImages > maxSizeLongImages)
				{
					Logcat.e(tag, "totalSizeLongImages > maxSizeLongImages");
					// selectAndUpload must cover only the excess, not the total. Example:
					// 12,000,000,000 bytes of images against a 9,600,000,000 cap leaves
					// 2,400,000,000.
					selectAndUpload(totalSizeLongImages-maxSizeLongImages, arrayImages, "images");
				}
				else
				{
					checkTotalInternalSpace();
				}
			 }
			super.onPostExecute(result);
		}
	}
	/**
	 * Same flow as the image task, using the video query and the progressPercentageVideosAuto cap.
	 */
	private class getVideosMediaSize extends AsyncTask<String, Integer, ArrayList<MediaFile>>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<MediaFile> doInBackground(String... params) {
			arrayVideos = new ArrayList<MediaFile>();
			arrayVideos = MediaFile.getGalleryVideos(mContext, " ASC", 1);
			return arrayVideos;
		}
		
		protected void onPostExecute(ArrayList<MediaFile> result) 
		{
			if(arrayVideos !=null)
			{
				long totalSizeLongVideos = MediaFile.getTotalFileSize(arrayVideos);
				double progressPercentageOfVideos = Double.valueOf(PreferenceData.getIntPref("progressPercentageVideosAuto", mContext));
				long maxSizeLongVideos = (long) ((totalSize*progressPercentageOfVideos)/100);
				Logcat.e(tag, "totalSizeLongVideos: "+totalSizeLongVideos);
				Logcat.e(tag, "maxSizeLongVideos: "+maxSizeLongVideos);
				if(totalSizeLongVideos > maxSizeLongVideos)
				{
					Logcat.e(tag, "totalSizeLongVideos > maxSizeLongVideos");
					selectAndUpload(totalSizeLongVideos-maxSizeLongVideos, arrayVideos, "videos");
				}
				else
				{
					checkTotalInternalSpace();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Same flow for audio, capped by progressPercentageAudiosAuto.
	 */
	private class getAudiosMediaSize extends AsyncTask<String, Integer, ArrayList<MediaFile>>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<MediaFile> doInBackground(String... params) 
		{
			arrayAudios = new ArrayList<MediaFile>();
			arrayAudios = MediaFile.getGalleryAudios(mContext, " ASC", 1);
			return arrayAudios;
		}
		
		protected void onPostExecute(ArrayList<MediaFile> result) 
		{
			if(arrayAudios !=null)
			{
				long totalSizeLongAudios = MediaFile.getTotalFileSize(arrayAudios);
				
				double progressPercentageOfAudios = Double.valueOf(PreferenceData.getIntPref("progressPercentageAudiosAuto", mContext));
				long maxSizeLongAudios = (long) ((totalSize*progressPercentageOfAudios)/100);
				Logcat.e(tag, "totalSizeLongAudios: "+totalSizeLongAudios);
				Logcat.e(tag, "maxSizeLongAudios: "+maxSizeLongAudios);
				if(totalSizeLongAudios > maxSizeLongAudios)
				{
					Logcat.e(tag, "totalSizeLongAudios > maxSizeLongAudios");
					selectAndUpload(totalSizeLongAudios-maxSizeLongAudios, arrayAudios, "audios");
				}
				else
				{
					checkTotalInternalSpace();
				}
			}
			super.onPostExecute(result);
		}
	}
		
	private final String[] imageExtensions = { "jpg", "png", "gif", "jpeg" };

	/**
	 * Matches a case-insensitive suffix of the whole path, so "/x/Photo.JPG" counts as an image.
	 */
	private  boolean isFileImage(String filePath) {
		for (String extension : imageExtensions) {
			if (filePath.toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
	/*
	 * select number of files depending on the difference in size
	 * and reverts back to original the function checkTotalInternalSpace()
	 * func once chosen
	 * */
	private void selectAndUpload(final long fileSizeToRemove, ArrayList<MediaFile> mediaArrayToUpload, String mediaType)
	{
		Logcat.e(tag, "selectAndUpload:"+mediaType);
		Logcat.e(tag, "selectAndUpload: fileSizeToRemove= "+fileSizeToRemove);
		// Sums the real on-disk lengths of the picked files; a picked file that no longer exists
		// adds 0.
		long sizeFiles = 0;
		File file;
		if(mediaArrayToUpload != null)
		{
			arrayMediaToUpload = new ArrayList<MediaFile>();
			ArrayList<MediaFile> arrayFilesNotSaved = new ArrayList<MediaFile>();
			DatabaseFunctionsSM.openDB(mContext);
			// Picks files in list order until the sum reaches the excess; the test comes before
			// each addition, so the last pick can overshoot. Example: an excess of 5,000,000 with
			// files of 3,000,000 each picks two, for a sum of 6,000,000.
			for (int i = 0; i < mediaArrayToUpload.size(); i++) 
			{
				if(sizeFiles>=fileSizeToRemove)
				{
					Logcat.e(tag, "selectAndUpload: size > fileSizeToRemove");
					break;
				}
				file  = new File(mediaArrayToUpload.get(i).getPath());
				if(file.exists())
				{
					sizeFiles = sizeFiles+file.length();
					Logcat.e(tag, "selectAndUpload: size = "+sizeFiles);
				}
				arrayMediaToUpload.add(mediaArrayToUpload.get(i));
				Logcat.e(tag, "arrayMediaToUpload: "+mediaArrayToUpload.get(i).getPath());
				// Only names not yet recorded in the database count toward the projected cloud
				// total below.
				if(!DatabaseFunctionsSM.isFileAlreadySaved(mediaArrayToUpload.get(i).getName())) {
					arrayFilesNotSaved.add(mediaArrayToUpload.get(i));
				}
			}
			long totalSize = 0;
			ArrayList<MediaFile> array = DatabaseFunctionsSM.getAllMedia();
			if (array!=null && array.size()>0) {
				totalSize = MediaFile.getTotalFileSizeLong(array);
			}
			// Projected cloud usage: the sizes of all recorded media plus the new unrecorded
			// picks.
			mTotalSize = totalSize + MediaFile.getTotalFileSize(arrayFilesNotSaved);
			if(Utility.isUserPremium(mContext))
			{
				// TODO hardcoded
				limit_upload = 2000000000000l;
			}
			else
			{
				// TODO hardcoded
				limit_upload = 2000000000000l;
			}
			if(mTotalSize<=limit_upload)
			{
				// Built on the calling thread; selectAndUpload is reached from onPostExecute,
				// which runs on the main thread.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(R.string.app_name));
				
				builder.setMessage(mContext.getString(R.string.exceeded_limit)+" "+mediaType+"\n"+arrayMediaToUpload.size()+" "
						+mediaType+"("+Formatter.formatFileSize(mContext, sizeFiles)+") should be moved from your phone to cloud");
				builder.setPositiveButton(mContext.getString(R.string.move_files), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Upload starts only when connectivity is available. The notification is
						// posted before the task starts, as its progress updates use mBuilder.
						if(Utility.checkNetworkConnectivity(mContext, mContext.getString(R.string.upload_files)))
						{
							UploadFiles uploadFiles = new UploadFiles(null, mContext, Constants.getAmazonFolder(mContext),
									arrayMediaToUpload, 0, 1, NOTIFICATION_ID);
							setNotification();
							uploadFiles.execute();
						}
					}
				});
				builder.setNegativeButton(mContext.getString(R.string.not_now), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
				AlertDialog dialog = builder.create();
				// The system alert window type lets the dialog show without an activity window,
				// above other apps.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
			else
			{
				// Over the limit, premium users get a toast chosen by Utility.isActiveUser, and
				// all others get the upgrade dialog.
				if(Utility.isUserPremium(mContext))
				{
					if(Utility.isActiveUser)
					{
						Toast.makeText(mContext, mContext.getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(mContext, mContext.getString(R.string.lookup_fail_msg_new), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showPremiumDialog();
				}
			}
		}
	}
	
	/**
	 * Any exception while building or showing the dialog is caught, and then nothing is shown. The
	 * upgrade button acts only when the static upgrade hook is set.
	 */
	private void showPremiumDialog()
	{
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setMessage(mContext.getString(R.string.total_size_limit_crossed)+"\n"+mContext.getString(R.string.upgrade_account));
	        alert.setNegativeButton(mContext.getString(R.string.cancel), null);	        
	        alert.setPositiveButton(mContext.getString(R.string.upgrade), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (AutomaticSpaceManNewActivity.sUpgradeToPremium != null)
						AutomaticSpaceManNewActivity.sUpgradeToPremium.clickOnUpgradeToPremium();
				}
			});
			 AlertDialog dialog = alert.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
		} catch (Exception e) {}
		}
	
	/**
	 * Posts a determinate progress notification at 0 of 100 under NOTIFICATION_ID and keeps the
	 * manager and builder in the static fields. Tapping it fires the intent with the extra "Coming
	 * from" set to 1.
	 */
	private void setNotification()
	{
		Intent notificationIntent = new Intent(mContext, CloudStorageFragment.class);
		notificationIntent.putExtra("Coming from", 1);
	    contentIntent = PendingIntent.getActivity(mContext, 0,
	            notificationIntent, 0);

	    mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    mBuilder = new NotificationCompat.Builder(mContext);
	    mBuilder.setContentTitle("Moving files").setContentText("Moving files in progress")
	            .setContentIntent(contentIntent).setSmallIcon(R.drawable.iclancher72);

	    mBuilder.setProgress(100, 0, false);
	    // Displays the progress bar for the first time.
	    mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
