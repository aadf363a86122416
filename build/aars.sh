#!/bin/bash
# Unpacks the aars that Maven copied to target/aars (their classes into target/classes, the
# test ones into target/test-aar-classes, which surefire adds to the class path) and makes R with Debian's aapt from the app's resources
# and those of each library.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r
RES=()
PKGS=()
for kind in main test; do
    out=$T/classes
    [ $kind = test ] && out=$T/test-aar-classes
    for aar in $T/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d $out
        done
        if [ $kind = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            RES+=(-S "$dir/res")
        fi
        if [ $kind = main ] && [ -s "$dir/R.txt" ]; then
            PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${RES[@]}" \
    -A src/main/assets \
    -J $T/generated-sources/r \
    --extra-packages "$EXTRA" \
    -F $T/resources.ap_
