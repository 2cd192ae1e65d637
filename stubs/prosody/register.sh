#!/usr/bin/env bash
# Makes (or resets the password of) an account on the stand-in Prosody: register.sh USER PASSWORD [HOST]
# Called by the API stand-in when the app registers or logs in.
set -eu
cd "$(dirname "$0")"
export PROSODY_HOME="$PWD"
mkdir -p data
exec prosodyctl --config "$PWD/prosody.cfg.lua" register "$1" "${3:-localhost}" "$2"
