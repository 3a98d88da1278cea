#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every unpacked AAR where javac and
# the tests find them, and links the app's resources with the libraries' through Debian's aapt
# into the R classes and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
rm -rf "$T/lib-res"
packages=()
res_args=(-S src/main/res)
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name/"
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    # Test-only AARs (brought by Robolectric) go to the test classes.
    case "$name" in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = "$T/classes" ] && [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)")
    # aapt (Android 10) knows no framework attributes of API 30 and up, and reads no forward
    # "@id/x" reference, no <id> tag and no format= on an android: attr in a declare-styleable.
    mkdir -p "$T/lib-res/$name"
    for sub in "$dir"res/*/; do
        case "$(basename "$sub")" in *-v3[0-9]*) continue ;; esac
        cp -r "$sub" "$T/lib-res/$name/"
    done
    find "$T/lib-res/$name" -name '*.xml' -exec sed -i \
        -e 's/"@id\//"@+id\//g' -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' \
        -e 's/\(<attr name="android:[A-Za-z]*"\) *format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" *\(name="android:\)/<attr \1/g' {} +
    res_args+=(-S "$T/lib-res/$name")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/app.ap_"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/app.ap_
android_custom_package=com.tormevel.app
PROPS
