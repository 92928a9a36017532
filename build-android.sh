#!/usr/bin/env bash
# The Android part of the Maven build (called by maven-antrun in generate-sources):
# unpacks each AAR's classes into the class output folder, then has Debian's aapt link the app's
# resources with every AAR's resources into R classes and the resources apk Robolectric reads.
# Arguments: AAR folder, R source folder, class output folder, resources apk.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 apk=$4
base=$(cd "$(dirname "$0")" && pwd)
work=$aars/unpacked
rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" "$classes"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 does not read three forms these libraries use.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case "$pkg" in
            androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
            *) packages+=("$pkg") ;;
        esac
    fi
done
rm -f "$classes/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
if ! out=$(aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M "$base/src/main/AndroidManifest.xml" \
        -I /usr/share/android-framework-res/framework-res.apk \
        "${res_args[@]}" -J "$rdir" --extra-packages "$extra" -F "$apk" 2>&1); then
    echo "$out" >&2
    exit 1
fi
