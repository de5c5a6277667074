#!/usr/bin/env bash
# Prepares the Android parts Maven can't: unpacks the AARs' classes onto the class path and
# builds R and the resources package with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aars/exploded" "$T/generated-sources/r"

explode() { # $1 = aar file; prints its exploded folder
    local d="$T/aars/exploded/$(basename "$1" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -qo "$1" -d "$d"
    fi
    echo "$d"
}

unpack_classes() { # $1 = aar folder, $2 = output classes folder
    local stamp="$2/.unpacked-$(basename "$1")" jar
    [ -f "$stamp" ] && return 0
    for jar in "$1/classes.jar" "$1"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # support-v4's classes.jar is empty (unzip exits 11); the app's Volley stand-ins replace two classes
        local skip=()
        case "$1" in *volley*) skip=(-x 'com/android/volley/toolbox/NetworkImageView*.class'
            'com/android/volley/toolbox/StringRequest*.class');; esac
        unzip -qo "$jar" -d "$2" "${skip[@]}" || [ $? -eq 11 ]
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    touch "$stamp"
}

RES_ARGS=()
PKGS=()
for aar in "$T"/aars/main/*.aar; do
    d=$(explode "$aar")
    unpack_classes "$d" "$T/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES_ARGS+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    d=$(explode "$aar")
    unpack_classes "$d" "$T/test-classes"
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$EXTRA"
