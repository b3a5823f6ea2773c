#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes into target/classes, and runs Debian's aapt over the module's res and every AAR's res.
# It writes the R classes (target/generated-sources/r), the resource apk and Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r" "$T/resources.ap_"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=com.fenvolin.weidian.buyer
for aar in "$T"/aar/*.aar; do
  dir="$T/aar-unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects some newer forms: drop format on android: attrs, ids in values as items, @id -> @+id.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" \
  --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | grep -v 'Invalid ID 0x00000000' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

top=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.jalnelix.android.wdb.homepage
EOF
