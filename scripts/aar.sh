#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/aar (classes into target/classes, test-only ones into
# target/test-classes), then runs Debian's aapt over the app's and the libraries' resources to make
# R (the app's and each library's package) and target/resources.ap_. Argument: framework-res.apk.
set -euo pipefail
T=target
rm -rf "$T/aar/x"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aar/test/*.aar; do
  n=$(basename "$a" .aar) d="$T/aar/x/$n" out="$T/classes"
  [ -e "$T/aar/main/$n.aar" ] || out="$T/test-classes"
  unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -e "$j" ] && unzip -q -o "$j" -d "$out"
  done
  rm -rf "$out/META-INF"
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # aapt 1 reads neither <id name=.../> nor a format on android: attrs, and wants @+id in layouts.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
