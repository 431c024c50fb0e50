#!/usr/bin/env bash
# Starts the app here: the stand-in server and MQTT broker, then the app in Robolectric as
# Android's launcher does, logging in as USER with PASSWORD at COMPANY on the device DEVICE_ID.
# Prints each screen it reaches; the last one is drawn to target/start/last-screen.png.
# Usage: bash tools/start.sh USER PASSWORD COMPANY DEVICE_ID
set -euo pipefail
cd "$(dirname "$0")/.."
[ $# -eq 4 ] || { echo "usage: bash tools/start.sh USER PASSWORD COMPANY DEVICE_ID" >&2; exit 2; }
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.user="$1" -Dstart.password="$2" -Dstart.company="$3" -Dstart.device="$4" \
  -Dsurefire.useFile=false -DtrimStackTrace=false
