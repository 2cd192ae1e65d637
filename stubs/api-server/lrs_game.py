"""Stand-in routes of the werewolf app's game tables (not the product's server): quick match and room entry
(bramelor Request.assignRoom / enterRoom, read as model.AssignRoom), the role cards (getRoleList / buyRole, read as
model.RoleListNumInfo / model.RoleBuy) and a player's paid kick (removePlayer, read as model.KickPlayer). Registered
by server.py after lrs.py, whose request handling (the AES "encrypt" field, the token) they share; state lives in the
API server's S.
"""
import os
import time

import lrs

ROOM_SEATS = 12         # a game table seats 12 (the game server stub makes the room on the first join)
ROLES = [{'rid': '1', 'sign': 'seer', 'name': '预言家'}, {'rid': '2', 'sign': 'witch', 'name': '女巫'}]
ROLE_PRICE_YB = 200     # a role card for one game
MAX_FREE_ROLES = 3      # a VIP's free cards (no VIP order is ever paid here, so nobody has any)
# The tables whose game runs, a number a line, as the game server stub writes them.
PLAYING = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'game-server', 'data', 'playing')

srv = None


def rooms():
    return srv.S.setdefault('lrs_rooms', {})    # room_id -> {'room_id', 'media_type', 'room_type', 'uids'}


def room_view(room):
    return {'room_id': room['room_id'], 'media_type': room['media_type'], 'room_type': room['room_type'],
            'sip_dst_num': '8' + room['room_id'], 'into_mode': 0}


def new_room(room_id, media_type, room_type):
    room = {'room_id': room_id, 'media_type': media_type, 'room_type': room_type, 'uids': set()}
    rooms()[room_id] = room
    return room


def playing():
    try:
        with open(PLAYING) as f:
            return f.read().split()
    except FileNotFoundError:
        return []


def assign_room(r):
    """Quick match, among the tables of this kind whose game is not running: the user's open one, else the newest
    one with a free seat, else a new one."""
    u = r.me()
    media_type, room_type = r.i('media_type', 1), r.i('room_type', 1)
    busy = playing()
    same = [x for x in rooms().values()
            if (x['media_type'], x['room_type']) == (media_type, room_type) and x['room_id'] not in busy]
    room = next((x for x in same if u['uid'] in x['uids']), None) or \
        next((x for x in reversed(same) if len(x['uids']) < ROOM_SEATS), None) or \
        new_room(str(max([int(k) for k in rooms()] + [10000]) + 1), media_type, room_type)
    room['uids'].add(u['uid'])
    return srv.ok(room_view(room))


def enter_room(r):
    """A table by its number; an unknown number opens a joy voice table with it."""
    room_id = r.s('room_id')
    if not room_id.isdigit():
        raise srv.ApiError(1300, '没有这个房间')
    room = rooms().get(room_id) or new_room(room_id, 1, 1)
    if r.user is not None:
        room['uids'].add(r.user['uid'])
    return srv.ok(room_view(room))


def role_list(r):
    return srv.ok({'free_buy_role_num': '0', 'max_free_buy_role_num': str(MAX_FREE_ROLES), 'role_list': ROLES})


def buy_role(r):
    """A role card for a game costs yb (9009 when the user has too few, as SelectRoleDialog reads it)."""
    u = r.me()
    role = next((x for x in ROLES if x['rid'] == r.s('role_id')), None)
    if role is None:
        raise srv.ApiError(1301, '没有这个角色')
    if srv.yb(u) < ROLE_PRICE_YB:
        raise srv.ApiError(9009, '游币不足')
    srv.set_yb(u, srv.yb(u) - ROLE_PRICE_YB)
    srv.S.setdefault('lrs_roles', {})[(u['uid'], r.s('game_id'))] = role['sign']
    return srv.ok({'role_id': role['rid'], 'role_sign': role['sign'], 'vip_buy': '0', 'free_buy_role_num': '0'})


KICK_PRICE_YB = 50      # a kick of a player off a table by someone not its owner
VIP_FREE_KICKS = 3      # a VIP's free kicks a day


def remove_player(r):
    """The signed-in user's kick of a player (KickPlayerDialog, read as model.KickPlayer): remove 0 tells what a kick
    costs him, 1 pays for one: a VIP's free kick of the day while he has one, else KICK_PRICE_YB yb (9009 when he has
    too few). The client then sends the game server its kick, which takes the player off his seat."""
    u = r.me()
    vip = lrs.vip_of(u['uid'])['vip_effective'] == '1'
    kicks, day = srv.S.setdefault('lrs_kicks', {}), (u['uid'], time.strftime('%Y%m%d'))   # a VIP's free kicks used
    free = VIP_FREE_KICKS - kicks.get(day, 0)
    if r.i('remove') == 1:
        if vip and free > 0:
            kicks[day] = kicks.get(day, 0) + 1
            free -= 1
        elif srv.yb(u) < KICK_PRICE_YB:
            raise srv.ApiError(9009, '游币不足')
        else:
            srv.set_yb(u, srv.yb(u) - KICK_PRICE_YB)
    return srv.ok({'vip_expire': '1' if vip else '0', 'free_num': str(free), 'need_yb': str(KICK_PRICE_YB),
                   'last_yb_num': str(srv.yb(u))})


ROUTES = {'/v2_lrs/assign_room': assign_room, '/v2_lrs/enter_room': enter_room, '/v2_lrs/get_role_list': role_list,
          '/v2_lrs/buy_role': buy_role, '/v2_lrs/remove_player': remove_player}


def register(server):
    global srv
    srv = server
    for path, fn in ROUTES.items():
        server.ROUTES.setdefault(path, lrs.kill_route(fn))
