#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies and runs Debian's aapt to write R and the resource package.
#   build-tools/android-resources.sh <build directory>
# AAR classes go into <build>/classes; each library's res/ is given to aapt, and the package of every
# library that has resources is added to --extra-packages so that aapt writes its R class too.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
aars=$out/aar
work=$out/aar-unpacked
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/generated-sources/apklib" "$work"
res_args=()
packages=com.example.yangxiaolong.commonlib
for f in "$aars"/*; do
  [ -f "$f" ] || continue
  name=$(basename "$f")
  dir=$work/${name%.*}
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  fi
  case "$name" in
    *.apklib)
      [ -d "$dir/src" ] && cp -r "$dir/src/." "$out/generated-sources/apklib/"
      # IcsLinearLayout overrides a LinearLayout method with weaker access on SDK 35; it and the two
      # indicators built on it are unused here (the app uses CirclePageIndicator)
      rm -f "$out"/generated-sources/apklib/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      ;;
    *.aar)
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
      done
      pkg=""
      [ -s "$dir/R.txt" ] && pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      ;;
  esac
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -n "$pkg" ]; then packages=$packages:$pkg; fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
{
  echo "android_resource_apk=$out/resources.ap_"
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_merged_assets=$root/src/main/assets"
  echo "android_custom_package=com.zalbenix"
} > "$cfg/test_config.properties"
