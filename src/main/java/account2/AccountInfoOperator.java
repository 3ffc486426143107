/*
 * Loads account information from one content provider into a Bundle, decrypting each stored value
 * with AccountCipher. Every row is read and each column becomes a Bundle entry under its column
 * name. Any failure is logged and whatever was read so far is returned, and the cursor is closed
 * in the finally block.
 */
package account2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import account.sdk.util.AccountCipher;
import account.sdk.util.Logger;

public class AccountInfoOperator {
    public static final Uri ACCOUNT_INFO_URI = Uri.parse("content://com.evmerel.account.accountinfo/accountinfo");

    public Context context;

    public AccountInfoOperator(Context context) {
        this.context = context;
    }

    public Bundle getAccountInfo() {
        Logger.debug("AccountInfoOperator", "------ getAccountInfo ------");
        Bundle ret = new Bundle();
        Cursor cursor = null;
        ContentResolver resolver = this.context.getContentResolver();
        try {
            cursor = resolver.query(ACCOUNT_INFO_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // One decoder instance serves every cell of every row.
                AccountCipher decoder = new AccountCipher();
                do {
                    int columnsCount = cursor.getColumnCount();
                    // With several rows, a later row's decrypted value overwrites an earlier one
                    // stored under the same column name.
                    for (int i = 0; i < columnsCount; i++) {
                        String columnName = cursor.getColumnName(i);
                        String encodeValue = cursor.getString(i);
                        // Values of length 0 or 1 are skipped and never decoded; a null cell
                        // is skipped as well.
                        if (encodeValue != null && encodeValue.length() > 1)
                            ret.putString(columnName, decoder.decryptAccountInfo(encodeValue));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query or decryption error stops reading at that cell but keeps the entries already
            // added.
            Logger.error("AccountInfoOperator", "", e);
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
