#!/usr/bin/env bash
# Android build steps that Maven has no plugin for.  Run by exec-maven-plugin in the
# generate-sources phase, after maven-dependency-plugin:build-classpath wrote the lists of
# .aar files that the project depends on:
#   <aar-dir>/main-aars.txt   compile + runtime scope
#   <aar-dir>/test-aars.txt   test scope only (androidx.test:monitor ... brought by Robolectric)
#
#  1. installs aapt + android-framework-res (Debian) if missing, when running as root;
#  2. runs Jetifier (tools/Jetify.java) over the non-AndroidX AARs: some (SmartRefreshLayout,
#     Logger) are still built against android.support.*, as Gradle's android.enableJetifier hides;
#     then unpacks each AAR into <aar-dir>/{main,test}/<group>_<artifact>-<version>/;
#  3. copies the classes of the main AARs (classes.jar + libs/*.jar) into target/classes and
#     those of the test-only AARs into target/test-classes.  Maven never puts an .aar on a
#     class path, and it resolves a project's dependencies before its first plugin runs, so a
#     jar made during the build cannot be declared as a dependency; target/classes is on
#     every class path (kotlinc, javac, surefire/Robolectric);
#  4. runs aapt once over the app's res/ and every AAR's res/: writes R.java for the app
#     package and for every library package (--extra-packages) and the resource APK that
#     Robolectric loads (binary resources mode).
#
# usage: android-prepare.sh PACKAGE MANIFEST RES_DIRS AAR_DIR GEN_DIR RESOURCE_APK CLASSES_DIR TEST_CLASSES_DIR LOCAL_REPO [EXTRA_PACKAGES]
# RES_DIRS and EXTRA_PACKAGES are ':'-separated; EXTRA_PACKAGES get an R class too.
set -euo pipefail

PKG=$1 MANIFEST=$2 RES_DIRS=$3 AAR_DIR=$4 GEN_DIR=$5 RES_APK=$6 CLASSES=$7 TEST_CLASSES=$8 LOCAL_REPO=$9 EXTRA_PKGS=${10:-}
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
TOOLS_DIR=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" != 0 ]; then
    echo "android-prepare: aapt or $FRAMEWORK_RES missing; run: sudo apt-get install aapt android-framework-res unzip" >&2
    exit 1
  fi
  echo "android-prepare: installing aapt, android-framework-res and unzip (apt-get)"
  log=$(mktemp)
  if ! { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends aapt android-framework-res unzip; } >"$log" 2>&1; then
    cat "$log" >&2; rm -f "$log"; exit 1
  fi
  rm -f "$log"
fi

extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2" || [ $? -eq 1 ]     # 1 = warnings only
  else
    (cd "$2" && "$JAR" xf "$1")
  fi
}

aar_jars() {
  local d=$1
  if [ -f "$d/classes.jar" ]; then echo "$d/classes.jar"; fi
  if [ -d "$d/libs" ]; then find "$d/libs" -maxdepth 1 -name '*.jar' | sort; fi
}

