#!/bin/sh
# Sets up the machine (setup.sh), builds every bundle and runs the tests inside Eclipse. The UI
# tests need an X display: without one, an Xvfb of its own is started for the run.
set -e
cd "$(dirname "$0")"
sh setup.sh
if [ -z "$DISPLAY" ]; then
  n=57
  while [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
  Xvfb :$n -screen 0 1280x1024x24 >/dev/null 2>&1 &
  trap "kill $!" EXIT
  DISPLAY=:$n
  sleep 1
fi
mvn -B verify -Dui.display=$DISPLAY
