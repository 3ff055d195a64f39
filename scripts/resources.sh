#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource APK with aapt2.
# $1: Maven's target folder. Run by the build (generate-sources).
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.garlatia.tv com.hx.tv.common com.hx.tv.detail com.hx.tv.login com.hx.tv.moviedom com.hx.tv.my com.hx.tv.pay com.hx.tv.player com.hx.tv.query com.hx.tv.screen com.hx.tv.screen.projection com.github.norderel.android.aimee.app"
mkdir -p "$T/classes" "$T/aar-classes" "$T/aar-x" "$T/res-flat" "$T/test-classes/com/android/tools"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
links=() packages=()
fresh=$([ -n "$(ls -A "$T/aar-classes")" ] && echo 0 || echo 1)
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar); x="$T/aar-x/$name"
  if [ "$fresh" = 1 ] || [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    # target/classes for kotlinc, javac and Surefire; target/aar-classes for kapt, which leaves
    # target/classes off its class path.
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" && unzip -qo "$j" -d "$T/aar-classes"
    done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      aapt2 compile --dir "$x/res" -o "$T/res-flat/$name.zip"
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -f "$T/res-flat/$name.zip" ] && links+=(-R "$T/res-flat/$name.zip")
done
rm -f "$T/res-flat/app.zip"
aapt2 compile --dir "$ROOT/src/main/res" -o "$T/res-flat/app.zip"
extra=$(echo $APP_PACKAGES "${packages[@]}" | tr ' ' '\n' | sort -u | grep -vx com.garlatia.tv | paste -sd:)
# stable-ids.txt keeps the ids that the tree's own R classes name (aimee.R.string.app_name).
aapt2 link --auto-add-overlay -I "$FW" "${links[@]}" -R "$T/res-flat/app.zip" \
  --stable-ids "$ROOT/scripts/stable-ids.txt" \
  --manifest "$ROOT/src/main/AndroidManifest.xml" -A "$ROOT/src/main/assets" --java "$T/generated-sources/r" \
  --extra-packages "$extra" -o "$T/app-res.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.apk
android_custom_package=com.garlatia.tv
P
