#!/usr/bin/env bash
# Unpacks the AARs and the apklib that maven-dependency-plugin copied into target/android/libs,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes),
# and runs Debian's aapt once for R.java and the resource apk that Robolectric reads.
# Usage: prepare-android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
libs=$target/android/libs

unpack() { # <aar dir> <class output dir>
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        rm -rf "$target/android/aar/$name"
        mkdir -p "$target/android/aar"
        unzip -q -o "$aar" -d "$target/android/aar/$name"
        mkdir -p "$2"
        for jar in "$target/android/aar/$name"/classes.jar "$target/android/aar/$name"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack "$libs/main" "$target/classes"
unpack "$libs/test" "$target/test-classes"

# The apklib holds Java sources and res; its bundled support-v4 jar stays out.
vpi=$target/android/viewpagerindicator
rm -rf "$vpi"
unzip -q -o "$libs/main/library.apklib" -d "$vpi" -x 'libs/*'
# Its private hasDividerBeforeChildAt clashes with a hidden method of LinearLayout in API 35.
sed -i 's/hasDividerBeforeChildAt/icsHasDividerBeforeChildAt/g' \
    "$vpi/src/com/viewpagerindicator/IcsLinearLayout.java"

gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/android"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" \
    -S "$vpi/res" \
    -S "$target/android/aar/preferencefragment/res" \
    -S "$target/android/aar/appcompat-v7/res" \
    -I "$framework" \
    --extra-packages android.support.v7.appcompat:android.support.v4.preferencefragment:com.viewpagerindicator \
    -J "$gen" \
    -F "$target/android/resources.ap_"
# src/main/java holds the app's own Manifest class; aapt's copy would be a second one.
rm -f "$gen/com/norroza/liflet/Manifest.java"

# Robolectric finds the resources and the manifest through this file.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norroza.liflet
EOF
