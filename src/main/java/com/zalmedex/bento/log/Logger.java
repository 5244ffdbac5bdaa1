/*
 * Sends debug messages to logcat and, when debug mode is on and external storage was mounted at
 * construction, also appends each one with a time stamp to a per-day file in a hidden folder on
 * external storage. The same file can be read back as one string. The static debug and
 * getCurrentLog calls go through the lazily created single instance and print any exception
 * instead of rethrowing it, so getCurrentLog returns an empty string on failure. getFile builds
 * the file path and throws when the storage root cannot be written.
 */
package com.zalmedex.bento.log;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Logger {
	private static String LOG_DIR = ".bento_log";
    private static Logger instance = null;
    private String fileName;
    private Boolean isExternalStorageWritable = false;
    private Boolean debug = false;
    
    protected Logger() {
    	String state = Environment.getExternalStorageState();
    	// Storage state is checked once, here, so a later mount or unmount is not seen by this
    	// instance.
    	isExternalStorageWritable = state.equals(Environment.MEDIA_MOUNTED);
    	// The date is fixed at construction, so a long-lived instance keeps writing to the file of
    	// the day it was created.
    	fileName = "bento.log." + DateFormat.format("yyyy-MM-dd", new java.util.Date());
    }
    
    public static Logger getInstance() {
      // The instance is created on the first call and reused for all later ones.
      if(instance == null) {
         instance = new Logger();
      }
      return instance;
   }
    public File getFile() throws Exception {
    	File root = Environment.getExternalStorageDirectory();
    	if (root.canWrite()) {
    		File logDir = new File(root, LOG_DIR);
    		// mkdir creates only the last folder level; the storage root itself must already
    		// exist.
    		if (!logDir.exists()) {logDir.mkdir();}
    		File logFile = new File(logDir, fileName);
    		return logFile;
    	} else {
    		throw new Exception("Unable to write cross app prefrences!");
    	}
	}
    
    public void setDebugOn() {
    	debug = true;
    }
    
    public void setDebugOff() {
    	debug = false;
    }
    
    public static void debug(String module, String message) {
    	try {
    		getInstance()._debug(module, message);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static String getCurrentLog() {
    	try {
    		return getInstance()._getCurrentLog();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return "";
    }
    
    public void _debug(String moduleName, String message) throws Exception {
    	Log.d(moduleName, message);
    	// Logcat output happens on every call, but the file is written only when both flags are
    	// true.
    	if (isExternalStorageWritable && debug) {
    		File file = getFile();
    		// Append mode, so each call adds one line to the day's file instead of overwriting it.
    		FileWriter filewriter = new FileWriter(file, true);
    		BufferedWriter out = new BufferedWriter(filewriter);
    		try {
    			out.write("[" + DateFormat.format("hh:mm:ss", new java.util.Date()) + "] " + message);
    			out.newLine();
    		} finally {
    			out.close();
    		}
    	}
    }
    
    public String _getCurrentLog() throws Exception {
    	// With debug off this returns an empty string even if a log file from an earlier run
    	// exists.
    	if (isExternalStorageWritable && debug) {
    		File file = getFile();
    		FileReader fileReader = new FileReader(file);
    		BufferedReader reader = new BufferedReader(fileReader);
    		StringBuffer file_content = new StringBuffer();
    		int ch;
    		try {
    			// Reads one character at a time until read returns -1 at end of stream.
    			while ((ch = reader.read()) != -1) {
    				file_content.append((char)ch);
    			}
    		} finally {
    			reader.close();
    			fileReader.close();
    		}
    		return file_content.toString();
    	} else {
    		return "";
    	}
    }
}
