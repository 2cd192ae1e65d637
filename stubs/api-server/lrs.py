"""Stand-in for the werewolf app's (com.bramelor) game API (not the product's server): the /v2_lrs/* routes of
com.bramelor.common.http.Request (users, friends, search, gift ranking, room config and list, coin price options, VIP
packages and orders, the finished games' records), and the account route it shares that server.py lacks (XMPP_INFO). Registered
into server.py's routes by register(server) (one line there). The werewolf client (KillRequest) sends every
request as the AES field "encrypt" on plain paths, and reads a plain JSON answer; its token is checked here as
server.py checks it. State lives in server.py's S: S['lrs'] (per user: games won/lost, experience), S['vip_orders'].
VIP orders stay unpaid: the pay stand-ins never confirm a payment.
"""
import json
import time

srv = None

VIP_PACKAGES = [  # the VIP packages on sale: id, name, description, price (yuan)
    {'id': '1', 'name': '1个月会员', 'product_desc': '30天会员', 'price': '30', 'months': 1},
    {'id': '2', 'name': '3个月会员', 'product_desc': '90天会员', 'price': '88', 'months': 3},
    {'id': '3', 'name': '12个月会员', 'product_desc': '365天会员', 'price': '298', 'months': 12},
]
ROOM_CONFIG = {'audio_room_lowest_level': '0', 'standard_audio_room_lowest_level': '0', 'video_room_lowest_level': '0',
               'audio_room_max_num': '12', 'standard_audio_room_max_num': '12', 'video_room_max_num': '12',
               'lrs_level_sign': ''}
LEVEL_EXPERIENCE = 100  # experience per werewolf level


def lrs_of(uid):
    return srv.S.setdefault('lrs', {}).setdefault(uid, {'win': 0, 'fail': 0, 'experience': 0})


def level_of(g):
    return g['experience'] // LEVEL_EXPERIENCE + 1


