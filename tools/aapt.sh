#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar/{main,test}, puts their classes on the class path (target/classes, target/test-classes),
# makes R and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
t=target
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  mkdir -p $out
  for a in $t/aar/$kind/*.aar; do
    d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f $j ] && unzip -qo $j -d $out -x 'META-INF/*'
    done
  done
done
res=""
for d in $t/aar/main/*/; do [ -d ${d}res ] && res="$res -S ${d}res"; done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/main/*/AndroidManifest.xml | paste -sd:)
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages $pkgs -F $t/kpopquiz.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/kpopquiz.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
