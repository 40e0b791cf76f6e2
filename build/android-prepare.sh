#!/bin/bash
# Android steps of the Maven build (run by exec-maven-plugin in process-sources):
# unpack the AARs onto the class path, link the resources with Debian's aapt into R, write
# Robolectric's test_config.properties, and compile the Kotlin sources (with the synthetic-view
# plugin) before javac. The exclusion list is read from the compiler plugin's <excludes> in pom.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD T=$PWD/target
AAR=$T/aar GEN=$T/generated-sources/r CLASSES=$T/classes
mkdir -p "$GEN" "$CLASSES" "$T/aar-classes" "$T/test-classes/com/android/tools"

# 1. AARs: unpack; classes of test-only AARs go to test-classes
pkgs=() resdirs=()
for a in "$AAR"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    out=$T/aar-classes
    case $(basename "$d") in monitor-*|espresso-*) out=$T/test-classes;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    # aapt 10 fix-ups: <id name="x"/> is not accepted; android:lStar is unknown to API 29
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -print0 |
      xargs -0 -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d'
  fi
  if [ -d "$d/res" ]; then resdirs+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done

cp -r "$T/aar-classes/." "$CLASSES/"

# 2. R from src/main/res and every AAR's res
stamp=$T/aapt.stamp
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml "$AAR" -newer "$stamp" -print -quit)" ]; then
  rm -rf "$GEN"; mkdir -p "$GEN"
  extra=$(IFS=:; echo "${pkgs[*]}"):com.norvifen.jntrucker:cn.leancloud.chatkit:com.jalvalor.sdk:com.norvifen.truckerdriver.widget
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" -J "$GEN" --extra-packages "$extra"
  # the lStar attribute dropped above: give its styleable index under the name core's code reads
  grep -rl 'ColorStateListItem_lStar' "$GEN" | while read -r f; do
    v=$(grep -o 'ColorStateListItem_lStar *= *[0-9]*' "$f" | head -1 | sed 's/.*= *//')
    grep -q ColorStateListItem_android_lStar "$f" ||
      sed -i "0,/ColorStateListItem_lStar *=/s//ColorStateListItem_android_lStar=$v;\n        public static final int ColorStateListItem_lStar=/" "$f"
  done
  touch "$stamp"
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.norvifen.truckerdriver
P

# 3. Kotlin, seeing the Java sources that are compiled (the exclusion list left out)
excl=$(sed -n '/<excludes>/,/<\/excludes>/p' pom.xml | grep -o '<exclude>[^<]*' | sed 's/<exclude>//' || true)
included() { local f=${1#src/main/java/}; ! grep -qxF "$f" <<<"$excl"; }
kts=() javas=()
while read -r f; do included "$f" && kts+=("$f"); done < <(find src/main/java -name '*.kt' | sort)
while read -r f; do included "$f" && javas+=("$f"); done < <(find src/main/java -name '*.java' | sort)
kstamp=$T/kotlin.stamp
if [ ${#kts[@]} -gt 0 ] && { [ ! -f "$kstamp" ] || [ -n "$(find src/main/java stubs "$GEN" pom.xml -newer "$kstamp" -print -quit)" ]; }; then
  KC=$(ls "$T"/kotlinc/*.jar | grep -v android-extensions | tr '\n' ':')
  java -Xmx2g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
    -Xskip-metadata-version-check -language-version 1.6 -api-version 1.6 -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@androidx.annotation:warn -nowarn -d "$T/kotlin-classes" \
    -cp "$(tr : "\n" < "$T/compile-classpath.txt" | grep -v "\.aar$" | tr "\n" :)$T/aar-classes" \
    -Xplugin="$T/kotlinc/kotlin-android-extensions-1.7.22.jar" \
    -P plugin:org.jetbrains.kotlin.android:package=com.norvifen.truckerdriver \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res" \
    "${kts[@]}" "${javas[@]}" $(find stubs "$GEN/com" "$GEN/cn" -name '*.java')
  cp -r "$T/kotlin-classes/." "$CLASSES/"
  touch "$kstamp"
fi