def game_info(uid):
    g = lrs_of(uid)
    total = g['win'] + g['fail']
    return {'lrs_win_rate': str(100 * g['win'] // total if total else 0), 'lrs_win_num': g['win'],
            'lrs_fail_num': g['fail'], 'group_name': 'Lv%d' % level_of(g), 'level_name': 'Lv%d' % level_of(g),
            'lrs_experience': g['experience'], 'lrs_game_total_num': total}


def vip_of(uid):
    """The user's VIP state: never effective, since no VIP order is ever paid."""
    paid = [o for o in srv.S.setdefault('vip_orders', {}).values() if o['uid'] == uid and o['status'] == 1]
    return {'vip_effective': '1' if paid else '0', 'vip_level': '1' if paid else '0', 'vip_expire_time': ''}


def kill_user(u, viewer=None):
    """A user as the werewolf client reads one (KillUser): the account plus the werewolf record and VIP."""
    v = {k: x for k, x in srv.public_user(u, viewer, wolf=True).items() if k not in ('token', 'xmpp_ready')}
    g = lrs_of(u['uid'])
    info = game_info(u['uid'])
    v.update({'lrs_win_rate': info['lrs_win_rate'], 'lrs_win_num': g['win'], 'lrs_fail_num': g['fail'],
              'lrs_level': level_of(g), 'lrs_level_name': info['level_name'], 'lrs_group_name': info['group_name'],
              'lrs_experience': g['experience'] % LEVEL_EXPERIENCE, 'lrs_max_experience': LEVEL_EXPERIENCE,
              'vip_info': vip_of(u['uid'])})
    return v


def friends_of(uid):
    return sorted(b for b in srv.roster_friends(uid) if b in srv.S['users'])


def xmpp_info(r):
    return srv.ok(srv.xmpp_of(r.me()))


def user_info(r):
    u = srv.S['users'].get(r.i('uid'))
    if u is None:
        raise srv.ApiError(1020, '没有这个用户')
    return srv.ok(kill_user(u, r.i('login_uid') or None))


def user_game_info(r):
    if r.i('uid') not in srv.S['users']:
        raise srv.ApiError(1020, '没有这个用户')
    return srv.ok(game_info(r.i('uid')))


def room_config(r):
    return srv.ok(ROOM_CONFIG)


def user_friends(r):
    """A page of the user's friends as the client asks for it (FriendActivity, InvitationFriendActivity): limit the
    page number (from 0), offset the page size."""
    u = r.me()
    ids = friends_of(u['uid'])
    size = r.i('offset', 20) or 20
    start = max(r.i('limit'), 0) * size
    answer = srv.ok([kill_user(srv.S['users'][b], u['uid']) for b in ids[start:start + size]])
    answer['friend_count'] = len(ids)
    return answer


WIN_EXPERIENCE, LOSS_EXPERIENCE = 20, 5     # experience a finished game brings


def add_play_record(r):
    """The end of a game the signed-in user played at a table he took (lrs_game's assign_room/enter_room) as
    VictorResultDialog.addPlayRecord tells it: status 1 won, 2 lost; answers the experience it brought and the user's
    record (model.PlayRecord)."""
    u = r.me()
    table = srv.S.get('lrs_rooms', {}).get(r.s('room_id'), {'uids': ()})
    if r.s('user_id') != str(u['uid']) or r.i('status') not in (1, 2) or u['uid'] not in table['uids']:
        raise srv.ApiError(1302, '没有这局游戏的结果')
    g = lrs_of(u['uid'])
    won = r.i('status') == 1
    g['win' if won else 'fail'] += 1
    gained = WIN_EXPERIENCE if won else LOSS_EXPERIENCE
    g['experience'] += gained
    return srv.ok({'lrs_win_rate': game_info(u['uid'])['lrs_win_rate'], 'lrs_experience': str(g['experience']),
                   'add_lrs_experience': str(gained)})


def ad_list(r):
    # No ads are booked on the stand-in.
    return srv.ok([])


def price_option(r):
    items = srv.CATALOG['recharge_items']
    prices = [{'id': k, 'price': v['money']} for k, v in sorted(items.items(), key=lambda kv: float(kv[1]['money']))]
    ratio = items[next(iter(items))]['yb'] / float(items[next(iter(items))]['money'])
    return srv.ok([{'id': '1', 'name': '游币', 'identifier': 'yb', 'payment_name': '微信 / 支付宝',
                    'price': prices, 'ratio': '%g' % ratio, 'image': '', 'payment_id': '1'}])


def room_list(r):
    rooms = sorted(srv.S.setdefault('lrs_rooms', {}).values(), key=lambda x: x['room_id'])
    size = 20
    return srv.ok(rooms[max(r.i('page'), 0) * size:][:size])


def vip_list(r):
    return srv.ok(VIP_PACKAGES)


def create_vip_order(r):
    u = r.me()
    pkg = next((p for p in VIP_PACKAGES if p['id'] == r.s('option_id')), None)
    if pkg is None or r.i('pay_type') not in (1, 3, 5):
        raise srv.ApiError(1093, '没有这个会员套餐或支付方式')
    no = 'V%d%04d' % (int(time.time()), srv.next_id())
    srv.S.setdefault('vip_orders', {})[no] = {
        'id': srv.next_id(), 'uid': u['uid'], 'order_no': no, 'order_amount': pkg['price'], 'name': pkg['name'],
        'months': pkg['months'], 'payment_type': srv.PAY_NAMES[str(r.i('pay_type'))], 'app_flag': r.i('app_flag'), 'add_time': int(time.time()), 'status': 0}
    return srv.ok({'order_no': no, 'order_amount': pkg['price']})


def my_vip_order(r):
    o = srv.S.setdefault('vip_orders', {}).get(r.s('order_no'))
    if o is None or o['uid'] != r.me()['uid']:
        raise srv.ApiError(1094, '没有这个订单')
    return o


def vip_order_record(r):
    u = r.me()
    items = [{k: v for k, v in o.items() if k != 'uid'} for o in
             sorted(srv.S.setdefault('vip_orders', {}).values(), key=lambda o: -o['id']) if o['uid'] == u['uid']]
    return srv.ok(srv.page(items, r.i('page') - 1, 20))  # the client's first page is 1


def vip_wx_info(r):
    o = my_vip_order(r)
    return srv.ok({'appid': '', 'partnerid': '', 'prepayid': o['order_no'], 'noncestr': srv.secrets.token_hex(8),
                   'timestamp': str(int(time.time())), 'sign': srv.md5(o['order_no'] + srv.SALT),
                   'package': 'Sign=WXPay'})


def vip_alipay_info(r):
    o = my_vip_order(r)
    return srv.ok('out_trade_no="%s"&total_fee="%s"&subject="%s"' % (o['order_no'], o['order_amount'], r.s('subject')))


def gift_ranking(r):
    """The givers of player anchor_id's gifts (his page's 送鲜花, his seat's card at a game table), as one page, fewest
    coins first: both screens of it (RankingActivity, PlayerPageActivity) reverse the list to show the most first."""
    totals = {}
    for g in srv.S['gifts']:
        if g['anchor_id'] == r.i('anchor_id'):
            totals[g['from']] = totals.get(g['from'], 0) + g['yb']
    rows = [{k: str(v) for k, v in x.items() if k in ('id', 'yb', 'nick', 'head_image_url', 'sex', 'total_gift',
                                                       'total_use_yb')}
            for x in reversed(srv.ranked(totals, lambda t: {'yb': t, 'total_gift': t, 'total_use_yb': t}))]
    return srv.ok(srv.page(rows, 0, len(rows)))


def search_user(r):
    key = r.s('key').strip().lower()
    found = [u for u in srv.S['users'].values() if key and (key in u['nick'].lower() or key == str(u['uid']))]
    viewer = r.i('uid') or (r.user['uid'] if r.user else None)
    found = [kill_user(u, viewer) for u in sorted(found, key=lambda u: u['uid']) if u['uid'] != viewer]
    return srv.ok(srv.page(found, r.i('page'), 20))


ROUTES = {
    '/v2_lrs/get_user_info': user_info,
    '/v2_lrs/get_user_game_info': user_game_info,
    '/v2_lrs/get_room_config': room_config,
    '/v2_lrs/get_user_friends': user_friends,
    '/v2_lrs/add_play_record': add_play_record,
    '/v2_lrs/get_ad_list': ad_list,
    '/v2_lrs/get_price_option': price_option,
    '/v2_lrs/get_room_list': room_list,
    '/v2_lrs/get_vip_list': vip_list,
    '/v2_lrs/create_vip_order': create_vip_order,
    '/v2_lrs/get_vip_order_record': vip_order_record,
    '/v2_lrs/return_vip_wx_info': vip_wx_info,
    '/v2_lrs/return_vip_alipay_info': vip_alipay_info,
    '/v2_lrs/search_user': search_user,
    '/v2_lrs/get_gift_ranking': gift_ranking,
}


def kill_route(fn):
    """The werewolf client's request: its parameters are the AES field "encrypt"; its token signs it."""
    def handle(r):
        if 'encrypt' in r.p:
            try:
                r.p = json.loads(srv.aes_decrypt(r.p['encrypt']))
            except (ValueError, KeyError):
                raise srv.ApiError(1002, '无法解密')
            if r.p.get('token'):
                uid = srv.S['tokens'].get(r.p['token'])
                expected = srv.md5(srv.md5(str(r.p.get('oid')) + str(r.p.get('request_time'))) + srv.SALT)
                if uid is None or str(uid) != str(r.p.get('oid')) or str(r.p.get('secret', '')).lower() != expected:
                    raise srv.ApiError(1004, '登录已失效，请重新登录')
                r.user = srv.S['users'][uid]
        return fn(r)
    return handle


def register(server):
    global srv
    srv = server
    for path, fn in ROUTES.items():
        server.ROUTES[path] = kill_route(fn)
    server.ROUTES.setdefault(server.EP['XMPP_INFO'], xmpp_info)
