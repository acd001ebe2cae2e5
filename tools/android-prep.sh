#!/usr/bin/env bash
# Android preparation step, run by exec-maven-plugin in the generate-sources phase.
#   1. copies src/main/java to target/filtered-src, minus the files listed in build-excludes.txt
#   2. unpacks every AAR that maven-dependency-plugin copied to target/aar-files:
#      classes.jar (+ libs/*.jar) into target/classes, res/ + manifest into target/aar/<name>/
#   3. rewrites the few aapt2-only constructs in the AARs' res XML that aapt1 rejects
#   4. runs Debian's aapt (aapt1) once: the resource APK (resources.arsc + res + assets +
#      manifest) and R.java for the app package; every AAR package and every extra package gets
#      an R too. ANDROID_R_MODE=inherit (default): tiny R classes whose inner classes extend the
#      app's; ANDROID_R_MODE=copies: aapt --extra-packages writes a full copy per package.
#   5. writes com/android/tools/test_config.properties for Robolectric
# Needs: aapt, android-framework-res, unzip (apt-get install aapt android-framework-res unzip)
set -euo pipefail

BASE=$1                 # ${project.basedir}
TARGET=$2               # ${project.build.directory}
EXTRA_PKGS=${3:-}       # colon/comma/space separated extra R packages
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
EXCLUDES=${ANDROID_EXCLUDES:-$BASE/build-excludes.txt}   # a developer may try another list
SRC=$TARGET/filtered-src
AAR_FILES=$TARGET/aar-files
AAR_DIR=$TARGET/aar
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
APK=$TARGET/app-resources.ap_
CFG=$TARGET/robolectric-config/com/android/tools/test_config.properties

# unzip exit code 1 = warnings only
unz() { unzip -qo "$@" || [ $? -eq 1 ]; }

# 1. filtered source tree (both .java and .kt)
rm -rf "$SRC"
mkdir -p "$SRC"
cp -r "$BASE/src/main/java/." "$SRC/"
if [ -f "$EXCLUDES" ]; then
  n=0
  while IFS= read -r f || [ -n "$f" ]; do
    f=${f%%#*}; f=${f//[[:space:]]/}            # strip comments and blanks
    [ -z "$f" ] && continue
    f=${f#src/main/java/}
    if [ -e "$SRC/$f" ]; then rm -f "$SRC/$f"; n=$((n+1)); else echo "android-prep: exclude not found: $f" >&2; fi
  done < "$EXCLUDES"
  echo "android-prep: excluded $n source file(s)"
fi

# 2. AARs
rm -rf "$AAR_DIR"
mkdir -p "$AAR_DIR" "$CLASSES" "$GEN"
res_args=()
pkgs=()
shopt -s nullglob
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  d=$AAR_DIR/$name
  mkdir -p "$d"
  unz "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" -d "$CLASSES"
  for j in "$d"/libs/*.jar; do unz "$j" -d "$CLASSES"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
echo "android-prep: unpacked ${#pkgs[@]} AAR(s)"
rm -rf "$AAR_FILES"   # copied afresh next build: no stale AAR after a version change

# 3. aapt1 does not accept <id name=".."/> (aapt2 syntax) nor android: attrs re-declared with a format
find "$AAR_DIR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
# aapt1 rejects forward references to ids that aapt2 accepts: declare them where used
find "$AAR_DIR" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 4. aapt1
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
for p in $(echo "$EXTRA_PKGS" | tr ',:' '  '); do pkgs+=("$p"); done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
res_dir_args=()
[ -d "$APP_RES" ] && res_dir_args=(-S "$APP_RES")
rm -rf "$GEN" && mkdir -p "$GEN"
R_MODE=${ANDROID_R_MODE:-inherit}
extra_args=(--extra-packages "$extra")
[ "$R_MODE" = inherit ] && extra_args=()
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_dir_args[@]}" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" "${extra_args[@]}" -F "$APK"
if [ "$R_MODE" = inherit ]; then
  # one full R for the app package; every other package gets an R whose inner classes extend it
  # (static fields are inherited: javac/kotlinc constants and JVM field resolution both work)
  app_r=$GEN/${app_pkg//.//}/R.java
  sed -i 's/public static final class /public static class /' "$app_r"
  inner=$(sed -n 's/^ *public static class \([A-Za-z_]*\) {.*/\1/p' "$app_r")
  for p in $(echo "$extra" | tr ':' ' '); do
    mkdir -p "$GEN/${p//.//}"
    { echo "package $p;"; echo "public final class R {"
      for c in $inner; do echo "  public static final class $c extends $app_pkg.R.$c {}"; done
      echo "}"; } > "$GEN/${p//.//}/R.java"
  done
fi
echo "android-prep: R ($R_MODE) for $app_pkg + $(echo "$extra" | tr ':' '\n' | wc -l) extra package(s); $APK"

# 4b. the native libraries the app loads by name, built for this host (stubs/native)
mkdir -p "$TARGET/native"
for lib in c++_shared marsxlog; do
  gcc -shared -fPIC -o "$TARGET/native/lib$lib.so" "$BASE"/stubs/native/*.c
done
# Fresco's libimagepipeline: its native memory chunks (stubs/native/fresco), built against the JDK's jni.h
JNI_INCLUDE="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include"
gcc -shared -fPIC -I"$JNI_INCLUDE" -I"$JNI_INCLUDE/linux" -o "$TARGET/native/libimagepipeline.so" "$BASE"/stubs/native/fresco/*.c

# 5. Robolectric build-system config (keys read by Robolectric 4.18.1's DefaultManifestFactory)
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<EOF
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$app_pkg
EOF
