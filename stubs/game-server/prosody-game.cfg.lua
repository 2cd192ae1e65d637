-- The werewolf game's stand-in server (stubs/game-server/server.py) on this machine's Prosody: an external
-- component (XEP-0114) for game.localhost, connecting on 127.0.0.1:5347. Included by stubs/prosody/prosody.cfg.lua.
component_ports = { 5347 }
component_interfaces = { "127.0.0.1" }

Component "game.localhost"
	component_secret = "game-stand-in"
