#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes into target/classes, and links src/main/res with their res through
# Debian's aapt. It writes the resource APK, the libraries' R classes and Robolectric's
# test_config.properties. The app's own R is the committed R.java; public.xml pins its ids.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/aar-unpacked" "$t/generated-sources/aapt"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes/com/android/tools"

res=()
packages=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -d "$d/res" ]; then
        # aapt 10 reads neither <id> elements nor formats on android: attrs, and wants "@+id/" outside values.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -F "$t/eujian.ap_" -J "$t/generated-sources/aapt" \
    --extra-packages "$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)"
rm "$t/generated-sources/aapt/com/sydavik/eujian/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/eujian.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.sydavik.eujian
EOF
