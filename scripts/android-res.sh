#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes, and runs
# Debian's aapt over the app's res and every AAR's res. aapt writes target/resources.ap_ (read by
# Robolectric through test_config.properties) and the R classes of the app and of each library.
set -euo pipefail
target=$1
framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$top/src/main/res" "${res_args[@]}" -A "$top/src/main/assets" --extra-packages "$extra" \
  -m -J "$target/generated-sources/r" -F "$target/resources.ap_"
