/*
 * Holds one progress segment: its percentage and its color.
 */
package com.cynobex.msstorage.ms_objects;

public class ProgressItem {
  public float progressItemPercentage;

  public int color;
}
