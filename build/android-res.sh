#!/usr/bin/env bash
# The build's Android step (run by Maven in generate-sources, argument: target dir):
# takes each AAR's classes.jar onto the class path (target/classes, and target/aar-classes.jar
# for Kotlin), packages the app's assets, the app's
# and the AARs' res/ with Debian's aapt into target/resources.ap_, generates R for the app
# package and every R package the code and the AARs read, and points Robolectric at it all.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports (com.ixnobex.feature.ad.mediator keeps its own R.java)
PKGS=(com.component.featurebase com.ixnobex.feature.ad.mediator.adapter com.ixnobex.feature.feedback
  com.ixnobex.feature.update com.ixnobex.library.base com.obsanor.base com.obsanor.freecash com.obsanor.game
  com.obsanor.invite com.obsanor.login com.obsanor.luckycard com.obsanor.main com.obsanor.pancard
  com.obsanor.promotion com.obsanor.record com.obsanor.reward com.obsanor.scratch com.obsanor.shop
  com.obsanor.slot com.obsanor.task com.obsanor.task.common com.obsanor.task.withdraw com.obsanor.web
  com.telteto.obsanor.app.down)

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar/classes" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S "$B/src/main/res")
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$T/aar/classes" || [ $? -eq 1 ]; } # 1: a warning (empty jar)
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 reads <item type="id"> where newer AARs write <id>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
rm -f "$T/aar/classes/META-INF/MANIFEST.MF" "$T/aar/classes/module-info.class"
jar cf "$T/aar-classes.jar" -C "$T/aar/classes" .
cp -r "$T/aar/classes/." "$T/classes/"
# test-only AARs (androidx.test monitor): classes onto the test class path
for a in "$T"/aars-test/*.aar; do
  [ -f "$a" ] && unzip -p "$a" classes.jar > "$T/aar/test.jar" && unzip -qo "$T/aar/test.jar" -d "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -A "$B/src/main/assets" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"

# AppJoint stand-in (stubs/io/github/prototypez/appjoint): the classes marked @ServiceProvider and
# @ModuleSpec in the sources that are built
rm -rf "$T/classes/META-INF/appjoint" && mkdir -p "$T/classes/META-INF/appjoint"
{ grep -rlE '^\s*@(ServiceProvider|ModuleSpec)' "$T/src-in" "$B/stubs" --include=*.java --include=*.kt || true; } | xargs -r awk '
  FNR == 1 { k = "" }
  /^package / { p = $2; sub(/;$/, "", p) }
  /^[ \t]*@ServiceProvider/ { k = "services" }
  /^[ \t]*@ModuleSpec/ { k = "modules" }
  k != "" && match($0, /(class|object) [A-Za-z0-9_]+/) {
    split(substr($0, RSTART, RLENGTH), a, " "); print p "." a[2] >> (dir "/" k); k = "" }
' dir="$T/classes/META-INF/appjoint"
touch "$T/classes/META-INF/appjoint/services" "$T/classes/META-INF/appjoint/modules"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.telteto.obsanor.app
EOF
