#!/bin/sh
# Stands in for the publication of artifacts to the repository manager: builds the folder (Maven
# repository layout) that the stand-in repository manager (start-standin.sh) serves, from this
# project's stubs (research.ch.cern.unicos.stub.repository.StandInRepositoryBuilder).
#
#   stubs/build-repository.sh [<folder>] [base|resources|bootstrap]
#
# base (default): the sample component cern.uab.components.stub:stub-wizard 1.0.0, the upgrade
#   plug-in component cern.uab.components.stub:stub-upgrade 1.0.0, the resources package
#   cern.uab.resources.stub:stub-wizard-resources 1.0.0, its sub-package
#   cern.uab.resources.stub.valve:stub-valve-resources 1.0.0 and the Java runtime cern.uab.jre:uab-jre
#   1.8.0_412 (unix);
# resources: publishes the newer resources package 1.0.1 (stubs/src/main/resources/upgrade/);
# bootstrap: publishes the newer Bootstrap cern.uab:uab-bootstrap 1.0.1 (bin), packed from
#   target/uab-research-1.0.0-SNAPSHOT.jar and the jars of target/cp.txt.
# Needs the build of the README: mvn -B -q install dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DskipTests
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FOLDER=${1:-$ROOT/target/standin/repository}
STEP=${2:-base}
CP="$ROOT/target/test-classes:$ROOT/target/classes:$(cat "$ROOT/target/cp.txt")"
if [ "$STEP" = bootstrap ]; then
  exec java -cp "$CP" research.ch.cern.unicos.stub.repository.StandInRepositoryBuilder "$FOLDER" bootstrap \
    "$ROOT/target/uab-research-1.0.0-SNAPSHOT.jar" "$(cat "$ROOT/target/cp.txt")"
fi
exec java -cp "$CP" research.ch.cern.unicos.stub.repository.StandInRepositoryBuilder "$FOLDER" "$STEP"
