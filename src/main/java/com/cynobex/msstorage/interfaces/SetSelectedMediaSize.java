/*
 * Takes a selected-media count; a boxed Void return can only be null.
 */
package com.cynobex.msstorage.interfaces;

public interface SetSelectedMediaSize {
    Void SetMediaSizeForSelectMenu(int size);
}
