/*
 * Plain holder for one breakdown of storage: a display value and a percentage for free space,
 * images, videos, audios and others. Values go in through the constructor or the setters and are
 * read back unchanged, with no sums or checks.
 */
package com.cynobex.msstorage.ms_objects;

public class StorageObj {
	
	
	/**
	 * Kept as strings, so callers store values already formatted; the class does no size
	 * arithmetic.
	 */
	private String free_storage,image_storage,videos_storage,audios_storage,others_storage;
	/**
	 * Float share per category; the five-string constructor leaves all of them at 0 until they are
	 * set.
	 */
	private float free_percentage,image_percentage,videos_percentage,audios_percentage,others_percentage;
	
	
	/**
	 * Leaves every string null and every percentage at 0.
	 */
	public StorageObj(){}
     
	public StorageObj(String free_storage, String image_storage,
			String videos_storage, String audios_storage, String others_storage) {
		super();
		this.free_storage = free_storage;
		this.image_storage = image_storage;
		this.videos_storage = videos_storage;
		this.audios_storage = audios_storage;
		this.others_storage = others_storage;
	}
	public String getAudios_storage() {
		return audios_storage;
	}
	public String getFree_storage() {
		return free_storage;
	}
	public String getImage_storage() {
		return image_storage;
	}
	public String getOthers_storage() {
		return others_storage;
	}
	
	public String getVideos_storage() {
		return videos_storage;
	}
	public void setAudios_storage(String audios_storage) {
		this.audios_storage = audios_storage;
	}
	public void setFree_storage(String free_storage) {
		this.free_storage = free_storage;
	}
	public void setImage_storage(String image_storage) {
		this.image_storage = image_storage;
	}
	
	
	public void setOthers_storage(String others_storage) {
		this.others_storage = others_storage;
	}
	public void setVideos_storage(String videos_storage) {
		this.videos_storage = videos_storage;
	}
	
	
	
	public float getFree_percentage() {
		return free_percentage;
	}
	public void setFree_percentage(float free_percentage) {
		this.free_percentage = free_percentage;
	}
	public float getImage_percentage() {
		return image_percentage;
	}
	public void setImage_percentage(float image_percentage) {
		this.image_percentage = image_percentage;
	}
	public float getVideos_percentage() {
		return videos_percentage;
	}
	public void setVideos_percentage(float videos_percentage) {
		this.videos_percentage = videos_percentage;
	}
	public float getAudios_percentage() {
		return audios_percentage;
	}
	public void setAudios_percentage(float audios_percentage) {
		this.audios_percentage = audios_percentage;
	}
	public float getOthers_percentage() {
		return others_percentage;
	}
	public void setOthers_percentage(float others_percentage) {
		this.others_percentage = others_percentage;
	}
	

	
	
	
	

}
