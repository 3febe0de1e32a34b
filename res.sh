#!/bin/sh
# Run by maven-antrun-plugin (generate-sources) after maven-dependency-plugin copied every
# AAR to target/aars/<scope>/.  $1 = a classpath holding jetifier-processor.
set -e
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
# AARs still compiled against the old Support Library need Jetifier (Gradle: android.enableJetifier)
OLD=""
for a in "$T"/aars/*/*.aar; do
  unzip -p "$a" classes.jar > "$T/c.jar"
  if unzip -p "$T/c.jar" | grep -qa android/support/ && ! unzip -p "$T/c.jar" | grep -qa androidx/
  then OLD="$OLD $a"; fi
done
rm "$T/c.jar"
[ -z "$OLD" ] || java -cp "$1" Jetify.java $OLD
RES="" PKGS=""
for a in "$T"/aars/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q "$a" -d "$d"
  case "$a" in */aars/test/*) out="$T/test-classes" ;; *) out="$T/classes"
    if [ -d "$d/res" ]; then RES="$RES -S $d/res"
      # aapt 1 rejects two aapt2-isms: <id name=".."/> and format= on android: attrs
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' {} +
    fi
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)" ;;
  esac
  # AAR code -> javac and test classpath
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$out"; done
done
# one resource table for app + all AARs; R.java for the app and for every AAR package
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml \
  -S src/main/res $RES --extra-packages "${PKGS#:}" -J "$T/generated-sources/r" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.garvalia.bbq
P
