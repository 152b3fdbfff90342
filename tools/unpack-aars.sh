#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in $1/aar-files/{main,test}: each one to $1/aar/<set>/<name>/,
# and its classes.jar and libs/*.jar into $1/classes (main) or $1/test-classes (test), since Maven
# puts no AAR on a class path.
set -euo pipefail
target=$1
for set in main test; do
  out=$target/classes; [ "$set" = test ] && out=$target/test-classes
  mkdir -p "$out" "$target/aar/$set"
  for aar in "$target/aar-files/$set"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$set/$name
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    touch "$dir/.done"
  done
  rm -rf "$out/META-INF/MANIFEST.MF" "$out/module-info.class" "$out/META-INF/versions"
done
