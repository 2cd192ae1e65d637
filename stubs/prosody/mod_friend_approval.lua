-- Stand-in of the app's XMPP server behaviour that the client relies on (its friends are roster items with
-- subscription "both", and its DsXmppServiceImpl.onItemUpdated greets on "both"): when a user approves a
-- contact's subscription request, the server also subscribes the user to that contact, approved by the contact
-- who asked first, so that both rosters end at "both" (what an XMPP server's roster auto-authorize does).
-- Loaded by prosody.cfg.lua (plugin_paths = this folder).
local rostermanager = require "core.rostermanager";
local jid = require "util.jid";
local st = require "util.stanza";

module:hook("pre-presence/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "subscribed" or not origin.username then return; end
	local user, host = origin.username, origin.host;
	local contact = jid.bare(stanza.attr.to);
	local contact_node, contact_host = jid.split(contact);
	if contact_host ~= host or not rostermanager.is_contact_pending_in(user, host, contact) then return; end
	local me = user .. "@" .. host;
	module:add_timer(0, function() -- after mod_presence has handled the approval itself
		if rostermanager.set_contact_pending_out(user, host, contact) then
			rostermanager.roster_push(user, host, contact);
		end
		if rostermanager.set_contact_pending_in(contact_node, host, me) and rostermanager.subscribed(contact_node, host, me) then
			rostermanager.roster_push(contact_node, host, me);
		end
		if rostermanager.process_inbound_subscription_approval(user, host, contact) then
			rostermanager.roster_push(user, host, contact);
		end
		-- each side learns the other's presence
		module:send(st.presence({ type = "probe", from = me, to = contact }));
		module:send(st.presence({ type = "probe", from = contact, to = me }));
	end);
end, 10);
