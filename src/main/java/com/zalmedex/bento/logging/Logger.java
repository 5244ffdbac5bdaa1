/*
 * Logger for a caller-chosen tag and file name. When the constructor flag allows, each debug call
 * writes to logcat and appends a line of the form "[hh:mm:ss] tag:message" to a file in a folder
 * on external storage. Any failure is printed and not rethrown.
 */
package com.zalmedex.bento.logging;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.zalmedex.bento.util.ExceptionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class Logger {
	private String logname;
    private String filename;
    private Boolean isWriteable = false;
    
    public Logger(String logname, String filename, Boolean isExternalWriteable) {
    	this.logname = logname;
    	this.filename = filename;
    	this.isWriteable = isExternalWriteable;
    }
    
    public void debug(String message) {
    	// When the flag is false nothing is logged at all, not even to logcat.
    	if (isWriteable) {
	      try {
	            Log.d(logname, message);
	            FileWriter filewriter = new FileWriter(getLogFile(), true);
	            BufferedWriter out = new BufferedWriter(filewriter);
	            try {
	                // The tag is written before the message, so lines from several loggers sharing
	                // one file can be told apart.
	                out.write("[" + DateFormat.format("hh:mm:ss", new java.util.Date()) + "] " + logname +":" + message);
	                out.newLine();
	            } finally {
	                out.close();
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    protected File getLogFile() throws Exception {
    	File root = Environment.getExternalStorageDirectory();
    	// An unwritable root is reported through ExceptionUtil, and the path is still built and
    	// returned unless that call throws.
    	if (!root.canWrite()){
    		ExceptionUtil.handleException("Unable to write to External Storage Directory", new Exception("Unable to write to External Storage Directory"));
    	}
    	File logDir = new File(root, "bento_logging");
    	if (!logDir.exists()) {logDir.mkdir();}
    	return new File(logDir, filename);
	}
}
