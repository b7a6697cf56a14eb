#!/usr/bin/env bash
# Resources step of the build (run by maven-antrun-plugin at generate-sources): unpacks the AARs;
# Debian's aapt links src/main/res with the unpacked AARs' res, writes R.java for the app's package,
# for each AAR's package and for each other package whose R the code reads (each with a nested
# ViewIds, a copy of its id table), packs the resources that Robolectric loads, and writes
# Robolectric's test_config.properties. R classes that src/main/java already holds are not generated.
set -euo pipefail
target=$(cd "${1:-target}" && pwd)
top=$(pwd)
src=src/main/java
aars="$target/aars"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

rm -rf "$gen"; mkdir -p "$gen"

# Each AAR unpacked beside its file; its classes (and libs/*.jar) into target/classes, with the Kotlin module
# files that let kotlinc find their top-level functions (viewModels, lifecycleScope...).
mkdir -p "$target/classes"
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  [ "$dir/.unpacked" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  # What aapt2 takes and aapt does not: <id name="x"/>, a format given again for an android: attr, and an
  # @id/x that its layout declares further down.
  [ -d "$dir/res" ] && grep -rlZE '<id name=|<attr format="[^"]*" name="android:|"@id/' "$dir/res" | xargs -0 -r sed -i -E \
    -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/"@id\//"@+id\//g' || true
  case "$dir" in "$aars"/test/*) ;; *)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && { [ ! -d META-INF ] || find META-INF -type f ! -name "*.kotlin_module" -delete; })
    done ;;
  esac
  touch "$dir/.unpacked"
done

# The AARs' res folders and packages.
res_args=(-S src/main/res)
packages=()
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

roots=("$src"); [ -d stubs ] && roots+=(stubs)
# The packages whose R the code reads: imported, written out in full, or its own package's R unimported.
{
  grep -rhoE '^import +[a-z][A-Za-z0-9_.]*\.R( *;|$)' "${roots[@]}" | sed -E 's/^import +//; s/\.R *;?$//'
  grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z][A-Za-z0-9_]*)+\.R\.[a-zA-Z]+\.' --include=*.java --include=*.kt "${roots[@]}" | sed -E 's/\.R\.[a-zA-Z]+\.$//'
  grep -rlE '(^|[^A-Za-z0-9_.])R\.[a-zA-Z]+\.' --include=*.java --include=*.kt "${roots[@]}" \
    | xargs -r grep -LE '^import +[A-Za-z0-9_.]+\.R( *;|$)' | xargs -r sed -n -E 's/^package +([A-Za-z0-9_.]+).*/\1/p'
} | sort -u > "$target/r-packages.txt"
while read -r p; do packages+=("$p"); done < "$target/r-packages.txt"

extra=()
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = "$app_package" ] && continue
  path=${p//.//}
  [ -e "$src/$path/R.java" ] || [ -e "$src/$path/R.kt" ] || [ -e "stubs/$path/R.java" ] && continue
  extra+=("$p")
done

# The app's assets go into the resource package too, where Robolectric's AssetManager (fonts by
# Typeface.createFromAsset) reads them.
assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets_args[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -F "$target/resources.ap_"

# ViewIds and id_2: the id table under second names.
find "$gen" -name R.java | while read -r r; do
  awk '
    /^    public static final class id \{/ { grab=1 }
    grab { ids = ids $0 "\n" }
    { print }
    grab && /^    }/ { grab=0; v = ids; sub(/class id \{/, "class ViewIds {", v); sub(/class id \{/, "class id_2 {", ids); printf "%s%s", v, ids; ids="" }
  ' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done

mkdir -p "$target/generated-test-config/com/android/tools"
cat > "$target/generated-test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
