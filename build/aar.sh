#!/bin/bash
# Unpacks each AAR that Maven resolved: its classes go on the class path (test-only AARs into
# aar-test-classes), its res/ into the aapt run that makes R and the resource apk for Robolectric.
set -e
T="$1"; cd "$(dirname "$0")/.."
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/aars"
res=(); pkgs=()
for aar in $(tr ';' '\n' < "$T/aars.txt"); do
  d="$T/aars/$(basename "$aar" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  case "$aar" in */androidx/test/*) out="$T/aar-test-classes";; *) out="$T/classes";; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra" -S src/main/res "${res[@]}"
