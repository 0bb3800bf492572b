#!/usr/bin/env bash
# Run by the build (generate-sources): Maven puts no AAR on a classpath, so this unpacks each AAR's
# classes into target/classes (test-only AARs into target/test-classes), then makes the R classes of
# the app and of every library with resources, and the resource table, with Debian's aapt.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/tmp"

res=(-S src/main/res)
packages=()
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    out="$t/classes"
    case "$aar" in
        */test/*) [ -e "$t/aars/main/$name.aar" ] && continue; out="$t/test-classes" ;;
    esac
    dir="$t/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    # hellocharts' support-compat is there for its classes only; its resources clash with androidx
    case "$name" in support-compat-*) continue ;; esac
    [ -d "$dir/res" ] || continue
    # aapt 1 takes ids in values only as <item type="id">
    find "$dir/res" -path '*/values*' -name '*.xml' \
        -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
