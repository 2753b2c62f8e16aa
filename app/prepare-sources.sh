#!/usr/bin/env bash
# 1. Copies the files of ../src/main/java that sources.txt names (globs; a line "!glob" takes
#    files out again) to $1/selected-src: the set of files the build compiles.
# 2. Runs Debian's aapt on ../src/main/res and the AARs' res/: R for the app and for each
#    library package (one set of ids) in $1/generated-sources/r, and the resource package
#    $1/resources.apk, which test_config.properties hands to Robolectric.
set -euo pipefail
shopt -s globstar nullglob
here=$(cd "$(dirname "$0")" && pwd)
target=$1
src="$here/../src/main/java"

rm -rf "$target/selected-src" "$target/generated-sources/r" "$target/classes"
mkdir -p "$target/selected-src" "$target/generated-sources/r"
declare -A chosen=()
while read -r line; do
    line=${line%%#*}; line=${line//[[:space:]]/}
    [ -z "$line" ] && continue
    if [[ $line == !* ]]; then
        for f in $(cd "$src" && echo ${line#!}); do unset "chosen[$f]"; done
    else
        matched=0
        for f in $(cd "$src" && echo $line); do [ -e "$src/$f" ] && { chosen[$f]=1; matched=1; }; done
        [ $matched = 1 ] || { echo "sources.txt: nothing matches $line" >&2; exit 1; }
    fi
done < "$here/sources.txt"
(cd "$src" && cp --parents "${!chosen[@]}" "$target/selected-src/")
echo "prepare-sources: ${#chosen[@]} files of src/main/java in the build"

framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
libres="$here/../libs/target/aar-res"
args=(-S "$here/../src/main/res")
packages=com.quavirex.newland:com.quavirex.payvicegamesdk
for dir in "$libres"/*/; do
    args+=(-S "$dir/res")
    packages+=":$(cat "$dir/package")"
done
[ -d "$here/../src/main/assets" ] && args+=(-A "$here/../src/main/assets")
log="$target/aapt.log"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$target/generated-sources/r" -M "$here/../src/main/AndroidManifest.xml" "${args[@]}" \
    --extra-packages "$packages" -I "$framework" -F "$target/resources.apk" > "$log" 2>&1 || true
# aapt can exit 0 when it fails: its output decides.
if grep -qi 'error' "$log" || [ ! -f "$target/resources.apk" ]; then cat "$log" >&2; exit 1; fi

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
