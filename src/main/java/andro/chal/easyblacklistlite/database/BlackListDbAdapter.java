/*
 * Stores blacklisted numbers in one SQLite table and converts rows to and from
 * BlackListContactItem. The constructor only builds the open helper; open() sets the shared m_db
 * handle that every other method uses, and close() releases it. Each row keeps the raw number and
 * a copy with separators removed, so updates and deletes match either form, while lookups by
 * number read every row and compare with PhoneNumberUtils.compare. Call and SMS flags are stored
 * as 1 or 0 integers.
 */
package andro.chal.easyblacklistlite.database;

import andro.chal.easyblacklistlite.contact.BlackListContactItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

public class BlackListDbAdapter {
	
	private static final String DATABASE_NAME = "DbBlackListLite.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE_BLACKLIST = "BlackList";

	public static final String KEY_ID = "_id";
	public static final String KEY_PHONE_ID = "phone_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_IS_TAKE_CALL = "is_take_call";
	public static final String KEY_IS_TAKE_SMS = "is_take_sms";
	public static final String KEY_FILTRED_PHONE_NUMBER = "filtred_phone_number";
	
	/**
	 * Positions in the seven-column projection that every query below passes; they stay valid only
	 * while each query lists KEY_ID through KEY_IS_TAKE_SMS in this order.
	 */
	public static final int ID_COLUMN = 0;
	public static final int PHONE_ID_COLUMN = 1;
	public static final int NAME_COLUMN = 2;
	public static final int PHONE_NUMBER_COLUMN = 3;
	public static final int DESCRIPTION_COLUMN = 4;
	public static final int IS_TAKE_CALL_COLUMN = 5;
	public static final int IS_TAKE_SMS_COLUMN = 6;
	public static final int FILTRED_PHONE_NUMBER_COLUMN = 7;
	
	private final Context m_Context;
	private BlackListDbOpenHelper m_dbHelper;
	/**
	 * Null until open() succeeds; every other method uses it, so open() must be called first.
	 */
	private SQLiteDatabase m_db;

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_TABLE_BLACKLIST =  "create table " + DATABASE_TABLE_BLACKLIST + " (" + 
	KEY_ID + " integer primary key autoincrement, " +
	KEY_PHONE_ID + " long not null, " +  
	KEY_NAME + " text not null, " +
	KEY_PHONE_NUMBER + " text not null, " +
	KEY_DESCRIPTION + " text not null, " +
	KEY_IS_TAKE_CALL + " integer not null, " +
	KEY_IS_TAKE_SMS + " integer not null," +
	KEY_FILTRED_PHONE_NUMBER + " text not null); ";
	
	/**
	 * Database helper class used to manage the creation and upgrading of the database.
	 */
	private static class BlackListDbOpenHelper extends SQLiteOpenHelper
	{

		public BlackListDbOpenHelper(Context context, String name,	SQLiteDatabase.CursorFactory factory, int version) 
		{
			super(context, name, factory, version);
		}

