#!/usr/bin/env bash
# Resource step run by maven-antrun in the initialize phase.
#  - packages src/main/res + the res/ of every unpacked AAR into target/resources.ap_ (Debian aapt)
#  - generates R.java for every library package (ids consistent with resources.ap_)
#  - writes Robolectric's com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
# unpack AARs (once per version; target/aars/<artifact>-<version>/)
mkdir -p "$TARGET/aars" "$TARGET/classes"
for f in "$TARGET"/aar-files/*.aar; do
  d="$TARGET/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$TARGET/classes"
  done
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
# pin every app resource to its number in the hand-kept R.java
python3 "$(dirname "$0")/pin-ids.py" "$BASE/src/main/java/${APP_PKG//.//}/R.java" "$BASE/src/main/res" "$TARGET/res-pins"
args=(-S "$TARGET/res-pins" -S "$BASE/src/main/res")
pkgs=(); resdirs=()
for d in "$TARGET"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=("$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  fi
done
export FW_ATTRS="$TARGET/framework-attrs.txt"
[ -s "$FW_ATTRS" ] || "$AAPT" dump resources "$FRAMEWORK" | grep -oE 'spec resource 0x0101[0-9a-f]+ android:attr/[A-Za-z_]+' | sed 's#.*/##' | sort -u > "$FW_ATTRS"
# AAR res/ are built for aapt2; rewrite them so aapt (v1) accepts them
while read -r r; do args+=(-S "$r"); done < <(python3 "$(dirname "$0")/aapt1-compat.py" "$TARGET/aar-res" "${resdirs[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
GEN="$TARGET/generated-sources/aapt"; rm -rf "$GEN" "$TARGET/aapt-app-R"; mkdir -p "$GEN" "$TARGET/aapt-app-R"
# the manifest compiled into resources.ap_ is what Robolectric's PackageManager sees: use the test
# manifest (main + test-only activities such as androidx.activity.ComponentActivity) when there is one
MANIFEST="$BASE/src/main/AndroidManifest.xml"; [ -f "$BASE/src/test/AndroidManifest.xml" ] && MANIFEST="$BASE/src/test/AndroidManifest.xml"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$TARGET/resources.ap_"
# the app's own R.java is hand-kept in src/main/java: keep aapt's copy aside for checking only
APP_DIR="$GEN/${APP_PKG//.//}"
[ -d "$APP_DIR" ] && mv "$APP_DIR/R.java" "$TARGET/aapt-app-R/R.java" && rmdir -p --ignore-fail-on-non-empty "$APP_DIR" || true
CFG="$TARGET/generated-test-resources/robolectric/com/android/tools"; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
