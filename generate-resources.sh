#!/usr/bin/env bash
# Run by Maven: unpacks the AARs into target/classes, makes R, the resource apk and the proto classes.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/proto
for a in $T/aar/*.aar; do [ -d $a.d ] || (mkdir $a.d && cd $a.d && jar xf ../$(basename $a)); done
find $T/aar -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find $T/aar -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
S=; P=
for d in $T/aar/*.aar.d; do
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S -A src/main/assets -J $T/generated-sources/r -F $T/app.ap_ --extra-packages ${P#:}
protoc -I$PWD/src/main/proto --java_out=$T/generated-sources/proto $PWD/src/main/proto/*.proto
for j in $T/aar/*.aar.d/classes.jar $T/aar/*.aar.d/libs/*.jar; do [ ! -f $j ] || (cd $T/classes && jar xf ../../$j); done
