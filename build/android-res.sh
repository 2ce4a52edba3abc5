#!/usr/bin/env bash
# The Android part of the build that Gradle would do: unpacks the library AARs onto the class path,
# links the app's and the libraries' resources with aapt (R for each package and the resource apk),
# writes Robolectric's test_config.properties and stages the sources that are compiled.
# Run by Maven (exec-maven-plugin, generate-sources) from the project folder; EXCLUDED lists the
# files of src/main/java kept out of the compile.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/generated-sources/r" "$T/src-main"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# 1. Unpack each AAR (again only when the AARs changed); its classes go where the compilers and the
#    tests find them.
fresh=
if [ ! -e "$T/aar-unpacked/.done" ] || [ -n "$(find "$T/aar" -newer "$T/aar-unpacked/.done" -name '*.aar')" ]; then
  rm -rf "$T/aar-unpacked"
  fresh=1
fi
res_args=()
packages=()
for scope in compile runtime test; do
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-unpacked/$scope/$(basename "$aar" .aar)"
    if [ -n "$fresh" ]; then
      mkdir -p "$d"
      unzip -qo "$aar" -d "$d"
      dest="$T/classes"
      [ $scope = test ] && dest="$T/test-classes"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
      done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 2. aapt v1 does not read some forms that newer library builds write; rewrite the unpacked copies.
if [ -n "$fresh" ]; then
  find "$T/aar-unpacked" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name=/<item type="id" name=/g;
    s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
    s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;'
  find "$T/aar-unpacked" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  touch "$T/aar-unpacked/.done"
fi

# 3. Link: the app's res first, so that its values win.
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 4. The R files are large with their comments; javac reads them faster without.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs; s/\n\s*\n/\n/g'

# 5. Robolectric reads the manifest, the resource apk and the package from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=origo.swh
EOF

# 6. The sources that are compiled: src/main/java without the excluded files.
cp -r src/main/java "$T/src-main"
for f in ${EXCLUDED:-}; do rm -rf "$T/src-main/$f"; done
