#!/bin/sh
# Stands in for the repository manager the Bootstrap queries: starts, on loopback, the stand-in
# search service and Maven repository (research.ch.cern.unicos.stub.repository.StandInRepositoryManager)
# over the folder built by build-repository.sh, and writes the repositories file of the Bootstrap
# (the stand-in and the local Maven repository ~/.m2/repository, where mvn install puts this
# project's artifact). Runs until stopped (Ctrl-C).
#
#   stubs/start-standin.sh [<folder>] [<port>] [<repositories file>]
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FOLDER=${1:-$ROOT/target/standin/repository}
PORT=${2:-0}
FILE=${3:-$ROOT/target/standin/repositories.xml}
CP="$ROOT/target/test-classes:$ROOT/target/classes:$(cat "$ROOT/target/cp.txt")"
exec java -cp "$CP" research.ch.cern.unicos.stub.repository.StandInRepositoryManager "$FOLDER" -port="$PORT" \
  -repositoriesFile="$FILE" -mavenRepositories="$HOME/.m2/repository"
