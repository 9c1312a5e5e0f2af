package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked file into its file path.
 */
public class Niyati_RealPathUtil {

    /**
     * A file: Uri gives its path, a content: Uri the MediaStore data column; null where there is
     * none.
     */
    public static String getRealPath(Context context, Uri uri) {
        // Schemes match without regard to case. A null scheme fails both checks and gives null.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme())) return null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // An empty cursor or a missing data column gives null. The finally block closes the
            // cursor on every path.
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }
}
