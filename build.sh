#!/bin/bash
# Does the Android build's work (resources, R classes, Capacitor's classes), then runs the tests.
set -e
npm ci
mvn -q dependency:copy-dependencies
c=node_modules/@capacitor/android/capacitor/src/main
t=target
S="-S $c/res"
P=com.getcapacitor.android
for a in $t/dependency/*.aar; do
  d=$t/aar/$(basename $a .aar)
  mkdir -p $d/res
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  S="$S -S $d/res"
  P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
sed -i 's/<id /<item type="id" /' $t/aar/*/res/values/values.xml
mkdir -p $t/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -I $t/dependency/android-all-*.jar -A src/main/assets -A $c/assets --extra-packages $P -J $t/gen -F $t/app.apk
rm $t/gen/site/pritezo/chat/R.java
javac -nowarn -d $t/classes -cp "$t/classes:$t/dependency/*" $(find $c/java $t/gen -name '*.java')
mvn test
