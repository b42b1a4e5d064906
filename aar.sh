#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks each AAR that dependency:copy-dependencies left in
# target/aars, puts its classes where the compiler and the tests find them, and makes R and the
# resource apk from src/main/res and the AARs' res with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=()
for f in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    case $d in
        *androidx.test*) dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    if [ -f "$d/classes.jar" ]; then (cd "$dest" && jar xf "$d/classes.jar"); fi
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.mediacompat:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:yuku.ambilwarna \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
# Robolectric's binary resource mode reads the manifest and the resource apk from here.
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=proyecto.masterupv.misrutas\n' \
    "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
