#!/bin/bash
# Runs in generate-sources after maven-dependency-plugin copied the AARs to target/aar/<scope>/.
# 1) unzips each AAR; its classes.jar (and libs/*.jar) go to target/classes (test scope: target/test-classes)
# 2) aapt compiles res/ + the res/ of every AAR that has one: R.java for com.zenvolio.app, com.zenvolio.core
#    and each such AAR's package (same ids), and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
res=()
pkgs=com.zenvolio.core
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case "$aar" in "$T"/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$pkgs"
