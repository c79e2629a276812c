package com.cynobex.msstorage.interfaces;

/**
 * Callback fired when the user picks the upgrade to premium option.
 */
public interface UpgradeToPremium {
	/**
	 * This is used for upgrade to premium pack
	 */
	void clickOnUpgradeToPremium();
}
