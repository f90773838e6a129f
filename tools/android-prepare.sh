#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). No Android SDK: Debian's aapt + framework-res.apk.
#  1. explodes the AARs that maven-dependency-plugin copied to target/aars/{main,test}/
#  2. unpacks their classes.jar and libs/*.jar into target/classes (test-only AARs: target/test-classes),
#     which is on the class path of kotlinc, javac and surefire
#  3. rewrites the AARs' res/ (copies; src/main/res too if FIX_APP_RES=true) so that aapt v1, linking against
#     API-$FRAMEWORK_API framework-res.apk, takes them
#  4. one aapt run: src/main/res + AAR res -> R.java for the manifest package, $EXTRA_PACKAGES and every AAR
#     package (target/generated-sources/r), and target/app.ap_ (resources.arsc + binary manifest) for Robolectric;
#     library R classes are then cut down to the fields their R.txt lists
#  5. target/generated-sources/kotlin-view: symlinks to the .kt files of src/main/java that kotlinc compiles
#     ($KOTLIN_INCLUDES minus $KOTLIN_EXCLUDES); java-view: the same for the .java files javac compiles, Kotlin's Java root
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_API=${FRAMEWORK_API:-29}
SRC=$BASEDIR/src/main
X=$BUILD_DIR/aars/exploded
GEN_R=$BUILD_DIR/generated-sources/r
KVIEW=$BUILD_DIR/generated-sources/kotlin-view
JVIEW=$BUILD_DIR/generated-sources/java-view
command -v "$AAPT" >/dev/null || { echo "android-prepare: no $AAPT (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: no $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$X" "$GEN_R" "$KVIEW" "$JVIEW"
mkdir -p "$X/main" "$X/test" "$GEN_R" "$KVIEW" "$JVIEW" "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"

manifest_package() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q;}' "$1/AndroidManifest.xml"; }
unpack_jars() {  # $1 exploded AAR, $2 class output dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}

# ---- 1+2: explode AARs, classes onto the class path ------------------------------------------------------------
RES_DIRS=(); PKGS=${EXTRA_PACKAGES:-}; declare -A MAIN=()
for aar in "$BUILD_DIR"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$X/main/$name; MAIN[$name]=1
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_jars "$d" "$BUILD_DIR/classes"
  # the pre-AndroidX support libraries (material-dialogs' code needs them): classes only, since their res
  # re-declare AndroidX's attributes (fontStyle, layoutManager, ...) in other formats
  case "$name" in com.android.support.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_DIRS+=("$d/res"); PKGS="$PKGS:$(manifest_package "$d")"; fi
done
for aar in "$BUILD_DIR"/aars/test/*.aar; do   # test-only AARs (androidx.test:monitor from Robolectric): classes only
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); [ -n "${MAIN[$name]:-}" ] && continue
  d=$X/test/$name; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_jars "$d" "$BUILD_DIR/test-classes"
done
PKGS=$(tr ':' '\n' <<<"$PKGS" | sed '/^$/d' | sort -u | paste -sd: -)

# ---- 3: AAR res/ made digestible for aapt v1 + an API-29 framework ---------------------------------------------
ATTRS=$X/framework-attrs.txt   # the android: attributes framework-res.apk defines
"$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | sed -n 's/^ *spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$ATTRS"
read -r -d '' FIX_RES <<'PERL' || true
use strict; use warnings; use File::Find; use File::Path qw(remove_tree);
my ($attrs, $maxapi, @dirs) = @ARGV;
open my $ah, "<", $attrs or die; my %fw = map { chomp; ($_ => 1) } <$ah>; close $ah;
my (%macro, %stand, @files);
for my $dir (@dirs) {
  opendir my $dh, $dir or die; for my $q (readdir $dh) {     # drop res/*-vNN folders newer than the framework
    remove_tree("$dir/$q") if $q =~ /-v(\d+)(?:$|-)/ && $1 > $maxapi; } closedir $dh;
  find(sub { push @files, $File::Find::name if -f && /\.xml$/ }, $dir);
}
sub slurp { open my $h, "<", $_[0] or die; local $/; my $t = <$h>; close $h; $t }
for my $f (@files) { my $t = slurp($f); $macro{$1} = $2 while $t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg; }
for my $f (@files) {
  my $t = slurp($f); my $o = $t;
  $t =~ s{<macro\s+name="[^"]+"\s*>.*?</macro>\s*}{}sg;                         # aapt2 <macro>: inline its value
  for (1..5) { last unless $t =~ s{\@macro/([\w.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge; }
  $t =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;               # aapt2 <id/> shorthand
  $t =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}                   # <dimen>30%</dimen>
         {<item name="$1" type="dimen" format="fraction">$2</item>}g;
  $t =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;    # android: attr re-declared
  $t =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  # android: attrs the framework lacks (lStar, ...): in a styleable a local stand-in keeps the R field
  # (ColorStateListItem_android_lStar); as style items and XML attributes they are dropped
  $t =~ s{<attr\s+name="android:(\w+)"\s*/>}{$fw{$1} ? $& : $stand{$1}++ ? "<attr name=\"android_$1\"/>"
         : "<attr name=\"android_$1\" format=\"reference|string|integer|float|boolean|color|dimension\"/>"}ge;
  $t =~ s{\s*<item\s+name="android:(\w+)"[^>]*>[^<]*</item>}{$fw{$1} ? $& : ""}ge;
  $t =~ s{\s+android:(\w+)="[^"]*"}{$fw{$1} ? $& : ""}ge;
  $t =~ s{(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)}{my ($a, $b, $c) = ($1, $2, $3); my %seen;
         $b =~ s{(\s*<attr\s+name="([^"]+)"[^>]*?(?:/>|>.*?</attr>))}{$seen{$2}++ ? "" : $1}gse; "$a$b$c"}gse;
  $t =~ s{"\@id/}{"\@+id/}g if $f =~ m{/layout[^/]*/[^/]+$};                      # @id/ before its @+id/
  if ($t ne $o) { open my $w, ">", $f or die; print $w $t; close $w; }
}
PERL
APP_RES=(); [ -d "$SRC/res" ] && APP_RES=("$SRC/res")
if [ "${FIX_APP_RES:-false}" = true ] && [ -d "$SRC/res" ]; then   # app res rewritten too (a copy)
  cp -r "$SRC/res" "$X/app-res"; APP_RES=("$X/app-res")
