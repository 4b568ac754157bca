#!/usr/bin/env bash
# The start: builds the app and launches MainActivity under Robolectric (stubs/java/stubs/Launcher.java),
# which prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
	-Djavax.net.ssl.trustStore=stubs/stub.p12 -Djavax.net.ssl.trustStorePassword=stubstub \
	-cp "target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" stubs.Launcher
