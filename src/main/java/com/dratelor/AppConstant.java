/*
 * Holds shared fixed settings: a three-column grid with padding of 8, a photo album folder name
 * and the accepted image file extensions.
 */
package com.dratelor;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

    // Grid
    final public static int NUM_OF_COLUMNS = 3;
    final public static int GRID_PADDING = 8;

    // Photo album directory
    final public static String PHOTO_ALBUM = "capturas";

    // Supported files extension
    final public static List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");

}
