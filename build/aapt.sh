#!/usr/bin/env bash
# Makes R (app, library and each aar's package) and the resource apk from src/main/res and the aars' res.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
done
res=(-S src/main/res)
packages=com.calsanex.jiayebaolibrary
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The test-scope aars (androidx.test, needed by Robolectric): their code as jars for surefire's classpath.
for aar in "$target"/test-aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -p "$aar" classes.jar > "${aar%.aar}.jar"
done
