#!/usr/bin/env bash
# Android resources for a plain-Maven + Robolectric build. Run by exec-maven-plugin at
# generate-sources, after maven-dependency-plugin has copied every .aar dependency to target/aar/.
#   - unzips each .aar; its classes.jar (+ libs/*.jar) are unzipped into target/classes
#   - compiles src/main/res + every AAR's res/ with Debian's aapt (-I framework-res.apk, API 29)
#       -> target/android/resources.ap_   binary resources (+ assets) for Robolectric
#       -> target/generated-sources/r/    R.java of the app package and, for every
#          AAR package and EXTRA_PACKAGES, an R whose nested classes extend the app's R classes
#          (ids are constants: the code switches on them)
#   - writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# usage: android-res.sh <basedir>
#   framework-res.apk is API 29: library versions must not use newer framework resources
#   (androidx.core <= 1.6.0, appcompat 1.3.1, material 1.4.0; see pom.xml).
# Needs: apt-get install -y aapt android-framework-res   (plus unzip, sed, awk)
set -euo pipefail
cd "$1"
APP_PACKAGE=vn.remove.photo.content       # package= of src/main/AndroidManifest.xml
EXTRA_PACKAGES="app.ads"                  # more packages that get an R with the same ids
FW=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
GEN=$T/generated-sources/r
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: run 'apt-get install -y aapt android-framework-res' first" >&2; exit 1
fi
rm -rf "$GEN" "$T/android"
mkdir -p "$GEN" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"

args=(-S src/main/res)
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
pkgs=$EXTRA_PACKAGES
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d"/assets ]; then args+=(-A "$d"/assets); fi
  if [ -d "$d"/res ] && [ -n "$(ls -A "$d"/res)" ]; then
    args+=(-S "$d"/res)
    pkgs+=" $(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done

# AAR resources are written for aapt2; rewrite what aapt 1 rejects: <id name=../>,
# <attr format=.. name="android:.."/> in styleables, <dimen>30%</dimen>, forward "@id/" references
# in layouts, and <macro>s (material >= 1.8; inlined, as aapt2 does).
{ grep -ho '<macro name="[^"]*">[^<]*</macro>' "$T"/aar/*/res/values*/*.xml || true; } |
  sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$T/android/macros.sed"
find "$T"/aar/*/res -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' \
  -e '/<macro name=/d' {} +
find "$T"/aar/*/res -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
{ grep -rl '@macro/' "$T"/aar/*/res || true; } | xargs -r sed -i -f "$T/android/macros.sed"

includes=(-I "$FW")

aapt package -f -m --auto-add-overlay --custom-package "$APP_PACKAGE" \
  -M src/main/AndroidManifest.xml "${args[@]}" "${includes[@]}" -J "$GEN" -F "$T/android/resources.ap_" \
  2>&1 | { grep -v -e '^ResourceType W' -e '^warning: Package not found for resource' || true; }

# Library R classes extend the app's R classes: fields resolve through the superclass for
# library bytecode, javac and kotlinc alike, and the big R.java is compiled only once.
R=$GEN/${APP_PACKAGE//.//}/R.java
sed -i -E 's/^(    public static) final class /\1 class /' "$R"
types=$(grep -oE '^    public static class [a-z_]+' "$R" | awk '{print $4}')
for p in $(printf '%s\n' $pkgs | sort -u); do
  if [ "$p" = "$APP_PACKAGE" ]; then continue; fi
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $APP_PACKAGE.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
