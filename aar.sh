#!/bin/sh
# Called by the build (pom.xml): unpacks the classes of the AARs that maven-dependency-plugin copied
# (support libraries into target/classes, Robolectric's androidx.test ones into target/test-classes)
# and makes R and the resource table with Debian's aapt.
set -e
t=target res= pkgs=
for scope in main test; do
    out=$t/classes; [ $scope = test ] && out=$t/test-classes
    mkdir -p $out
    for a in $t/aar/$scope/*.aar; do
        x=$t/aar/x/$(basename $a .aar)
        rm -rf $x && mkdir -p $x && unzip -qo $a -d $x
        [ -f $x/classes.jar ] && unzip -qo $x/classes.jar -d $out
        if [ $scope = main ] && [ -n "$(ls -A $x/res 2>/dev/null)" ]; then
            res="$res -S $x/res"
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)"
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages ${pkgs#:} -F $t/resources.ap_
