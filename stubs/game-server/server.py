#!/usr/bin/env python3
"""Stand-in game server of the werewolf app (com.bramelor): a plain stand-in, not the product's server.

An XMPP component (XEP-0114) on this machine's Prosody (game.<domain>, stubs/game-server/prosody-game.cfg.lua)
that answers the client's game protocol as the client code reads it (telnolor GameModule/Game.sendCmd sends
<iq to="room@game.<domain>"><game id=".." version=".."><cmd id="join|ready|start|actor|kill|..">..</cmd></game></iq>;
com.bramelor.xmpp.game.GameManager.onGameCmdReceived and com.bramelor.GameHandler read the pushes
<iq type="set"><game><cmd id=".." [type="action"] [timer="s"]>..</cmd></game></iq>, which the client never answers).

Rooms are made on first join: up to 12 seats, the first player is the owner. When every seated player is ready
(at least MIN_PLAYERS) the owner may start: roles are dealt (a role a player asked for in the "actor" phase is
given when it is free), then nights (guard, werewolves, witch, seer) and days (deaths, hunter, last words,
speeches, the vote; in standard rooms, game id 2, the sheriff election, the badge and self-explosion) follow until one
side wins; the result reveals every role and the room is ready again.
Run: /usr/bin/python3 server.py (stubs/game-server/ctl.sh); settings from the environment (see below).
"""
import asyncio
import logging
import os
import random
import xml.etree.ElementTree as ET

import slixmpp
import slixmpp.exceptions
from slixmpp.xmlstream.handler import Callback
from slixmpp.xmlstream.matcher.base import MatcherBase

DOMAIN = os.environ.get('GAME_DOMAIN', 'game.localhost')
SECRET = os.environ.get('GAME_SECRET', 'game-stand-in')
HOST = os.environ.get('GAME_HOST', '127.0.0.1')
PORT = int(os.environ.get('GAME_PORT', '5347'))
MIN_PLAYERS = int(os.environ.get('GAME_MIN_PLAYERS', '4'))
SEATS = 12
# The rooms whose game runs, a name a line, which the API stand-in's quick match leaves out (api-server/lrs_game.py).
PLAYING = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data', 'playing')
# Phase lengths in seconds; a phase ends earlier once everyone it waits for has acted.
TIMERS = {'actor': 10, 'guard': 20, 'kill': 30, 'witch': 20, 'see': 20, 'shoot': 20, 'lastwords': 45,
          'say': 60, 'vote': 20, 'cop': 15, 'cop_say': 60, 'cop_vote': 20, 'cop_move': 20}
TIMERS.update({k: int(os.environ['GAME_TIMER_' + k.upper()]) for k in TIMERS if 'GAME_TIMER_' + k.upper() in os.environ})

WOLF, SEER, WITCH, HUNTER, IDIOT, GUARD, VILLAGER = 'werewolf', 'seer', 'witch', 'hunter', 'idiot', 'guard', 'villager'
GODS = (SEER, WITCH, HUNTER, IDIOT, GUARD)
DEAD = ('killed', 'poisoned', 'shooted', 'voted', 'boom')
GONE = './/{urn:ietf:params:xml:ns:xmpp-stanzas}service-unavailable'  # in Prosody's bounce to a session gone


