// Stand-in for AppJoint's annotation (io.github.prototypez:appjoint-core, not on the registry here):
// marks a module's Application, whose onCreate runs when the app's Application starts.
package io.github.prototypez.appjoint.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ModuleSpec {
}
