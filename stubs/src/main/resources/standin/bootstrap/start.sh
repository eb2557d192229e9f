#!/bin/sh
# Stands in for the start script a real Bootstrap bin package ships (bin/start.sh): when the
# Bootstrap updates itself it writes this file, with the install path, the artifact id and the
# version filled in, to <UABHome>/bin/start.sh; it starts the installed Bootstrap.
exec sh "$INSTALL_PATH/${project.artifactId}-${project.version}/bin/bootstrap.sh" "$@"
