#!/bin/bash
# Puts the support library's classes on the class path and makes R and the resources apk with aapt.
# Maven copies the AARs to target/aars first (maven-dependency-plugin, same phase).
set -e
TARGET="$1"
BASE="$(cd "$(dirname "$0")" && pwd)"
AARS="$TARGET/aars"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/aar-res" "$TARGET/generated-sources/r"
RES_ARGS=()
PACKAGES=()
for aar in "$AARS"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$TARGET/aar-res/$name"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
    # The test tools' AARs go on the test class path only.
    case "$name" in androidx.test*) out="$TARGET/test-classes" ;; *) out="$TARGET/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && unzip -qo "$jar")
    done
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA="$(IFS=:; echo "${PACKAGES[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$TARGET/generated-sources/r" \
    --extra-packages "$EXTRA" \
    -F "$TARGET/resources.apk"
