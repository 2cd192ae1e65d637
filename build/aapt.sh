#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into target/classes), then makes the R classes of the app and of every unpacked AAR, and the resource package
# that Robolectric loads (binary mode), with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p src/main/assets $t/generated-sources/r $t/test-classes/com/android/tools
for f in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d" $t/classes
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  fi
done
res=(-S src/main/res)
pkgs=(com.ds.xmpp com.bramelor com.dorvelio.linkplay com.example.luyoutest com.ds.luyoutools)  # packages of the tree that read the resources through their own R
for d in $t/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
ta=$(cd "$t" && pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$ta/resources.ap_
android_custom_package=com.ixsatro.gameshow
P
# The werewolf app (com.bramelor), the second program: its own manifest over the same resources gives its own
# resource package and test config (read by its tests' runner, src/test/java/com/bramelor/WolfTestRunner.java).
# src/bramelor/res comes first: its layouts take the place of the main app's layouts of the same name in this
# package. Its R is com.bramelor.R above: the ids of the first run are pinned here (a generated public.xml), so
# that both packages number every resource alike; a difference is reported.
if [ -f src/bramelor/AndroidManifest.xml ]; then
  mkdir -p $t/bramelor/r $t/bramelor/ids/values $t/test-classes/com/bramelor
  { echo '<resources>'
    sed -n '/public static final class id {/,/^    }/s/.*int \([A-Za-z0-9_]*\)=\(0x[0-9a-f]*\);/<item type="id" name="\1"\/><public type="id" name="\1" id="\2"\/>/p' \
      $t/generated-sources/r/com/bramelor/R.java
    echo '</resources>'; } > $t/bramelor/ids/values/public.xml
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/bramelor/AndroidManifest.xml -A src/main/assets -S $t/bramelor/ids -S src/bramelor/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/bramelor/r -F $t/bramelor/resources.ap_
  cmp -s <(grep 'static final' $t/bramelor/r/com/bramelor/R.java) <(grep 'static final' $t/generated-sources/r/com/bramelor/R.java) \
    || echo "aapt: WARNING: the werewolf package numbers its resources unlike com.bramelor.R (a new id in src/bramelor/res?)" >&2
  cat > $t/test-classes/com/bramelor/test_config.properties <<P
android_merged_manifest=$PWD/src/bramelor/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$ta/bramelor/resources.ap_
android_custom_package=com.bramelor
P
fi
