#!/bin/bash
# Usage: android-prepare.sh <basedir> <builddir> <app package>
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to <builddir>/aar-files.
set -euo pipefail
BASE=$1; T=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$T/aars                        # one unpacked dir per AAR
GEN=$T/generated-sources/aapt       # R.java files (added as a source root by build-helper)
mkdir -p "$AARS" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

S_ARGS=(); PKGS=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar); d=$AARS/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt2-only syntax that aapt1 rejects: <id name=".."/>, and a format on a framework attr in a styleable
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt1 does not accept @id/x when x is only declared (@+id/x) further down the same file
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  # class path: unpack classes.jar (+ libs/*.jar) into target/classes; test-only AARs into target/test-classes
  dest=$T/classes
  case "$name" in androidx.test.*) dest=$T/test-classes;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done

# Only generate R classes for library packages whose R is actually referenced by library code
# (halves the amount of R.java that javac has to compile).
REF=$T/aapt-referenced-packages.txt
for j in "$AARS"/*/classes.jar; do unzip -p "$j" '*.class'; done \
  | { grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' || true; } | sed 's#/R\$.*##' | tr / . | sort -u > "$REF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -Fxf "$REF" | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASE/src/main/res" "${S_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$T/resources.ap_"

# Robolectric (binary resources) reads this from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
