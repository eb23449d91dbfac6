#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies and makes R and the compiled resources with Debian's aapt.
# Called by the POM in generate-sources; $1 is Maven's local repository.
set -euo pipefail
repo="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar $t/apklib $t/generated-sources/r $t/test-classes/com/android/tools $t/monitor
for aar in $t/deps/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -d $t/aar/$name ]; then
    mkdir -p $t/aar/$name
    unzip -q -o "$aar" -d $t/aar/$name
    [ -f $t/aar/$name/classes.jar ] && unzip -q -o $t/aar/$name/classes.jar -d $t/classes -x 'META-INF/*'
  fi
done
if [ ! -d $t/apklib/pulltorefresh ]; then
  unzip -q -o $t/deps/library-2.1.1.apklib -d $t/apklib/pulltorefresh
fi
monitor="$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar"
[ -f $t/monitor/classes.jar ] || { [ -f "$monitor" ] && unzip -q -o "$monitor" classes.jar -d $t/monitor || true; }
vpi=$(ls -d $t/aar/library-2.4.1.1)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S $vpi/res -S $t/apklib/pulltorefresh/res \
  --extra-packages com.viewpagerindicator:com.handmark.pulltorefresh.library \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welravio.app.digitalcity
EOT
