#!/usr/bin/env bash
# Starts the backend stand-in on 127.0.0.1:$PORT (default 8080), then the app under Robolectric
# from its launcher activity, and prints the texts of the screen it shows.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp
CP="target/test-classes:target/classes:$(cat target/test.cp)"
java -cp "$CP" backend.BackendServer "$PORT" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do sleep 0.2; done
java -Drobolectric.usePreinstrumentedJars=false -Dtask.api.url="http://127.0.0.1:$PORT/" -cp "$CP" launcher.AppLauncher
