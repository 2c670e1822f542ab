package andro.chal.easyblacklistlite;

import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;
import andro.chal.easyblacklistlite.database.HistoryDbAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Shared test helpers: the blacklist table, waiting for the app's worker threads, context menu
 * items, and a content provider standing in for the phone's contacts, SMS and call log.
 */
public class TestSupport
{
	public static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	public static TabHost tabHost(Activity _Activity)
	{
		// Robolectric's TabActivity.getTabHost() hands out a TabHost of its own, not the layout's
		return (TabHost) _Activity.findViewById(android.R.id.tabhost);
	}

	public static void addEntry(String _strName, String _strNumber, String _strDescription, boolean _bTakeCall, boolean _bTakeSms)
	{
		BlackListDbAdapter l_Db = new BlackListDbAdapter(app());
		l_Db.open();
		l_Db.InsertBlackListContact(new BlackListContactItem(-1, _strName, _strNumber, _strDescription, _bTakeCall, _bTakeSms));
		l_Db.close();
	}

	public static void addEntry(String _strName, String _strNumber)
	{
		addEntry(_strName, _strNumber, "", false, false);
	}

	/** Removes an entry the way the screens other than the list do, straight from the table. */
	public static void removeEntry(String _strNumber)
	{
		BlackListDbAdapter l_Db = new BlackListDbAdapter(app());
		l_Db.open();
		l_Db.RemoveBlackListContact(_strNumber);
		l_Db.close();
	}

	/** The blacklist table, empty when it has no rows. */
	public static List<BlackListContactItem> entries()
	{
		BlackListDbAdapter l_Db = new BlackListDbAdapter(app());
		l_Db.open();
		List<BlackListContactItem> l_Items = l_Db.GetAllBlackListContact();
		l_Db.close();
		return l_Items == null ? new ArrayList<BlackListContactItem>() : l_Items;
	}

	/** The history table in insertion order, empty when it has no rows. */
	public static List<HistoryContactItem> history()
	{
		HistoryDbAdapter l_Db = new HistoryDbAdapter(app());
		l_Db.open();
		List<HistoryContactItem> l_Items = l_Db.GetAllHistoryContact();
		l_Db.close();
		return l_Items == null ? new ArrayList<HistoryContactItem>() : l_Items;
	}

	public static BlackListContactItem entry(String _strNumber)
	{
		for (BlackListContactItem l_Item : entries())
		{
			if (l_Item.m_strPhoneNumber.equals(_strNumber))
			{
				return l_Item;
			}
		}
		return null;
	}

	/** Runs what the main looper holds, such as a dialog button's click. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the threads that the app started (list loaders, blocking and widget services) to
	 * end, then runs what they posted to the main looper.
	 */
	public static void finishWorkers()
	{
		joinWorkers();
		idle();
	}

	/** Waits for the app's threads to end; what they posted to the main looper has not run yet. */
	public static void joinWorkers()
	{
		for (Thread l_Thread : Thread.getAllStackTraces().keySet())
		{
			if (l_Thread.getClass().getName().startsWith("andro.chal.easyblacklistlite."))
			{
				try
				{
					l_Thread.join(10000);
				}
				catch (InterruptedException e)
				{
					throw new AssertionError(e);
				}
			}
		}
	}

	/** A context menu item as the list hands it over for the row at _iPosition. */
	public static RoboMenuItem menuItem(int _iId, final int _iPosition)
	{
		return new RoboMenuItem(_iId)
		{
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return new AdapterView.AdapterContextMenuInfo(new View(app()), _iPosition, _iPosition);
			}
		};
	}

	/** Contacts, SMS and call log rows served under their platform uris. */
	public static class Provider extends ContentProvider
	{
		private static final Map<String, String[]> s_Columns = new HashMap<String, String[]>();
		private static final Map<String, List<Object[]>> s_Rows = new HashMap<String, List<Object[]>>();

		public static final String CONTACTS = "content://com.android.contacts/contacts";
		public static final String PHONES = "content://com.android.contacts/data/phones";
		public static final String SMS = "content://sms";
		public static final String CALLS = "content://call_log/calls";

		/** Registers the provider for the four tables, all empty. */
		public static void install()
		{
			s_Rows.clear();
			table(CONTACTS, "_id", "display_name", "has_phone_number");
			table(PHONES, "contact_id", "data1", "display_name");
			table(SMS, "_id", "address", "body", "date", "type");
			table(CALLS, "name", "number", "type", "date", "duration");
			for (String l_strAuthority : new String[] {"com.android.contacts", "sms", "call_log"})
			{
				Robolectric.setupContentProvider(Provider.class, l_strAuthority);
			}
		}

		private static void table(String _strUri, String... _arColumns)
		{
			s_Columns.put(_strUri, _arColumns);
			s_Rows.put(_strUri, new ArrayList<Object[]>());
		}

		public static void row(String _strUri, Object... _arValues)
		{
			s_Rows.get(_strUri).add(_arValues);
		}

		/** A contact with its numbers. */
		public static void contact(long _lId, String _strName, String... _arNumbers)
		{
			row(CONTACTS, _lId, _strName, _arNumbers.length > 0 ? 1 : 0);
			for (String l_strNumber : _arNumbers)
			{
				row(PHONES, _lId, l_strNumber, _strName);
			}
		}

		@Override
		public Cursor query(Uri _Uri, String[] _arProjection, String _strSelection, String[] _arSelectionArgs, String _strSortOrder)
		{
			String l_strTable = null;
			for (String l_strKey : s_Columns.keySet())
			{
				if (_Uri.toString().startsWith(l_strKey) && (l_strTable == null || l_strKey.length() > l_strTable.length()))
				{
					l_strTable = l_strKey;
				}
			}
			List<String> l_Columns = Arrays.asList(s_Columns.get(l_strTable));
			String[] l_arOut = _arProjection != null ? _arProjection : s_Columns.get(l_strTable);
			MatrixCursor l_Cursor = new MatrixCursor(l_arOut);
			for (Object[] l_arRow : s_Rows.get(l_strTable))
			{
				// Phone filter uris end with the number; a "column = ?" selection matches one column
				if (_Uri.getPathSegments().contains("filter")
						&& !PhoneNumberUtils.compare(_Uri.getLastPathSegment(), (String) l_arRow[l_Columns.indexOf("data1")]))
				{
					continue;
				}
				if (_strSelection != null
						&& !String.valueOf(l_arRow[l_Columns.indexOf(_strSelection.split(" ")[0])]).equals(_arSelectionArgs[0]))
				{
					continue;
				}
				Object[] l_arOutRow = new Object[l_arOut.length];
				for (int l_iI = 0; l_iI < l_arOut.length; l_iI++)
				{
					l_arOutRow[l_iI] = l_arRow[l_Columns.indexOf(l_arOut[l_iI])];
				}
				l_Cursor.addRow(l_arOutRow);
			}
			return l_Cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri _Uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri _Uri, ContentValues _Values)
		{
			return null;
		}

		@Override
		public int delete(Uri _Uri, String _strSelection, String[] _arSelectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri _Uri, ContentValues _Values, String _strSelection, String[] _arSelectionArgs)
		{
			return 0;
		}
	}
}
