#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource package with aapt.
# Called by the pom: build-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1 framework=$2
base=$(cd "$target/.." && pwd)
classes=$target/classes tests=$target/test-classes libres=$target/aar-res gen=$target/generated-sources/r
mkdir -p "$classes" "$tests" "$libres" "$gen"

unpack() { # aar, class folder
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ] # 11: no META-INF to leave out
  done
  rm -rf "$tmp"
}

sources=(-S "$base/src/main/res") packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$classes"
  name=$(basename "$aar" .aar) dir=$libres/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || true
  [ -d "$dir/res" ] || continue
  # The AARs are written for aapt2; aapt 1 needs these forms.
  find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"/d' \
    -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
    -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
  find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  sources+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.cardview's R is checked in with the app's sources.
  if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$tests"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${sources[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

mkdir -p "$tests/com/android/tools"
cat > "$tests/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.hj.doctor
EOF
