#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aar (their
# classes into target/classes, their res/ for aapt), pins the committed R ids through a generated
# public.xml, and compiles the resources with Debian's aapt v1 into target/resources.ap_ and the
# R classes of the library packages. The committed R classes stay and win over generated ones.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/public-res"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/public-res/values" "$T/assets"
res_dirs=(src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res_dirs+=("$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
python3 tools/public_xml.py "$T/public-res/values/public.xml" \
  src/main/java/com/mimevo/speedtest/R.java src/main/java/androidx/cardview/R.java -- "${res_dirs[@]}"
s_args=(-S "$T/public-res")
for r in "${res_dirs[@]}"; do s_args+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${s_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f "$T/generated-sources/r/com/mimevo/speedtest/R.java" "$T/generated-sources/r/androidx/cardview/R.java"