		/**
		 * Called by SQLite when the database doesn't exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) 
		{
			// Every column but _id is not null, so a row with a null name, number or description
			// is rejected and insert returns -1.
			_db.execSQL(CREATE_TABLE_BLACKLIST);
		}

		//onUpgrade is fired if the version number is incremented. 
		//The existing table is dropped and recreated, so its data is lost.
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) 
		{
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_BLACKLIST);
			// Reusing onCreate keeps the recreated table identical to the one a fresh install
			// gets.
			onCreate(_db);
		}	
	}

	public BlackListDbAdapter(Context _Context) 
	{
		m_Context = _Context;
		// Building the helper does not open the file; the database is created or opened on the
		// first open() call.
		m_dbHelper = new BlackListDbOpenHelper(m_Context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	//Open the database connection 
	public void open() throws SQLiteException
	{
		try 
		{
			// If a writable handle cannot be had, a read-only one is used, so reads still work
			// while inserts, updates and deletes fail; an exception from getReadableDatabase
			// reaches the caller.
			m_db = m_dbHelper.getWritableDatabase();
		}
		catch (SQLiteException ex)
		{
			m_db = m_dbHelper.getReadableDatabase();
		}
	}

	//Close the database connection
	public void close()
	{
		// Throws NullPointerException if open() never ran; after closing, open() must be called
		// again before any further calls.
		m_db.close();
	}
	
	public long GetBlackListItemCount()
	{
		long l_lCount;
		String l_strSql = "SELECT COUNT(*) FROM " + DATABASE_TABLE_BLACKLIST;

		// A compiled scalar query returns the row count without building a cursor; the statement
		// is closed straight afterwards.
		SQLiteStatement statement = m_db.compileStatement(l_strSql);
		l_lCount = statement.simpleQueryForLong();
		statement.close();

		return l_lCount;
	}
	
	/**
	 * Returns the first row whose number PhoneNumberUtils.compare treats as equal to the argument,
	 * so differently formatted numbers can still match; the result is null when the table is empty
	 * or nothing matches. Each call reads the whole table.
	 */
	public BlackListContactItem GetBlackListContact_With_PhoneNumber(String _strPhoneNumber)
	{
		
		BlackListContactItem l_BlackListContactItem;
		boolean l_bTest;
		int l_iId;
		long l_iPhoneId;
		String l_strName;
		String l_strPhoneNumber;
		String l_strDescription;
		Boolean l_bIsTakeCall;
		Boolean l_bIsTakeSms;
		
		Cursor l_CrusorResult = m_db.query(DATABASE_TABLE_BLACKLIST, new String[] { 
				KEY_ID,
				KEY_PHONE_ID,
				KEY_NAME,
				KEY_PHONE_NUMBER,
				KEY_DESCRIPTION,
				KEY_IS_TAKE_CALL,
				KEY_IS_TAKE_SMS}, null, null, null, null, null);
		
		l_BlackListContactItem = null;
		if((l_CrusorResult.getCount() != 0) && (l_CrusorResult.moveToFirst()))
		{
				if(l_CrusorResult.moveToFirst())
				{
					do
					{
						l_strPhoneNumber = l_CrusorResult.getString(PHONE_NUMBER_COLUMN); 
						
						// The loop condition tests !l_bTest after moveToNext, so scanning stops at
						// the first match and later duplicates are never returned.
						l_bTest = PhoneNumberUtils.compare(_strPhoneNumber, l_strPhoneNumber);
						if(l_bTest)
						{
							l_iId = l_CrusorResult.getInt(ID_COLUMN);
							l_iPhoneId = l_CrusorResult.getLong(PHONE_ID_COLUMN);
							l_strName = l_CrusorResult.getString(NAME_COLUMN);
							
							l_strDescription = l_CrusorResult.getString(DESCRIPTION_COLUMN);
							// Flags are stored as integers; IntToBool turns only 1 into true.
							l_bIsTakeCall = IntToBool(l_CrusorResult.getInt(IS_TAKE_CALL_COLUMN));
							l_bIsTakeSms = IntToBool(l_CrusorResult.getInt(IS_TAKE_SMS_COLUMN));
							l_BlackListContactItem = new BlackListContactItem(l_iPhoneId, 
									l_strName, l_strPhoneNumber, 
									l_strDescription, l_bIsTakeCall, 
									l_bIsTakeSms);
						}
	
					} while (l_CrusorResult.moveToNext() && !l_bTest);
				}
		}
		else
		{
			l_BlackListContactItem = null;
		}
		// The cursor is also closed on the no-match path, before returning.
		l_CrusorResult.close();
		
		return l_BlackListContactItem;
	}
	
	/**
	 * Create a new contact using the values of the given item
	 * @param _BlackListContactItem
	 * @return ROWID number
	 */
	public long InsertBlackListContact(BlackListContactItem _BlackListContactItem)
	{
		
		// The stripped copy is stored next to the raw number so that later updates and deletes can
		// match either; e.g. "(555) 010-0" is stored with "5550100". A null number throws
		// NullPointerException here.
		String l_strFiltredPhoneNumber = RemoveSpecialCharacters(_BlackListContactItem.m_strPhoneNumber);
		
		//Create a new row of values to insert.
		ContentValues l_NewContactValues = new ContentValues();
		//Assign values for each column.
		l_NewContactValues.put(KEY_PHONE_ID, _BlackListContactItem.m_lPhoneId);
		l_NewContactValues.put(KEY_NAME, _BlackListContactItem.m_strName);
		l_NewContactValues.put(KEY_PHONE_NUMBER, _BlackListContactItem.m_strPhoneNumber);
		l_NewContactValues.put(KEY_DESCRIPTION, _BlackListContactItem.m_strDescription);
		l_NewContactValues.put(KEY_IS_TAKE_CALL, BoolToInt(_BlackListContactItem.m_bIsTakeCall));
		l_NewContactValues.put(KEY_IS_TAKE_SMS, BoolToInt(_BlackListContactItem.m_bIsTakeSms));
		l_NewContactValues.put(KEY_FILTRED_PHONE_NUMBER, l_strFiltredPhoneNumber);
		
		//Insert the row.
		return m_db.insert(DATABASE_TABLE_BLACKLIST, null, l_NewContactValues);
	}
	
