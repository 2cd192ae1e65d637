#!/usr/bin/env bash
# Starts (start) or stops (stop) the stand-in API server (server.py) on 127.0.0.1; pid and log under data/ (not in git).
set -u
cd "$(dirname "$0")"
port=$(sed -n 's#^api_host=http://127.0.0.1:\([0-9]*\).*#\1#p' ../../src/main/resources/api.properties)
case "${1:-start}" in
  start)
    mkdir -p data
    if [ -f data/server.pid ] && kill -0 "$(cat data/server.pid)" 2>/dev/null; then exit 0; fi
    setsid /usr/bin/python3 server.py >data/server.log 2>&1 </dev/null &
    echo $! >data/server.pid
    for _ in $(seq 50); do
      (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && exit 0
      sleep 0.2
    done
    echo "api server did not start, see stubs/api-server/data/server.log" >&2; exit 1
    ;;
  stop)
    [ -f data/server.pid ] && kill "$(cat data/server.pid)" 2>/dev/null
    rm -f data/server.pid
    ;;
esac
