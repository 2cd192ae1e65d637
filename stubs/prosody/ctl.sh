#!/usr/bin/env bash
# Starts (start) or stops (stop) the stand-in Prosody on 127.0.0.1:5222; state under data/ (not in git).
set -u
cd "$(dirname "$0")"
export PROSODY_HOME="$PWD"
case "${1:-start}" in
  start)
    mkdir -p data
    if [ -f data/prosody.pid ] && kill -0 "$(cat data/prosody.pid)" 2>/dev/null; then exit 0; fi
    setsid prosody --config "$PWD/prosody.cfg.lua" -F >data/stdout.log 2>&1 </dev/null &
    for _ in $(seq 50); do
      (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
      sleep 0.2
    done
    echo "prosody did not start, see stubs/prosody/data/" >&2; exit 1
    ;;
  stop)
    [ -f data/prosody.pid ] && kill "$(cat data/prosody.pid)" 2>/dev/null
    rm -f data/prosody.pid
    ;;
esac