	/**
	 * Update a Black list contact
	 * @param _BlackListContactItem
	 * @return boolean result
	 */
	public boolean UpdateBlackListContact(BlackListContactItem _BlackListContactItem)
	{
		
		// Every row whose raw number equals the item's number, or whose stripped copy equals its
		// stripped form, is overwritten with the item's values; the result is true when at least
		// one row changed. This overload cannot change the number used for matching.
		String l_strFiltredPhoneNumber = RemoveSpecialCharacters(_BlackListContactItem.m_strPhoneNumber);
		
		//Create row's column/value pairs to update.
		ContentValues l_NewContactValues = new ContentValues();
		l_NewContactValues.put(KEY_PHONE_ID, _BlackListContactItem.m_lPhoneId);
		l_NewContactValues.put(KEY_NAME, _BlackListContactItem.m_strName);
		l_NewContactValues.put(KEY_PHONE_NUMBER, _BlackListContactItem.m_strPhoneNumber);
		l_NewContactValues.put(KEY_DESCRIPTION, _BlackListContactItem.m_strDescription);
		l_NewContactValues.put(KEY_IS_TAKE_CALL, BoolToInt(_BlackListContactItem.m_bIsTakeCall));
		l_NewContactValues.put(KEY_IS_TAKE_SMS, BoolToInt(_BlackListContactItem.m_bIsTakeSms));
		l_NewContactValues.put(KEY_FILTRED_PHONE_NUMBER, l_strFiltredPhoneNumber);
		
		//Update the rows matching the phone number with the new values.
		return m_db.update(DATABASE_TABLE_BLACKLIST, l_NewContactValues, KEY_PHONE_NUMBER+"=? OR "+KEY_FILTRED_PHONE_NUMBER+"=?", new String[] {_BlackListContactItem.m_strPhoneNumber , l_strFiltredPhoneNumber })> 0;
	
	}
	
	public boolean UpdateBlackListContact(BlackListContactItem _BlackListContactItem, String _strNewName, String _strNewPhoneNumber)
	{
		
		String l_strFiltredPhoneNumber = RemoveSpecialCharacters(_BlackListContactItem.m_strPhoneNumber);
		// Rows are found by the item's old number, raw or stripped, while the stripped copy
		// written back comes from the new number, so later matches follow the new number; the
		// phone id, description and flags still come from the item.
		String l_strNewFiltredPhoneNumber = RemoveSpecialCharacters(_strNewPhoneNumber);
		
		//Create row's column/value pairs to update.
		ContentValues l_NewContactValues = new ContentValues();
		l_NewContactValues.put(KEY_PHONE_ID, _BlackListContactItem.m_lPhoneId);
		l_NewContactValues.put(KEY_NAME, _strNewName);
		l_NewContactValues.put(KEY_PHONE_NUMBER, _strNewPhoneNumber);
		l_NewContactValues.put(KEY_DESCRIPTION, _BlackListContactItem.m_strDescription);
		l_NewContactValues.put(KEY_IS_TAKE_CALL, BoolToInt(_BlackListContactItem.m_bIsTakeCall));
		l_NewContactValues.put(KEY_IS_TAKE_SMS, BoolToInt(_BlackListContactItem.m_bIsTakeSms));
		l_NewContactValues.put(KEY_FILTRED_PHONE_NUMBER, l_strNewFiltredPhoneNumber);
		
		return m_db.update(DATABASE_TABLE_BLACKLIST, l_NewContactValues, KEY_PHONE_NUMBER+"=? OR "+KEY_FILTRED_PHONE_NUMBER+"=?", new String[] {_BlackListContactItem.m_strPhoneNumber , l_strFiltredPhoneNumber })> 0;
	
	}
	
