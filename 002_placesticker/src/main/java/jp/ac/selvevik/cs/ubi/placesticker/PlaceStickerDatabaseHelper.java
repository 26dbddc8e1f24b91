/*
 * Creates the SQLite database holding a single sticker layout table whose columns match
 * PlaceStickerDataObj. onCreate runs when the database is first created. onUpgrade runs when the
 * stored version is below DATABASE_VERSION; it drops the table and recreates it, so every stored
 * row is lost.
 */
package jp.ac.selvevik.cs.ubi.placesticker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaceStickerDatabaseHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "placestickerdata";
	private static final int DATABASE_VERSION = 1;
	private static final String PLACESTICKER_LAYOUT_TABLE ="placestickerlayouttable";
	
	public PlaceStickerDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sp = ";";
		//PLACESTICKERLAYOUTTABLE
		db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ PLACESTICKER_LAYOUT_TABLE + "("
					+ "rowid INTEGER PRIMARY KEY AUTOINCREMENT"
					+ "," + "essid TEXT"
					+ "," + "xcoor REAL"
					+ "," + "ycoor REAL"
					+ "," + "color TEXT"
					+ ")" + sp);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+PLACESTICKER_LAYOUT_TABLE);
		onCreate(db);
	}
}
