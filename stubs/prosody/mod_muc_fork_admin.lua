-- Stand-in for the live-chat server's MUC admin extras that the app's XMPP client (the jaxmpp fork, see
-- stubs/java/telnolor) relies on, over Prosody's MUC (XEP-0045), loaded on conference.localhost by prosody.cfg.lua:
-- a grant's <item jid=…/> carries the user's <extend/> (his uid, nick, picture), kept with his affiliation while
-- he has one; and the fork's affiliation list, asked for with affiliation "temp", answers a room's owners and
-- admins with every affiliated user (owner, admin, member, outcast), each with his affiliation and kept <extend/>.
local st = require "util.stanza";
local xml_parse = require "util.xml".parse;
local jid_bare = require "util.jid".bare;
local get_room_from_jid = module:depends("muc").get_room_from_jid;
local admin_xmlns = "http://jabber.org/protocol/muc#admin";

local granted; -- the grant being handled (Prosody handles one stanza at a time): its jid and extend

module:hook("iq-set/bare/" .. admin_xmlns .. ":query", function(event)
	local item = event.stanza.tags[1]:get_child("item");
	local extend = item and item.attr.jid and item:get_child("extend");
	granted = extend and { jid = jid_bare(item.attr.jid), extend = tostring(extend) } or nil;
end, 1);

module:hook("muc-pre-set-affiliation", function(event)
	if granted and granted.jid == event.jid then
		event.data = { extend = granted.extend };
	end
	granted = nil;
end);

module:hook("iq-get/bare/" .. admin_xmlns .. ":query", function(event)
	local stanza = event.stanza;
	local item = stanza.tags[1]:get_child("item");
	local room = get_room_from_jid(jid_bare(stanza.attr.to));
	if not (item and item.attr.affiliation == "temp" and room) then
		return; -- XEP-0045's own lists, answered by mod_muc
	end
	local mine = room:get_affiliation(stanza.attr.from);
	if mine ~= "owner" and mine ~= "admin" then
		event.origin.send(st.error_reply(stanza, "auth", "forbidden"));
		return true;
	end
	local reply = st.reply(stanza):query(admin_xmlns);
	for jid, affiliation, data in room:each_affiliation() do
		reply:tag("item", { affiliation = affiliation, jid = jid, nick = room:get_registered_nick(jid) });
		if data and data.extend then
			reply:add_child(xml_parse(data.extend));
		end
		reply:up();
	end
	event.origin.send(reply);
	return true;
end, 1);
