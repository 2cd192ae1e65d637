#!/usr/bin/env bash
# Starts (start) or stops (stop) the stand-in servers that the app talks to, all on 127.0.0.1.
set -u
cd "$(dirname "$0")"
case "${1:-start}" in
  start)
    # xmpp: Prosody (stubs/prosody)
    prosody/ctl.sh start
    # game: the werewolf game's stand-in server, a Prosody component (stubs/game-server)
    game-server/ctl.sh start
    # api: stand-in HTTP API server (stubs/api-server), port from src/main/resources/api.properties
    api-server/ctl.sh start
    ;;
  stop)
    # game: the werewolf game's stand-in server
    game-server/ctl.sh stop
    # xmpp: Prosody (stubs/prosody)
    prosody/ctl.sh stop
    # api: stand-in HTTP API server
    api-server/ctl.sh stop
    ;;
esac
