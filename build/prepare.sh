#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar onto the class path
# (target/classes), and runs aapt to make R for the app and each library, and the binary
# resources (target/resources.ap_) that Robolectric loads through test_config.properties.
set -euo pipefail
top=$(pwd)
t=$top/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar-classes" "$t/generated-sources/r"
rm -rf "$t/aar-x"
res=(); pkgs=()
for f in "$t"/aar/*.aar; do
  n=$(basename "$f" .aar); x=$t/aar-x/$n
  mkdir -p "$x"; unzip -q -o "$f" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'
    unzip -q -o "$j" -d "$t/aar-classes" -x 'META-INF/*'
  done
  if [ -s "$x/R.txt" ] && [ -d "$x/res" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
args=(-m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" -I "$fw" --extra-packages "$extra")
printf '%s\n' "${args[@]}" > "$t/aapt-args.txt"
aapt package -f "${args[@]}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$top/src/main/AndroidManifest.xml" \
  > "$t/classes/com/android/tools/test_config.properties"
