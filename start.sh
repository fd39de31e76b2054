#!/bin/sh
# Starts the app in Robolectric with its local print server on port 8080 (src/test/kotlin/.../StartApp.kt).
# usage: sh start.sh [-Dprinter=host:port] [-Dduration=seconds]
# Real pixels for the screen PNG need Robolectric's native graphics, which it has for x86_64 only.
set -eu
cd "$(dirname "$0")"
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec sh build.sh -q -Dtest=StartApp -Drobolectric.graphicsMode=$mode "$@"
