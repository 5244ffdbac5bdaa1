/*
 * Fixed texts for a failed external storage write and for failures loading static display ads or
 * their container file.
 */
package com.zalmedex.bento.constants;

public class ErrorMessages {
    public static final String LOG_UNABLE_TO_WRITE = "Unable to write to External Storage Directory";
    public static final String DOUBLECLICK_IO_EXCEPTION = "IO Exception on static display ads";
    public static final String DOUBLECLICK_AD_CONTAINER_FILE_NOT_FOUND = "Ad container file not found";
}
