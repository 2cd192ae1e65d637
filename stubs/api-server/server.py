#!/usr/bin/python3
"""Stand-in for the app's HTTP API server (not the product's server): Python 3 standard library plus
python3-cryptography (Debian) for AES. Listens on 127.0.0.1 at the port of api_host in
src/main/resources/api.properties and speaks the protocol of com.ixsatro.common.http (HttpManager,
GameShowRequest): POST form fields; on versioned paths ("?ysx_api_version=2.0") and "kuaiqiang" paths the
whole parameter map comes as the AES field "encrypt" and the answer is {"result": "<AES of the JSON>"};
the JSON is {"result_code": n, "result_data": ..., "result_mag": "..."} (code 1 = success).
State lives in memory; fixed data (games, gifts, props...) comes from catalog.json beside this file.
Test helper: GET /_test/sms_code?mobile=<phone> answers the last SMS code "sent" to that phone as JSON,
GET /test/sms_code?mobile=<phone> as plain text.
"""
import base64
import email.parser
import email.policy
import hashlib
import json
import os
import random
import re
import secrets
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

from cryptography.hazmat.primitives import padding
from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..'))


def load_settings():
    settings = {}
    with open(os.path.join(ROOT, 'src/main/resources/api.properties'), encoding='utf-8') as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#') and '=' in line:
                k, v = line.split('=', 1)
                settings[k.strip()] = v.strip()
    return settings


SETTINGS = load_settings()
KEY = SETTINGS['aes_key'].encode('utf-8')
SALT = SETTINGS.get('secret_key', '')
PORT = int(urlsplit(SETTINGS['api_host']).port or 80)
CATALOG = json.load(open(os.path.join(HERE, 'catalog.json'), encoding='utf-8'))
XMPP = {'xmpp_server': 'localhost', 'xmpp_port': 5222, 'xmpp_domain': 'localhost',
        'xmpp_room_domain': 'conference.localhost'}
REGISTER_XMPP = os.path.join(ROOT, 'stubs/prosody/register.sh')


def log(*args):
    print(time.strftime('%H:%M:%S'), *args, flush=True)


# --- protocol -------------------------------------------------------------------------------------

def aes_encrypt(text):
    padder = padding.PKCS7(128).padder()
    data = padder.update(text.encode('utf-8')) + padder.finalize()
    enc = Cipher(algorithms.AES(KEY), modes.CBC(KEY[:16])).encryptor()
    return base64.b64encode(enc.update(data) + enc.finalize()).decode('ascii')


def aes_decrypt(text):
    dec = Cipher(algorithms.AES(KEY), modes.CBC(KEY[:16])).decryptor()
    data = dec.update(base64.b64decode(text)) + dec.finalize()
    unpadder = padding.PKCS7(128).unpadder()
    return (unpadder.update(data) + unpadder.finalize()).decode('utf-8')


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def endpoints():
    """ApiEndpoints constant name -> path without query, read from the client's own file."""
    src = open(os.path.join(ROOT, 'src/main/java/com/ixsatro/common/http/ApiEndpoints.java'), encoding='utf-8').read()
    return {n: p.split('?')[0] for n, p in re.findall(r'String (\w+) = "([^"]*)"', src)}


EP = endpoints()
ROUTES = {}


def route(*names):
    def deco(fn):
        for n in names:
            ROUTES[EP[n]] = fn
        return fn
    return deco


class ApiError(Exception):
    def __init__(self, code, msg):
        Exception.__init__(self, msg)
        self.code, self.msg = code, msg


def no_reward():
    # The client reads an integral node after every rewarded action; the stand-in awards no points.
    return {'integral': {'reward_info': '', 'promote_tip': '', 'is_promote': 0}}


def ok(data=None, msg='ok'):
    return {'result_code': 1, 'result_data': data, 'result_mag': msg}


NEED_LOGIN = 1003
WRONG_PASSWORD = 1029


class Req:
    def __init__(self, params, files):
        self.p, self.files = params, files
        self.user = None

    def s(self, name, default=''):
        v = self.p.get(name)
        return default if v is None or v == 'null' else str(v)

    def i(self, name, default=0):
        try:
            return int(float(self.s(name, default)))
        except ValueError:
            return default

    def me(self):
        if self.user is None:
            raise ApiError(NEED_LOGIN, 'please log in')
        return self.user


# --- state ----------------------------------------------------------------------------------------

LOCK = threading.RLock()
S = {
    'next_uid': 10001, 'next_id': 1,
    'users': {},          # uid -> user dict (with 'password')
    'by_mobile': {},      # mobile -> uid
    'tokens': {},         # token -> uid
    'sms': {},            # mobile -> {'code', 'type', 'verified'}
    'follows': set(),     # (uid, target uid)
    'game_follows': set(),  # (uid, cid)
    'lives': {},          # anchor_id -> live dict (is_live 1/0)
    'push_switch': {},    # (uid, anchor_id or 0) -> 0/1
    'videos': {},         # vid -> video dict
    'comments': {},       # vid -> [comment]
    'ups': set(),         # (uid, type, target)
    'collects': {},       # (uid, vid) -> collect dict
    'messages': {},       # uid -> [system message]
    'orders': {},         # order_no -> recharge order
    'props': {},          # uid -> {prop_id: count}
    'spends': {},         # uid -> [spend records]
    'play_orders': {},    # id -> play order
    'order_settings': {},  # id -> hall order setting (dashen offer)
    'admins': set(), 'bans': set(),  # (owner uid, uid)
    'albums': {},         # anchor_id -> [album]
}


def next_id():
    S['next_id'] += 1
    return S['next_id']


def public_user(u):
    v = {k: v for k, v in u.items() if k not in ('password', 'xmpp_password')}
    v['focus_user_count'] = sum(1 for a, _ in S['follows'] if a == u['uid'])
    v['f_count'] = sum(1 for _, b in S['follows'] if b == u['uid'])
    return v


def xmpp_of(u):
    x = dict(XMPP)
    x.update({'xmpp_username': str(u['uid']), 'xmpp_password': u['xmpp_password'], 'xmpp_nick': str(u['uid']),
              'uid': str(u['uid']), 'xmpp_c_key': '', 'xmpp_s_key': ''})
    return x


def make_xmpp_account(u):
    if not os.path.exists(REGISTER_XMPP):
        return
    try:
        r = subprocess.run([REGISTER_XMPP, str(u['uid']), u['xmpp_password']], capture_output=True, timeout=30)
        u['xmpp_ready'] = r.returncode == 0
        if r.returncode:
            log('xmpp register failed', r.stderr.decode(errors='replace')[-300:])
    except (OSError, subprocess.SubprocessError) as e:
        log('xmpp register failed', e)


def new_user(mobile, password, **extra):
    uid = S['next_uid']
    S['next_uid'] += 1
    u = {'uid': uid, 'username': mobile or 'user%d' % uid, 'mobile': mobile, 'nick': 'user%d' % uid, 'sex': 1,
         'head_image_url': '', 'signature': '', 'type': '', 'openid': '', 'anchor': 0, 'anchor_id': 0,
         'yb': str(CATALOG['new_user_yb']), 'xd': '0', 'experience': 0, 'user_level': '1', 'is_new_user': 0,
         'need_update_info': '0', 'password': md5(password) if password else '',
         'xmpp_password': secrets.token_hex(8), 'add_time': int(time.time())}
    u.update(extra)
    S['users'][uid] = u
    if mobile:
        S['by_mobile'][mobile] = uid
    add_message(uid, 'Welcome', 'Welcome to the app.')
    return u


def add_message(uid, title, content):
    S['messages'].setdefault(uid, []).insert(0, {'id': next_id(), 'msg_type': 1, 'title': title, 'content': content,
                                                 'target_url': '', 'add_time': int(time.time())})


