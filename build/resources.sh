#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, merges their classes
# into one folder, runs Debian's aapt over the app's and the AARs' resources (R classes and the
# resources APK that Robolectric reads), and makes the copy of android-all without
# android/os/Build$VERSION.class that the test and start class paths use (see README).
# Usage: resources.sh <target dir> <android-all jar>
set -euo pipefail
target="$1"; android_all="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
classes="$target/aar-classes"; unpacked="$target/aar"; gen="$target/generated-sources/r"
mkdir -p "$classes" "$unpacked" "$gen"

res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$unpacked/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra="com.privimex.ionicwebview"
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do extra="$extra:$p"; done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" --custom-package com.cyvira.app.development \
  --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.cyvira.app.development
PROPS

stripped="$target/android-all-stripped.jar"
if [ ! -f "$stripped" ]; then
  cp "$android_all" "$stripped.tmp"
  zip -q -d "$stripped.tmp" 'android/os/Build$VERSION.class'
  mv "$stripped.tmp" "$stripped"
fi
