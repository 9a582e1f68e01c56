#!/usr/bin/env bash
# Does what the Android build tools would do before compiling, for the Maven build (pom.xml runs it):
# unpacks the AARs that Maven copied to target/aars (classes.jar into target/classes, or target/test-classes for the tests', res and manifest
# kept for aapt), has Debian's aapt write R.java for the app and each library package and the resource
# APK that Robolectric loads, and builds the relocated Kotlin Android Extensions plugin.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"

res_args=()
for f in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$f" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$f")
    (cd "$t/classes" && jar xf "$OLDPWD/$d/classes.jar")
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
mkdir -p "$t/test-classes"
for f in "$t"/test-aars/*.aar; do
    (cd "$t/test-classes" && jar xf "$OLDPWD/$f" classes.jar && jar xf classes.jar && rm classes.jar)
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t"/aar/*/AndroidManifest.xml | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"

plugin=build-tools/android-extensions/target/android-extensions-unshaded-1.7.21.jar
[ -f "$plugin" ] || mvn -q -f build-tools/android-extensions/pom.xml package
