/*
 * Builds one S3 client that authenticates through a Cognito caching credentials provider, and
 * wraps the bucket operations the app needs. These are uploading a file under its bare name,
 * deleting by key, making presigned download URLs and creating folder markers. Folders are
 * simulated as zero-length objects whose key ends in a slash. createMediaFolder lays out the
 * Audios, Videos, Images and Documents subfolders that the FileSummary folder filters look for.
 * Upload and folder methods each call createBucket before writing, and only uploadImage catches
 * failures; the other calls let client exceptions reach the caller.
 */
package com.cynobex.msstorage.amazon;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.amazonaws.services.s3.util.Mimetypes;
import com.cynobex.msstorage.apputilities.Logcat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class MainS3 {

    private static final String tag = "MainS3";
    private AmazonS3Client s3Client;
    private AWSCredentials mCredentials;
    private static final String FOLDER_SUFFIX = "/";

    public MainS3(Context mContext){
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // With ten-second connect and socket timeouts and up to ten retries, one failing request
        // can hold its calling thread for a long time before it throws.
        clientConfiguration.setMaxConnections(5);
        clientConfiguration.setSocketTimeout(10 * 1000);
        clientConfiguration.setConnectionTimeout(10 * 1000);
        clientConfiguration.setMaxErrorRetry(10);

        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                mContext.getApplicationContext(),
                "IDENTITY_POOL_ID", // Identity Pool ID
                Regions.US_EAST_1 // Region
        );

        // The provider is passed instead of fixed keys, so the client obtains and refreshes
        // temporary credentials as requests need them.
        s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
        // A local S3 stand-in, when the system property msstorage.s3 names one.
        if (System.getProperty("msstorage.s3") != null)
            s3Client.setEndpoint(System.getProperty("msstorage.s3"));
    }

    public void deleteFile(String fileName){
        // The key must be the full object key, including any user and media folder prefix.
        s3Client.deleteObject(new DeleteObjectRequest(Constants.BUCKET_NAME,fileName));
    }

    public AmazonS3Client getAmazonS3Client() {
        return s3Client;
    }

    public AWSCredentials getAWSCredentials() {
        return mCredentials;
    }

    public boolean uploadImage(File file)  {
        // Set the file's content type, known from its name, as metadata of the uploading object
        ObjectMetadata metadata = new ObjectMetadata();
        // Mimetypes picks the type from the file name's extension.
        metadata.setContentType(Mimetypes.getInstance().getMimetype(file));
        // Let's set the meta's content length to that of file so that we can upload the file
        long contentLength = file.length();
        if (contentLength != 0) {
            metadata.setContentLength(contentLength);
        }

        try{
            s3Client.createBucket(Constants.BUCKET_NAME);
            InputStream inputStream = new FileInputStream(file);
            // The object key is only file.getName(), with no folder prefix. Two files with the
            // same name from different directories therefore share one key, and the later upload
            // replaces the earlier one.
            PutObjectRequest objectRequest = new PutObjectRequest(Constants.BUCKET_NAME, file.getName(), inputStream, metadata );
            try {
                s3Client.putObject(objectRequest);
            } finally {
                // Closing our stream, also when the put throws
                inputStream.close();
            }
            // Returns true only after putObject returns. Any exception from bucket creation,
            // opening the file or the put is logged and turned into false.
            return true;
        }
        catch(Exception e){
            Logcat.e(tag, "from s3 error" + e.toString());
            return false;
        }
    }

    public URL getAmazonUrl(String fileName){
        ResponseHeaderOverrides headeroverride = new ResponseHeaderOverrides();
        // The override makes S3 answer a request through this URL with Content-Type image/jpeg,
        // whatever type the object was stored with.
        headeroverride.setContentType("image/jpeg");
        GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(Constants.BUCKET_NAME,fileName);
        request.setResponseHeaders(headeroverride);
        return s3Client.generatePresignedUrl(request);
    }

    public void createBucket(String bucketName){
        s3Client.createBucket(bucketName);
    }

    public boolean createFolder(String folderName, String bucketName)  {
        // A null or empty name returns false before any request. Otherwise the result is always
        // true, because failures throw instead.
        if (folderName == null || folderName.length() == 0) return false;

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength( 0 );
        ByteArrayInputStream emptyStream = new ByteArrayInputStream( new byte[0] );

        s3Client.createBucket(bucketName);
        // For folderName "abc" the marker key is "abc/". FileSummary.getFolder maps that key to
        // "", and getFileName maps it to "".
        PutObjectRequest objectRequest = new PutObjectRequest(bucketName, folderName+FOLDER_SUFFIX, emptyStream, metadata);
        s3Client.putObject(objectRequest);

        return true;
    }

    public boolean createMediaFolder(String folderName, String bucketName)  {
        if (folderName == null || folderName.length() == 0) return false;

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength( 0 );
        // One zero-byte stream is shared by all four puts; with no bytes to consume, each put
        // sends the same empty body.
        ByteArrayInputStream emptyStream = new ByteArrayInputStream( new byte[0] );

        s3Client.createBucket(bucketName);

        // For "abc" these keys are "abc/Audios/", "abc/Videos/", "abc/Images/" and
        // "abc/Documents/". FileSummary.getFolder gives "Audios" and so on for them, so the
        // markers themselves pass the media filters, with empty file names.
        PutObjectRequest audioObjectRequest = new PutObjectRequest(bucketName, folderName+"/Audios"+FOLDER_SUFFIX, emptyStream, metadata);
        PutObjectRequest videoObjectRequest = new PutObjectRequest(bucketName, folderName+"/Videos"+FOLDER_SUFFIX, emptyStream, metadata);
        PutObjectRequest imageObjectRequest = new PutObjectRequest(bucketName, folderName+"/Images"+FOLDER_SUFFIX, emptyStream, metadata);
        PutObjectRequest docObjectRequest = new PutObjectRequest(bucketName, folderName+"/Documents"+FOLDER_SUFFIX, emptyStream, metadata);

        s3Client.putObject(audioObjectRequest);
        s3Client.putObject(videoObjectRequest);
        s3Client.putObject(imageObjectRequest);
        s3Client.putObject(docObjectRequest);
        return true;
    }

    // Maps a media type (0 image, 1 video, 2 audio, 3 document, 4 thumbnail) to its folder
    public static String getMediaFolder(int mediaType){
        // Each result starts and ends with "/", so callers join the user folder, this segment and
        // a file name without extra separators. Any other value, such as 5 or -1, gives "", and
        // the built path then has no media folder segment.
        switch (mediaType){
            case 0 : return "/Images/";
            case 1 : return "/Videos/";
            case 2 : return "/Audios/";
            case 3 : return "/Documents/";
            case 4 : return "/Thumbnails/";
        }
        return "";
    }
}
