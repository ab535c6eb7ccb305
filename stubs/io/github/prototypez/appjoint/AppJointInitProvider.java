// Part of the AppJoint stand-in (see AppJoint.java). Declared in the manifest, so Android creates
// it while the app starts; it then runs each @ModuleSpec Application with the app's context, right
// after the app's own Application.onCreate, where the real library's transform puts that call.
package io.github.prototypez.appjoint;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class AppJointInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        final Context app = getContext().getApplicationContext();
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
            for (Class<?> module : AppJoint.classes("modules")) {
                Application moduleApp = (Application) AppJoint.newInstance(module);
                try {
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(moduleApp, app);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("AppJoint: can't attach " + module.getName(), e);
                }
                moduleApp.onCreate();
            }
        });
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
