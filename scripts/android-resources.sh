#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, exec-maven-plugin).
# 1. Unpacks the androidx AARs copied by maven-dependency-plugin: their classes go to target/classes
#    (test-only AARs to target/test-classes), their resources are rewritten where Debian's aapt v1
#    can't read them as shipped.
# 2. Compiles the app's and the AARs' resources with aapt into R.java files (final ids) and an .ap_.
# 3. Writes Robolectric's test_config.properties, which points it at the manifest and the .ap_.
# Each step is skipped when its inputs are unchanged.
set -euo pipefail

TARGET=$1
FRAMEWORK_RES=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
UNPACKED=$TARGET/aars/unpacked
mkdir -p "$UNPACKED" "$TARGET/classes" "$TARGET/test-classes"

unpack() { # aar destination-for-classes
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$UNPACKED/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$dir/res" ]; then
    # aapt v1: <id name="x"/> is not understood; format= on android: attrs inside a styleable is
    # a redefinition; android:lStar (API 31) is unknown to the framework-res it compiles against.
    find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr name="android:lStar"\s*/>##g'
  fi
  touch "$dir/.done"
}

for aar in "$TARGET"/aars/main/*.aar; do
  unpack "$aar" "$TARGET/classes"
done
for aar in "$TARGET"/aars/test/*.aar; do
  [ -f "$TARGET/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$TARGET/test-classes"
done

# Resources: the app's first, then every main AAR that has any.
RES_ARGS=(-S "$BASE/src/main/res")
PACKAGES=()
for aar in "$TARGET"/aars/main/*.aar; do
  dir=$UNPACKED/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")

GEN=$TARGET/generated-sources/r
AP=$TARGET/resources.ap_
STAMP=$TARGET/aapt.stamp
if [ ! -f "$STAMP" ] || [ -n "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" -newer "$STAMP" -print -quit)" ] \
   || [ "$(find "$BASE/src/main/res" "$BASE/src/main/assets" | wc -l)" != "$(cat "$TARGET/aapt.count" 2>/dev/null)" ]; then
  rm -rf "$GEN" && mkdir -p "$GEN"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" \
    -A "$BASE/src/main/assets" -J "$GEN" --extra-packages "$EXTRA" -F "$AP"
  # AppCompatResources reads ColorStateListItem_android_lStar at SDK 35; the attr was dropped above.
  grep -rl 'ColorStateListItem_lStar' "$GEN" | while read -r f; do
    sed -i -E 's#(public static (final )?int ColorStateListItem_lStar ?= ?([0-9x]+);)#\1 public static final int ColorStateListItem_android_lStar=\3;#' "$f"
  done || true
  find "$BASE/src/main/res" "$BASE/src/main/assets" | wc -l > "$TARGET/aapt.count"
  touch "$STAMP"
fi

CONFIG=$TARGET/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CONFIG")"
cat > "$CONFIG" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$AP
android_custom_package=stretching.stretch.splits.flexibilitytraining
EOF
