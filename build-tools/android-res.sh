#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
#   $1 = project basedir, $2 = project build dir (target), $3 = aapt, $4 = framework-res.apk
# Needs: target/aar-files/*.aar and target/test-aar-files/*.aar, copied there by
# maven-dependency-plugin:copy-dependencies (initialize phase).
# Does:
#   0. unzips each AAR into target/aars/<group.artifact-version>/ (test ones: target/test-aars/)
#   1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes
#      (test AARs into target/test-classes), so javac and surefire see them;
#   2. runs aapt once over app res + all AAR res (overlays) and writes
#      R.java for the app package AND every AAR package (--extra-packages),
#      plus target/aapt/resources.ap_ (binary manifest + resources.arsc + res/ + assets/);
#   3. writes target/test-classes/com/android/tools/test_config.properties,
#      which Robolectric reads to find the manifest and the resource apk.
set -euo pipefail

BASEDIR=$1
TARGET=$2
AAPT=${3:-aapt}
FRAMEWORK_RES=${4:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AARS=$TARGET/aars
TEST_AARS=$TARGET/test-aars
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/aapt
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

if ! command -v "$AAPT" >/dev/null 2>&1; then
  echo "ERROR: '$AAPT' not found. Install it: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "ERROR: $FRAMEWORK_RES not found. Install it: apt-get install -y android-framework-res" >&2
  exit 1
fi

unzip_to() { # zip destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qqo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

extract_jar() { # jar destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qqo "$1" -d "$2" || [ $? -eq 11 ]   # 11: empty jar (e.g. support-v4 umbrella)
  else
    (cd "$2" && jar xf "$1")
  fi
}

mkdir -p "$CLASSES" "$TEST_CLASSES" "$GEN" "$OUT"

# --- 0. unpack the AARs ----------------------------------------------------------
shopt -s nullglob
rm -rf "$AARS" "$TEST_AARS"
for a in "$TARGET"/aar-files/*.aar; do
  unzip_to "$a" "$AARS/$(basename "$a" .aar)"
done
for a in "$TARGET"/test-aar-files/*.aar; do
  unzip_to "$a" "$TEST_AARS/$(basename "$a" .aar)"
done

# --- 1. library classes -------------------------------------------------------
for d in "$AARS"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && extract_jar "$j" "$CLASSES"; done
done
for d in "$TEST_AARS"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && extract_jar "$j" "$TEST_CLASSES"; done
done

# --- 2. resources -------------------------------------------------------------
APP_PKG=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")      # first -S wins over the overlays after it
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS+=(-A "$APP_ASSETS")
EXTRA_PKGS=()
for d in "$AARS"/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && RES_ARGS+=(-S "${d}res")
  if [ -f "${d}AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then EXTRA_PKGS+=("$p"); fi
  fi
done
EXTRA=$(printf '%s\n' "${EXTRA_PKGS[@]}" | sort -u | paste -sd: -)
N_EXTRA=$(printf '%s\n' "${EXTRA_PKGS[@]}" | sort -u | grep -c . || true)

rm -rf "$GEN" && mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/resources.ap_"

# --- 3. Robolectric "build system API" config -----------------------------------
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: R for $APP_PKG + $N_EXTRA library packages, apk $OUT/resources.ap_"
