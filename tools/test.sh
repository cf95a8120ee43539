#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests from a clean clone; installs Debian's aapt,
# android-framework-res and unzip first when they are missing (as root).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  log=$(mktemp)
  { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends aapt android-framework-res unzip; } \
    >"$log" 2>&1 || { cat "$log"; exit 1; }
  rm -f "$log"
fi
# not -q: surefire's "Tests run: ..." lines are read by CI
mvn -B -ntp test "$@"
