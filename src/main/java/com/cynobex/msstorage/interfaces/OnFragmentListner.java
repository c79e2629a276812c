/*
 * Callback interface that passes one string to whoever implements it.
 */
package com.cynobex.msstorage.interfaces;

public interface OnFragmentListner {
	public void SendGoogleApiClientData(String data);
	
}
