/*
 * Looks up a phone number by contact name. It queries the phone data table for rows whose display
 * name contains the given text and returns the number from the first row. It returns "" when the
 * cursor is null, nothing matches, or any exception is thrown.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactUtils extends BaseUtils {

	public static String getPhoneByName(Context context,String people){
		String phoneNo="";
		try {
			 String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER};  
		        // The name is wrapped in % for a LIKE match, so "Ann" also matches "Joanne"; any %
		        // or _ inside the name also acts as a wildcard.
		        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME +" LIKE ?", new String[]{"%"+people+"%"}, null);  
		        if (cursor == null) {  
		            return "";  
		        } else if (cursor.getCount() > 0) {  
		            cursor.moveToFirst();  
		        		phoneNo=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
		        }
		        cursor.close();
		} catch (Exception e) {
		}
		return phoneNo;
	}
}
