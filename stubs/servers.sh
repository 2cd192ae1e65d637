#!/usr/bin/env bash
# Starts (start) or stops (stop) the stand-in servers that the app talks to, all on 127.0.0.1.
set -u
cd "$(dirname "$0")"
case "${1:-start}" in
  start)
    # xmpp: Prosody (stubs/prosody)
    prosody/ctl.sh start
    ;;
  stop)
    # xmpp: Prosody (stubs/prosody)
    prosody/ctl.sh stop
    ;;
esac
