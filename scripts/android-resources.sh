#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into target/aars, puts their classes where javac
# and surefire see them, and runs Debian's aapt once to make R for the app, its libraries and the
# AARs, and the resource package Robolectric loads (target/resources.ap_).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/aar-unpacked $T/generated-sources/r
RES_ARGS=()
PACKAGES=(com.android.audio.player com.kp)
for scope in compile test; do
    [ -d $T/aars/$scope ] || continue
    for aar in $T/aars/$scope/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar-unpacked/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$(cd "$OLDPWD" && realpath "$aar")")
        fi
        dest=$T/classes
        [ $scope = test ] && dest=$T/test-classes
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $dest
        done
        if [ $scope = compile ]; then
            [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && PACKAGES+=("$pkg")
        fi
    done
done
extra=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