def roles_for(n):
    """The roles of an n-player game: a third werewolves, seer and witch, a hunter from 5, an idiot and a guard
    from 12 (in place of villagers), the rest villagers."""
    roles = [WOLF] * max(1, n // 3) + [SEER, WITCH]
    if n >= 5:
        roles.append(HUNTER)
    if n >= 12:
        roles += [IDIOT, GUARD]
    return roles + [VILLAGER] * (n - len(roles))


class Abandoned(Exception):
    """Every player of a running game has left."""


class Player:
    def __init__(self, seat, uid, jid, user):
        self.seat, self.uid, self.jid, self.user = seat, uid, jid, user
        self.status = 'none'
        self.actor = None
        self.offline = '0'

    @property
    def alive(self):
        return self.status not in DEAD


class Room:
    def __init__(self, name):
        self.name = name
        self.seats = {}          # seat -> Player
        self.observers = {}      # uid -> (jid, user element)
        self.owner = 0
        self.playing = False
        self.game_id = None
        self.round = 0
        self.started = 0         # the event loop's time at the game's start
        self.phase = None        # the phase whose actions are taken now
        self.acted = {}          # seat -> the action's value in this phase (None: passed)
        self.waiting = set()     # seats the phase waits for
        self.done = None         # future set when all of waiting acted
        self.wanted = {}         # seat -> role asked for in the actor phase
        self.potions = {}
        self.last_guard = 0
        self.idiot_shown = False
        self.standard = False    # the standard rules (game id 2): sheriff election and self-explosion
        self.cops = []           # sheriff candidates
        self.sheriff = None
        self.boomed = None       # a werewolf who exploded himself: the day ends

    def player(self, uid):
        for p in self.seats.values():
            if p.uid == uid:
                return p
        return None

    def alive(self, role=None):
        return [p for s, p in sorted(self.seats.items()) if p.alive and (role is None or p.actor == role)]


class GameIq(MatcherBase):
    """Matches an iq with a game child, whatever the child's namespace."""

    def match(self, stanza):
        return stanza.xml.tag.endswith('iq') and any(c.tag.split('}')[-1] == 'game' for c in stanza.xml)


def local(tag):
    return tag.split('}')[-1]


class GameServer(slixmpp.ComponentXMPP):
    def __init__(self):
        super().__init__(DOMAIN, SECRET, HOST, PORT)
        self.rooms = {}
        self.note_playing()
        self.register_handler(Callback('werewolf game', GameIq(None), self.on_game_iq))
        # Prosody restarted: connect again (a failed connect is retried by slixmpp itself).
        self.add_event_handler('disconnected', lambda _: self.connect())

    # ---------------------------------------------------------------- sending
    def el(self, tag, attrs=None, text=None, children=()):
        e = ET.Element('{%s}%s' % (self.default_ns, tag), {k: str(v) for k, v in (attrs or {}).items() if v is not None})
        if text is not None:
            e.text = text
        for c in children:
            e.append(c)
        return e

    def copy(self, e):
        """The client's element (a user) in this stream's namespace."""
        c = self.el(local(e.tag), dict(e.attrib), e.text)
        for ch in e:
            c.append(self.copy(ch))
        return c

    def push(self, room, jid, cmd, attrs=None, children=()):
        iq = self.make_iq_set(ito=jid, ifrom='%s@%s' % (room.name, DOMAIN))
        cmd_e = self.el('cmd', dict(attrs or {}, id=cmd), children=children)
        iq.append(self.el('game', children=[cmd_e]))
        # The client never answers a push; an error answer is Prosody's: that session is gone.
        iq.send(timeout=10).add_done_callback(lambda f: self.bounced(room, jid, f))

    def bounced(self, room, jid, answer):
        error = None if answer.cancelled() else answer.exception()
        if not isinstance(error, slixmpp.exceptions.IqError) or error.iq.xml.find(GONE) is None:
            return
        for p in list(room.seats.values()):
            if p.jid == jid and p.offline == '0':
                self.quit(room, p.uid)
        for uid, (ob_jid, _) in list(room.observers.items()):
            if ob_jid == jid:
                room.observers.pop(uid, None)

    def to_players(self, room, cmd, attrs=None, children=(), only=None, but=None, observers=True):
        """cmd to the seated players (only those in only, none in but) and the observers."""
        for p in list(room.seats.values()):
            if (only is None or p in only) and (but is None or p not in but):
                self.push(room, p.jid, cmd, attrs, [self.copy(c) for c in children])
        if observers and only is None:
            for jid, _ in list(room.observers.values()):
                self.push(room, jid, cmd, attrs, [self.copy(c) for c in children])

    def player_el(self, p, with_actor=False):
        return self.el('player', {'uid': p.uid, 'seat': p.seat, 'status': p.status, 'offline': p.offline,
                                  'actor': p.actor if with_actor else None}, children=[self.copy(p.user)])

    def answer(self, iq, error=None, code=None):
        reply = iq.reply(clear=True)
        if error:
            reply['type'] = 'error'
            err = self.el('error', {'type': 'cancel', 'code': code})
            err.append(ET.Element('{urn:ietf:params:xml:ns:xmpp-stanzas}' + error))
            t = ET.Element('{urn:ietf:params:xml:ns:xmpp-stanzas}text')
            t.text = error
            err.append(t)
            # The code again as an application-specific condition (RFC 6120 8.3.4): the client's Smack drops the
            # error's code attribute but keeps this, which the jaxmpp stand-in hands to the app.
            c = ET.Element('{game:error}code')
            c.text = str(code)
            err.append(c)
            reply.append(err)
        reply.send()

    def note_playing(self):
        """Writes PLAYING: the rooms whose game runs."""
        os.makedirs(os.path.dirname(PLAYING), exist_ok=True)
        with open(PLAYING + '.new', 'w') as f:
            f.write(''.join(name + '\n' for name, room in self.rooms.items() if room.playing))
        os.replace(PLAYING + '.new', PLAYING)

    # ---------------------------------------------------------------- receiving
    def on_game_iq(self, iq):
        if iq['type'] not in ('set', 'get'):
            return
        game = next(c for c in iq.xml if local(c.tag) == 'game')
        room_name = iq['to'].user
        room = self.rooms.setdefault(room_name, Room(room_name))
        if not room.seats:
            room.standard = game.get('id') == '2'
        jid = iq['from'].full
        for cmd in game:
            if local(cmd.tag) != 'cmd':
                continue
            child = next(iter(cmd), None)
            logging.info('%s %s %s %s', room_name, jid, cmd.get('id'), dict(child.attrib) if child is not None else '')
            try:
                err = self.command(room, jid, cmd.get('id'), cmd, child)
            except Exception:
                logging.exception('command %s', cmd.get('id'))
                err = ('internal-server-error', 500)
            if err:
                self.answer(iq, *err)
                return
        self.answer(iq)

    def command(self, room, jid, cmd, cmd_e, child):
        user_uid = jid.split('@')[0]
        me = room.player(user_uid)
        if cmd == 'join':
            return self.join(room, jid, user_uid, child, cmd_e.get('seat'))
        if cmd == 'ob_in':
            return self.ob_in(room, jid, user_uid, child)
        if cmd == 'ob_out':
            return self.ob_out(room, user_uid)
        if cmd == 'obs':
            self.push(room, jid, 'obs', children=[self.el('observer', {'uid': uid}, children=[self.copy(u)])
                                                  for uid, (_, u) in room.observers.items()])
            return None
        if cmd == 'quit':
            return self.quit(room, user_uid)
        if cmd == 'message':
            body = self.el('body', dict(child.attrib, uid=user_uid), child.text or '')
            night_wolf = room.playing and room.phase in ('kill',) and me is not None and me.actor == WOLF
            self.to_players(room, 'message', children=[body], only=room.alive(WOLF) if night_wolf else None)
            return None
        if cmd == 'gift':
            self.to_players(room, 'gift', children=[self.el('gift', dict(child.attrib, uid=user_uid))])
            return None
        if cmd == 'speak':
            self.to_players(room, 'speak', children=[self.el('speak', dict(child.attrib))], but=[me] if me else None)
            return None
        if me is None:
            return ('not-acceptable', 406)
        if cmd == 'ready':
            if room.playing:
                return ('not-allowed', 405)
            me.status = 'ready' if child is not None and child.get('status') == 'ready' else 'none'
            self.to_players(room, 'ready', children=[self.player_el(me)])
            self.offer_start(room)
            return None
        if cmd == 'start':
            if me.seat != room.owner or room.playing or not self.can_start(room):
                return ('not-allowed', 405)
            game = asyncio.ensure_future(self.run_game(room))
            asyncio.ensure_future(self.watch(room, game))
            return None
        if cmd == 'kick':   # the owner's (type 1), or another player's paid through the API (KickPlayerDialog: 2-4)
            seat = int(child.get('seat', 0))
            paid = child.get('type') in ('2', '3', '4') and seat != room.owner
            if (me.seat != room.owner and not paid) or room.playing or seat not in room.seats:
                return ('not-allowed', 405)
            self.to_players(room, 'kick', children=[self.el('kick', {'seat': seat, 'type': child.get('type', 1),
                                                                     'kicker': me.seat})])
            del room.seats[seat]
            return None
        return self.action(room, me, cmd, child)

    def join(self, room, jid, uid, user, seat):
        me = room.player(uid)
        if me is None:
            free = [s for s in range(1, SEATS + 1) if s not in room.seats]
            if seat:
                free = [int(seat)] if int(seat) in free else []
            if not free or room.playing:
                return ('resource-constraint', 10001)
            me = Player(free[0], uid, jid, user if user is not None else self.el('user', children=[self.el('uid', text=uid)]))
            room.seats[me.seat] = me
            if uid in room.observers:   # an observer sits down: the room and he hear ob_out
                self.ob_out(room, uid)
            if not room.owner:
                room.owner = me.seat
                me.status = 'ready'
            self.to_players(room, 'ready', children=[self.player_el(me)], but=[me])
        else:
            me.jid, me.offline = jid, '0'
        # The joiner gets the table; asynchronously, after the join's answer.
        asyncio.get_event_loop().call_soon(self.table, room, me.jid, me)
        return None

    def table(self, room, jid, me=None):
        """The table to jid (a player, me, or an observer): its players, its owner and, while its game runs, the game's
        round (as the night and day pushes count it), whether it is day, and the seconds since it started."""
        self.push(room, jid, 'players', children=[self.player_el(p, p is me and me.actor is not None)
                                                  for _, p in sorted(room.seats.items())])
        self.push(room, jid, 'owner', children=[self.el('owner', {'seat': room.owner})])
        if room.playing:
            day = 0 if room.phase in ('guard', 'kill', 'witch', 'see') else 1
            self.push(room, jid, 'gameinfo', children=[self.el('gameinfo', {
                'id': room.game_id, 'round': room.round + day if room.round else None, 'day': day,
                'time': int(asyncio.get_event_loop().time() - room.started)})])
        self.offer_start(room)

    def ob_in(self, room, jid, uid, user):
        p = room.player(uid)
        if p is not None and not room.playing:
            self.quit(room, uid)   # before he is noted, as quit() drops him from the observers
        self.table(room, jid)   # before his own ob_in, whose handling asks whether the game runs
        room.observers[uid] = (jid, user if user is not None else self.el('user'))
        self.rooms.setdefault(room.name, room)   # a table he sat at alone stays while he watches it
        self.to_players(room, 'ob_in', children=[self.el('observer', {'uid': uid}, children=[self.copy(room.observers[uid][1])])])
        return None

    def ob_out(self, room, uid):
        room.observers.pop(uid, None)
        self.to_players(room, 'ob_out', children=[self.el('observer', {'uid': uid})])
        return None

    def quit(self, room, uid):
        room.observers.pop(uid, None)
        me = room.player(uid)
        if me is None:
            return None
        if room.playing:
            me.offline = '1'   # stays in the game; his turns run out
            return None
        del room.seats[me.seat]
        self.to_players(room, 'quit', children=[self.el('quit', {'seat': me.seat})])
        if room.owner == me.seat:
            room.owner = min(room.seats) if room.seats else 0
            if room.owner:
                room.seats[room.owner].status = 'ready'
                self.to_players(room, 'owner', children=[self.el('owner', {'seat': room.owner})])
        if not room.seats:
            self.rooms.pop(room.name, None)
        return None

    def can_start(self, room):
        return len(room.seats) >= MIN_PLAYERS and all(p.status == 'ready' for p in room.seats.values())

    def offer_start(self, room):
        if not room.playing and room.owner and self.can_start(room):
            self.push(room, room.seats[room.owner].jid, 'start', {'type': 'action'})

    # ---------------------------------------------------------------- the game's actions
    def action(self, room, me, cmd, child):
        if cmd == 'cop' and child is not None and local(child.tag) == 'out' and me in room.cops:
            room.cops.remove(me)   # a candidate withdraws
            self.to_players(room, 'cop', children=[self.el('out', {'seat': me.seat})])
            if room.phase == 'cop_say' and me.seat in room.waiting and not room.done.done():
                room.done.set_result(True)
            return None
        if cmd == 'boom':
            if not (room.standard and room.phase in ('say', 'cop_say') and me.actor == WOLF and me.alive):
                return ('not-allowed', 405)
            room.boomed = me
            if room.done and not room.done.done():
                room.done.set_result(True)
            return None
        if not room.playing or cmd != room.phase and not (cmd in ('pass', 'cancel') and room.phase):
            return ('not-allowed', 405)
        if me.seat not in room.waiting:
            return ('not-allowed', 405)
        seat = int(child.get('seat', 0)) if child is not None and child.get('seat') else 0
        if cmd == 'cancel':
            room.acted.pop(me.seat, None)
            return None
        if cmd == 'pass':
            value = None
        elif cmd == 'actor':
            value = child.get('actor') if child is not None else None
        elif cmd == 'witch':
            value = (local(child.tag), seat) if child is not None else None
        elif cmd == 'cop':
            value = child is not None and local(child.tag) == 'up'
        else:
            if seat not in room.seats or not room.seats[seat].alive:
                return ('not-acceptable', 406)
            value = seat
        if cmd == 'kill':
            old = room.acted.get(me.seat)
            if old:
                self.to_players(room, 'cancel', children=[self.el('kill', {'killer': me.seat, 'seat': old})],
                                only=room.alive(WOLF))
            room.acted[me.seat] = value
            if value:
                self.to_players(room, 'kill', children=[self.el('selected', {'killer': me.seat, 'seat': value})],
                                only=room.alive(WOLF))
        else:
            room.acted[me.seat] = value
        if cmd == 'pass' and room.phase == 'witch':
            self.push(room, me.jid, 'witch', children=[self.el('pass')])
        if set(room.acted) >= room.waiting and room.done and not room.done.done():
            room.done.set_result(True)
        return None

    async def phase(self, room, name, actors, action_attrs=None, action_children=(), notice_children=(),
                    notice_to=None):
        """Asks actors for the phase's action (type action) and tells the others (notice); waits until all
        actors acted or its time ran out; returns seat -> value."""
        if all(p.offline == '1' for p in room.seats.values()):
            raise Abandoned()
        timer = TIMERS[name]
        room.phase, room.acted, room.waiting = name, {}, {p.seat for p in actors}
        room.done = asyncio.get_event_loop().create_future()
        for p in actors:
            self.push(room, p.jid, name, dict(action_attrs or {}, type='action', timer=timer),
                      [self.copy(c) for c in action_children])
        self.to_players(room, name, {'timer': timer}, notice_children,
                        but=actors if notice_to is None else None, only=notice_to)
        if actors:
            try:
                await asyncio.wait_for(asyncio.shield(room.done), timer)
            except asyncio.TimeoutError:
                pass
        acted = dict(room.acted)
        room.phase, room.waiting, room.done = None, set(), None
        return acted

    async def run_game(self, room):
        try:
            winner = await self.play(room)
        except (Abandoned, asyncio.CancelledError):   # everyone left: the game ends without a result
            winner = None
        if winner is not None:
            players = [p for _, p in sorted(room.seats.items())]
            self.to_players(room, 'gameover', children=[self.el('winner', {'winner': winner})])
            self.to_players(room, 'result', children=[self.el('player', {
                'seat': p.seat, 'uid': p.uid, 'actor': p.actor, 'status': p.status}) for p in players])
        room.playing, room.phase = False, None
        self.note_playing()
        for p in list(room.seats.values()):
            p.status, p.actor = ('ready' if p.seat == room.owner else 'none'), None
            if p.offline == '1':
                self.quit(room, p.uid)

    async def watch(self, room, game):
        """While game runs, pings its players every few seconds: one whose session is gone leaves it (offline);
        when all have left, the game is abandoned."""
        while not game.done():
            for p in list(room.seats.values()):
                if p.offline == '0':
                    iq = self.make_iq_get(ito=p.jid, ifrom='%s@%s' % (room.name, DOMAIN))
                    iq.append(ET.Element('{urn:xmpp:ping}ping'))
                    iq.send(timeout=10).add_done_callback(lambda f, jid=p.jid: self.bounced(room, jid, f))
            if room.seats and all(p.offline == '1' for p in room.seats.values()):
                game.cancel()
            await asyncio.sleep(3)

    async def play(self, room):
        """One game from the deal to the winning side ('0' werewolves, '1' the good side)."""
        room.playing, room.round, room.started = True, 0, asyncio.get_event_loop().time()
        self.note_playing()
        room.game_id = '%s%06d' % (room.name, random.randrange(10 ** 6))
        room.potions = {'save': True, 'poison': True}
        room.last_guard, room.idiot_shown = 0, False
        room.cops, room.sheriff, room.boomed = [], None, None
        for p in room.seats.values():
            p.status, p.actor = 'playing', None
        self.to_players(room, 'start', children=[self.el('id', text=room.game_id)])
        players = [p for _, p in sorted(room.seats.items())]
        # The role phase: who asks for a role gets it while it is free; the rest are dealt at random.
        wanted = await self.phase(room, 'actor', players)
        roles = roles_for(len(players))
        for p in players:
            if wanted.get(p.seat) in roles:
                p.actor = wanted[p.seat]
                roles.remove(p.actor)
        random.shuffle(roles)
        for p in players:
            if p.actor is None:
                p.actor = roles.pop()
        self.to_players(room, 'actors', children=[self.el(p.actor) for p in players])
        wolves = [p for p in players if p.actor == WOLF]
        for p in players:
            mates = wolves if p.actor == WOLF else [p]
            self.push(room, p.jid, 'actor', children=[self.el('actor', {'actor': m.actor, 'seat': m.seat, 'uid': m.uid,
                                                                        'status': m.status}) for m in mates])
        winner = None
        while winner is None:
            room.round += 1
            winner = await self.night_and_day(room)
        return winner

    def winner(self, room):
        """'1' (the good side) when no werewolf lives; '0' (werewolves) when the villagers or the gods are all
        dead in a game that has both, or when werewolves are as many as the others."""
        wolves = len(room.alive(WOLF))
        good = [p for p in room.alive() if p.actor != WOLF]
        if wolves == 0:
            return '1'
        gods = [p for p in room.seats.values() if p.actor in GODS]
        villagers = [p for p in room.seats.values() if p.actor == VILLAGER]
        if len(room.seats) >= 9 and (not any(p.alive for p in gods) or not any(p.alive for p in villagers)):
            return '0'
        return '0' if wolves >= len(good) else None

    def die(self, room, p, how):
        if p.alive:
            p.status = how

    async def night_and_day(self, room):
        r = room.round
        self.to_players(room, 'night', children=[self.el('process', {'round': r})])
        guarded = 0
        guard = room.alive(GUARD)
        if guard:
            got = await self.phase(room, 'guard', guard, action_children=[self.el('last', {'seat': room.last_guard})])
            guarded = got.get(guard[0].seat) or 0
            room.last_guard = guarded
        wolves = room.alive(WOLF)
        choices = await self.phase(room, 'kill', wolves)
        counts = {}
        for seat in choices.values():
            if seat:
                counts[seat] = counts.get(seat, 0) + 1
        top = max(counts.values()) if counts else 0
        tops = [s for s, c in counts.items() if c == top]
        killed = random.choice(tops) if tops else 0
        self.to_players(room, 'kill', children=[self.el('dead', {'killed': killed})] +
                        [self.el('choose', {'killer': k, 'killed': s}) for k, s in choices.items() if s],
                        only=wolves)
        saved = poisoned = 0
        witch = room.alive(WITCH)
        if witch:
            attrs = {'save': '1' if room.potions['save'] else None, 'poison': '1' if room.potions['poison'] else None,
                     'seat': killed if room.potions['save'] and killed else None}
            got = (await self.phase(room, 'witch', witch, action_children=[self.el('witch', attrs)])).get(witch[0].seat)
            if got and got[0] == 'save' and room.potions['save'] and got[1] == killed:
                saved, room.potions['save'] = killed, False
            elif got and got[0] == 'poison' and room.potions['poison'] and got[1] in room.seats:
                poisoned, room.potions['poison'] = got[1], False
        seer = room.alive(SEER)
        if seer:
            got = (await self.phase(room, 'see', seer)).get(seer[0].seat)
            if got:
                seen = room.seats[got]
                self.push(room, seer[0].jid, 'see', children=[self.el('see', {
                    'seat': got, 'good': '0' if seen.actor == WOLF else '1'})])
        # Dawn: the kill stands unless the witch saved or the guard guarded (both at once: it stands).
        dead = []
        if killed and (saved == killed) == (guarded == killed):
            dead.append((room.seats[killed], 'killed'))
        if poisoned and all(p.seat != poisoned for p, _ in dead):
            dead.append((room.seats[poisoned], 'poisoned'))
        self.to_players(room, 'day', children=[self.el('process', {'round': r + 1})])
        if room.standard and r == 1:   # before the night's deaths are told: their victims may run too
            await self.election(room)
        for p, how in dead:
            self.die(room, p, how)
        if room.boomed:
            return await self.explode(room)
        self.to_players(room, 'killed', children=[self.el('killed', {'seat': p.seat, 'uid': p.uid,
                                                                     'actor': p.actor if p.actor == HUNTER else None})
                                                  for p, _ in sorted(dead, key=lambda d: d[0].seat)])
        for p, how in dead:
            if p.actor == HUNTER and how == 'killed':
                await self.shoot(room, p)
            await self.badge(room, p)
        if self.winner(room):
            return self.winner(room)
        if r == 1:
            for p, _ in dead:
                await self.last_words(room, p)
        # Speeches, from the seat after the first dead one (or seat 1), then the vote.
        first = dead[0][0].seat if dead else 0
        speakers = sorted(room.alive(), key=lambda p: (p.seat <= first, p.seat))
        for p in speakers:
            if p.alive and not room.boomed:
                await self.phase(room, 'say', [p], notice_children=[self.el('say', {'seat': p.seat})])
        if room.boomed:
            return await self.explode(room)
        voters = [p for p in room.alive() if not (p.actor == IDIOT and room.idiot_shown)]
        votes = await self.phase(room, 'vote', voters, notice_to=[])
        counts = {}
        for voter, seat in votes.items():
            if seat:   # the sheriff's vote counts one and a half
                counts[seat] = counts.get(seat, 0) + (1.5 if room.sheriff and voter == room.sheriff.seat else 1)
        top = max(counts.values()) if counts else 0
        tops = [s for s, c in counts.items() if c == top]
        out = room.seats[tops[0]] if len(tops) == 1 else None
        children = [self.el('vote', {'voter': v, 'voted': s}) for v, s in sorted(votes.items()) if s]
        children += [self.el('abstain', {'seat': p.seat}) for p in voters if not votes.get(p.seat)]
        if out is not None:
            shown = out.actor == IDIOT and not room.idiot_shown
            children.append(self.el('voted', {'seat': out.seat, 'actor': out.actor if shown else None}))
            if shown:
                room.idiot_shown, out.status = True, 'suspend'
            else:
                self.die(room, out, 'voted')
        self.to_players(room, 'vote', children=children)
        if out is not None and not out.alive:
            if out.actor == HUNTER:
                await self.shoot(room, out)
            await self.badge(room, out)
            if not self.winner(room):
                await self.last_words(room, out)
        return self.winner(room)

    async def election(self, room):
        """The standard rules' sheriff election on the first day: who runs, their speeches (a candidate may
        withdraw), the others' vote; a tie or no vote leaves the game without a sheriff."""
        alive = room.alive()
        running = await self.phase(room, 'cop', alive, notice_to=[])
        room.cops = [p for p in alive if running.get(p.seat)]
        self.to_players(room, 'cop', children=[self.el('up', children=[self.el('seat', text=str(p.seat))
                                                                        for p in room.cops])])
        if not room.cops or len(room.cops) == len(alive):
            room.cops = []
            return
        for p in list(room.cops):
            if p in room.cops and not room.boomed:
                await self.phase(room, 'cop_say', [p], notice_children=[self.el('copsay', {'seat': p.seat})])
        if room.boomed or not room.cops:
            room.cops = []
            return
        voters = [p for p in room.alive() if p not in room.cops]
        up = self.el('up', children=[self.el('seat', text=str(p.seat)) for p in room.cops])
        votes = await self.phase(room, 'cop_vote', voters, action_children=[up], notice_to=[])
        counts = {}
        for seat in votes.values():
            if seat and room.seats[seat] in room.cops:
                counts[seat] = counts.get(seat, 0) + 1
        top = max(counts.values()) if counts else 0
        tops = [s for s, c in counts.items() if c == top]
        room.sheriff = room.seats[tops[0]] if len(tops) == 1 else None
        children = [self.el('copvote', {'voter': v, 'voted': s}) for v, s in sorted(votes.items()) if s]
        children += [self.el('abstain', {'seat': p.seat}) for p in voters if not votes.get(p.seat)]
        if room.sheriff:
            children.append(self.el('cop', {'seat': room.sheriff.seat}))
        self.to_players(room, 'cop_vote', children=children)
        room.cops = []

    async def badge(self, room, dead):
        """A sheriff who dies hands the badge to a living player or destroys it."""
        if room.sheriff is not dead:
            return
        alive = room.alive()
        moveto = self.el('moveto', children=[self.el('seat', text=str(p.seat)) for p in alive])
        got = (await self.phase(room, 'cop_move', [dead], action_children=[moveto],
                                notice_children=[self.el('ing')])).get(dead.seat)
        room.sheriff = room.seats[got] if got and room.seats[got].alive else None
        self.to_players(room, 'cop_move', children=[self.el('copmove', {'seat': got}) if room.sheriff
                                                    else self.el('destroy', {'seat': dead.seat})])

    async def explode(self, room):
        """A werewolf exploded himself: he dies (a sheriff's badge with him) and the night falls."""
        wolf, room.boomed = room.boomed, None
        self.die(room, wolf, 'boom')
        self.to_players(room, 'boom', children=[self.el('boom', {'seat': wolf.seat,
                                                                 'cop': '1' if room.sheriff is wolf else None})])
        if room.sheriff is wolf:
            room.sheriff = None
        return self.winner(room)

    async def shoot(self, room, hunter):
        room.waiting = set()
        got = (await self.phase(room, 'shoot', [hunter])).get(hunter.seat)
        if got and room.seats[got].alive:
            self.die(room, room.seats[got], 'shooted')
            self.to_players(room, 'shoot', children=[self.el('shoot', {'seat': got})])
        else:
            self.to_players(room, 'shoot', children=[self.el('pass')])

    async def last_words(self, room, p):
        await self.phase(room, 'lastwords', [p], notice_children=[self.el('lastwords', {'seat': p.seat})])


if __name__ == '__main__':
    logging.basicConfig(level=logging.INFO, format='%(asctime)s %(levelname)s %(message)s')
    server = GameServer()
    server.connect()
    asyncio.get_event_loop().run_forever()
