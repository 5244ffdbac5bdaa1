/*
 * Reads, writes, deletes and reports the age of a single encrypted preferences file, vmn_prefs, in
 * a .vmn folder at the root of external storage. The file holds JSON text encrypted with
 * CryptoUtil under a fixed passphrase. Every method finds the file through getVmnFile, which
 * throws when the storage root is not writable.
 */
package com.zalmedex.bento.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class SDStorageUtil {
	private static final String PASSPHRASE = "PASSPHRASE_PLACEHOLDER";
    private static final String VMN_PREFS = "vmn_prefs";
    private static final String VMN_DIR = ".vmn";
    
    public static boolean isExternalStorageAvailable() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	public static boolean fileExists() throws Exception {
		File tmpfile = getVmnFile();
		return tmpfile.exists();
	}
	
	public static JSONObject readFromSDCard() throws IOException, Exception {
    	File tmpFile = getVmnFile();
    	
    	if (!tmpFile.exists()) {
    		return null;
    	}
    	// readFromFile joins the lines without their line breaks, so decrypt receives the whole
    	// content as one line.
    	String encyptedContent = readFromFile(tmpFile);
    	String plainTextContent = CryptoUtil.decrypt(PASSPHRASE, encyptedContent);
    	
    	// The text is trimmed before parsing, so whitespace around the decrypted JSON does not
    	// stop the parse.
    	return new JSONObject(plainTextContent.trim());
    }
    
    public static void writeToSDCard(JSONObject publicSharedPrefs) throws IOException, Exception {
    	File tmpfile = getVmnFile();
    	
   		String clearText = publicSharedPrefs.toString();
   		String encText = CryptoUtil.encrypt(PASSPHRASE, clearText);
    		
    	writeToFile(tmpfile, encText);
    }
    
    public static Long getLastSynced() throws Exception {
    	File tmpFile = getVmnFile();
    	
    	if (!tmpFile.exists()) {
    		// 0 means there is no file; otherwise this is the file's last-modified time in
    		// milliseconds since the epoch.
    		return 0L;
    	}
    	
    	return tmpFile.lastModified();
    }
    
    public static void deleteFromSDCard() throws Exception {
    	File tmpfile = getVmnFile();
    	// Deleting a file that is not there also returns false and throws here, which is why
    	// handleInvalidSharedPref checks fileExists first.
    	boolean isSucess = tmpfile.delete();
    	
    	if (isSucess == false) {
    		throw(new Exception("Unable to delete cross app prefrences!")); 
    	}
    }
    
    public static File getVmnFile() throws Exception {
    	// gets external store path
        File folder = Environment.getExternalStorageDirectory();
        
        if (!folder.canWrite()) {
            throw(new Exception("Unable to write cross app prefrences!")); 
        }
        
        // The folder is created on first use so that a later write has a place for the file.
        folder = new File(folder, VMN_DIR);
        
        if (!folder.exists()) {
            folder.mkdir();
        }
        return new File(folder, VMN_PREFS);
	}
	
    public static String readFromFile(File fileToRead) throws IOException {
    	FileReader fileReader = new FileReader(fileToRead);
    	BufferedReader bufferedReader = new BufferedReader(fileReader);
    	
    	StringBuilder encContent = new StringBuilder();
    	String strLine;

        try {
            while ((strLine = bufferedReader.readLine()) != null)   {
            	encContent.append(strLine);
            }
        } finally {
            bufferedReader.close();
            fileReader.close();
        }
        return encContent.toString();
    }
    
    private static void writeToFile(File fileTowrite, String data) throws IOException {
        // FileWriter truncates any existing file, so each write replaces the whole content.
        FileWriter filewriter = new FileWriter(fileTowrite);
        BufferedWriter out = new BufferedWriter(filewriter);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
