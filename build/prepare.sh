#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied into
# target/aar on the class path, compiles the app's resources with Debian's aapt (R classes and
# target/resources.ap_), and writes the configuration through which Robolectric finds them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/aapt"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/aar/unpacked"

res_args=()
packages=()
unpack() {
  local out="$target/aar/unpacked/$(basename "$1" .aar)"
  rm -rf "$out"
  unzip -qo "$1" -d "$out"
  if [ -f "$out/classes.jar" ]; then
    unzip -qo "$out/classes.jar" -d "$2"
  fi
  if [ -d "$out/res" ]; then
    res_args+=(-S "$out/res")
  fi
  if [ -s "$out/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
done
main_res=("${res_args[@]}")
main_packages=("${packages[@]}")
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${main_packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${main_res[@]}" -A "$base/src/main/assets" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenbenor.rallazo
PROPS
