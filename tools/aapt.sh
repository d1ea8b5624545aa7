#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path (target/classes),
# makes R with one aapt run over src/main/res and every AAR's res/, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != com.norvenix.trony ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.norvenix.trony
PROPS