def page(items, page_no, size):
    size = size if size > 0 else 20
    start = max(page_no, 0) * size
    return {'count': len(items), 'result': items[start:start + size]}


def yb(u):
    return int(float(u.get('yb') or 0))


def set_yb(u, value):
    u['yb'] = str(value)


# --- start: config, welcome, live activity, switches, gifts, version ---------------------------

@route('CONFIG_INDEX')
def config(r):
    return ok(CATALOG['config'])


@route('RUN_IMAGE')
def welcome(r):
    return ok(CATALOG['welcome'])


@route('LIVE_ACTIVITY')
def live_activity(r):
    return ok(CATALOG['live_activity'])


@route('ALL_SWITCHES')
def switches(r):
    return ok(CATALOG['switches'])


@route('PRODUCT_LIST')
def products(r):
    return ok(page(CATALOG['gifts'], 0, 1000))


@route('GIVE_GIFTS')
def give_gifts(r):
    u = r.me()
    gift = next((g for g in CATALOG['gifts'] if g['id'] == r.i('product_id')), None)
    count = r.i('count')
    live = S['lives'].get(r.i('anchor_id'))
    if gift is None or count <= 0:
        raise ApiError(1095, 'no such gift')
    if live is None or not live['is_live']:
        raise ApiError(1041, 'not live')
    cost = int(gift['need_yb']) * count
    if yb(u) < cost:
        raise ApiError(1091, 'not enough yb')
    set_yb(u, yb(u) - cost)
    anchor = S['users'][live['uid_int']]
    anchor['xd'] = str(int(float(anchor.get('xd') or 0)) + cost)
    live['popularity'] = live.get('popularity', 0) + cost
    return ok(u['yb'], 'given')


@route('GIFT_NUMBER_DES_LIST')
def gift_numbers(r):
    return ok(CATALOG['gift_numbers'])


@route('VERSION')
def version(r):
    return ok(CATALOG['version'])


@route('ROOT_TOOL')
def root_tools(r):
    return ok(CATALOG['root_tools'])


@route('HOT_SEARCH', 'HOT_WORDS')
def hot_search(r):
    return ok(CATALOG['hot_search'])


# --- accounts ----------------------------------------------------------------------------------

@route('SEND_SMS', 'SMS_SEND')
def send_sms(r):
    if 'uid' in r.p:    # sendBindPhoneCode (SEND_SMS_ALT is the same path)
        return send_bind_code(r)
    mobile = r.s('mobile')
    if not re.fullmatch(r'1\d{10}', mobile):
        raise ApiError(1010, 'invalid mobile number')
    kind = r.i('type', 1)
    if kind == 1 and mobile in S['by_mobile']:
        raise ApiError(1011, 'mobile already registered')
    if kind == 0 and mobile not in S['by_mobile']:
        raise ApiError(1012, 'mobile not registered')
    code = ''.join(random.choice('0123456789') for _ in range(CATALOG['sms_code_length']))
    S['sms'][mobile] = {'code': code, 'type': kind, 'verified': False}
    log('SMS to %s: %s' % (mobile, code))
    return ok(None, 'sent')


def check_code(mobile, code):
    sms = S['sms'].get(mobile)
    if not sms or sms['code'] != code:
        raise ApiError(1013, 'wrong verification code')
    return sms


@route('CHECK_SMS_CODE')
def check_sms(r):
    mobile = r.s('mobile')
    sms = check_code(mobile, r.s('code'))
    sms['verified'] = True
    if sms['type'] == 1 and sms.get('password') is not None:    # the app's order: register first, then the code
        return ok(no_reward(), create_account(mobile, sms['password']))
    return ok(no_reward())


@route('VERIFY_MOBILE')
def verify_mobile(r):
    check_code(r.s('mobile'), r.s('code'))['verified'] = True
    return ok()


def create_account(mobile, password):
    u = new_user(mobile, password)
    del S['sms'][mobile]
    make_xmpp_account(u)
    return 'registered'


@route('CHECK_MOB_REGISTER')
def register(r):
    """Needs a register code sent to the number; the account is made once that code is checked
    (before or after this call)."""
    mobile, password = r.s('mobile'), r.s('password')
    sms = S['sms'].get(mobile)
    if not sms or sms['type'] != 1:
        raise ApiError(1013, 'request a verification code first')
    if mobile in S['by_mobile']:
        raise ApiError(1011, 'mobile already registered')
    if len(password) < 6:
        raise ApiError(1014, 'password too short')
    if sms['verified']:
        return ok(None, create_account(mobile, password))
    sms['password'] = password
    return ok(None, 'check the code')


def session(u):
    u['token'] = secrets.token_hex(16)
    S['tokens'][u['token']] = u['uid']
    if not u.get('xmpp_ready'):
        make_xmpp_account(u)
    data = public_user(u)
    data['xmpp'] = xmpp_of(u)
    return ok(data, 'login')


@route('LOGIN')
def login(r):
    kind = r.s('type')
    if kind in ('qq', 'xw'):
        openid = r.s('openid')
        if not openid:
            raise ApiError(1015, 'missing openid')
        u = next((x for x in S['users'].values() if x.get('openid') == openid and x.get('type') == kind), None)
        if u is None:
            u = new_user('', '', type=kind, openid=openid, nick=r.s('nick') or 'user', head_image_url=r.s('head_image_url'),
                         sex=r.i('sex', 1))
        return session(u)
    account, password = r.s('username') or r.s('mobile'), r.s('userpwd')
    uid = S['by_mobile'].get(account)
    if uid is None:
        uid = next((x['uid'] for x in S['users'].values() if x['username'] == account), None)
    u = S['users'].get(uid)
    if u is None or not password or u['password'] != md5(password):
        raise ApiError(WRONG_PASSWORD, 'account or password wrong')
    if u.get('disabled'):
        raise ApiError(1102, 'account disabled')
    return session(u)


@route('CHANGE_PWD')
def reset_password(r):
    mobile, password = r.s('mobile'), r.s('password')
    sms = S['sms'].get(mobile)
    if not sms or not sms['verified'] or sms['type'] != 0 or mobile not in S['by_mobile']:
        raise ApiError(1013, 'verify the mobile first')
    if password != r.s('repassword') or len(password) < 6:
        raise ApiError(1014, 'passwords differ or too short')
    S['users'][S['by_mobile'][mobile]]['password'] = md5(password)
    del S['sms'][mobile]
    return ok(None, 'password reset')


@route('CHANGE_PWD_V2')
def change_password(r):
    u = r.me()
    if u['password'] != md5(r.s('old_pwd')):
        raise ApiError(WRONG_PASSWORD, 'old password wrong')
    if len(r.s('new_pwd')) < 6:
        raise ApiError(1014, 'password too short')
    u['password'] = md5(r.s('new_pwd'))
    return ok(None, 'password changed')


def send_bind_code(r):
    u = r.me()
    mobile = r.s('mobile')
    if mobile in S['by_mobile'] and S['by_mobile'][mobile] != u['uid']:
        raise ApiError(1011, 'mobile already bound')
    code = ''.join(random.choice('0123456789') for _ in range(CATALOG['sms_code_length']))
    S['sms'][mobile] = {'code': code, 'type': 2, 'verified': False}
    log('SMS to %s: %s' % (mobile, code))
    return ok(None, 'sent')


@route('CHECK_BINDING_CODE')
def bind_phone(r):
    u = r.me()
    mobile = r.s('mobile')
    check_code(mobile, r.s('code'))
    if u.get('mobile'):
        S['by_mobile'].pop(u['mobile'], None)
    u['mobile'] = mobile
    S['by_mobile'][mobile] = u['uid']
    if r.s('password'):
        u['password'] = md5(r.s('password'))
    del S['sms'][mobile]
    return ok(None, 'bound')


