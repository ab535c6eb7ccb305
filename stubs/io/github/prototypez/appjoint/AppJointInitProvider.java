// Part of the AppJoint stand-in (see AppJoint.java). Declared in the manifest, so Android creates
// it while the app starts; right after the app's own Application.onCreate it starts the
// @ModuleSpec Applications, unless that onCreate already did (AppJoint.startModules runs them once).
package io.github.prototypez.appjoint;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppJointInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        final Application app = (Application) getContext().getApplicationContext();
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> AppJoint.startModules(app));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
