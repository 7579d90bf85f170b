#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-resources) after maven-dependency-plugin (generate-sources) has
# copied every AAR dependency to target/aar. It
#  - unzips each AAR's classes.jar (and libs/*.jar) into target/classes, where javac and surefire see them;
#  - links the app's and the AARs' resources with aapt (aapt1) into target/resources.ap_ and compiles
#    the R classes of the app and of every library that has an R.txt;
#  - writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target X=target/aar-x
rm -rf "$X" "$T/r"; mkdir -p "$X" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=()
for aar in "$T"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(grep -om1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
rm -rf "$T/aar"  # so that an AAR of an old version is not picked up after a version change
# aapt1 does not know three things that aapt2-era AARs use: <id name=...>, a format on an android: attr
# inside a declare-styleable, and @id/ references to ids that only another layout creates.
find "$X" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find "$X" -path '*/res/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$T/r" -F "$T/resources.ap_"
javac --release 17 -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