def user_or_fail(uid):
    u = S['users'].get(uid)
    if u is None:
        raise ApiError(1020, 'no such user')
    return u


@route('USER_DEFAULT_INFO')
def default_info(r):
    return ok({'user_info': public_user(user_or_fail(r.i('uid'))), 'level_group': []})


@route('USER_INFO_BY_UID')
def user_info(r):
    u = public_user(user_or_fail(r.i('uid')))
    u['focus_user_state'] = 1 if (r.i('login_uid'), u['uid']) in S['follows'] else 0
    return ok(u)


@route('USER_FOR_NICK')
def user_for_nick(r):
    nick = r.s('nick')
    u = next((x for x in S['users'].values() if x['nick'] == nick or str(x['uid']) == nick), None)
    if u is None:
        raise ApiError(1020, 'no such user')
    if 'uid' in r.p:
        return ok(public_user(u))
    return ok({'user_info': public_user(u), 'level_group': []})


@route('EDIT_NICK')
def edit_nick(r):
    u = r.me()
    nick = r.s('nick').strip()
    if not nick or any(x['nick'] == nick for x in S['users'].values() if x is not u):
        raise ApiError(1021, 'nick empty or taken')
    u['nick'] = nick
    return ok(nick)


@route('ANCHOR_USER_DEFAULT_INFO')
def anchor_initial_info(r):
    u = user_or_fail(r.i('uid'))
    return ok({'user_info': {'uid': u['uid'], 'nick': u['nick'], 'sex': u['sex'], 'signature': u['signature'],
                             'head_image_url': u['head_image_url'], 'anchor_id': u['anchor_id'], 'income_yb': u['xd']},
               'user_tag_one': [], 'user_tag_two': []})


@route('SAVE_ANCHOR_USER_INFO')
def save_anchor_info(r):
    u = r.me()
    for k in ('nick', 'signature', 'sex', 'birthday', 'province', 'city', 'area'):
        if k in r.p:
            u[k] = int(r.p[k]) if k in ('sex', 'province', 'city', 'area') and str(r.p[k]).lstrip('-').isdigit() else r.p[k]
    if 'head_img' in r.files:
        u['head_image_url'] = '/uploads/head_%d' % u['uid']
    return ok(no_reward())


@route('USER_LIST')
def user_list(r):
    target, kind = r.i('target_uid'), r.i('type')
    if kind == 4:       # followed games
        games = [g for g in CATALOG['games'] if (target, g['cid']) in S['game_follows']]
        return ok(page(games, r.i('page'), 20))
    if kind == 3:       # people the user follows
        ids = [b for a, b in S['follows'] if a == target]
    elif kind == 6:     # fans
        ids = [a for a, b in S['follows'] if b == target]
    else:               # dynamics: the user's videos
        vids = [v for v in S['videos'].values() if v['uid'] == target]
        return ok(page(vids, r.i('page'), r.i('page_size', 20)))
    return ok(page([public_user(S['users'][i]) for i in sorted(ids) if i in S['users']], r.i('page'), 20))


@route('KUAIQIANG_LOGIN')
def kuaiqiang_login(r):
    r.me()
    return ok('')


@route('KUAIQIANG_WEB_LOGIN_URL')
def kuaiqiang_url(r):
    r.me()
    return ok(r.s('url'))


# --- follows -------------------------------------------------------------------------------------

@route('WITH_FOCUS')
def follow(r):
    u = r.me()
    if r.i('type') == 2:
        S['game_follows'].add((u['uid'], r.i('game_id')))
        return ok()
    target = r.i('focus_uid')
    if target == u['uid']:
        raise ApiError(1030, 'cannot follow yourself')
    user_or_fail(target)
    if (u['uid'], target) not in S['follows']:
        S['follows'].add((u['uid'], target))
        add_message(target, 'New fan', '%s follows you.' % u['nick'])
    return ok()


@route('CANCEL_FOCUS')
def unfollow(r):
    u = r.me()
    if r.i('type') == 2:
        S['game_follows'].discard((u['uid'], r.i('game_id')))
    else:
        S['follows'].discard((u['uid'], r.i('focus_uid')))
    return ok()


def live_of(anchor_id):
    live = S['lives'].get(anchor_id)
    if live is None:
        return None
    v = dict(live)
    v['f_count'] = str(sum(1 for _, b in S['follows'] if b == live['uid_int']))
    v.pop('uid_int')
    return v


@route('FOCUS_LIST')
def focus_list(r):
    uid = r.i('uid') or r.me()['uid']
    followed = {b for a, b in S['follows'] if a == uid}
    lives = [live_of(a) for a, l in sorted(S['lives'].items()) if l['uid_int'] in followed]
    lives.sort(key=lambda l: -l['is_live'])
    return ok(page(lives, r.i('page'), r.i('page_size', 20)))


@route('LIVE_FOCUS_COUNT')
def live_focus_count(r):
    if r.user is None:
        return ok({'count': 0})
    followed = {b for a, b in S['follows'] if a == r.user['uid']}
    return ok({'count': sum(1 for l in S['lives'].values() if l['is_live'] and l['uid_int'] in followed)})


@route('FRIEND_LIST')
def friend_list(r):
    u = r.me()
    mine = {b for a, b in S['follows'] if a == u['uid']}
    friends = [public_user(S['users'][b]) for b in sorted(mine) if (b, u['uid']) in S['follows']]
    return ok(page(friends, r.i('page'), r.i('page_size', 20)))


# --- lives -----------------------------------------------------------------------------------------

def ensure_anchor(u):
    if not u['anchor_id']:
        u['anchor_id'] = 50000 + u['uid']
        u['anchor'] = 1
    return u['anchor_id']


@route('ACTIVATE_ANCHOR')
def activate_anchor(r):
    u = r.me()
    return ok({'anchor_id': str(ensure_anchor(u))})


@route('CHECK_VERIFIED')
def check_verified(r):
    u = user_or_fail(r.i('uid'))
    return ok({'uid': str(u['uid']), 'verified_anchor': '1' if u['anchor'] else '0', 'mobile': u.get('mobile', ''),
               'agreement_url': '/anchor/anchor_rule'})


@route('VERIFIED')
def verified(r):
    u = r.me()
    ensure_anchor(u)
    return ok(None, 'verified')


def own_anchor(r):
    u = r.me()
    anchor_id = r.i('anchor_id')
    if anchor_id != u['anchor_id'] or not anchor_id:
        raise ApiError(1040, 'not your anchor house')
    return u, anchor_id


@route('START_LIVE')
def start_live(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].setdefault(anchor_id, {
        'anchor_id': anchor_id, 'anchor_house_id': anchor_id, 'uid': str(u['uid']), 'uid_int': u['uid'], 'cid': 1,
        'cat_name': CATALOG['games'][0]['cat_name'], 'name': '%s live' % u['nick'], 'nick': u['nick'],
        'head_image_url': u['head_image_url'], 'image_url': '', 'sex': str(u['sex']), 'anchor': 1, 't_count': 0,
        'u_count': 0, 'v_count': '0', 'popularity': 0, 'rank': 0, 'video_url': 'rtmp://127.0.0.1/live/%d' % anchor_id,
        'share_url': '/live/%d' % anchor_id, 'is_push': 1})
    live['is_live'] = 1
    live['start_time'] = time.time()
    live['xmpp_live_chat_id'] = 'live-chat-%d' % anchor_id
    for k, v in XMPP.items():
        live[k] = v
    x = xmpp_of(u)
    x['xmpp_live_chat_id'] = live['xmpp_live_chat_id']
    x['xmpp_room_owner'] = str(u['uid'])
    for a, b in S['follows']:
        if b == u['uid'] and S['push_switch'].get((a, anchor_id), S['push_switch'].get((a, 0), 1)):
            add_message(a, 'Live started', '%s is live now.' % u['nick'])
    return ok(x, 'live started')


