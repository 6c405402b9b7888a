#!/usr/bin/env bash
# Starts the example: the game (stand-in host) with the mod, one operator player, commands read on stdin.
# Arguments: extra pack folders (datapacks / resource packs).
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(find /usr/lib/jvm -maxdepth 1 -name 'temurin-25*' | sort | head -n 1)
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
mvn -q -B -DskipTests package >&2
exec java -cp "mod/target/classes:$(cat mod/target/classpath.txt)" host.Example "$@"
