#!/usr/bin/env bash
# Starts (start) or stops (stop) the werewolf game's stand-in server (server.py), a component of the stand-in
# Prosody (which must be up); log, pid and the rooms at play (playing, read by the API stand-in) under data/
# (not in git).
set -u
cd "$(dirname "$0")"
case "${1:-start}" in
  start)
    mkdir -p data
    if [ -f data/server.pid ] && kill -0 "$(cat data/server.pid)" 2>/dev/null; then exit 0; fi
    setsid /usr/bin/python3 server.py >data/server.log 2>&1 </dev/null &
    echo $! >data/server.pid
    ;;
  stop)
    [ -f data/server.pid ] && kill "$(cat data/server.pid)" 2>/dev/null
    rm -f data/server.pid
    ;;
esac
