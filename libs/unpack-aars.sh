#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to $1/aars: its classes.jar and libs/*.jar
# (plus META-INF/*.kotlin_module) into $1/classes, its res/ into $1/aar-res/<aar>/res, and the
# package of its manifest into $1/aar-res/<aar>/package when it has resources.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp" "$target/classes"
mkdir -p "$target/classes" "$target/aar-res" "$target/aar-tmp"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    tmp="$target/aar-tmp/$name"
    mkdir -p "$tmp"
    unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" > /dev/null
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        mkdir -p "$target/aar-res/$name"
        cp -r "$tmp/res" "$target/aar-res/$name/res"
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > "$target/aar-res/$name/package"
    fi
done
rm -rf "$target/aar-tmp"
