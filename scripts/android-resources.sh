#!/bin/bash
# Unpacks the AndroidX AARs that maven-dependency-plugin copied into <build>/aars, puts their classes into
# <build>/classes, and links the app's resources with theirs through Debian's aapt, which writes R.java for the app
# and the libraries (except androidx.recyclerview and androidx.cardview, whose R is committed) and the resource
# package that Robolectric reads (see com/android/tools/test_config.properties).
set -euo pipefail
BUILD="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/classes" "$BUILD/test-aar-classes" "$BUILD/generated-sources/r" "$BUILD/test-classes/com/android/tools"

unpack() { # aar, classes folder
    local dir="$BUILD/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
}

RES_ARGS=()
PACKAGES=()
for aar in "$BUILD"/aars/*.aar; do
    unpack "$aar" "$BUILD/classes"
    dir="$BUILD/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$pkg" in androidx.recyclerview|androidx.cardview) ;; *) PACKAGES+=("$pkg") ;; esac
done
for aar in "$BUILD"/test-aars/*.aar; do unpack "$aar" "$BUILD/test-aar-classes"; done

aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=ar.zenneria.gestionargastronomia
PROPS
