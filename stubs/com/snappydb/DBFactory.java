// Stand-in for SnappyDB's DBFactory (com.snappydb), as the app calls it.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    /** Opens (creating if needed) the database of this name under the app's files folder. */
    public static DB open(Context context, String name) throws SnappydbException {
        File folder = new File(context.getFilesDir(), "snappydb");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Cannot create " + folder);
        }
        return new DB(new File(folder, name));
    }
}
