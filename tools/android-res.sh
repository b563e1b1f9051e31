#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin has copied every AAR into target/aar-files/.
#  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes (so they are on compile+test class paths)
#  2. copies each AAR's res/ into target/res-libs/<artifactId>/, dropping -vNN dirs with NN > 29 and API>29 attrs
#  3. runs aapt (API 29 framework-res.apk) -> R.java for the app package + every library package, and target/resources.ap_
#  4. links the files listed in sources.txt into target/src-selected and writes test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$PWD/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/classes" "$T/res-libs" "$T/stamps"
S_ARGS=(); PKGS=()
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); d="$T/aars/$name"
  if [ ! -e "$T/stamps/$name" ] || [ "$aar" -nt "$T/stamps/$name" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true; done
    out="$T/res-libs/$name"; rm -rf "$out"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      mkdir -p "$out"
      for rd in "$d"/res/*/; do
        q=$(basename "$rd")
        v=$(echo "$q" | grep -oE -- '-v[0-9]+' | tr -dc 0-9 || true)
        if [ -n "$v" ] && [ "$v" -gt 29 ]; then continue; fi
        cp -r "$rd" "$out/$q"
      done
      python3 tools/fixres.py "$out"
    fi
    touch "$T/stamps/$name"
  fi
  if [ -d "$T/res-libs/$name" ]; then
    S_ARGS+=(-S "$T/res-libs/$name")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
# local stand-ins for framework attributes newer than API 29
mkdir -p "$T/res-compat/values"
cat > "$T/res-compat/values/compat_attrs.xml" <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<resources><attr name="android_lStar" format="float"/></resources>
XML
# 4. selected sources: the files listed in sources.txt, and every stand-in under stubs/java
rm -rf "$T/src-selected"; mkdir -p "$T/src-selected"
{ grep -vhE '^\s*(#|$)' sources.txt ${EXTRA_SOURCES:-} | sed 's|^|src/main/java/|' || true
  if [ -d stubs/java ]; then find stubs/java -name '*.java' -o -name '*.kt'; fi; } | sort -u | while read -r f; do
  rel=${f#src/main/java/}; rel=${rel#stubs/java/}
  [ -f "$f" ] || { echo "android-res: listed file missing: $f" >&2; exit 1; }
  mkdir -p "$T/src-selected/$(dirname "$rel")"; ln -sf "$PWD/$f" "$T/src-selected/$rel"; done
# 3. aapt
EXTRA=$(printf '%s\n' "${PKGS[@]}" com.fenvaro.camera.fa | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" -S src/main/res -S "$T/res-compat" "${S_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J "$T/src-selected" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1 || { cat "$T/aapt.log" | head -50; exit 1; }
mkdir -p "$T/test-classes/com/android/tools" "$T/merged-assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$PWD/src/main/res
android_merged_assets=$( [ -d src/main/assets ] && echo "$PWD/src/main/assets" || echo "$T/merged-assets")
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: ${#S_ARGS[@]} res args, R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
