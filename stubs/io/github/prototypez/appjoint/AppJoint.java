// Stand-in for the AppJoint library (io.github.prototypez:appjoint-core), which no registry here
// serves. The real library wires modules together with a bytecode transform at build time. Here the
// build lists the classes marked @ServiceProvider and @ModuleSpec in META-INF/appjoint/
// (build/android-res.sh); service() hands out one instance of the provider that implements a type,
// and AppJointInitProvider starts the @ModuleSpec Applications with the app.
package io.github.prototypez.appjoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppJoint {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();
    private static List<Class<?>> sProviders;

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
