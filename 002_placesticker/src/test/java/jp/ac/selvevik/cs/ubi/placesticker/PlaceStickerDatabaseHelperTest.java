/*
 * Opens the helper's database on the Robolectric application and writes one layout row through SQL
 * with bound arguments. It reads the row back column by column. It then calls onUpgrade on that
 * same database. The test expects the table to still exist afterwards, with no rows.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceStickerDatabaseHelperTest {

	@Test
	public void createsTheLayoutTableAndUpgradeEmptiesIt() {
		PlaceStickerDatabaseHelper helper = new PlaceStickerDatabaseHelper(RuntimeEnvironment.getApplication());
		// Getting a writable database makes SQLiteOpenHelper create the schema, so the table
		// exists before the insert.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO placestickerlayouttable (essid, xcoor, ycoor, color) VALUES (?, ?, ?, ?)",
				new Object[] {"placesticker01", 50.0, 40.0, "red"});
		Cursor cursor = db.rawQuery("SELECT essid, xcoor, ycoor, color FROM placestickerlayouttable", null);
		// A new cursor sits before the first row, so it must move there before any column is read.
		cursor.moveToFirst();
		assertEquals("placesticker01", cursor.getString(0));
		assertEquals(50.0, cursor.getDouble(1), 0);
		assertEquals(40.0, cursor.getDouble(2), 0);
		assertEquals("red", cursor.getString(3));
		cursor.close();

		// Called directly from version 1 to 2; the count query only works if the table is there
		// again afterwards.
		helper.onUpgrade(db, 1, 2);
		cursor = db.rawQuery("SELECT COUNT(*) FROM placestickerlayouttable", null);
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(0));
		cursor.close();
		helper.close();
	}
}
