-- Stand-in for the live-chat server's mute (禁言) over Prosody's MUC, loaded on conference.localhost by
-- prosody.cfg.lua: the app mutes a viewer by making him an outcast and expects him to stay in the room. Here an
-- outcast is a visitor (XEP-0045) rather than banned: he is not kicked, he may enter, he gets the room's messages,
-- and mod_muc's own role check refuses his groupchat messages. Set free (affiliation none), he speaks again.
local jid_bare = require "util.jid".bare;

module:hook("muc-get-default-role", function(event)
	if event.affiliation == "outcast" then
		return "visitor";
	end
end, 3);

-- mod_muc refuses an outcast's entry (muc.lib.lua, "check if user is banned"): the join checks see him as unaffiliated
module:wrap_event("muc-occupant-pre-join", function(fire, event_name, event)
	local room, jid = event.room, jid_bare(event.stanza.attr.from);
	if room._affiliations[jid] ~= "outcast" then
		return fire(event_name, event);
	end
	room._affiliations[jid] = nil;
	local refused = fire(event_name, event);
	room._affiliations[jid] = "outcast";
	return refused;
end);
