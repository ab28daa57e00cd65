# Run by the build: unpacks the AARs, links the resources with aapt.
set -e
t=target; mkdir -p $t/classes $t/gen $t/aar
for a in $(sed -n 's/^.*:aar=//p' $t/deps.properties); do
  d=$t/aar/$(basename $a); unzip -qo $a -d $d; unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages $(IFS=:; echo "${P[*]}") -J $t/gen -F $t/app.apk
javac -d $t/classes $(find $t/gen -name R.java ! -path '*/zenlatra/*')
