// Stand-in for AppJoint's annotation (io.github.prototypez:appjoint-core, not on the registry here):
// marks the app's own Application, the one the modules join.
package io.github.prototypez.appjoint.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AppSpec {
}
