package com.cynobex.msstorage.interfaces;

import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

/**
 * OnAWSFinished, Interface used for finish upload, download and delete
 * operations of array list
 */
public interface OnAWSFinished {

	/**
	 * This API is used to finish upload of array list
	 * 
	 * @param arrList
	 * @param success
	 */
	public void uploadFinished(ArrayList<MediaFile> arrList, int success);

	/**
	 * This API is used to finish download of array list
	 * 
	 * @param arrList
	 * @param success
	 */
	public void downloadFinished(ArrayList<MediaFile> arrList, int success);

	/**
	 * This API is used to finish deletion
	 * 
	 * @param deletedSuccess
	 */
	public void deleteFinish(boolean deletedSuccess);
}
