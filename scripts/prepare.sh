#!/usr/bin/env bash
# Runs before Maven: fetches the AAR libraries of scripts/aars.txt, unpacks them into .build/aar, and compiles
# src/main/res with Debian's aapt into R classes (.build/gen) and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
B=.build
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "prepare: needs Debian's aapt and android-framework-res" >&2; exit 1; }
mkdir -p "$B/aar" "$B/gen"

# 1. AARs: one throw-away POM that names each AAR without its dependencies.
if [ ! -f "$B/aar/.done" ] || [ scripts/aars.txt -nt "$B/aar/.done" ]; then
  deps=$(grep -v '^#' scripts/aars.txt | awk -F: 'NF>=3 {printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n", $1, $2, $3}')
  cat > "$B/aars-pom.xml" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local</groupId><artifactId>aars</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>$deps</dependencies></project>
POM
  mvn -B -q -f "$B/aars-pom.xml" dependency:copy-dependencies -DoutputDirectory="$PWD/$B/aar/files" -Dmdep.stripVersion=true
  for f in "$B"/aar/files/*.aar; do
    name=$(basename "$f" .aar)
    rm -rf "$B/aar/$name"; mkdir -p "$B/aar/$name"
    unzip -q -o "$f" -d "$B/aar/$name"
    if [ -f "$B/aar/$name/classes.jar" ]; then cp "$B/aar/$name/classes.jar" "$B/aar/$name.jar"
    else (cd "$B/aar" && mkdir -p empty && jar cf "$name.jar" -C empty .); fi
  done
  touch "$B/aar/.done"
fi

# 2. Resources: R for the manifest package, every AAR package with res/, and this project's own R packages.
own=com.quaroren.base:com.norlatix.common:com.evtevia.applib:com.evtevia.cardlib:com.evtevia.master:com.evtevia.educationlib:org.apache.cordova:com.faceplatorm
res=() pkgs=$own
for d in "$B"/aar/*/; do
  grep -q "^[^#]*:$(basename "$d"):[^:]*:classes-only" scripts/aars.txt && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf "$B/gen"; mkdir -p "$B/gen" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -F "$B/resources.ap_" -J "$B/gen" --extra-packages "$pkgs"

# 3. What Robolectric reads to find the app's resources.
mkdir -p src/test/resources/com/android/tools
cat > src/test/resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evtevia.quaroren
PROPS
