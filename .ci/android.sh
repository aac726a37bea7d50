#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, compiles the app's and the libraries' resources with Debian's
# aapt (R classes and the resource package Robolectric loads), and writes the classpaths that
# kapt, kotlinc, javac and surefire take, since none of them reads .aar files.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=$PWD/target
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r" && mkdir -p "$X" "$T/generated-sources/r" "$T/lstar/res/values"
jars=() res=() pkgs=()
for a in "$T"/aar/*.aar; do
  d=$X/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  jars+=("$d/classes.jar" "$d"/libs/*.jar)
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    # aapt 10 doesn't know aapt2's <id name="..."/> form.
    grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' || true
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# androidx.core uses android:lStar, which API 29's framework-res lacks: a tiny framework
# package declares it at its real id.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/attrs.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"
FW=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW -I "$T/lstar.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" 2> >(grep -v 'entry count inconsistent\|beyond type entryCount' >&2)
# The committed R.java is the app's R, with the same ids (res/values/public.xml).
rm "$T/generated-sources/r/com/telrorio/R.java"
aars=$(IFS=:; echo "${jars[*]}")
main=$(tr ':' '\n' < "$T/cp-main.txt" | grep -v '\.aar$' | paste -sd:)
test=$(tr ':' '\n' < "$T/cp-test.txt" | grep -v '\.aar$' | paste -sd:)
printf '%s' "$main:$aars" > "$T/android.cp"
printf '%s' "$test:$aars" > "$T/test.cp"
printf '%s' "${aars//:/,}" > "$T/aar.cp"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.telrorio\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