@route('END_LIVE')
def end_live(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].get(anchor_id)
    if not live or not live['is_live']:
        raise ApiError(1041, 'not live')
    live['is_live'] = 0
    minutes = int((time.time() - live.pop('start_time', time.time())) // 60)
    return ok({'add_yb': '0', 'add_follower': '0', 'live_time': str(minutes), 'live_tips': ''}, 'live ended')


@route('ANCHOR_BEAT')
def anchor_beat(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].get(anchor_id)
    if not live or not live['is_live']:
        raise ApiError(1041, 'not live')
    live['beat'] = time.time()
    return ok()


@route('UMENG_PUSH_BY_ANCHOR_ID')
def push_by_anchor(r):
    own_anchor(r)
    return ok()


def live_list(pred):
    return [live_of(a) for a, l in sorted(S['lives'].items()) if l['is_live'] and pred(l)]


@route('LIVE_LIST')
def get_live_list(r):
    return ok(page(live_list(lambda l: True), r.i('page'), r.i('page_size', 20)))


@route('NEW_ANCHOR')
def new_anchor(r):
    lives = live_list(lambda l: True)
    lives.reverse()
    return ok(page(lives, r.i('page'), r.i('page_size', 20)))


def cat_games():
    out = []
    for g in CATALOG['games']:
        lives = live_list(lambda l, cid=g['cid']: l['cid'] == cid)
        if lives:
            out.append({'cid': str(g['cid']), 'cat_name': g['cat_name'], 'anchor_list': lives})
    return out


@route('ANCHOR_LIST_GAME')
def anchor_list_game(r):
    return ok(cat_games())


@route('OTHER_GAME_ANCHOR_LIST', 'LIVE_LIST_GAME_CID')
def game_lives(r):
    cid = r.i('cid')
    lives = live_list(lambda l: not cid or l['cid'] == cid)
    if r.path == EP['OTHER_GAME_ANCHOR_LIST'] or not cid:
        return ok({'cid': '0', 'cat_name': 'Other', 'anchor_list': page(lives, r.i('page'), r.i('page_size', 20))['result']})
    return ok(page(lives, r.i('page'), r.i('page_size', 20)))


@route('ANCHOR_BANNER')
def anchor_banners(r):
    return ok([{'name': l['name'], 'anchor_id': str(l['anchor_id']), 'anchor_house_id': str(l['anchor_id']),
                'type': '1', 'image_url': l['image_url'], 'video_url': l['video_url'], 'banner_type': 1,
                'rtmp_video_url': l['video_url']} for l in live_list(lambda l: True)[:5]])


@route('ANCHOR_HOUSE')
def anchor_house(r):
    anchor_id = r.i('anchor_id')
    live = S['lives'].get(anchor_id) or {}
    return ok({'anchor_id': anchor_id, 'cid': live.get('cid', 1), 'cat_name': live.get('cat_name', ''),
               'name': live.get('name', ''), 'description': live.get('description', ''), 'image_url': live.get('image_url', ''),
               'orientation': live.get('orientation', 0), 'share_url': '/live/%d' % anchor_id, 'type': 1})


@route('UPDATE_ANCHOR_HOUSE')
def update_anchor_house(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].setdefault(anchor_id, {'anchor_id': anchor_id, 'anchor_house_id': anchor_id, 'uid': str(u['uid']),
                                             'uid_int': u['uid'], 'is_live': 0, 'nick': u['nick'], 'cid': 1})
    for k in ('name', 'description', 'cid', 'cat_name', 'orientation', 'image_url'):
        if k in r.p:
            live[k] = r.i(k) if k in ('cid', 'orientation') else r.s(k)
    return ok()


@route('ANCHOR_HOUSE_INFO')
def house_info(r):
    live = S['lives'].get(r.i('anchor_id'))
    if live is None:
        raise ApiError(1042, 'no such house')
    uid = r.i('uid')
    return ok({'is_live': live['is_live'], 'is_push': S['push_switch'].get((uid, live['anchor_id']), 1),
               'popularity': live.get('popularity', 0), 'rank': 0, 't_count': live.get('t_count', 0), 'gift_give_list': []})


@route('ENTER_ANCHOR_HOUSE')
def enter_house(r):
    live = live_of(r.i('anchor_id'))
    if live is None or not live['is_live']:
        raise ApiError(1041, 'not live')
    S['lives'][live['anchor_id']]['u_count'] = S['lives'][live['anchor_id']].get('u_count', 0) + 1
    live['focus_user_state'] = 1 if (r.i('uid'), int(live['uid'])) in S['follows'] else 0
    live['is_push'] = S['push_switch'].get((r.i('uid'), live['anchor_id']), 1)
    return ok(live)


@route('LEAVE_ANCHOR_HOUSE')
def leave_house(r):
    live = S['lives'].get(r.i('house_id'))
    if live is not None and live.get('u_count', 0) > 0:
        live['u_count'] -= 1
    return ok()


@route('PUSH_SWITCH')
def get_push_switch(r):
    return ok(str(S['push_switch'].get((r.i('uid'), 0), 1)))


@route('SET_PUSH_SWITCH')
def set_push_switch(r):
    u = r.me()
    S['push_switch'][(u['uid'], 0)] = 1 if r.s('is_push') == 'true' else 0
    return ok(str(S['push_switch'][(u['uid'], 0)]))


@route('PUSH_SWITCH_BY_ANCHOR')
def get_push_switch_anchor(r):
    return ok(str(S['push_switch'].get((r.i('uid'), r.i('anchor_id')), 1)))


@route('SET_PUSH_SWITCH_BY_ANCHOR')
def set_push_switch_anchor(r):
    u = r.me()
    S['push_switch'][(u['uid'], r.i('anchor_id'))] = 1 if r.s('is_push') == 'true' else 0
    return ok()


@route('PUSH_TOKEN')
def push_token(r):
    u, anchor_id = own_anchor(r)
    return ok({'push_token': 'rtmp://127.0.0.1/live/%d?token=%s' % (anchor_id, secrets.token_hex(6))})


@route('HOUSE_ADMINS', 'HOUSE_OUTCASTS', 'HOUSE_LIVE_LIST')
def house_admins(r):
    u = r.me()
    if r.path == EP['HOUSE_LIVE_LIST']:   # houses where I am admin
        owners = [a for a, b in S['admins'] if b == u['uid']]
        return ok(page([{'uid': str(o), 'nick': S['users'][o]['nick']} for o in owners], r.i('page'), r.i('page_size', 20)))
    pairs = S['admins'] if r.path == EP['HOUSE_ADMINS'] else S['bans']
    return ok([{'uid': str(b), 'nick': S['users'][b]['nick'], 'head_image_url': S['users'][b]['head_image_url']}
               for a, b in sorted(pairs) if a == u['uid'] and b in S['users']])


@route('SET_HOUSE_ADMIN')
def set_admin(r):
    u = r.me()
    user_or_fail(r.i('admin_uid'))
    S['admins'].add((u['uid'], r.i('admin_uid')))
    return ok()


@route('UNSET_HOUSE_ADMIN')
def unset_admin(r):
    S['admins'].discard((r.me()['uid'], r.i('admin_uid')))
    return ok()


@route('UNBAN_HOUSE_USER')
def unban(r):
    S['bans'].discard((r.me()['uid'], r.i('ban_uid')))
    return ok()


@route('ADD_REPORT')
def add_report(r):
    r.me()
    if not r.s('reason') and not r.i('reason_type'):
        raise ApiError(1050, 'give a reason')
    return ok(None, 'reported')


@route('LIVE_RECORD_BY_MONTH')
def live_record(r):
    return ok({'result': [], 'total_result': None, 'anchor': None})


@route('GUARDIAN_STAR', 'ANCHOR_GIFT_RANKING', 'ANCHOR_RANKING', 'ANCHOR_LIVE_RANKING', 'USER_TYRANT_RANKING')
def rankings(r):
    return ok([])


@route('ALBUM_LIST')
def album_list(r):
    albums = S['albums'].get(r.i('anchor_id'), [])
    return ok({'count': len(albums), 'result': albums})


# --- videos, comments, collects ------------------------------------------------------------------

def video_view(v, uid=0):
    out = dict(v)
    out['praised'] = 1 if (uid, 2, v['vid']) in S['ups'] else 0
    out['comment_count'] = len(S['comments'].get(v['vid'], []))
    out['focus_user_state'] = 1 if (uid, v['uid']) in S['follows'] else 0
    return out


@route('SAVE_VIDEO_BY_ALI')
def save_video(r):
    u = r.me()
    vid = next_id()
    S['videos'][vid] = {'vid': vid, 'uid': u['uid'], 'nick': u['nick'], 'title': r.s('videoTitle') or r.s('video_name'),
                        'content': r.s('videoDesc'), 'cid': r.i('cid', 1), 'image_url': '', 'video_url': '/videos/%d.mp4' % vid,
                        'duration': str(r.i('video_duration') // 1000), 'add_time': int(time.time()), 'up_count': 0}
    return ok({'endpoint': 'http://127.0.0.1:%d' % PORT, 'bucket': 'local', 'dir': 'videos/', 'video_id': str(vid)})


def videos_where(pred, uid=0):
    return [video_view(v, uid) for v in sorted(S['videos'].values(), key=lambda v: -v['vid']) if pred(v)]


@route('GAME_VIDEO', 'TOP_VIDEOS', 'HOT_VIDEO', 'USER_VIDEO', 'CLOUD_VIDEO', 'TAG_RELATION_VIDEO', 'PLAYMATE',
       'GAME_VIDEOS')
def video_lists(r):
    uid = r.i('uid')
    if r.path in (EP['GAME_VIDEO'], EP['TOP_VIDEOS']) and r.i('cid'):
        items = videos_where(lambda v: v['cid'] == r.i('cid'), uid)
    elif r.path in (EP['USER_VIDEO'], EP['CLOUD_VIDEO']):
        author = r.i('author_uid') or (r.i('uid') if r.path == EP['CLOUD_VIDEO'] else 0)
        if r.i('anchor_id'):
            author = next((x['uid'] for x in S['users'].values() if x['anchor_id'] == r.i('anchor_id')), -1)
        items = videos_where(lambda v: v['uid'] == author, uid)
    else:
        items = videos_where(lambda v: True, uid)
    if r.path == EP['GAME_VIDEOS']:
        return ok(items[:r.i('page_size', 10)])
    return ok(page(items, r.i('page'), r.i('page_size', 20)))


@route('INDEX_RECOMMENDED_VIDEOS')
def index_recommended(r):
    videos = videos_where(lambda v: True)
    return ok(page([{'id': 1, 'name': 'Recommended', 'recommend_type': 1, 'video_list': videos[:20]}] if videos else [],
                   r.i('page'), 20))


@route('VIDEO_RECOMMEND_LIST')
def recommend_videos(r):
    return ok(videos_where(lambda v: True)[:6])


@route('RECOMMEND_ACTIVITY_INFO')
def recommend_act(r):
    return ok({'image_url': '', 'url': CATALOG['live_activity']['activity_url']})


@route('COMMENTARY_USER_RECOMMEND', 'ORIGINAL_COMMENT')
def empty_lists(r):
    return ok([])


@route('VIDEO_DETAIL')
def video_detail(r):
    v = S['videos'].get(r.i('vid'))
    if v is None:
        raise ApiError(1060, 'no such video')
    out = video_view(v, r.i('uid'))
    out['collected'] = 1 if (r.i('uid'), v['vid']) in S['collects'] else 0
    return ok(out)


@route('DELETE_VIDEO')
def delete_video(r):
    u = r.me()
    v = S['videos'].get(r.i('vid'))
    if v is None or v['uid'] != u['uid']:
        raise ApiError(1061, 'not your video')
    del S['videos'][v['vid']]
    return ok()


@route('ADD_COMMENT')
def add_comment(r):
    u = r.me()
    vid = r.i('vid')
    content = r.s('content').strip()
    if not content:
        raise ApiError(1062, 'empty comment')
    if r.i('act_type') == 2 and vid not in S['videos']:
        raise ApiError(1060, 'no such video')
    reply = next((c for c in S['comments'].get(vid, []) if c['id'] == r.i('reply_id')), None)
    c = {'id': next_id(), 'pid': reply['id'] if reply else 0, 'vid': vid, 'uid': u['uid'], 'nick': u['nick'],
         'to_nick': reply['nick'] if reply else '', 'sex': u['sex'], 'head_image_url': u['head_image_url'],
         'content': content, 'add_time': int(time.time()), 'up_count': 0, 'praised': 0}
    S['comments'].setdefault(vid, []).insert(0, c)
    v = S['videos'].get(vid)
    if v and v['uid'] != u['uid']:
        add_message(v['uid'], 'New comment', '%s: %s' % (u['nick'], content))
    return ok(no_reward(), 'commented')


@route('VIDEO_COMMENT', 'REPRINT_COMMENTS')
def comments(r):
    items = [dict(c, praised=1 if (r.i('uid'), 3, c['id']) in S['ups'] else 0) for c in S['comments'].get(r.i('vid'), [])]
    return ok(page(items, r.i('page'), 20))


@route('VIDEO_HOT_COMMENT', 'REPRINT_HOT_COMMENTS')
def hot_comments(r):
    items = sorted(S['comments'].get(r.i('vid'), []), key=lambda c: -c['up_count'])[:3]
    return ok(page([c for c in items if c['up_count'] > 0], 0, 3))


@route('UP_ADD')
def up(r):
    u = r.me()
    kind, target = r.i('type'), r.i('target_id')
    if (u['uid'], kind, target) in S['ups']:
        raise ApiError(1063, 'already praised')
    S['ups'].add((u['uid'], kind, target))
    if kind == 2 and target in S['videos']:
        S['videos'][target]['up_count'] += 1
    for cs in S['comments'].values():
        for c in cs:
            if c['id'] == target:
                c['up_count'] += 1
    return ok(no_reward())


@route('ADD_SHARE_MSG')
def share(r):
    r.me()
    return ok(no_reward())


@route('ADD_COLLECT')
def collect(r):
    u = r.me()
    v = S['videos'].get(r.i('item_id'))
    if v is None:
        raise ApiError(1060, 'no such video')
    S['collects'][(u['uid'], v['vid'])] = {'id': next_id(), 'top_id': v['vid'], 'title': v['title'], 'nick': v['nick'],
                                          'sex': 1, 'image_url': v['image_url'], 'duration': v['duration'],
                                          'add_time': int(time.time())}
    return ok()


@route('REMOVE_COLLECT')
def uncollect(r):
    u = r.me()
    if S['collects'].pop((u['uid'], r.i('item_id')), None) is None:
        raise ApiError(1064, 'not collected')
    return ok()


@route('COLLECT_LIST')
def collect_list(r):
    uid = r.i('uid') or r.me()['uid']
    items = sorted((c for (a, _), c in S['collects'].items() if a == uid), key=lambda c: -c['id'])
    return ok(page(items, r.i('page'), 20))


@route('USER_MESSAGE')
def user_messages(r):
    return ok(page([], r.i('page'), 20))


@route('MESSAGE_LIST')
def system_messages(r):
    u = r.me()
    return ok(page(S['messages'].get(u['uid'], []), r.i('page'), 20))


@route('GAME_INFO')
def game_info(r):
    g = next((g for g in CATALOG['games'] if g['cid'] == r.i('cid')), None)
    if g is None:
        raise ApiError(1070, 'no such game')
    out = dict(g)
    out['focus_game_state'] = 1 if (r.i('uid'), g['cid']) in S['game_follows'] else 0
    out['focus_game_count'] = sum(1 for _, c in S['game_follows'] if c == g['cid'])
    return ok(out)


@route('GAME_LIST', 'HOT_GAMES')
def game_list(r):
    return ok(page(CATALOG['games'], r.i('page'), 20))


@route('GAME_RECOMMEND_LIST')
def recommend_games(r):
    return ok(CATALOG['games'])


@route('SEARCH_INDEX')
def search(r):
    kind, key = r.i('type'), r.s('keyword').lower()
    if kind in (3, 5):
        items = [g for g in CATALOG['games'] if key in g['cat_name'].lower()]
    elif kind == 4:
        items = [public_user(u) for u in S['users'].values() if key in u['nick'].lower() or key == str(u['uid'])]
    elif kind == 7:
        items = live_list(lambda l: key in l.get('name', '').lower() or key in l.get('nick', '').lower())
    elif kind == 2:
        items = videos_where(lambda v: key in v['title'].lower())
    else:
        items = []
    return ok(page(items, r.i('page'), 20))


@route('RECOMMENDED_TAG', 'TAG_DETAIL')
def tags(r):
    return ok([] if r.path == EP['RECOMMENDED_TAG'] else {'tid': r.i('tag_id'), 'name': ''})


@route('UPLOAD_SIGN', 'OSS_UPLOAD_SIGN')
def upload_sign(r):
    r.me()
    return ok({'endpoint': 'http://127.0.0.1:%d' % PORT, 'bucket': 'local', 'dir': 'uploads/',
               'sign': md5(r.s('content') + SALT)})


@route('ANCHOR_UPLOAD', 'SAVE_USER_ERROR_LOG')
def uploads(r):
    r.me()
    if not r.files:
        raise ApiError(1080, 'no file')
    name, size = next(iter(r.files.items()))
    return ok('/uploads/%s_%d' % (name, next_id()))


@route('UPLOAD_ANCHOR_ALBUM', 'EDIT_ANCHOR_ALBUM')
def album_upload(r):
    u, anchor_id = own_anchor(r)
    if not r.files:
        raise ApiError(1080, 'no file')
    albums = S['albums'].setdefault(anchor_id, [])
    if r.path == EP['EDIT_ANCHOR_ALBUM']:
        album = next((a for a in albums if a['album_id'] == r.i('album_id')), None)
        if album is None:
            raise ApiError(1081, 'no such album photo')
    else:
        album = {'album_id': next_id(), 'anchor_id': anchor_id}
        albums.append(album)
    album['image_url'] = album['thumb_image_url'] = '/uploads/album_%d_%d' % (album['album_id'], next_id())
    return ok(album)


@route('DELETE_ANCHOR_ALBUM')
def delete_album(r):
    u, anchor_id = own_anchor(r)
    albums = S['albums'].get(anchor_id, [])
    album = next((a for a in albums if a['album_id'] == r.i('album_id')), None)
    if album is None:
        raise ApiError(1081, 'no such album photo')
    albums.remove(album)
    return ok(no_reward())


# --- wallet: balances change by the server's rules only (spending); recharge orders stay unpaid ---

@route('PROP_GOODS_LIST')
def prop_goods(r):
    return ok(page(CATALOG['prop_goods'], 0, 100))


@route('BUY_PROP_GOODS')
def buy_prop(r):
    u = r.me()
    goods = next((g for g in CATALOG['prop_goods'] if g['goods_id'] == r.i('goods_id')), None)
    count = r.i('count')
    if goods is None or count <= 0:
        raise ApiError(1090, 'no such goods')
    cost = goods['price'] * count
    if yb(u) < cost:
        raise ApiError(1091, 'not enough yb')
    set_yb(u, yb(u) - cost)
    bag = S['props'].setdefault(u['uid'], {})
    bag[goods['prop_id']] = bag.get(goods['prop_id'], 0) + count
    return ok({'user_info': {'uid': u['uid'], 'yb': u['yb']}, 'yb': u['yb'], 'xd': u['xd']}, 'bought')


def user_props(u):
    names = {g['prop_id']: g for g in CATALOG['prop_goods']}
    return [{'prop_id': str(pid), 'name': names.get(pid, {}).get('name', ''), 'image_url': '', 'count': str(n), 'timeout': ''}
            for pid, n in sorted(S['props'].get(u['uid'], {}).items()) if n > 0]


@route('USER_PROP_LIST', 'USER_PROP_BAG')
def prop_list(r):
    return ok(page(user_props(r.me()), r.i('page'), r.i('page_size', 100)))


@route('SPEND_PROP')
def spend_prop(r):
    u = r.me()
    bag = S['props'].setdefault(u['uid'], {})
    pid, count = r.i('prop_id'), r.i('count', 1)
    if bag.get(pid, 0) < count or count <= 0:
        raise ApiError(1092, 'not enough props')
    bag[pid] -= count
    if r.s('color'):
        u['name_color'] = r.s('color')
    S['spends'].setdefault(u['uid'], []).insert(0, {'prop_id': pid, 'quantity': count, 'add_time': int(time.time()),
                                                   'month': time.strftime('%Y-%m')})
    return ok({'prop_id': pid, 'count': bag[pid], 'prop_info': {'prop_id': pid, 'count': bag[pid], 'timeout': ''},
               'user_info': {'yb': u['yb'], 'xd': u['xd']}, 'yb': u['yb'], 'xd': u['xd']}, 'used')


@route('USER_SPEND_PROP')
def spend_list(r):
    u = r.me()
    month = r.s('month')
    items = [s for s in S['spends'].get(u['uid'], []) if not month or s['month'] == month]
    return ok(page(items, r.i('page'), r.i('page_size', 20)))


@route('PAYMENT_TYPE', 'PAY_LIST')
def payment_types(r):
    return ok(CATALOG['recharge_types'])


@route('CREATE_ORDER')
def create_order(r):
    u = r.me()
    item = CATALOG['recharge_items'].get(r.s('item_id'))
    if item is None or r.i('pay_type') not in (1, 3, 5):
        raise ApiError(1093, 'no such recharge item or pay type')
    no = 'R%d%04d' % (int(time.time()), next_id())
    S['orders'][no] = {'id': next_id(), 'uid': u['uid'], 'order_no': no, 'order_amount': item['money'],
                       'payment_type': str(r.i('pay_type')), 'payment_time': 0, 'add_time': int(time.time()),
                       'status': 0, 'get_yb_number': str(item['yb']), 'additional_yb': '0'}
    return ok({'order_no': no, 'order_amount': item['money']})


def my_order(r):
    u = r.me()
    o = S['orders'].get(r.s('order_no'))
    if o is None or o['uid'] != u['uid']:
        raise ApiError(1094, 'no such order')
    return o


@route('RETURN_ALIPAY_INFO')
def alipay_info(r):
    o = my_order(r)
    return ok('out_trade_no="%s"&total_fee="%s"&subject="%s"' % (o['order_no'], o['order_amount'], r.s('subject')))


@route('RETURN_QQ_INFO')
def qq_info(r):
    o = my_order(r)
    return ok({'appId': '', 'bargainorId': '', 'nonce': secrets.token_hex(8), 'pubAcc': '', 'tokenId': o['order_no'],
               'sig': md5(o['order_no'] + SALT)})


@route('RETURN_WX_INFO')
def wx_info(r):
    o = my_order(r)
    return ok({'appid': '', 'partnerid': '', 'prepayid': o['order_no'], 'noncestr': secrets.token_hex(8),
               'timestamp': str(int(time.time())), 'sign': md5(o['order_no'] + SALT), 'package': 'Sign=WXPay'})


@route('ORDER_RECORD')
def order_records(r):
    u = r.me()
    items = [o for o in sorted(S['orders'].values(), key=lambda o: -o['id']) if o['uid'] == u['uid']]
    return ok(page([{k: v for k, v in o.items() if k != 'uid'} for o in items], r.i('page'), r.i('page_size', 20)))


@route('ORDER_DETAIL')
def order_detail(r):
    u = r.me()
    o = next((o for o in S['orders'].values() if o['id'] == r.i('order_id') and o['uid'] == u['uid']), None)
    if o is None:
        raise ApiError(1094, 'no such order')
    return ok({k: v for k, v in o.items() if k != 'uid'})


# --- play together ---------------------------------------------------------------------------------

@route('PEIWAN_BANNERS', 'POSITION_AD')
def banners(r):
    return ok([])


@route('GAME_CATNAME')
def doll_games(r):
    return ok(CATALOG['doll_games'])


@route('PEIWAN_GAME_LIST')
def play_games(r):
    return ok(CATALOG['play_games'])


@route('PEIWAN_GAME_INFO')
def play_game(r):
    g = next((g for g in CATALOG['play_games'] if g['id'] == r.s('game_id')), None)
    if g is None:
        raise ApiError(1100, 'no such game')
    return ok(g)


def setting_view(s):
    out = dict(s)
    out['user'] = public_user(S['users'][s['uid']])
    out.pop('uid')
    out['game'] = next((g for g in CATALOG['play_games'] if g['id'] == s['game_id']), None)
    return out


@route('SET_DASHEN_ORDER_SETTING')
def save_setting(r):
    u = r.me()
    game_id = r.s('game_id')
    if not any(g['id'] == game_id for g in CATALOG['play_games']) or r.i('price') <= 0:
        raise ApiError(1101, 'bad game or price')
    sid = next((k for k, s in S['order_settings'].items() if s['uid'] == u['uid'] and s['game_id'] == game_id), None)
    sid = sid or str(next_id())
    S['order_settings'][sid] = {'id': sid, 'uid': u['uid'], 'game_id': game_id, 'price': str(r.i('price')),
                                'unit': '0' if r.i('unit_type') == 0 else '1', 'enabled': r.s('enabled') == 'true',
                                'description': r.s('remark'), 'sales_volume': '0', 'comment_count': '0', 'comment_point': '0'}
    return ok()


@route('DASHEN_ORDER_SETTING')
def get_setting(r):
    u = r.me()
    s = next((s for s in S['order_settings'].values() if s['uid'] == u['uid'] and s['game_id'] == r.s('game_id')), None)
    game = next((g for g in CATALOG['play_games'] if g['id'] == r.s('game_id')), None)
    setting = {'is_apply': '1' if s and s['enabled'] else '0', 'unit': s['unit'] if s else '1',
               'price': s['price'] if s else '', 'labels': [], 'videos': [], 'description': s['description'] if s else ''}
    return ok({'game': game, 'setting': setting})


@route('PEIWAN_ORDER_SETTINGS')
def hall_orders(r):
    items = [setting_view(s) for s in S['order_settings'].values() if s['enabled'] and s['game_id'] == r.s('game_id')]
    return ok(items[r.i('page') * r.i('page_size', 10):][:r.i('page_size', 10)])


@route('DASHEN_DETAIL')
def hall_order_detail(r):
    s = S['order_settings'].get(r.s('order_setting_id'))
    if s is None:
        raise ApiError(1103, 'no such offer')
    return ok(setting_view(s))


@route('COMMENTS')
def order_comments(r):
    return ok([o['comment'] for o in S['play_orders'].values() if o['order_setting_id'] == r.s('order_setting_id') and o.get('comment')])


def order_view(o):
    out = dict(o)
    out['user'] = public_user(S['users'][o['uid']])
    out['dashen_user'] = public_user(S['users'][o['dashen_uid']])
    for k in ('uid', 'dashen_uid', 'log'):
        out.pop(k)
    return out


@route('CHECKOUT')
def checkout(r):
    u = r.me()
    s = S['order_settings'].get(r.s('order_setting_id'))
    if s is None or not s['enabled']:
        raise ApiError(1103, 'no such offer')
    if s['uid'] == u['uid']:
        raise ApiError(1104, 'cannot order yourself')
    amount = r.i('amount')
    total = int(s['price']) * amount
    if amount <= 0:
        raise ApiError(1105, 'bad amount')
    if yb(u) < total:
        raise ApiError(1091, 'not enough yb')
    set_yb(u, yb(u) - total)
    oid = str(next_id())
    S['play_orders'][oid] = {'id': oid, 'order_sn': 'P' + oid, 'order_setting_id': s['id'], 'uid': u['uid'],
                             'dashen_uid': s['uid'], 'game_name': setting_view(s)['game']['name'], 'status': '1',
                             'start_time': str(r.i('start_time')), 'quantity': str(amount), 'unit': s['unit'],
                             'pay_total': str(total), 'finish_total': '0', 'remark': r.s('remark'),
                             'created_at': str(int(time.time())), 'log': [('1', 'created')]}
    add_message(s['uid'], 'New order', '%s ordered %d %s.' % (u['nick'], amount, 'rounds' if s['unit'] == '0' else 'hours'))
    return ok(oid, 'ordered')


# order status: 1 placed, 2 confirmed by the dashen, 3 serving, 4 served, 5 finished, 6 cancelled,
# 7 refund asked, 8 refunded, 9 refund refused, 10 complained
def order_step(r, role, allowed, new_status, note):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or o['uid' if role == 'customer' else 'dashen_uid'] != u['uid']:
        raise ApiError(1106, 'no such order')
    if o['status'] not in allowed:
        raise ApiError(1107, 'order is %s' % o['status'])
    o['status'] = new_status
    o['log'].append((new_status, note))
    return o


@route('CANCEL_ORDER')
def cancel_order(r):
    o = order_step(r, 'customer', ('1',), '6', 'cancelled')
    payer = S['users'][o['uid']]
    set_yb(payer, yb(payer) + int(o['pay_total']))
    return ok()


@route('ORDER_CONFIRM')
def confirm_order(r):
    order_step(r, 'dashen', ('1',), '2', 'confirmed')
    return ok()


@route('ORDER_EARLY_START', 'EXC_ORDER_EARLY_START')
def start_order(r):
    order_step(r, 'dashen' if r.path == EP['ORDER_EARLY_START'] else 'customer', ('2',), '3', 'serving')
    return ok()


@route('ORDER_FINISH')
def served(r):
    order_step(r, 'dashen', ('3',), '4', 'served')
    return ok()


@route('FINISH_ORDER')
def finish_order(r):
    o = order_step(r, 'customer', ('3', '4'), '5', 'finished')
    o['finish_total'] = o['pay_total']
    dashen = S['users'][o['dashen_uid']]
    dashen['income'] = dashen.get('income', 0) + int(o['pay_total'])
    return ok()


@route('ORDER_REFUND')
def ask_refund(r):
    order_step(r, 'customer', ('1', '2', '3', '4'), '7', 'refund asked: ' + r.s('reason'))
    return ok()


@route('EXC_ORDER_REFUND')
def answer_refund(r):
    agree = r.s('agree') == 'true'
    o = order_step(r, 'dashen', ('7',), '8' if agree else '9', 'refund ' + ('agreed' if agree else 'refused'))
    if agree:
        payer = S['users'][o['uid']]
        set_yb(payer, yb(payer) + int(o['pay_total']))
    return ok()


@route('CONTACT_FOCUS_ORDER')
def respond_order(r):
    agree = r.s('agree') == 'true'
    order_step(r, 'dashen', ('1',), '2' if agree else '6', r.s('reason'))
    return ok()


@route('ORDER_COMPLAIN')
def complain(r):
    order_step(r, 'customer', ('4', '5', '9'), '10', 'complained: ' + r.s('reason'))
    return ok()


@route('ORDER_COMMENT')
def comment_order(r):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or o['uid'] != u['uid'] or o['status'] != '5' or o.get('comment'):
        raise ApiError(1108, 'order cannot be commented')
    point = r.i('point')
    if not 1 <= point <= 5:
        raise ApiError(1109, 'point 1..5')
    o['comment'] = {'point': str(point), 'content': r.s('content'), 'user': public_user(u),
                    'created_at': str(int(time.time()))}
    o['comment_point'] = str(point)
    return ok()


@route('DASHEN_ORDERS', 'CUSTOMER_ORDERS')
def play_orders(r):
    u = r.me()
    role = 'dashen_uid' if r.path == EP['DASHEN_ORDERS'] else 'uid'
    target = r.s('target_uid')
    items = [order_view(o) for o in sorted(S['play_orders'].values(), key=lambda o: -int(o['id'])) if o[role] == u['uid']
             and (not target or str(o['dashen_uid']) == target or str(o['uid']) == target)]
    if target:
        return ok(items)
    return ok(items[r.i('page') * r.i('page_size', 10):][:r.i('page_size', 10)])


@route('DASHEN_ORDER_DETAIL', 'CUSTOMER_ORDER_DETAIL')
def play_order_detail(r):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or u['uid'] not in (o['uid'], o['dashen_uid']):
        raise ApiError(1106, 'no such order')
    return ok(order_view(o))


@route('ORDER_ACTION_LOG')
def order_log(r):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or u['uid'] not in (o['uid'], o['dashen_uid']):
        raise ApiError(1106, 'no such order')
    return ok([{'order': order_view(o)}])


@route('DASHEN_INCOME')
def income(r):
    return ok(str(r.me().get('income', 0)))


@route('CERTIFICATION_LIST', 'APPLY_INFO', 'CERTIFICATION_STATUS', 'SAVE_APPLY')
def aptitude(r):
    u = r.me()
    if r.path == EP['SAVE_APPLY']:
        u.setdefault('aptitudes', {})[r.s('game_id')] = {'certification_id': str(next_id()), 'game_id': r.s('game_id'),
                                                          'picture': r.s('certification_pic'), 'status': '3', 'reason': ''}
        return ok()
    aps = list(u.get('aptitudes', {}).values())
    if r.path == EP['CERTIFICATION_LIST']:
        return ok(aps)
    if r.path == EP['CERTIFICATION_STATUS']:
        a = next((a for a in aps if a['certification_id'] == r.s('certification_id')), None)
        if a is None:
            raise ApiError(1110, 'no such aptitude')
        return ok(a)
    return ok({'game_id': r.s('game_id')})


# --- doll game: each play costs yb by the catalog's price; the prize itself is the game server's ---

@route('CATCH_DOLL', 'PUSH_COIN')
def play_doll(r):
    u = r.me()
    cost = CATALOG['doll_play_yb']
    if yb(u) < cost:
        raise ApiError(1091, 'not enough yb')
    set_yb(u, yb(u) - cost)
    out = {'new_yb': u['yb'], 'time': 30}
    if r.path == EP['CATCH_DOLL']:
        out['prize_code'] = 'H%s-%d' % (r.s('house_id'), next_id())
    return ok(out)


@route('FINISH_LIVE_TASK')
def finish_live_task(r):
    u = r.me()
    done = u.setdefault('live_tasks', set())
    if r.i('task_id') in done:
        raise ApiError(1111, 'task already finished')
    done.add(r.i('task_id'))
    return ok({'finish_status': 1})


@route('REPRINT_DETAIL')
def reprint_detail(r):
    v = S['videos'].get(r.i('vid'))
    if v is None:
        raise ApiError(1060, 'no such video')
    return ok({'id': v['vid'], 'top_id': v['vid'], 'uid': v['uid'], 'nick': v['nick'], 'content': v['title'],
               'add_time': v['add_time'], 'comment_count': len(S['comments'].get(v['vid'], []))})


# --- doll game (catalog only) ---

@route('GAME_HOUSE_LIST', 'RECORD_CATNAME', 'RECORD_LIST')
def doll_lists(r):
    return ok([])


# --- HTTP ------------------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def reply(self, body, status=200):
        data = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == '/_test/sms_code':
            sms = S['sms'].get(q.get('mobile', ''))
            return self.reply(json.dumps({'mobile': q.get('mobile'), 'code': sms['code'] if sms else None}))
        if url.path == '/test/sms_code':    # the same, as plain text
            sms = S['sms'].get(q.get('mobile', ''))
            data = (sms['code'] if sms else '').encode('utf-8')
            self.send_response(200 if sms else 404)
            self.send_header('Content-Type', 'text/plain; charset=utf-8')
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            self.wfile.write(data)
            return
        if url.path == '/_test/ping':
            return self.reply('{"ok": true}')
        self.reply(json.dumps({'error': 'not found'}), 404)

    def read_form(self):
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length) if length else b''
        ctype = self.headers.get('Content-Type', '')
        params, files = {}, {}
        if ctype.startswith('multipart/form-data'):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b'Content-Type: ' + ctype.encode('latin-1') + b'\r\n\r\n' + raw)
            for part in msg.iter_parts():
                name = part.get_param('name', header='content-disposition')
                payload = part.get_payload(decode=True) or b''
                if part.get_filename():
                    files[name] = len(payload)
                else:
                    params[name] = payload.decode('utf-8')
        else:
            params = {k: v[0] for k, v in parse_qs(raw.decode('utf-8'), keep_blank_values=True).items()}
        return params, files

    def do_POST(self):
        url = urlsplit(self.path)
        encrypted = 'ysx_api_version=2.0' in self.path or 'kuaiqiang' in self.path
        try:
            params, files = self.read_form()
            if encrypted:
                if 'encrypt' not in params:
                    raise ApiError(1001, 'missing encrypt field')
                try:
                    params = json.loads(aes_decrypt(params['encrypt']))
                except (ValueError, KeyError):
                    raise ApiError(1002, 'cannot decrypt')
            req = Req(params, files)
            req.path = url.path
            fn = ROUTES.get(url.path)
            with LOCK:
                if params.get('token'):
                    uid = S['tokens'].get(params['token'])
                    expected = md5(md5(str(params.get('oid')) + str(params.get('request_time'))) + SALT)
                    if uid is None or str(uid) != str(params.get('oid')) or str(params.get('secret', '')).lower() != expected:
                        raise ApiError(1004, 'session invalid, log in again')
                    req.user = S['users'][uid]
                if fn is None:
                    if url.path in EP.values():
                        answer = ok(None)
                    else:
                        return self.reply(json.dumps({'error': 'not found'}), 404)
                else:
                    answer = fn(req)
        except ApiError as e:
            answer = {'result_code': e.code, 'result_data': None, 'result_mag': e.msg}
        except Exception as e:  # a bug here must not look like a network error to the app
            log('error on', url.path, repr(e))
            answer = {'result_code': 500, 'result_data': None, 'result_mag': 'server error'}
        log(url.path, answer['result_code'])
        text = json.dumps(answer, ensure_ascii=False)
        self.reply(json.dumps({'result': aes_encrypt(text)}) if encrypted else text)


def main():
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    server.daemon_threads = True
    log('stand-in API server on 127.0.0.1:%d, %d routes' % (PORT, len(ROUTES)))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
