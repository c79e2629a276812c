package com.cynobex.msstorage.amazon.services;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.FileSummary;
import com.cynobex.msstorage.amazon.MainS3;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

/**
 * Lists the user's cloud files off the main thread and stores any new image, video and audio
 * entries in the local database.
 */
public class ListAmazonFiles extends AsyncTask<String, Integer, ArrayList<FileSummary>> {

    private static final String tag = "ListAmazonFiles";
    MainS3 mainS3;
    private Context mContext;
    private Dialog dialog;
    private OnAWSFinished ouf;
    /**
     * This flag is static, so it is shared by every instance. onPostExecute resets it, also when
     * saving the lists throws.
     */
    public static boolean isRunning;

    public ListAmazonFiles(Context mContext)
    {
        this.mContext = mContext;
        mainS3 = new MainS3(mContext);
        // The context must implement OnAWSFinished, or this cast throws ClassCastException.
        ouf =  (OnAWSFinished)(this.mContext);
        DatabaseFunctionsSM.openDB(mContext);
    }


    @Override
    protected void onPreExecute() {
        dialog = Utility.createDialog(mContext);
        this.isRunning = true;
    }

    @Override
    protected ArrayList<FileSummary> doInBackground(String... params) {

        ArrayList<FileSummary> arrayList = null;
        try{
            arrayList = getUploadedFiles();
        }
        catch (Exception e){
            Logcat.e(tag,"Error : "+e.toString());
        }
        // Null means the listing failed, which onPostExecute treats differently from an empty
        // list.
        return arrayList;
    }

    @Override
    protected void onPostExecute( final ArrayList<FileSummary> arrayList) {
        super.onPostExecute(arrayList);
        Utility.removeDialog(dialog);
        try {
            String text = "";
            if(arrayList!=null) {
                text ="ListAmazonFiles Succeeded";
                // The type numbers 0, 1 and 2 follow the image, video and audio codes used by
                // MainS3.getMediaFolder.
                setCloudDataActivityMedia(FileSummary.getImagesList(arrayList), 0);
                setCloudDataActivityMedia(FileSummary.getVideosList(arrayList), 1);
                setCloudDataActivityMedia(FileSummary.getAudiosList(arrayList), 2);
            }else{
                text = "ListAmazonFiles failed";
            }
            Logcat.e(tag,text);
            this.isRunning = false;
        }catch (Exception e){
            Logcat.e(tag,"Error : "+e.toString());
            this.isRunning = false;
        }
    }

    /**
     * Builds media entries for the files fetched from cloud and saves the ones not yet stored in the database
     * @param arrayList files of one media folder
     * @param type media type (1 is video, which gets a thumbnail URL)
     */
    private void setCloudDataActivityMedia(ArrayList<FileSummary> arrayList, int type){
        if(arrayList!=null && arrayList.size()>0){
            ArrayList<MediaFile> mediaFiles = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                String thumbnailURL = "";
                String[] memorySize = MediaFile.getCalculatedSize(arrayList.get(i).getFileSize());
                if (type == 1){
                    // For "clip.mp4" this gives "clip". The thumbnail URL then ends in
                    // "/Thumbnails/clip.jpg" under the user folder. A name without a dot is kept
                    // whole, as UploadFiles names its thumbnail.
                    String imageName = arrayList.get(i).getFileName().lastIndexOf('.') < 0 ? arrayList.get(i).getFileName() : arrayList.get(i).getFileName().substring(0,arrayList.get(i).getFileName().lastIndexOf('.'));
                    try{
                        thumbnailURL = Constants.AMAZON_SERVER_PATH + Constants.getAmazonFolder(mContext) + MainS3.getMediaFolder(4) +imageName + ".jpg";
                    }catch (Exception e){
                        Logcat.e(tag, e+"");
                    }
                }
                MediaFile mediaFile = new MediaFile(arrayList.get(i).getFileName(),
                                                    arrayList.get(i).getFilePath(),
                                                    type,
                                                    Integer.parseInt(memorySize[0]),
                                                    memorySize[1],
                                                    thumbnailURL,
                                                    arrayList.get(i).getFileDate(),
                                                    arrayList.get(i).getFileSize());
                mediaFiles.add(mediaFile);
                // Duplicates are detected by file name only, so same-named files in different
                // folders count as one.
                if (!DatabaseFunctionsSM.isFileAlreadySaved(arrayList.get(i).getFileName())) {
                    DatabaseFunctionsSM.saveMedia(mediaFile.getName(),
                                                  mediaFile.getPath(),
                                                  mediaFile.getMediaType(),
                                                  mediaFile.getSize(),
                                                  mediaFile.getMemoryType(),
                                                  mediaFile.getThumbnail(),
                                                  mediaFile.getDate(), mediaFile.getSizeLong()+"");
                }
            }

        }
    }

    /**
     * Get uploaded files
     * @return files stored under the user's cloud folder
     */
    private ArrayList<FileSummary> getUploadedFiles() {

        ArrayList<FileSummary> arrayList = new ArrayList<>();

        final ListObjectsRequest listObjectsRequest = new ListObjectsRequest();

        // The prefix is a plain string match, so the listing can also return keys from other
        // folders whose names start with the same text.
        ObjectListing objectListing = mainS3.getAmazonS3Client().listObjects(Constants.BUCKET_NAME, Constants.getAmazonFolder(mContext));

        while (true) {
            for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                // The first key segment is compared exactly with the user folder. A key with no
                // "/" is its own first segment.
                String keyFolder = objectSummary.getKey().split("/")[0].trim().replaceAll("[\n\r]", "").replace("","");
                Logcat.e(tag,"Key Folder: "+keyFolder);
                Logcat.e(tag,"AmazonFolder: "+Constants.getAmazonFolder(mContext));
                if(keyFolder.equals(Constants.getAmazonFolder(mContext))){
                    FileSummary fileSummary = new FileSummary(objectSummary);
                    arrayList.add(fileSummary);
                }else {
                    // A key of another folder is skipped; the rest of the page is still read.
                    continue;
                }
            }

            if (!objectListing.isTruncated()) {
                break;
            }
            // Each page holds a limited number of keys, so the loop follows the continuation until
            // isTruncated is false.
            objectListing = mainS3.getAmazonS3Client().listNextBatchOfObjects(objectListing);
        }

        return arrayList;
    }

}
