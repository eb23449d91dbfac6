#!/bin/bash
# Starts the feed server stand-in by hand: ./stubs/feed-server/run.sh [port]   (default 18090)
# Compiles its sources with Gson from the local Maven repository, then runs it on 127.0.0.1.
set -e
here=$(cd "$(dirname "$0")" && pwd)
gson=$(find "${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson" -name 'gson-2*.jar' | sort | tail -1)
out=$(mktemp -d)
javac -encoding UTF-8 -cp "$gson" -d "$out" $(find "$here/src" -name '*.java')
exec java -Dfeedserver.home="$here" -cp "$out:$gson" feedserver.FeedServer "$@"
