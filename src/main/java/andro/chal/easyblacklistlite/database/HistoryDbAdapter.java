/*
 * Stores the history of blocked calls and blocked SMS in a single SQLite table and converts its
 * rows to and from HistoryContactItem objects. The nested open helper creates the table the first
 * time the database file is opened. When DATABASE_VERSION changes, the helper recreates the table
 * and discards all stored rows. A caller constructs the adapter, calls open to obtain m_db, runs
 * inserts, deletes or the full read, then calls close. Every data method and close dereference
 * m_db, so none of them can run before open has set it.
 */
package andro.chal.easyblacklistlite.database;

import andro.chal.easyblacklistlite.contact.HistoryContactItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDbAdapter
{
	/**
	 * Used only to build the open helper, which resolves the database file through this context.
	 */
	private final Context m_Context; 
    
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DbHistoryLite.db";
    private static final String DATABASE_TABLE_HISTORY = "History";

    public static final String KEY_ID = "_id";
    public static final String KEY_PHONE_ID = "phone_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE_NUMBER= "phone_number";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATE = "date";
    
    /**
     * Indexes into the cursor built by GetAllHistoryContact; they hold only because its projection
     * lists the KEY_ columns in this same order, so reordering either side misreads columns.
     */
    public static final int ID_COLUMN = 0;
    public static final int PHONE_ID_COLUMN = 1;
    public static final int NAME_COLUMN = 2;
    public static final int PHONE_NUMBER_COLUMN = 3;
    public static final int DESCRIPTION_COLUMN = 4;
    public static final int TYPE_COLUMN = 5;
    public static final int DATE_COLUMN = 6;

    // SQL Statement to create the history table.
    private static final String CREATE_TABLE_HISTORY =
        "create table " + DATABASE_TABLE_HISTORY + " (" + KEY_ID +
        " integer primary key autoincrement, " + KEY_PHONE_ID + " long not null, " + KEY_NAME + " text not null, " + KEY_PHONE_NUMBER +
        " text not null, " + KEY_DESCRIPTION + " text not null, " + KEY_TYPE + " integer not null, " + KEY_DATE + " long not null); ";
    
    private HistoryDbOpenHelper m_dbHelper;
    /**
     * Null until open runs; after a failed writable open it holds a read-only handle.
     */
    private SQLiteDatabase m_db;
    
    public HistoryDbAdapter(Context _Context)
    { 
        m_Context = _Context;
        m_dbHelper = new HistoryDbOpenHelper(m_Context, DATABASE_NAME, 
                                            	null, DATABASE_VERSION);
    }

    /**
     * Prefers a writable database and falls back to a readable one if the writable open throws; if
     * the readable open also throws, that exception reaches the caller.
     */
    public void open() throws SQLiteException
    {
        try
        {
        	m_db = m_dbHelper.getWritableDatabase();
        }
        catch (SQLiteException ex)
        {
            m_db = m_dbHelper.getReadableDatabase();
        }
    }
    
    public void close()
    {
        m_db.close();
    }
    
    //Insert a new contacts in the database.
    public long InsertHistoryContact(HistoryContactItem _HistoryContactItem) 
    {
        // Every NOT NULL column except the autoincrement _id is filled from the item; a null name,
        // number or description violates the schema, and SQLiteDatabase.insert then returns -1
        // instead of the new row id.
        ContentValues l_NewContactValues = new ContentValues();
        
        l_NewContactValues.put(KEY_PHONE_ID, _HistoryContactItem.m_lPhoneId);
        l_NewContactValues.put(KEY_NAME, _HistoryContactItem.m_strName);
        l_NewContactValues.put(KEY_PHONE_NUMBER, _HistoryContactItem.m_strPhoneNumber);
        l_NewContactValues.put(KEY_DESCRIPTION, _HistoryContactItem.m_strDescription);
        l_NewContactValues.put(KEY_TYPE, _HistoryContactItem.m_iType);
        l_NewContactValues.put(KEY_DATE, _HistoryContactItem.m_lDate);
        
        return m_db.insert(DATABASE_TABLE_HISTORY, null, l_NewContactValues);
    }
    
    //Remove a contact
    public boolean RemoveHistoryContact(HistoryContactItem _HistoryContactItem) 
    {
    	// Matches on name, type and date rather than _id, since items read back never carry the
    	// row id; every row sharing those three values is deleted together, and the result is true
    	// if at least one row went.
    	return m_db.delete(DATABASE_TABLE_HISTORY, KEY_NAME + "=? AND " + KEY_TYPE + "=? " 
        		+ " AND " + KEY_DATE + "=?", 
        		new String[] {_HistoryContactItem.m_strName, Integer.toString(_HistoryContactItem.m_iType),
        		Long.toString(_HistoryContactItem.m_lDate)}) > 0;
    }
    
    //Remove all the contact in the DB
    public boolean RemoveAllHistoryContact() 
    {
    	// The where clause "1" is true for every row, so the whole table is emptied; false means
    	// it was already empty.
    	return m_db.delete(DATABASE_TABLE_HISTORY, "1", null) > 0;
    }

    public ArrayList<HistoryContactItem> GetAllHistoryContact() throws SQLException 
    {
    	// Stays null when the query finds no rows, so an empty table gives callers null, not an
    	// empty list.
    	ArrayList<HistoryContactItem> l_ArListHistoryContactItem= null; 
    	
        // No selection or ordering is given, so every row comes back in whatever order SQLite
        // returns it.
        Cursor l_CrusorResult = m_db.query(DATABASE_TABLE_HISTORY, 
                        					new String[] { KEY_ID, KEY_PHONE_ID, KEY_NAME, KEY_PHONE_NUMBER, KEY_DESCRIPTION , KEY_TYPE, KEY_DATE}, 
                        					null, null, null, null, null);
        if ((l_CrusorResult.getCount() != 0) && (l_CrusorResult.moveToFirst()))
        {
        	if (l_CrusorResult.moveToFirst())
        	{
        		l_ArListHistoryContactItem = new ArrayList<HistoryContactItem>();
        		do
        		{  
        			// The _id column is read by the query but never copied into the item.
        			long l_iPhoneId  = l_CrusorResult.getLong(PHONE_ID_COLUMN);
        			String l_strName = l_CrusorResult.getString(NAME_COLUMN);
        			String l_strPhoneNumber = l_CrusorResult.getString(PHONE_NUMBER_COLUMN);
        			String l_strDescription = l_CrusorResult.getString(DESCRIPTION_COLUMN);
        			int l_iType = l_CrusorResult.getInt(TYPE_COLUMN);
        			long l_lDate = l_CrusorResult.getLong(DATE_COLUMN);
        			HistoryContactItem l_HistoryContactItem = new HistoryContactItem(l_iPhoneId, l_strName,l_strPhoneNumber, l_strDescription, l_iType, l_lDate);
        			l_ArListHistoryContactItem.add(l_HistoryContactItem);
        		} while(l_CrusorResult.moveToNext());
        	}
        }
        // Reached for both the empty and the filled result, so the cursor is released either way
        // before returning.
        l_CrusorResult.close();
        return l_ArListHistoryContactItem;   
    }
        
    /**
     * SQLiteOpenHelper calls onCreate or onUpgrade lazily, the first time getWritableDatabase or
     * getReadableDatabase opens the file.
     */
    private static class HistoryDbOpenHelper extends SQLiteOpenHelper
    {
        public HistoryDbOpenHelper(Context context, String name,
                                    SQLiteDatabase.CursorFactory factory, int version) 
        { 
            super(context, name, factory, version); 
        }

        // Called when no database exists in disk and the helper class needs
        // to create a new one.
        @Override
        public void onCreate(SQLiteDatabase _db) 
        {  
            _db.execSQL(CREATE_TABLE_HISTORY); 
        }
        
        // Called when there is a database version mismatch meaning that
        // the version of the database on disk needs to be upgraded to 
        // the current version.
        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) 
        {
            // The simplest case is to drop the old table and create a new one.
            _db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_HISTORY);
            // Create a new one.
            onCreate(_db);
        }
    }
}
