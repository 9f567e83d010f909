#!/bin/bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources, after
# dependency:copy-dependencies has put the AARs into target/aar/main and target/aar/test).
#  - unzips each AAR; its classes.jar and libs/*.jar go into target/classes (test-only AARs into
#    target/test-classes), so they are on the compile and test class paths;
#  - builds res/raw/cic_ttoa_db_v4 from src/main/db/cic_ttoa_db_v4.sql (python3's sqlite3);
#  - runs Debian's aapt (v1) over the app's res and every AAR's res: R classes of the app and of each
#    library into target/generated-sources/r, the resource apk into target/resources.ap_;
#  - writes com/android/tools/test_config.properties onto the test class path for Robolectric.
# Usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE
set -euo pipefail
BASE=$1
TARGET=$2
PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
U=$TARGET/aar/unpacked
R_OUT=$TARGET/generated-sources/r
GEN_RES=$TARGET/generated-res

rm -rf "$U" "$R_OUT" "$GEN_RES"
mkdir -p "$U" "$R_OUT" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

# unpack AAR $1 into $U/<name> and its classes into $2
unpack() {
  local aar=$1 classes=$2 dir
  dir=$U/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>&1 | { grep -v 'caution: excluded' >&2 || true; }
  done
  # aapt v1 takes ids only as <item type="id" .../>
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="\([^"]*\)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
  fi
  return 0
}

shopt -s nullglob
for aar in "$TARGET"/aar/main/*.aar; do
  unpack "$aar" "$TARGET/classes"
done
for aar in "$TARGET"/aar/test/*.aar; do
  [ -f "$TARGET/aar/main/$(basename "$aar")" ] || unpack "$aar" "$TARGET/test-classes"
done

# the bundled form database, built from its SQL source
SQL=$BASE/src/main/db/cic_ttoa_db_v4.sql
if [ -f "$SQL" ]; then
  mkdir -p "$GEN_RES/raw"
  python3 - "$SQL" "$GEN_RES/raw/cic_ttoa_db_v4" <<'EOF'
import sqlite3, sys
con = sqlite3.connect(sys.argv[2])
with open(sys.argv[1], encoding="utf-8") as f:
    con.executescript(f.read())
con.commit()
con.close()
EOF
fi

# aapt: app res first (it wins), then generated res, then every AAR's res
ARGS=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/res" ] || mkdir -p "$BASE/src/main/res"
[ -d "$GEN_RES" ] && ARGS+=(-S "$GEN_RES")
EXTRA=()
for dir in "$U"/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    ARGS+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && EXTRA+=("$p")
  fi
done
[ -d "$BASE/src/main/assets" ] && ARGS+=(-A "$BASE/src/main/assets")
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -0 '' \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${ARGS[@]}" \
  -J "$R_OUT" -F "$TARGET/resources.ap_" \
  --custom-package "$PKG" --extra-packages "$EXTRA_PKGS"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
EOF
