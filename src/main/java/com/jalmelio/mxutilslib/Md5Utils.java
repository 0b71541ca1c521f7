/*
 * Verifies a file against an expected MD5 hex string by hashing its contents in 8 KB chunks and
 * comparing the two case-insensitively.
 */
package com.jalmelio.mxutilslib;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	/**
	 * check if file is valid
	 */
	public static boolean checkMd5(String expectedMd5, File file){
		// An empty expected value, a null file, a missing MD5 algorithm or a file that cannot be
		// opened all give false.
		if(TextUtils.isEmpty(expectedMd5)){
			return false;
		}
		
		if(file==null){
			return false;
		}
		
		String actualMd5 = computeMd5(file);
		return actualMd5==null? false : actualMd5.equalsIgnoreCase(expectedMd5);
	}
	
	/**
	 * compute md5 code of a file
	 */
	private static String computeMd5(File updateFile){
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			return null;
		}
		
		InputStream is;
		try {
			is = new FileInputStream(updateFile);
		} catch (FileNotFoundException e) {
			return null;
		}
		
		try{
			byte[] buffer = new byte[8192];
			int read;
			// Reading stops at the end of the stream, when read returns -1.
			while((read = is.read(buffer)) > 0){
				digester.update(buffer, 0, read);
			}
			byte[] md5sum = digester.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			// BigInteger drops leading zero digits, so the hex is left-padded with spaces to 32
			// characters and the spaces are turned into zeros. This way a digest starting with
			// byte 0x0a keeps its leading "0".
			return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
		}catch(IOException e){
			// A read error escapes as an unchecked exception instead of false; the stream is still
			// closed in finally.
			throw new RuntimeException("Unable to process file for MD5", e);
		}finally{
			try{
				is.close();
			}catch(IOException e){}
		}
	}
}
