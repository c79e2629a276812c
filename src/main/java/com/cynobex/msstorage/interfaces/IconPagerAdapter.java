package com.cynobex.msstorage.interfaces;

public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Page count; getIconResId is expected to be called with indexes 0 to getCount() - 1.
	 */
	int getCount();
}
