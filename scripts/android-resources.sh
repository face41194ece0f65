#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AAR dependencies to target/aar-files/main (compile/runtime) and target/aar-files/all.
#  1. unzips each AAR into target/aars/<name>/; its classes.jar (+ libs/*.jar) goes into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  2. patches the AARs' res for aapt v1 and runs aapt over the app's res + the main AARs' res
#     -> R.java for the app and every library package, and target/resources.ap_ (with the app's assets)
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
PKG=${3:?app package}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$BUILD/aars
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }
ls "$BUILD"/aar-files/main/*.aar >/dev/null || { echo "no AARs in $BUILD/aar-files/main (maven-dependency-plugin did not run?)" >&2; exit 1; }

# 1. unpack AARs; library classes onto the class path
rm -rf "$AARS" && mkdir -p "$AARS" "$BUILD/classes" "$BUILD/test-classes"
main_aars=()
for aar in "$BUILD"/aar-files/all/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -f "$BUILD/aar-files/main/$name.aar" ]; then dest=$BUILD/classes; main_aars+=("$AARS/$name")
  else dest=$BUILD/test-classes; fi
  unzip -qo "$aar" -d "$AARS/$name" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? -eq 11 ]
  for jar in "$AARS/$name"/classes.jar "$AARS/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
done
rm -rf "$BUILD/classes/META-INF" "$BUILD/test-classes/META-INF"

# 2a. framework-res.apk is API 29: drop library resource folders qualified for API 30+
#     (values-v31 refers to @android:color/system_* etc.); the unqualified fallbacks remain.
find "$AARS" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype posix-extended \
  -regex '.*-v(3[0-9]|[4-9][0-9])$' -prune -exec rm -rf {} +
# 2b. aapt v1 rejects three things that newer AAR values files contain:
#  <id name="x"/>                              -> <item type="id" name="x"/>
#  <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  (framework attr re-declared)
#  <dimen name="x">30%</dimen>                 -> <item name="x" type="dimen" format="fraction">30%</item>
find "$AARS" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
# 2c. aapt v1 fails on "@id/x" when x is only created by "@+id/x" in a file compiled later
#     (aapt2 does not care): declare every id listed in the AARs' R.txt up front.
IDS=$BUILD/aar-ids/res/values
mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  cat "$AARS"/*/R.txt 2>/dev/null | awk '$1=="int" && $2=="id" {print $3}' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aar_ids.xml"

# 2d. -S order = precedence (first wins): app, material, appcompat, the other libraries, ids
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
ordered=$(printf '%s\n' "${main_aars[@]}" | grep -e '/material-' -e '/appcompat-' | sort -r || true)
rest=$(printf '%s\n' "${main_aars[@]}" | grep -v -e '/material-' -e '/appcompat-' || true)
for d in $ordered $rest; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
res_args+=(-S "$BUILD/aar-ids/res")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -A "$BASEDIR/src/main/assets" \
  -J "$GEN" \
  --custom-package "$PKG" \
  --extra-packages "$extra" \
  -F "$APK"

# 3. Robolectric binary-resources config (only android_resource_apk is strictly needed)
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
PROPS
echo "android-resources: R classes for $PKG and ${#pkgs[@]} library packages"
