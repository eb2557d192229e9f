#!/bin/sh
# Stands in for the script a real Bootstrap bin package ships (bin/bootstrap.sh): starts the
# Bootstrap of this package (its jars in ../lib) on the UAB home the package is extracted in.
# JAVA names the java to use (default: java on the PATH); JAVA_OPTS is passed to it, e.g.
# JAVA_OPTS=-DrepositoriesFile=/path/to/repositories.xml
HERE=$(cd "$(dirname "$0")/.." && pwd)
UAB_HOME=$(cd "$HERE/.." && pwd)
exec "${JAVA:-java}" $JAVA_OPTS -cp "$HERE/lib/*" research.ch.cern.unicos.bootstrap.Bootstrap -UABHome="$UAB_HOME" "$@"
