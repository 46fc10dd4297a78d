#!/bin/bash
# Run by Maven (generate-sources) after the AARs are copied into target/aars: unpacks them,
# puts each AAR's classes on the class path (target/classes; the tests' androidx.test ones on the
# test class path only), makes R for the app (in com.fendator.laguaz, the code's package; the
# manifest's package is the application id) and every library package with aapt, and the
# resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

res_args=()
packages=()
for packed in "$target"/aars/*.aar; do
    name=$(basename "$packed" .aar)
    aar="$target/aars/$name/"
    rm -rf "$aar" && unzip -qo "$packed" -d "$aar"
    test=; [[ "$name" = androidx.test.* ]] && test=1
    dest="$target/classes"
    [ -n "$test" ] && dest="$target/aar-test-classes"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
    done
    [ -n "$test" ] && continue
    [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ] && res_args+=(-S "${aar}res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    --custom-package com.fendator.laguaz \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -I "$framework" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fendator.laguaz
EOF
