#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/{main,test}: each classes.jar into
# target/classes (test-only AARs into target/test-classes), then runs Debian's aapt once over
# the app's res/ and every main AAR's res/ to make R for the app and each library package, and
# writes the test_config.properties through which Robolectric finds the app's resources.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
work=$target/aar/unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$target/test-classes
  [ -f "$target/aar/main/$name.aar" ] && dest=$target/classes
  mkdir -p "$work/$name"
  unzip -qo "$aar" -d "$work/$name"
  [ -f "$work/$name/classes.jar" ] && unzip -qo "$work/$name/classes.jar" -d "$dest"
  if [ "$dest" = "$target/classes" ] && [ -d "$work/$name/res" ]; then
    res_args+=(-S "$work/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.rentera
PROPS
