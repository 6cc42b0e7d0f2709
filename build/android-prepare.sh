#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Inputs written earlier by maven-dependency-plugin:build-classpath:
#   target/aar-main.txt  ':'-separated AAR paths (compile/runtime scope, Maven resolution order)
#   target/aar-test.txt  ':'-separated AAR paths (all scopes; those not in aar-main.txt are test-only,
#                        e.g. androidx.test:monitor brought by Robolectric)
# Outputs:
#   target/aars/NN-name/...            unpacked AARs (res/, R.txt, AndroidManifest.xml, classes.jar)
#   target/classes, target/test-classes  AAR classes.jar (+ libs/*.jar) contents
#   target/generated-sources/r         R.java for the app package and every library package
#   target/merged-assets               AAR assets/ + src/main/assets (app wins)
#   target/resources.ap_               binary resources apk (resources.arsc + binary XML + assets) for Robolectric
set -euo pipefail
BASE=$1
T=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST="$BASE/src/main/AndroidManifest.xml"

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# unpack AARs listed in file $1 (minus those listed in file $4) into $2/NN-basename, extract their jars into $3
unpack() {
  local list=$1 outdir=$2 classes=$3 skip=${4:-} i=0 aar name dest j
  mkdir -p "$outdir" "$classes"
  [ -s "$list" ] || return 0
  local skipped=""
  [ -n "$skip" ] && [ -s "$skip" ] && skipped=":$(cat "$skip"):"
  IFS=':' read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    case "$skipped" in *":$aar:"*) continue ;; esac
    i=$((i + 1))
    name=$(printf '%02d-%s' "$i" "$(basename "$aar" .aar)")
    dest="$outdir/$name"
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    for j in "$dest/classes.jar" "$dest"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
}

rm -rf "$T/aars" "$T/test-aars"   # redone on every build (~2 s)
unpack "$T/aar-main.txt" "$T/aars" "$T/classes"
unpack "$T/aar-test.txt" "$T/test-aars" "$T/test-classes" "$T/aar-main.txt"

# aapt: app res first (wins), then each AAR's res as an overlay, in Maven's resolution order
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES"
      -J "$T/generated-sources/r" -F "$T/resources.ap_"
      -S "$BASE/src/main/res")
# assets: AARs' assets/ (e.g. fonts a library loads itself) then the app's own, which win
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for d in "$T"/aars/*/assets "$BASE/src/main/assets"; do
  [ -d "$d" ] && cp -R "$d/." "$T/merged-assets/"
done
args+=(-A "$T/merged-assets")
pkgs=()
for d in "$T"/aars/*/; do
  d=${d%/}
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # library packages whose code uses its own R class (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case " ${pkgs[*]-} " in *" $pkg "*) ;; *) [ -n "$pkg" ] && pkgs+=("$pkg") ;; esac
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
printf '%q ' "$AAPT" "${args[@]}" > "$T/aapt-command.txt"; echo >> "$T/aapt-command.txt"
"$AAPT" "${args[@]}"