	/**
	 * Delete the black list contact with the given phone number
	 * @param _strPhoneNumber
	 * @return boolean result
	 */
	public boolean RemoveBlackListContact(String _strPhoneNumber) 
	{	
		// Removes every row matching the raw or stripped number; e.g. "555-0100" also deletes a
		// row saved as "555 0100", as both strip to "5550100". Returns false when no row matched.
		String l_strFiltredPhoneNumber = RemoveSpecialCharacters(_strPhoneNumber); 
		
		return m_db.delete(DATABASE_TABLE_BLACKLIST, KEY_PHONE_NUMBER+"=? OR "+KEY_FILTRED_PHONE_NUMBER+"=?" , new String[] {_strPhoneNumber , l_strFiltredPhoneNumber }) > 0;
	}
	
	public boolean RemoveAllBlackListContact()
	{
		// A "1" where clause matches all rows and, unlike null, makes delete return the number of
		// rows removed, so the result is false on an already empty table.
		return m_db.delete(DATABASE_TABLE_BLACKLIST, "1" , null) > 0 ;
	}
	
	/**
	 * Return a list of all black list contacts
	 * @throws SQLException
	 * @return list of all black list contacts, or null if the table is empty
	 */
	public ArrayList<BlackListContactItem> GetAllBlackListContact() throws SQLException 
	{
		ArrayList<BlackListContactItem> l_ArListBlackListContactItem;
		BlackListContactItem l_BlackListContactItem;
		int l_iId;
		long l_iPhoneId;
		String l_strName;
		String l_strPhoneNumber;
		String l_strDescription;
		Boolean l_bIsTakeCall;
		Boolean l_bIsTakeSms;
		
		// No selection or ordering is given, so every row comes back in whatever order SQLite
		// yields.
		Cursor l_CrusorResult = m_db.query(DATABASE_TABLE_BLACKLIST, new String[] { 
				KEY_ID,
				KEY_PHONE_ID,
				KEY_NAME,
				KEY_PHONE_NUMBER,
				KEY_DESCRIPTION,
				KEY_IS_TAKE_CALL,
				KEY_IS_TAKE_SMS}, null, null, null, null, null);
		
		l_ArListBlackListContactItem = null;
		if((l_CrusorResult.getCount() != 0) && (l_CrusorResult.moveToFirst()))
		{

				if(l_CrusorResult.moveToFirst())
				{
					l_ArListBlackListContactItem = new ArrayList<BlackListContactItem>();
	
					do
					{
						l_iId = l_CrusorResult.getInt(ID_COLUMN);
						l_iPhoneId = l_CrusorResult.getLong(PHONE_ID_COLUMN);
						l_strName = l_CrusorResult.getString(NAME_COLUMN);
						l_strPhoneNumber = l_CrusorResult.getString(PHONE_NUMBER_COLUMN); 
						l_strDescription = l_CrusorResult.getString(DESCRIPTION_COLUMN);
						l_bIsTakeCall = IntToBool(l_CrusorResult.getInt(IS_TAKE_CALL_COLUMN));
						l_bIsTakeSms = IntToBool(l_CrusorResult.getInt(IS_TAKE_SMS_COLUMN));
						
						// Items carry no _id; the update and remove methods find rows by number
						// instead.
						l_BlackListContactItem = new BlackListContactItem(l_iPhoneId, 
											l_strName, l_strPhoneNumber, 
											l_strDescription, l_bIsTakeCall, 
											l_bIsTakeSms);
						
						l_ArListBlackListContactItem.add(l_BlackListContactItem);
		
					} while (l_CrusorResult.moveToNext());
				}
		}
		else
		{
			l_ArListBlackListContactItem = null;
		}
		l_CrusorResult.close();
	
		return l_ArListBlackListContactItem;
	}
	
