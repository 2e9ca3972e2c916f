#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the support-library AARs,
# puts their classes on the class path, runs aapt over the app's and the AARs' resources
# to make R and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
base=$1
target=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$aar")
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*')
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# AARs that only the tests use (androidx.test of Robolectric): classes only, on the test class path.
mkdir -p "$target/test-classes"
for aar in "$target"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$target/aar-test/classes.tmp.jar"
  (cd "$target/test-classes" && unzip -q -o "$target/aar-test/classes.tmp.jar" -x 'META-INF/*')
  rm -f "$target/aar-test/classes.tmp.jar"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --custom-package com.talneren.kuaixun ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
# The app ships its own Manifest.java (the permission names); aapt's copy would be a duplicate class.
rm -f "$target/generated-sources/r/com/talneren/kuaixun/Manifest.java"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.talneren.kuaixun
PROPS
