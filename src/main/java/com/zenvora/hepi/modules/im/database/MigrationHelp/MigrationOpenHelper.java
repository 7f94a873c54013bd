/*
 * Upgrades the chat database while keeping its rows. onUpgrade hands the three DAO classes to
 * migrate. For each existing table, migrate renames it to a _TEMP copy, recreates every table in
 * the new schema, copies back the columns that both schemas share, and then drops the copy. The
 * rename has to come before createAllTables, or the table names would still be taken.
 */
package com.zenvora.hepi.modules.im.database.MigrationHelp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvora.hepi.modules.im.database.greenDao.ContactsDao;
import com.zenvora.hepi.modules.im.database.greenDao.ConversationsDao;
import com.zenvora.hepi.modules.im.database.greenDao.DaoMaster;
import com.zenvora.hepi.modules.im.database.greenDao.MessagesDao;
import com.zenvora.hepi.util.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the chat database. On a schema upgrade the rows are kept: each table is copied aside,
 * the tables are made again in the new form, and the columns both forms share are copied back.
 */
public class MigrationOpenHelper extends DaoMaster.OpenHelper {

    public MigrationOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.log("MigrationOpenHelper", "onUpgrade " + oldVersion + " -> " + newVersion);
        // Tables belonging to other DAOs are not renamed, so createAllTables leaves them as they
        // are.
        migrate(db, ContactsDao.class, ConversationsDao.class, MessagesDao.class);
    }

    @SafeVarargs
    private static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // A table that is new in this version has no old rows; it is not renamed and is simply
            // created below.
            if (tableExists(db, table)) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
                tables.add(table);
            }
        }
        // With ifNotExists true, only the renamed and the missing tables are actually created.
        DaoMaster.createAllTables(db, true);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // Skips tables that had no old copy, since there is nothing to read back.
            if (!tables.contains(config.tablename)) {
                continue;
            }
            List<String> oldColumns = columns(db, config.tablename + "_TEMP");
            List<String> shared = new ArrayList<>();
            // Example: old columns (_id, NAME, AGE) and new columns (_id, NAME, AVATAR) copy _id
            // and NAME; AVATAR takes its column default and AGE is dropped.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            // With no shared column nothing is copied, but the old copy is still dropped.
            if (!shared.isEmpty()) {
                String list = String.join(",", shared);
                // The same quoted list appears on both sides, so each value lands in the column of
                // the same name.
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list
                        + " FROM \"" + config.tablename + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + config.tablename + "_TEMP\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        // The table name is bound as a parameter; moveToFirst is true only when a matching row
        // exists.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }
}
