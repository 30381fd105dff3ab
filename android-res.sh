#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself. Maven runs this script (exec-maven-plugin,
# phase generate-sources) after maven-dependency-plugin has copied every AAR of the dependency
# tree to target/aar/<groupId>.<artifactId>-<version>.aar.
#   1. each AAR is unzipped next to itself; its classes.jar (and libs/*.jar) go into
#      target/classes, so they are on the compile and test class path;
#   2. aapt compiles src/main/res and every AAR's res, with src/main/assets, into
#      target/resources.ap_ and writes R.java for the app package and every AAR package
#      (--extra-packages) into target/generated-sources/aapt;
#   3. target/test-classes/com/android/tools/test_config.properties tells Robolectric where
#      the manifest and the resource apk are.
# Usage: android-res.sh <basedir> <builddir> <R package>
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
base=$1
out=$2
pkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/aapt

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

# app resources first: with several -S the first one wins
args=(package -f -m --auto-add-overlay --custom-package "$pkg"
      -M "$base/src/main/AndroidManifest.xml" -I "$fw" -S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=()

mkdir -p "$out/classes"
for aar in "$out"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && args+=(-S "$dir/res")
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && args+=(-A "$dir/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
done
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)")

rm -rf "$gen"
mkdir -p "$gen"
aapt "${args[@]}" -J "$gen" -F "$out/resources.ap_"

# read by org.robolectric.internal.DefaultManifestFactory (Robolectric 4.18.1)
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS

# the test JVM's java.io.tmpdir (see argLine in pom.xml)
mkdir -p "$out/tmp"
