#!/usr/bin/env bash
# Run by pom.xml before compiling: puts the AARs' classes into target/classes (Maven puts no AAR on a
# class path), links the app's and the AARs' resources with Debian's aapt into R.java and
# target/resources.ap_, and tells Robolectric where they are. ratingdialog's classes are rewritten
# onto androidx by pom.xml after this.
set -euo pipefail
shopt -s nullglob
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  if [[ $aar != *ratingdialog* ]]; then
    for jar in "$d"/*.jar "$d"/libs/*.jar; do unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; done
  fi
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.solrovex.spider\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
