#!/usr/bin/env bash
# Makes the AAR dependencies usable by javac, surefire and Robolectric.
# Input: target/aar/main.txt and target/aar/test.txt, written by
# maven-dependency-plugin:build-classpath (the AAR files in the local repository,
# ':'-separated, main = compile+runtime scope, test = all scopes).
# Output:
#   classes.jar (+ libs/*.jar) of each main AAR        -> target/classes
#   classes.jar (+ libs/*.jar) of each test-only AAR   -> target/test-classes
#   app res + every AAR's res linked by aapt            -> target/android/resources.ap_
#   R.java for the app and every AAR package            -> target/generated-sources/r
#   Robolectric's com/android/tools/test_config.properties -> target/test-classes
# Usage: android-resources.sh <project basedir> <build directory>
set -euo pipefail
base=$1
out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
app_pkg=com.evlerix.manager.rsaze
manifest=$base/src/main/AndroidManifest.xml
apk=$out/android/resources.ap_
gen=$out/generated-sources/r
ex=$out/aar/exploded

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: run ./setup-build-deps.sh" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw not found: run ./setup-build-deps.sh" >&2; exit 1; }

IFS=: read -r -a main_aars <"$out/aar/main.txt" || true
IFS=: read -r -a all_aars <"$out/aar/test.txt" || true

# unzip a jar into a class directory (the module-info of a library must not land there)
unjar() { unzip -qq -o "$1" -d "$2" && rm -f "$2/module-info.class"; }
# package="..." of an AndroidManifest.xml
manifest_package() { tr '\n' ' ' <"$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }

rm -rf "$ex"
mkdir -p "$ex" "$out/classes" "$out/test-classes/com/android/tools" "$out/android"

res_args=()
pkgs=()
n=0
for aar in "${main_aars[@]}"; do
  d=$ex/$((n += 1))-$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$out/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$out/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # an AAR whose R.txt is empty uses no R class of its own
  if [ -s "$d/R.txt" ]; then pkgs+=("$(manifest_package "$d/AndroidManifest.xml")"); fi
done

for aar in "${all_aars[@]}"; do
  case ":$(IFS=:; echo "${main_aars[*]}"):" in *":$aar:"*) continue ;; esac
  d=$ex/test-$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$out/test-classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$out/test-classes"; done
done

cat >"$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
PROPS

# aapt only when an input is newer than its output: an unchanged R.java is not recompiled
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$0" "$manifest" "$base/src/main/res" \
    "$base/src/main/assets" "$out/aar/main.txt" -newer "$apk" -print -quit 2>/dev/null)" ]; then
  echo "android resources are up to date"
  exit 0
fi

rm -rf "$gen"
mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vx "$app_pkg" || true; } | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# -S: the app's res first, then the AARs in Maven's dependency order; the first
# definition of a resource wins. --auto-add-overlay lets later -S dirs add resources.
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$manifest" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$fw" \
  -m -J "$gen" \
  --extra-packages "$extra" \
  -F "$apk"
