#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar and links the resources:
# each AAR's classes go to target/classes (test-only AARs to target/test-classes), and aapt makes
# R for the app and every AAR package, and target/resources.ap_ for Robolectric.
# Usage (from the project root, run by Maven): build/android.sh <framework-res.apk>
set -euo pipefail
framework_res=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar/unpacked"

unpack() { # unpack <aar> <classes dir>
	local dir="$target/aar/unpacked/$(basename "$1" .aar)"
	rm -rf "$dir" && mkdir -p "$dir"
	(cd "$dir" && jar xf "$1")
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && (cd "$2" && jar xf "$jar")
	done
	rm -rf "$2/META-INF"
}

resources=() packages=()
for aar in "$target"/aar/main/*.aar; do
	unpack "$aar" "$target/classes"
	dir="$target/aar/unpacked/$(basename "$aar" .aar)"
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		resources+=(-S "$dir/res")
	fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar/test/*.aar; do
	[ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
	--extra-packages "$extra" -A src/main/assets -I "$framework_res" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
