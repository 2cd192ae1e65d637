#!/usr/bin/env bash
# Builds the stand-ins of the native libraries (stubs/native/*.c) into BUILD_DIR/native/lib<name>.so,
# which surefire puts on java.library.path. Usage: native.sh BUILD_DIR JAVA_HOME
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1/native; jh=$2
mkdir -p "$out"
for c in stubs/native/*.c; do
  gcc -shared -fPIC -O1 -I"$jh/include" -I"$jh/include/linux" "$c" -o "$out/lib$(basename "$c" .c).so"
done
