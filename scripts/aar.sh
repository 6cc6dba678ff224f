#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources). Maven puts no AAR on a class path,
# so this unpacks each AAR that copy-dependencies left in target/aar: its classes go to
# target/classes (test-only AARs to target/test-classes), and its resources are compiled by aapt
# together with the app's into target/resources.ap_, with an R class for the app and each library.
# It also tells Robolectric where the compiled resources and the manifest are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  [ "$out" = "$t/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=net.tordavan.app.fsl
PROPS
