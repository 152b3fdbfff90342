#!/usr/bin/env bash
# Links the app's res (first) with every library AAR's res, rewritten by fix-res.py, against Debian's
# framework-res.apk (API 29): writes R.java for the app and each library package, and $1/resources.ap_.
set -euo pipefail
target=$1; app=$2
framework=/usr/share/android-framework-res/framework-res.apk
here=$(cd "$(dirname "$0")" && pwd)
python3 "$here/fix-res.py" "$target/aar/main" "$target/res-fixed" "$framework"
args=(-S "$app/res")
pkgs=()
# material's res come right after the app's: the first -S that holds a name wins
for dir in "$target/res-fixed"/com.google.android.material.material/ "$target/res-fixed"/*/; do
  name=$(basename "$dir")
  [ "$name" = _ids ] && continue
  [[ " ${args[*]} " == *" $dir "* ]] && continue
  args+=(-S "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar/main/$name/AndroidManifest.xml" | head -1)
  [ -s "$target/aar/main/$name/R.txt" ] && [ -n "$pkg" ] && pkgs+=("$pkg")
done
args+=(-S "$target/res-fixed/_ids")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" "${args[@]}" \
  $( [ -d "$app/assets" ] && echo -A "$app/assets" ) -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
