// Stand-in for the AppJoint library (io.github.prototypez:appjoint-core), which no registry here
// serves. The real library wires modules together with a bytecode transform at build time. Here the
// build lists the classes marked @ServiceProvider and @ModuleSpec in META-INF/appjoint/
// (build/android-res.sh); service() hands out one instance of the provider that implements a type,
// and startModules() runs the @ModuleSpec Applications' onCreate from the @AppSpec Application's
// onCreate, where the real library's transform puts that call.
package io.github.prototypez.appjoint;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppJoint {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();
    private static List<Class<?>> sProviders;
    private static Application sStartedFor;

    private AppJoint() {
    }

    /** The @ServiceProvider that implements {@code type}, created once; null when none does. */
    public static synchronized <T> T service(Class<T> type) {
        if (sProviders == null) {
            sProviders = classes("services");
        }
        for (Class<?> provider : sProviders) {
            if (type.isAssignableFrom(provider)) {
                Object instance = INSTANCES.get(provider);
                if (instance == null) {
                    instance = newInstance(provider);
                    INSTANCES.put(provider, instance);
                }
                return type.cast(instance);
            }
        }
        return null;
    }

    /** Runs each @ModuleSpec Application's onCreate on the app's context, once for an app. */
    public static synchronized void startModules(Application app) {
        if (sStartedFor == app) {
            return;
        }
        sStartedFor = app;
        for (Class<?> module : classes("modules")) {
            Application moduleApp = (Application) newInstance(module);
            try {
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(moduleApp, app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("AppJoint: can't attach " + module.getName(), e);
            }
            moduleApp.onCreate();
        }
    }

    static List<Class<?>> classes(String kind) {
        List<Class<?>> result = new ArrayList<>();
        ClassLoader loader = AppJoint.class.getClassLoader();
        try {
            Enumeration<URL> lists = loader.getResources("META-INF/appjoint/" + kind);
            while (lists.hasMoreElements()) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(lists.nextElement().openStream(), "UTF-8"))) {
                    for (String name; (name = in.readLine()) != null; ) {
                        if (!name.trim().isEmpty()) {
                            result.add(Class.forName(name.trim(), false, loader));
                        }
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("AppJoint: bad list " + kind, e);
        }
        return result;
    }

    static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("AppJoint: can't create " + type.getName(), e);
        }
    }
}