	/**
	 * Return true if the phone number exists in the black list table
	 * @param _strPhoneNumber
	 * @return boolean result
	 */
	public boolean IsPhoneNumberInBlackListTable(String _strPhoneNumber)
	{

		boolean l_bTest;
		
		l_bTest = false;
		
		// Does the same full-table scan as GetBlackListContact_With_PhoneNumber but reports only
		// whether some stored number compares equal; an empty table returns false.
		Cursor l_CrusorResult = m_db.query(DATABASE_TABLE_BLACKLIST, new String[] { 
				KEY_ID,
				KEY_PHONE_ID,
				KEY_NAME,
				KEY_PHONE_NUMBER,
				KEY_DESCRIPTION,
				KEY_IS_TAKE_CALL,
				KEY_IS_TAKE_SMS}, null, null, null, null, null);
		
		if((l_CrusorResult.getCount() != 0) && (l_CrusorResult.moveToFirst()))
		{
				l_bTest = false;
				if(l_CrusorResult.moveToFirst())
				{
					do
					{
						String l_strPhoneNumber = l_CrusorResult.getString(PHONE_NUMBER_COLUMN); 
						
						// Holds the last comparison, so it is true only when the loop stopped on a
						// match.
						l_bTest = PhoneNumberUtils.compare(_strPhoneNumber, l_strPhoneNumber);
	
					} while (l_CrusorResult.moveToNext() && !l_bTest);
					
				}
		}
		l_CrusorResult.close();
		
		return l_bTest;
	}
	
	private int BoolToInt(Boolean _bVal)
	{
		int l_iRes = 0;
		// _bVal is a Boolean, so a null argument would throw NullPointerException on unboxing; the
		// callers pass primitive boolean fields, which box to non-null values.
		if(_bVal == true)
		{
			l_iRes = 1;
		}
		else
		{
			l_iRes = 0;
		}
		return l_iRes;
	}
	
	private Boolean IntToBool(int _iVal)
	{
		Boolean l_bResult = true;
		// Only exactly 1 gives true; 0 and any other value, e.g. 2, give false.
		if(_iVal == 1)
		{
			l_bResult = true;
		}
		else
		{
			l_bResult = false;
		}
		return l_bResult;
	}
	
	//Strip separators and other non-digit characters from a phone number
	private String RemoveSpecialCharacters(String _strText)
	{
		// Strips each listed symbol, spaces and uppercase N, one kind at a time; digits, other
		// letters and unlisted marks such as '[' remain, e.g. "+1 (555) 010-0" becomes "15550100".
		// A null input throws NullPointerException at the first contains.
		String l_strResult = _strText;
		
		if(l_strResult.contains("-"))	{ l_strResult = l_strResult.replace("-", ""); }
		if(l_strResult.contains("("))	{ l_strResult = l_strResult.replace("(", ""); }
		if(l_strResult.contains(")"))	{ l_strResult = l_strResult.replace(")", ""); }
		if(l_strResult.contains("."))	{ l_strResult = l_strResult.replace(".", ""); }
		if(l_strResult.contains("/"))	{ l_strResult = l_strResult.replace("/", ""); }
		if(l_strResult.contains(","))	{ l_strResult = l_strResult.replace(",", ""); }
		if(l_strResult.contains("#"))	{ l_strResult = l_strResult.replace("#", ""); }
		if(l_strResult.contains("*"))	{ l_strResult = l_strResult.replace("*", ""); }
		if(l_strResult.contains("+"))	{ l_strResult = l_strResult.replace("+", ""); }
		if(l_strResult.contains("N"))	{ l_strResult = l_strResult.replace("N", ""); }
		if(l_strResult.contains(";"))	{ l_strResult = l_strResult.replace(";", ""); }
		if(l_strResult.contains("%"))	{ l_strResult = l_strResult.replace("%", ""); }
		
		// Removing spaces as well means "555 0100" and "555-0100" give the same stripped value.
		if(l_strResult.contains(" "))	{ l_strResult = l_strResult.replace(" ", ""); }
		if(l_strResult.contains("@"))	{ l_strResult = l_strResult.replace("@", ""); }
		if(l_strResult.contains("$"))	{ l_strResult = l_strResult.replace("$", ""); }
		if(l_strResult.contains("^"))	{ l_strResult = l_strResult.replace("^", ""); }
		if(l_strResult.contains("&"))	{ l_strResult = l_strResult.replace("&", ""); }
		if(l_strResult.contains("_"))	{ l_strResult = l_strResult.replace("_", ""); }
		if(l_strResult.contains("="))	{ l_strResult = l_strResult.replace("=", ""); }
		if(l_strResult.contains("~"))	{ l_strResult = l_strResult.replace("~", ""); }
		if(l_strResult.contains("`"))	{ l_strResult = l_strResult.replace("`", ""); }
	
		return l_strResult;
	}

}
