#!/usr/bin/env bash
# Runs in generate-sources: unpacks each AAR that Maven resolved (listed in target/aars.txt),
# puts its classes into target/classes, makes R and the resources apk with aapt, and writes
# Robolectric's test_config.properties onto the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

aars="$target/aars"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/assets" \
    "$target/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=com.quavora.common
IFS=':' read -r -a list < "$target/aars.txt" || true
for aar in "${list[@]}"; do
    [ -n "$aar" ] || continue
    version_dir=$(dirname "$aar")
    artifact=$(basename "$(dirname "$version_dir")")
    group=$(basename "$(dirname "$(dirname "$version_dir")")")
    dir="$aars/$group-$artifact-$(basename "$version_dir")"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
        done
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done

apk="$target/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$fw" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$apk"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$target/assets
android_resource_apk=$root/$apk
android_custom_package=com.quavora.scrat
PROPS
