#!/bin/sh
# Stands in for the start script a real Bootstrap bin package ships (bin/start.sh): the Bootstrap
# writes it, with $INSTALL_PATH, ${project.artifactId} and ${project.version} replaced, to
# <UABHome>/bin/start.sh when it updates itself; it starts the installed Bootstrap.
exec sh "$INSTALL_PATH/${project.artifactId}-${project.version}/bin/bootstrap.sh" "$@"
