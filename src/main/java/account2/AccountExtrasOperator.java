/*
 * Reads one account's data from a content provider into a Bundle of strings. It first checks the
 * provider's MIME type for the accounts URI, then copies every column of the rows matching the
 * given type, and finally looks up key/value extras for that row's "_id" and adds them to the same
 * Bundle.
 */
package account2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import account.sdk.util.Logger;

public class AccountExtrasOperator {
    public static final Uri ACCOUNTS_URI = Uri.parse("content://com.evmerel.account.accounts.extras/accounts");

    public static final Uri EXTRAS_URI = Uri.parse("content://com.evmerel.account.accounts.extras/extras");
    public Context context;

    public AccountExtrasOperator(Context context) {
        this.context = context;
    }

    public Bundle getAccountInfoByType(String type) {
        Logger.debug("AccountExtrasOperator", "------ getAccountInfo ------");
        Bundle ret = new Bundle();
        Cursor cursor = null;
        try {
            ContentResolver resolver = this.context.getContentResolver();
            // A provider reporting a different or missing type yields an empty Bundle without any
            // query.
            if (!"vnd.android.cursor.dir/vnd.account.entries".equals(resolver.getType(ACCOUNTS_URI)))
                return ret;
            cursor = resolver.query(ACCOUNTS_URI, null, "type=?", new String[] { type }, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int columnCount = cursor.getColumnCount();
                    // Each row's columns go in under their column names, so when several rows
                    // match, the last row's values win.
                    for (int i = 0; i < columnCount; i++)
                        ret.putString(cursor.getColumnName(i), cursor.getString(i));
                } while (cursor.moveToNext());
            }
            // Closed here because the variable is reused for the extras query; the finally block
            // only sees the second cursor.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            String[] columns = { "key", "value" };
            // Links the extras to the account row through the "_id" column read by the first
            // query.
            String[] selectionArgs = { ret.getString("_id") };
            cursor = this.context.getContentResolver().query(EXTRAS_URI, columns, "accounts_id=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Extras share the Bundle with the account columns, so an extra whose key
                    // equals a column name replaces that value.
                    ret.putString(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor
                                .getColumnIndex("value")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure at any step is logged and the Bundle built so far is returned, which may
            // be partial.
            Logger.error("AccountExtrasOperator", "", e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