fi
FIX_DIRS=("${RES_DIRS[@]}"); [ "${FIX_APP_RES:-false}" = true ] && FIX_DIRS+=("${APP_RES[@]}")
[ ${#FIX_DIRS[@]} -gt 0 ] && perl -e "$FIX_RES" "$ATTRS" "$FRAMEWORK_API" "${FIX_DIRS[@]}"

# ---- 4: one aapt run: R.java (all packages) + resource apk, ids consistent by construction ----------------------
RES_ARGS=(); for r in "${APP_RES[@]}" "${RES_DIRS[@]}"; do RES_ARGS+=(-S "$r"); done   # first -S wins
ASSET_ARGS=(); [ -d "$SRC/assets" ] && ASSET_ARGS=(-A "$SRC/assets")
PKG_ARGS=(); [ -n "$PKGS" ] && PKG_ARGS=(--extra-packages "$PKGS")
"$AAPT" package -f -m --auto-add-overlay -M "$SRC/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" "${PKG_ARGS[@]}" -J "$GEN_R" -F "$BUILD_DIR/app.ap_"

# test data: the theme package the theme tests install (src/test/theme-package -> target/test-theme.apk)
TP=$BASEDIR/src/test/theme-package
[ -d "$TP" ] && "$AAPT" package -f -M "$TP/AndroidManifest.xml" -S "$TP/res" -I "$FRAMEWORK_RES" -F "$BUILD_DIR/test-theme.apk"

# every AAR package got an R with all merged resources: keep only the fields its R.txt lists (as Gradle does)
read -r -d '' TRIM_R <<'PERL' || true
my ($rjava, $rtxt) = @ARGV; my %keep;
if ($rtxt) { open my $h, "<", $rtxt or die; while (<$h>) { $keep{"$2 $3"} = 1 if /^int(\[\])? (\w+) (\w+)/ } }
open my $h, "<", $rjava or die; local $/; my $t = <$h>; close $h;
$t =~ s{/\*.*?\*/}{}sg;                                                                # javadoc off
$t =~ s{(public static final class (\w+) \x7b)(.*?)(\n    \x7d)}{my ($o, $ty, $b, $c) = ($1, $2, $3, $4);
  $b =~ s{\s*public static final int(?:\[\])? (\w+)\s*=\s*(?:\x7b[^\x7d]*\x7d|[^;]*);}{$keep{"$ty $1"} ? $& : ""}ge;
  "$o$b$c"}sge if $rtxt;
open my $w, ">", $rjava or die; print $w $t; close $w;
PERL
declare -A TRIMMED=()
for d in "$X"/main/*/; do
  [ -f "$d/R.txt" ] || continue
  pkg=$(manifest_package "$d"); r=$GEN_R/${pkg//.//}/R.java
  [ -f "$r" ] && [ -z "${TRIMMED[$r]:-}" ] || continue
  perl -e "$TRIM_R" "$r" "$d/R.txt"; TRIMMED[$r]=1
done
while IFS= read -r -d '' r; do [ -n "${TRIMMED[$r]:-}" ] || perl -e "$TRIM_R" "$r" ""; done \
  < <(find "$GEN_R" -name R.java -print0)

# ---- 5: Kotlin source view (kotlin-maven-plugin has no excludes) -------------------------------------------------
# $KOTLIN_INCLUDES / $KOTLIN_EXCLUDES: comma-separated, relative to src/main/java, like java.includes/excludes;
# matched with [[ == ]] where '*' also crosses '/', and a leading '**/' may match no folder
matches() {  # $1 path, $2 pattern list
  local p; for p in ${2//,/ }; do
    [[ $1 == $p ]] && return 0
    [[ $p == '**/'* && $1 == ${p#'**/'} ]] && return 0
  done; return 1
}
n=0; set -f   # patterns are never expanded as file names
while IFS= read -r -d '' f; do
  rel=${f#"$BASEDIR/src/main/java/"}
  matches "$rel" "${KOTLIN_INCLUDES:-**/*.kt}" && ! matches "$rel" "${KOTLIN_EXCLUDES:-}" || continue
  mkdir -p "$KVIEW/$(dirname "$rel")"; ln -s "$f" "$KVIEW/$rel"; n=$((n+1))
done < <(find "$BASEDIR/src/main/java" -name '*.kt' -print0 | sort -z)
# the .java files javac compiles, as kotlinc's Java source root: Kotlin sees no class that javac leaves out
m=0
while IFS= read -r -d '' f; do
  rel=${f#"$BASEDIR/src/main/java/"}
  matches "$rel" "${JAVA_INCLUDES:-**/*.java}" && ! matches "$rel" "${JAVA_EXCLUDES:-}" || continue
  mkdir -p "$JVIEW/$(dirname "$rel")"; ln -s "$f" "$JVIEW/$rel"; m=$((m+1))
done < <(find "$BASEDIR/src/main/java" -name '*.java' -print0 | sort -z)
set +f
echo "android-prepare: $m .java files for javac (target/generated-sources/java-view)"
echo "android-prepare: ${#RES_DIRS[@]} AAR res dirs; R classes for the manifest package and: ${PKGS//:/ }"
echo "android-prepare: $n .kt files for kotlinc (target/generated-sources/kotlin-view)"
