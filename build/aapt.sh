#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt), puts their classes on the class paths,
# and builds the app's resources with Debian's aapt v1, generating R for the library packages.
# The app's own R.java and androidx/cardview/R.java are the committed ones.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
gen=$t/generated-sources/aapt
rm -rf $t/aars "$gen"
mkdir -p $t/aars $t/classes $t/test-classes "$gen"
res=()
pkgs=()
while read -r line; do
  aar=$(grep -o '/[^ ]*\.aar' <<<"$line") || continue
  dir=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=$t/classes
  [[ $line == *:test:* ]] && out=$t/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    # Forms that aapt v1 rejects, rewritten in the unpacked copy only.
    rm -rf "$dir"/res/*-v3[0-9]*
    # aapt2's macros, inlined where they are used.
    export MACROS; MACROS=$(perl -ne 'print "$1\t$2\n" while /<macro name="([^"]*)">([^<]*)<\/macro>/g' "$dir"/res/values/*.xml)
    [ -n "$MACROS" ] && grep -rl '@macro/' "$dir/res" | xargs -r perl -pi -e '
      BEGIN { %m = map { chomp; split /\t/ } split /^/, $ENV{MACROS} } s/\@macro\/([\w.]+)/$m{$1}/g'
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
      s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
      s/<macro name="[^"]*">[^<]*<\/macro>//g;' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    find "$dir/res" -path '*/color*' -name '*.xml' -exec perl -pi -e 's/\s*android:lStar="[^"]*"//g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
  fi
done < $t/aars.txt
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -0 arsc -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res[@]}" -J "$gen" -F $t/resources.ap_ --extra-packages "$extra"
rm -f "$gen"/apps/monitorings/appweather/R.java
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=apps.monitorings.appweather\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