install_classes() {
  local name=$1 dest=$2; shift 2
  local jars=() d j i
  for d in "$@"; do mapfile -t -O "${#jars[@]}" jars < <(aar_jars "$d"); done
  local inputs; inputs=$(for j in "${jars[@]}"; do echo "$j $(stat -c %s "$j")"; done)
  local stamp="$AAR_DIR/$name.inputs" list="$AAR_DIR/$name.files"
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f "$list" ] \
     && { [ ! -s "$list" ] || [ -f "$dest/$(head -n1 "$list")" ]; }; then
    return 0
  fi
  if [ -f "$list" ]; then (cd "$dest" 2>/dev/null && xargs -d '\n' rm -f < "$list") || true; fi

  local staging="$AAR_DIR/$name.staging" tmp="$AAR_DIR/$name.tmp"
  rm -rf "$staging" && mkdir -p "$staging" "$dest"
  for ((i = ${#jars[@]} - 1; i >= 0; i--)); do
    j=${jars[i]}
    rm -rf "$tmp"
    extract "$j" "$tmp"
    rm -f "$tmp/META-INF/MANIFEST.MF" "$tmp"/META-INF/*.SF "$tmp"/META-INF/*.RSA "$tmp"/META-INF/*.DSA "$tmp/module-info.class"
    local id m
    id=$(basename "$(dirname "$j")"); [ "$id" = libs ] && id=$(basename "$(dirname "$(dirname "$j")")")-$(basename "$j" .jar)
    for m in "$tmp"/META-INF/*.kotlin_module; do
      if [ -e "$m" ]; then mv "$m" "$tmp/META-INF/${id}__$(basename "$m")"; fi
    done
    cp -R "$tmp"/. "$staging"/
  done
  rm -rf "$tmp"
  (cd "$staging" && find . -type f | sed 's#^\./##' | sort) > "$list"
  cp -R "$staging"/. "$dest"/
  rm -rf "$staging"
  echo "$inputs" > "$stamp"
  echo "android-prepare: copied classes of ${#jars[@]} jars from $# AARs into $dest"
}

unpack_aars() {
  local list=$1 dest=$2 aar ver art grp dir
  mkdir -p "$dest"
  [ -s "$list" ] || return 0
  { tr ':' '\n' < "$list"; echo; } | sed '/^$/d' | while read -r aar; do
    ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
    grp=$(dirname "$(dirname "$(dirname "$aar")")"); grp=$(basename "$grp")
    dir="$dest/${grp}_${art}-${ver}"
    if [ ! -f "$dir/.unpacked" ] || [ "$(cat "$dir/.unpacked")" != "$aar $(stat -c %s "$aar")" ]; then
      rm -rf "$dir"
      extract "$aar" "$dir"
      if compgen -G "$dir/res/values*" >/dev/null; then
        { grep -rlZ --include='*.xml' '<id[[:space:]]' "$dir"/res/values* || true; } | xargs -0 -r sed -i \
          -e 's#<id\([[:space:]][^>]*\)/>#<item type="id"\1/>#g' \
          -e 's#<id\([[:space:]][^>]*\)>[[:space:]]*</id>#<item type="id"\1/>#g'
      fi
      echo "$aar $(stat -c %s "$aar")" > "$dir/.unpacked"
    fi
    echo "$dir"
  done
}

if [ ! -f "$AAR_DIR/main-aars-jetified.txt" ] || ! cmp -s "$AAR_DIR/main-aars.txt" "$AAR_DIR/main-aars.jetified-from"; then
  "$JAVA" -cp "$(cat "$AAR_DIR/tools.classpath")" "$TOOLS_DIR/Jetify.java" \
    "$LOCAL_REPO" "$AAR_DIR/main-aars.txt" "$AAR_DIR/jetified" "$AAR_DIR/main-aars-jetified.txt"
  cp "$AAR_DIR/main-aars.txt" "$AAR_DIR/main-aars.jetified-from"
fi

mapfile -t MAIN_AARS < <(unpack_aars "$AAR_DIR/main-aars-jetified.txt" "$AAR_DIR/main")
mapfile -t TEST_AARS < <(unpack_aars "$AAR_DIR/test-aars.txt" "$AAR_DIR/test")
install_classes main-classes "$CLASSES" "${MAIN_AARS[@]}"
install_classes test-classes "$TEST_CLASSES" "${TEST_AARS[@]}"

RES_ARGS=()
APP_INPUTS=("$MANIFEST")
IFS=: read -ra dirs <<< "$RES_DIRS"
for d in "${dirs[@]}"; do if [ -d "$d" ]; then RES_ARGS+=(-S "$d"); APP_INPUTS+=("$d"); fi; done
ASSET_ARGS=()
APP_ASSETS="$(dirname "$MANIFEST")/assets"
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS+=(-A "$APP_ASSETS"); APP_INPUTS+=("$APP_ASSETS"); fi
PKGS=()
IFS=: read -ra PKGS <<< "$EXTRA_PKGS"
for d in "${MAIN_AARS[@]}"; do
  has_res=false
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=true; RES_ARGS+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then ASSET_ARGS+=(-A "$d/assets"); fi
  if $has_res || [ -s "$d/R.txt" ]; then
    p=$(grep -o '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | sed 's/.*package="\([^"]*\)"/\1/')
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then PKGS+=("$p"); fi
  fi
done
EXTRA_ARGS=()
if [ "${#PKGS[@]}" -gt 0 ]; then EXTRA_ARGS=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"); fi

stamp="$AAR_DIR/aapt.inputs"
inputs=$( { printf '%s\n' "$PKG" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" "${EXTRA_ARGS[@]}"
            find "${APP_INPUTS[@]}" -type f -printf '%p %s %T@\n' | sort
            cat "$AAR_DIR"/main/*/.unpacked; } | cksum)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f "$RES_APK" ] && [ -d "$GEN_DIR" ]; then
  echo "android-prepare: resources unchanged, aapt skipped"
  exit 0
fi

rm -rf "$GEN_DIR" && mkdir -p "$GEN_DIR" "$(dirname "$RES_APK")"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  "${EXTRA_ARGS[@]}" \
  -J "$GEN_DIR" \
  -F "$RES_APK"
echo "android-prepare: aapt linked $(( ${#RES_ARGS[@]} / 2 )) res dirs; R for $PKG + $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -c .) library packages"
echo "$inputs" > "$stamp"
