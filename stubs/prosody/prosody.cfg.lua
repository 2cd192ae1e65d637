-- Stand-in XMPP server for local runs and tests: Prosody (Debian package) on 127.0.0.1,
-- with a MUC component for the app's rooms. Started by stubs/servers.sh (data and pid under data/).
local here = os.getenv("PROSODY_HOME") or "."
data_path = here .. "/data"
pidfile = here .. "/data/prosody.pid"
certificates = here .. "/data" -- none: no TLS offered
log = { info = here .. "/data/prosody.log"; error = here .. "/data/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
c2s_interfaces = { "127.0.0.1" }

plugin_paths = { here } -- mod_friend_approval.lua, mod_muc_fork_admin.lua, mod_muc_mute.lua
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "presence"; "friend_approval" }
modules_disabled = { "s2s"; "tls"; "smacks"; "register" }

-- Local tests only: no TLS, SCRAM/PLAIN over plain TCP; accounts are made with prosodyctl.
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
run_as_root = true -- CI and this sandbox run as root
allow_registration = false

VirtualHost "localhost"

Component "conference.localhost" "muc"
	modules_enabled = { "muc_fork_admin"; "muc_mute" } -- the app's affiliation lists with their extend
		-- (mod_muc_fork_admin.lua) and its mute: an outcast stays in the room, unheard (mod_muc_mute.lua)
	restrict_room_creation = false
	muc_room_locking = false
	muc_room_default_public = true
	muc_room_default_persistent = false
	muc_room_default_public_jids = true -- occupants see real JIDs: the app reads uids from them
	muc_tombstones = false

-- the werewolf game's stand-in server (stubs/game-server) as a component
Include "../game-server/prosody-game.cfg.lua"
