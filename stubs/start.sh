#!/usr/bin/env bash
# The start: builds the app and replays a calls file against it under Robolectric (see README).
# Usage: bash stubs/start.sh <calls file>
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar-classes:$(cat target/run.classpath):target/android-all-stripped.jar" \
  com.cyvira.start.AppStart "$1"
