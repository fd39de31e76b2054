#!/bin/sh
# Builds, for Robolectric's binary resource mode, OUT_DIR/AndroidManifest.xml (the app manifest plus the <activity>
# entries of all AAR manifests, e.g. ComponentActivity from ui-test-manifest) and OUT_DIR/resources.ap_, plus R.java
# for every library package, with Debian's aapt (v1) against Debian's API 29 framework-res.apk.
# usage: aapt-package.sh AARS_CLASSPATH_FILE MANIFEST APP_RES FRAMEWORK_RES OUT_DIR APP_PACKAGE [HANDWRITTEN_R_JAVA]
#   AARS_CLASSPATH_FILE: ':'-separated .../<aar>-aar/classes.jar entries (maven-dependency-plugin build-classpath, includeTypes=aar)
set -eu
aars=$1 manifest=$2 app_res=$3 framework=$4 out=$5 app_pkg=$6 app_r=${7:-}
lib_res=$out/aar-res
assets=$out/aar-assets
gen=$out/generated-sources/aapt
rm -rf "$lib_res" "$assets" "$gen"
mkdir -p "$lib_res" "$assets" "$gen"

set -- -S "$app_res"             # app resources first: they win over library resources
pkgs=
i=0
activities=$out/aar-activities.xml
: > "$activities"
for jar in $(tr ':' ' ' < "$aars"); do
  dir=$(dirname "$jar")
  # library <activity> elements (minimal manifest "merge": no providers/receivers/permissions)
  awk 's == 0 && /<activity([ \t>]|$)/ { s = 1; b = "" }
       s > 0 { b = b $0 "\n" }
       s == 1 && />[ \t]*$/ { if ($0 ~ /\/>[ \t]*$/) { printf "%s", b; s = 0 } else s = 2; next }
       s == 2 && /<\/activity>/ { printf "%s", b; s = 0 }' "$dir/AndroidManifest.xml" >> "$activities"
  # R classes are needed for every library whose code references its R (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs=$pkgs${pkgs:+:}$pkg ;; esac
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    i=$((i + 1))
    cp -R "$dir/res" "$lib_res/$i"
    set -- "$@" -S "$lib_res/$i"
  fi
  # library assets (pdfbox-android's fonts and glyph lists) go into the app's assets
  if [ -d "$dir/assets" ]; then cp -R "$dir/assets/." "$assets/"; fi
done

# AAR res is written for aapt2; make it digestible for aapt (v1) + the API 29 framework-res.apk:
#  - <id name="x"/> is aapt2-only syntax -> <item type="id" name="x"/>
#  - android:lStar is an API 31 framework attribute unknown to API 29 -> drop the line
grep -rlE '<id |android:lStar' "$lib_res" | xargs -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/android:lStar/d'

sed -i -E -e 's/[[:space:]]tools:[A-Za-z]+="[^"]*"//g' -e "s/\\\$\\{applicationId\\}/$app_pkg/g" "$activities"
awk -v f="$activities" '/<\/application>/ { while ((getline l < f) > 0) print l } { print }' "$manifest" > "$out/AndroidManifest.xml"

aapt package -f --auto-add-overlay \
  -M "$out/AndroidManifest.xml" "$@" -A "$assets" -I "$framework" \
  --extra-packages "$pkgs" \
  -F "$out/resources.ap_" -J "$gen" -m

# the app keeps its hand-written R.java: check that aapt gave the same id to each resource the app defines
# (R.java also names resources that no code uses; those are not defined), then drop aapt's copy
gen_r=$gen/$(echo "$app_pkg" | tr . /)/R.java
if [ -n "$app_r" ]; then
  ids() { tr -d ' \t\r' < "$1" | grep -oE 'int[A-Za-z0-9_]+=0x[0-9a-fA-F]+;' | awk -F= '{print $1 "=" tolower($2)}' | sort -u; }
  ids "$app_r" > "$out/app-r-ids.txt"
  ids "$gen_r" > "$out/aapt-r-ids.txt"
  missing=$(awk -F= 'NR == FNR { has[$0] = 1; name[$1] = 1; next } ($1 in name) && !($0 in has)' "$out/aapt-r-ids.txt" "$out/app-r-ids.txt")
  if [ -n "$missing" ]; then
    echo "aapt-package.sh: ids in $app_r that aapt assigned otherwise (check res/values/public.xml):" >&2
    echo "$missing" >&2
    exit 1
  fi
fi
rm -f "$gen_r"
echo "aapt-package.sh: $i library res dirs, R for $(echo "$pkgs" | tr ':' '\n' | wc -l) packages -> $out/resources.ap_"
