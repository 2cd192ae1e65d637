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
Also serves the app's web pages (GET on wap_host paths, plain HTML built from the state, holding the
dashen:// links the app's WebViewClients handle) and takes the Aliyun OSS uploads the app makes (PutObject and
multipart upload over HTTP, path style /<bucket>/<key>, signed with a sign this server handed out), storing the
files under data/oss/. The version check answers against the latest versions set in data/latest_version.properties
(see latest_version) and serves the update package at GET /download/<package>-<versionCode>.apk. An ApiEndpoints path
without a route answers 404, as an unknown path does.
"""
import base64
import email.parser
import email.policy
import hashlib
import html
import json
import os
import random
import re
import secrets
import socket
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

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
ROSTERS = os.path.join(ROOT, 'stubs/prosody/data/localhost/roster')
OSS_DIR = os.path.join(HERE, 'data', 'oss')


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


def ok(data=None, msg='成功'):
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
            raise ApiError(NEED_LOGIN, '请先登录')
        return self.user


def from_wolf(r):
    """A request of the werewolf app (com.bramelor): its requests carry ysx_app "DSHD"."""
    return r.s('ysx_app') == 'DSHD'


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
    'videos': {},         # vid -> video dict, listed: its file is stored
    'uploads': {},        # vid -> video dict whose file has not come yet (save_video, oss_store)
    'comments': {},       # vid -> [comment]
    'ups': set(),         # (uid, type, target)
    'collects': {},       # (uid, vid) -> collect dict
    'messages': {},       # uid -> [system message]
    'orders': {},         # order_no -> recharge order
    'props': {},          # uid -> [bag entry: prop_id, count, source, add_time, prop_timeout]
    'timers': {},         # uid -> {prop_id: timed prop in use (TIMED_PROPS): add_time, used_time, prop_timeout, color, count}
    'gifts': [],          # given gifts: from uid, to uid, anchor_id, yb, time
    'live_sessions': {},  # anchor_id -> [{'start', 'end', 'add_yb', 'add_follower'}]
    'follow_times': {},   # (uid, target uid) -> time followed
    'verifications': {},  # uid -> submitted anchor verification
    'upload_signs': set(),  # OSS signs handed out
    'multipart': {},      # upload id -> {'bucket', 'key', 'parts': {n: bytes}}
    'spends': {},         # uid -> [spend records]
    'play_orders': {},    # id -> play order
    'order_settings': {},  # id -> hall order setting (dashen offer)
    'admins': set(),      # (owner uid, uid)
    'albums': {},         # anchor_id -> [album]
    'lrs_tags': {},       # uid -> ids of the two werewolf tags he picked (catalog.json lrs_tags)
}


def first_uid():
    """Uids go on after the XMPP accounts Prosody already holds, so that a new user never inherits an earlier
    run's account and roster."""
    try:
        known = [int(n[:-4]) for n in os.listdir(os.path.join(ROSTERS, '..', 'accounts')) if n[:-4].isdigit()]
    except OSError:
        known = []
    return max(known + [10000]) + 1


S['next_uid'] = first_uid()


def next_id():
    S['next_id'] += 1
    return S['next_id']


def focus_state(viewer, uid):
    """The client's follow states (PlayerHeaderView.getNextState, UserListAdapter): 1 the viewer follows,
    4 both follow each other, 2 only the other follows the viewer, 3 neither."""
    mine, theirs = (viewer, uid) in S['follows'], (uid, viewer) in S['follows']
    return 4 if mine and theirs else 1 if mine else 2 if theirs else 3


def spent_yb(uid):
    return sum(g['yb'] for g in S['gifts'] if g['from'] == uid)


def dan_info(uid):
    # The rank (段位) grows with the yb a user has given away: a level per 100.
    spent = spent_yb(uid)
    return {'dan_level': str(spent // 100), 'dan_value': str(spent % 100), 'dan_max_value': '100',
            'dan_show': '1' if spent >= 100 else '0'}


def public_user(u, viewer=None, wolf=False):
    """wolf: as the werewolf app reads a user, where every player has an anchor id (anchor_of) that keys his gifts, and
    the tags he picked (lrs_tag)."""
    v = {k: v for k, v in u.items() if k not in ('password', 'xmpp_password', 'nick_edits', 'token', 'xmpp_ready')}
    if wolf:
        v['id'] = u['uid']      # the app keeps its user under his uid and asks for his info by that id (getId)
        v['anchor_id'] = anchor_of(u)
        v['lrs_tag'] = lrs_tags(u['uid'])
    v['focus_user_count'] = sum(1 for a, _ in S['follows'] if a == u['uid'])
    v['f_count'] = sum(1 for _, b in S['follows'] if b == u['uid'])
    v['v_count'] = sum(1 for x in S['videos'].values() if x['uid'] == u['uid'])
    v['dan_info'] = dan_info(u['uid'])
    v['task_reward'] = 1 if any(done for _, done, _ in tasks(u)) else 0     # 我的's chest (MyInfoFragment)
    v['is_live'] = 1 if u['anchor_id'] and S['lives'].get(u['anchor_id'], {}).get('is_live') else 0
    v['timer_prop'] = timer_props(u)
    if viewer is not None:
        v['focus_user_state'] = focus_state(viewer, u['uid'])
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
    u = {'uid': uid, 'username': mobile or 'user%d' % uid, 'mobile': mobile, 'nick': '用户%d' % uid, 'sex': 1,
         'head_image_url': '', 'signature': '', 'type': '', 'openid': '', 'anchor': 0, 'anchor_id': 0,
         'yb': str(CATALOG['new_user_yb']), 'xd': '0', 'experience': 0, 'max_experience': 100, 'user_level': '1',
         'name_color': '#FF9800', 'style': SETTINGS['api_host'] + '/level.png',    # the level badge's colour and picture
         'is_new_user': 0, 'need_update_info': '1', 'anchor_staus': 0, 'certification': 0, 'nick_edits': 0,
         'share_url': SETTINGS['share_host'] + '/user/%d' % uid, 'password': md5(password) if password else '',
         'xmpp_password': secrets.token_hex(8), 'add_time': int(time.time())}
    u.update(extra)
    S['users'][uid] = u
    if mobile:
        S['by_mobile'][mobile] = uid
    add_message(uid, '欢迎', '欢迎使用本应用。')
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


def activity_url():
    """The live tab's activity page (catalog live_activity's path) at its full address on the page host: the app
    loads the address as given."""
    return SETTINGS['wap_host'] + CATALOG['live_activity']['activity_url']


@route('LIVE_ACTIVITY')
def live_activity(r):
    return ok(dict(CATALOG['live_activity'], activity_url=activity_url()))


@route('ALL_SWITCHES')
def switches(r):
    return ok(CATALOG['switches'])


def gift_list(r):
    """The asking app's gifts: the werewolf app's are its game room's (catalog.json lrs_gifts, in the order its seat
    card's buttons take them: 好人, 坏人, 屎, 赞, then its player page's 送鲜花, 36)."""
    return CATALOG['lrs_gifts'] if from_wolf(r) else CATALOG['gifts']


@route('PRODUCT_LIST')
def products(r):
    return ok(page(gift_list(r), 0, 1000))


@route('GIVE_GIFTS')
def give_gifts(r):
    """A gift to the user of anchor_id (anchor_of): an anchor in his live room, or a werewolf player (his page, his seat
    at a game table), who needn't be live. The werewolf app reads the giver's balances as a user, the main app his yb."""
    u = r.me()
    gift = next((g for g in gift_list(r) if g['id'] == r.i('product_id')), None)
    count = r.i('count')
    anchor = next((x for x in S['users'].values() if anchor_of(x) == r.i('anchor_id')), None)
    if gift is None or count <= 0:
        raise ApiError(1095, '没有这个礼物')
    if anchor is None:
        raise ApiError(1041, '没有这个主播')
    cost = int(gift['need_yb']) * count
    if yb(u) < cost:
        raise ApiError(1091, '游币不足')
    set_yb(u, yb(u) - cost)
    S['gifts'].append({'from': u['uid'], 'to': anchor['uid'], 'anchor_id': anchor_of(anchor), 'yb': cost,
                       'time': time.time()})
    anchor['xd'] = str(int(float(anchor.get('xd') or 0)) + cost)
    live = S['lives'].get(anchor_of(anchor))
    if live is not None and live['is_live']:
        live['popularity'] = live.get('popularity', 0) + cost
    return ok({'yb': u['yb'], 'xd': u['xd']} if from_wolf(r) else u['yb'], '赠送成功')


@route('GIFT_NUMBER_DES_LIST')
def gift_numbers(r):
    return ok(CATALOG['gift_numbers'])


def own_version(manifest):
    return int(re.search(r'android:versionCode="(\d+)"', open(os.path.join(ROOT, manifest), encoding='utf-8').read()).group(1))


# The two programs by package, each at the versionCode of its manifest.
OWN_VERSIONS = {'com.ixsatro.gameshow': own_version('src/main/AndroidManifest.xml'),
                'com.bramelor': own_version('src/bramelor/AndroidManifest.xml')}
LATEST_VERSIONS = os.path.join(HERE, 'data', 'latest_version.properties')


def latest_version(app):
    """The stand-in's latest-version setting, read at every check: data/latest_version.properties, lines
    "<package>=<versionCode>" (com.ixsatro.gameshow, com.bramelor); an app not named there is at its own version."""
    try:
        lines = open(LATEST_VERSIONS, encoding='utf-8').read().splitlines()
    except OSError:
        lines = []
    latest = dict(l.strip().split('=', 1) for l in lines if '=' in l)
    return int(latest.get(app, OWN_VERSIONS[app]))


@route('VERSION')
def version(r):
    """An update when the latest version of the client's program is above the client's version (ysx_version_code),
    with the update package served here (GET /download/<package>-<code>.apk). The werewolf app is told by ysx_app
    "DSHD"."""
    app = 'com.bramelor' if from_wolf(r) else 'com.ixsatro.gameshow'
    latest = latest_version(app)
    if latest <= r.i('ysx_version_code', OWN_VERSIONS[app]):
        return ok({'upgrade': 0, 'mandatory_upgrade': 0, 'update_info': '', 'update_url': ''})
    return ok({'upgrade': 1, 'mandatory_upgrade': 0, 'update_info': '新版本 %d 已发布' % latest,
               'update_url': '%s/download/%s-%d.apk' % (SETTINGS['api_host'], app, latest)})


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
        raise ApiError(1010, '手机号格式不对')
    kind = r.i('type', -1)     # none from SMS_SEND (an anchor's phone check): any number
    if kind == 1 and mobile in S['by_mobile']:
        raise ApiError(1011, '该手机号已注册')
    if kind == 0 and mobile not in S['by_mobile']:
        raise ApiError(1012, '该手机号未注册')
    code = ''.join(random.choice('0123456789') for _ in range(CATALOG['sms_code_length']))
    S['sms'][mobile] = {'code': code, 'type': kind, 'verified': False}
    log('SMS to %s: %s' % (mobile, code))
    return ok(None, '验证码已发送')


def check_code(mobile, code):
    sms = S['sms'].get(mobile)
    if not sms or sms['code'] != code:
        raise ApiError(1013, '验证码错误')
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
        raise ApiError(1013, '请先获取验证码')
    if mobile in S['by_mobile']:
        raise ApiError(1011, '该手机号已注册')
    if len(password) < 6:
        raise ApiError(1014, '密码太短')
    if sms['verified']:
        return ok(None, create_account(mobile, password))
    sms['password'] = password
    return ok(None, '请输入验证码')


def user_view(u, r):
    """A user as the asking app reads him; the werewolf app's KillUser carries his werewolf record and VIP (lrs.py)."""
    return sys.modules['lrs'].kill_user(u) if from_wolf(r) else public_user(u)


def session(u, r):
    u['token'] = secrets.token_hex(16)
    S['tokens'][u['token']] = u['uid']
    if not u.get('xmpp_ready'):
        make_xmpp_account(u)
    data = user_view(u, r)
    data['token'] = u['token']    # the session is handed to its own user only
    data['xmpp'] = xmpp_of(u)
    return ok(data, '登录成功')


@route('LOGIN')
def login(r):
    kind = r.s('type')
    if kind in ('qq', 'xw'):
        openid = r.s('openid')
        if not openid:
            raise ApiError(1015, '缺少第三方账号信息')
        u = next((x for x in S['users'].values() if x.get('openid') == openid and x.get('type') == kind), None)
        if u is None:
            u = new_user('', '', type=kind, openid=openid, nick=r.s('nick') or '用户', head_image_url=r.s('head_image_url'),
                         sex=r.i('sex', 1))
        return session(u, r)
    account, password = r.s('username') or r.s('mobile'), r.s('userpwd')
    uid = S['by_mobile'].get(account)
    if uid is None:
        uid = next((x['uid'] for x in S['users'].values() if x['username'] == account), None)
    if uid is None:     # the app's saved session after a change of number: its old username, the new mobile (BindPhoneNewActivity)
        uid = S['by_mobile'].get(r.s('mobile'))
    u = S['users'].get(uid)
    if u is None or not password or u['password'] != md5(password):
        raise ApiError(WRONG_PASSWORD, '账号或密码错误')
    if u.get('disabled'):
        raise ApiError(1102, '账号已被禁用')
    return session(u, r)


@route('CHANGE_PWD')
def reset_password(r):
    mobile, password = r.s('mobile'), r.s('password')
    sms = S['sms'].get(mobile)
    if not sms or not sms['verified'] or sms['type'] != 0 or mobile not in S['by_mobile']:
        raise ApiError(1013, '请先验证手机号')
    if password != r.s('repassword') or len(password) < 6:
        raise ApiError(1014, '两次密码不一致或密码太短')
    S['users'][S['by_mobile'][mobile]]['password'] = md5(password)
    del S['sms'][mobile]
    return ok(None, '密码已重置')


@route('CHANGE_PWD_V2')
def change_password(r):
    u = r.me()
    if u['password'] != md5(r.s('old_pwd')):
        raise ApiError(WRONG_PASSWORD, '原密码错误')
    if len(r.s('new_pwd')) < 6:
        raise ApiError(1014, '密码太短')
    u['password'] = md5(r.s('new_pwd'))
    return ok(None, '密码已修改')


def send_bind_code(r):
    u = r.me()
    mobile = r.s('mobile')
    if mobile in S['by_mobile'] and S['by_mobile'][mobile] != u['uid']:
        raise ApiError(1011, '该手机号已绑定')
    code = ''.join(random.choice('0123456789') for _ in range(CATALOG['sms_code_length']))
    S['sms'][mobile] = {'code': code, 'type': 2, 'verified': False}
    log('SMS to %s: %s' % (mobile, code))
    return ok(None, '验证码已发送')


@route('CHECK_BINDING_CODE')
def bind_phone(r):
    u = r.me()
    mobile = r.s('mobile')
    check_code(mobile, r.s('code'))
    if u.get('mobile'):
        S['by_mobile'].pop(u['mobile'], None)
        if u['username'] == u['mobile']:   # the account's name was its number: it follows the change of number
            u['username'] = mobile
    u['mobile'] = mobile
    S['by_mobile'][mobile] = u['uid']
    if r.s('password'):
        u['password'] = md5(r.s('password'))
    del S['sms'][mobile]
    return ok(None, '绑定成功')


def user_or_fail(uid):
    u = S['users'].get(uid)
    if u is None:
        raise ApiError(1020, '没有这个用户')
    return u


@route('USER_DEFAULT_INFO')
def default_info(r):
    return ok({'user_info': user_view(user_or_fail(r.i('uid')), r), 'level_group': []})


@route('USER_INFO_BY_UID')
def user_info(r):
    return ok(public_user(user_or_fail(r.i('uid')), r.i('login_uid')))


@route('USER_FOR_NICK')
def user_for_nick(r):
    nick = r.s('nick')
    u = next((x for x in S['users'].values() if x['nick'] == nick or str(x['uid']) == nick), None)
    if u is None:
        raise ApiError(1020, '没有这个用户')
    if 'uid' in r.p:
        return ok(public_user(u))
    return ok({'user_info': public_user(u), 'level_group': []})


@route('EDIT_NICK')
def edit_nick(r):
    u = r.me()
    nick = r.s('nick').strip()
    if not nick or any(x['nick'] == nick for x in S['users'].values() if x is not u):
        raise ApiError(1021, '昵称为空或已被占用')
    if u['nick_edits']:     # the first rename is free, each later one takes a rename card (prop 3): a use of it
        take_props(u, 3, 1, 1193)
        record_use(u, 3, 1)
    u['nick_edits'] += 1
    u['nick'] = nick
    return ok(nick)


def lrs_tags(uid):
    """The werewolf tags uid picked, as model.AnchorTag reads them (id, name)."""
    return [t for i in S['lrs_tags'].get(uid, ()) for t in CATALOG['lrs_tags'] if t['id'] == i]


@route('ANCHOR_USER_DEFAULT_INFO')
def anchor_initial_info(r):
    u = user_or_fail(r.i('uid'))
    return ok({'user_info': {'uid': u['uid'], 'nick': u['nick'], 'sex': u['sex'], 'signature': u['signature'],
                             'head_image_url': u['head_image_url'], 'anchor_id': u['anchor_id'], 'income_yb': u['xd'],
                             'nick_edit_count': u['nick_edits'], 'certification': u['certification'],
                             'birthday': u.get('birthday', 0)},
               'user_tag_one': [], 'user_tag_two': [],
               'lrs_info': {'lrs_tags': CATALOG['lrs_tags'], 'lrs_tag': lrs_tags(u['uid'])}})


@route('SAVE_ANCHOR_USER_INFO')
def save_anchor_info(r):
    u = r.me()
    if r.s('lrs_tag'):      # the werewolf app's two picked tags (SelectFlagActivity): "id,id"
        ids = [int(x) for x in r.s('lrs_tag').split(',') if x.isdigit()]
        if len(set(ids)) != 2 or not all(any(t['id'] == i for t in CATALOG['lrs_tags']) for i in ids):
            raise ApiError(1022, '请选两个标签')
        S['lrs_tags'][u['uid']] = ids
    for k in ('nick', 'signature', 'sex', 'birthday', 'province', 'city', 'area'):
        if k in ('nick', 'signature') and k in r.p:
            u[k] = r.s(k)
        elif str(r.p.get(k, '')).lstrip('-').isdigit():    # numbers in the client's User (birthday: a long)
            u[k] = int(r.p[k])
    if 'head_img' in r.files:
        u['head_image_url'] = store_upload('head_%d' % u['uid'], r.files['head_img'])
    u['need_update_info'], u['is_new_user'] = '0', 1
    return ok(no_reward())


@route('USER_LIST')
def user_list(r):
    target, kind = r.i('target_uid'), r.i('type')
    if kind == 4:       # followed games
        return ok(page([g for g in games(r.i('uid')) if (target, g['cid']) in S['game_follows']], r.i('page'), 20))
    if kind == 3:       # people the user follows
        ids = [b for a, b in S['follows'] if a == target]
    elif kind == 6:     # fans
        ids = [a for a, b in S['follows'] if b == target]
    else:               # dynamics: the user's videos
        vids = videos_where(lambda v: v['uid'] == target, r.i('uid'))    # as every video row reads them (their tags)
        return ok(page(vids, r.i('page'), r.i('page_size', 20)))
    return ok(page([public_user(S['users'][i], r.i('uid')) for i in sorted(ids) if i in S['users']], r.i('page'), 20))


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
        raise ApiError(1030, '不能关注自己')
    user_or_fail(target)
    if (u['uid'], target) not in S['follows']:
        S['follows'].add((u['uid'], target))
        S['follow_times'][(u['uid'], target)] = time.time()
        add_message(target, '新粉丝', '%s 关注了你。' % u['nick'])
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
    anchor = public_user(S['users'][live['uid_int']])
    v['f_count'], v['v_count'] = str(anchor['f_count']), str(anchor['v_count'])   # the anchor card's
    v.pop('uid_int')
    return v


@route('FOCUS_LIST')
def focus_list(r):
    uid = r.i('uid') or r.me()['uid']
    followed = {b for a, b in S['follows'] if a == uid}
    lives = [dict(live_of(a), switch_status=0 if push_on(uid, a) else 1, focus_user_state=focus_state(uid, l['uid_int']))
             for a, l in sorted(S['lives'].items()) if l['uid_int'] in followed]
    lives.sort(key=lambda l: -l['is_live'])
    return ok(page(lives, r.i('page'), r.i('page_size', 20)))


@route('LIVE_FOCUS_COUNT')
def live_focus_count(r):
    if r.user is None:
        return ok({'count': 0})
    followed = {b for a, b in S['follows'] if a == r.user['uid']}
    return ok({'count': sum(1 for l in S['lives'].values() if l['is_live'] and l['uid_int'] in followed)})


def roster_friends(uid):
    """Users with a two-way subscription in the user's XMPP roster (Prosody's internal storage): a friend
    request accepted in the chat is such a subscription."""
    try:
        text = open(os.path.join(ROSTERS, '%d.dat' % uid), encoding='utf-8').read()
    except OSError:
        return set()
    keys = list(re.finditer(r'\["(\d+)@[^"]*"\]\s*=\s*\{', text))
    return {int(k.group(1)) for k, end in zip(keys, keys[1:] + [None])
            if re.search(r'\["subscription"\]\s*=\s*"both"', text[k.end():end.start() if end else len(text)])}


@route('FRIEND_LIST')
def friend_list(r):
    u = r.me()
    # Friends are made by a request accepted in the chat (FriendNewActivity), which the XMPP roster keeps.
    friends = [public_user(S['users'][b], u['uid']) for b in sorted(roster_friends(u['uid'])) if b in S['users']]
    size = r.i('page_size', 20)
    return ok(friends[r.i('page') * size:][:size])    # a plain list: UserFriendResultList


# --- lives -----------------------------------------------------------------------------------------

def games(uid=0):
    """The catalog's games with their number of videos (v_count: a game row's "Video n") and of followers
    (focus_game_count: its "关注 n"); focus_game_state 4 where uid follows it, else 2 (the states the game rows,
    GameItemView, and the game page, GameHeaderView, toggle between)."""
    return [dict(g, v_count=sum(1 for v in S['videos'].values() if v['cid'] == g['cid']),
                 focus_game_count=sum(1 for _, c in S['game_follows'] if c == g['cid']),
                 focus_game_state=4 if (uid, g['cid']) in S['game_follows'] else 2) for g in CATALOG['games']]


def cat_name(cid):
    """The catalog's name of game cid ('' for none: the client shows its "other games" then)."""
    return next((g['cat_name'] for g in CATALOG['games'] if g['cid'] == cid), '')


def anchor_of(u):
    """u's anchor id: his anchor house's, or the one it will have."""
    return u['anchor_id'] or 50000 + u['uid']


def ensure_anchor(u):
    if not u['anchor_id']:
        u['anchor_id'] = anchor_of(u)
        u['anchor'] = 1
    return u['anchor_id']


@route('ACTIVATE_ANCHOR')
def activate_anchor(r):
    """Opens the user's anchor house (LiveRuleActivity): needs a bound mobile (1195), once only (1196)."""
    u = r.me()
    if not u.get('mobile'):
        raise ApiError(1195, '请先绑定手机号')
    if u['anchor_staus']:
        raise ApiError(1196, '你已经是主播了')
    ensure_anchor(u)
    u['anchor_staus'] = 1
    return ok({'anchor_id': str(u['anchor_id'])})


@route('CHECK_VERIFIED')
def check_verified(r):
    """verified_anchor as LiveNoticeActivity2 reads it: 9 never applied, 0 under review, 2 refused; a certified
    anchor answers 1187. Nobody reviews here: a submitted verification is certified at once (VERIFIED)."""
    u = user_or_fail(r.i('uid'))
    if u['certification']:
        raise ApiError(1187, '已经认证过了')
    v = dict(S['verifications'].get(u['uid'], {}))
    v.update({'uid': str(u['uid']), 'verified_anchor': v.get('verified_anchor', '9'), 'mobile': u.get('mobile') or '',
              'agreement_url': '/anchor/anchor_rule'})
    return ok(v)


@route('VERIFIED')
def verified(r):
    u = r.me()
    fields = ('full_name', 'id_card', 'qq', 'mobile', 'card_photo1', 'card_photo2', 'card_photo3')
    v = {k: r.s(k) for k in fields}
    if not v['full_name'] or not v['id_card'] or not v['card_photo1']:
        raise ApiError(1186, '请填写姓名、身份证号并上传照片')
    v['verified_anchor'] = '1'
    S['verifications'][u['uid']] = v
    ensure_anchor(u)
    u['anchor_staus'] = u['certification'] = 1
    return ok(None, '已提交认证')


def own_anchor(r):
    u = r.me()
    anchor_id = r.i('anchor_id')
    if anchor_id != (anchor_of(u) if from_wolf(r) else u['anchor_id']) or not anchor_id:   # a werewolf player's album
        raise ApiError(1040, '不是你的直播间')
    return u, anchor_id


@route('START_LIVE')
def start_live(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].setdefault(anchor_id, {})
    for k, v in {    # a house saved before its first live (UPDATE_ANCHOR_HOUSE) keeps what was saved
        'anchor_id': anchor_id, 'anchor_house_id': anchor_id, 'uid': str(u['uid']), 'uid_int': u['uid'], 'cid': 1,
        'name': '%s的直播' % u['nick'], 'nick': u['nick'],
        'head_image_url': u['head_image_url'], 'image_url': '', 'sex': str(u['sex']), 'anchor': 1, 't_count': 0,
        'u_count': 0, 'v_count': '0', 'popularity': 0, 'rank': 0, 'video_url': 'rtmp://127.0.0.1/live/%d' % anchor_id,
        'share_url': SETTINGS['share_host'] + '/live/%d' % anchor_id, 'is_push': 1}.items():
        live.setdefault(k, v)
    live['is_live'] = 1
    live['cat_name'] = cat_name(live['cid'])
    live['start_time'] = time.time()
    S['live_sessions'].setdefault(anchor_id, []).append({'start': live['start_time'], 'end': None})
    live['xmpp_live_chat_id'] = 'live-chat-%d' % anchor_id
    own_live_room(live['xmpp_live_chat_id'], u)
    for k, v in XMPP.items():
        live[k] = v
    x = xmpp_of(u)
    x['xmpp_live_chat_id'] = live['xmpp_live_chat_id']
    x['xmpp_room_owner'] = str(u['uid'])
    for a, b in S['follows']:
        if b == u['uid'] and push_on(a, anchor_id):
            add_message(a, '开播提醒', '%s 开播了。' % u['nick'])
    return ok(x, '开播成功')


@route('END_LIVE')
def end_live(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].get(anchor_id)
    if not live or not live['is_live']:
        raise ApiError(1041, '未开播')
    live['is_live'] = 0
    live.pop('start_time', None)
    session = close_session(u, anchor_id)
    top = ranked(session['givers'], lambda t: {'total_gift': t, 'total_use_yb': t})[:1]   # 本场土豪 (LiveEndDialog)
    return ok({'add_yb': str(session['add_yb']), 'add_follower': str(session['add_follower']),
               'live_time': str(int(session['end'] - session['start'])), 'live_tips': '',
               'top_user': {k: str(top[0][k]) for k in ('id', 'nick', 'head_image_url', 'sex', 'total_gift',
                                                         'total_use_yb')} if top else None}, '直播已结束')


def own_live_room(room, u):
    """Makes the live's chat room (conference.localhost) with the anchor as its owner, as Prosody keeps a persistent
    room in its storage (data/conference%2elocalhost/config, the store Prosody's MUC restores a room from when first
    joined), so that viewers who come in before the anchor, or after everyone has left, join with no affiliation. A
    room made before is left as is: Prosody keeps it, with its admins and mutes, also when empty."""
    encode = lambda t: re.sub(r'\W', lambda m: '%%%02x' % ord(m.group()), t)
    folder = os.path.join(ROSTERS, '..', '..', encode(XMPP['xmpp_room_domain']), 'config')
    path = os.path.join(folder, encode(room) + '.dat')
    if os.path.exists(path):
        return
    os.makedirs(folder, exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('return {\n\t["jid"] = "%s@%s";\n\t["_data"] = { ["whois"] = "anyone"; ["persistent"] = true; };\n'
                '\t["_affiliations"] = { ["%d@%s"] = "owner"; };\n\t["_affiliation_data"] = {};\n};\n'
                % (room, XMPP['xmpp_room_domain'], u['uid'], XMPP['xmpp_domain']))


def close_session(u, anchor_id):
    """Ends the anchor's open live session and sums what it brought: yb of gifts (all and by giver) and new fans."""
    session = S['live_sessions'][anchor_id][-1]
    session['end'] = time.time()
    session['givers'] = {}
    for g in S['gifts']:
        if g['anchor_id'] == anchor_id and session['start'] <= g['time'] <= session['end']:
            session['givers'][g['from']] = session['givers'].get(g['from'], 0) + g['yb']
    session['add_yb'] = sum(session['givers'].values())
    session['add_follower'] = sum(1 for (a, b), t in S['follow_times'].items() if b == u['uid']
                                  and (a, b) in S['follows'] and session['start'] <= t <= session['end'])
    return session


@route('ANCHOR_BEAT')
def anchor_beat(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].get(anchor_id)
    if not live or not live['is_live']:
        raise ApiError(1041, '未开播')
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
    # Every game with its lives: LiveHomeFragment itself keeps only those with two or more.
    return [{'cid': str(g['cid']), 'cat_name': g['cat_name'],
             'anchor_list': live_list(lambda l, cid=g['cid']: l['cid'] == cid)} for g in CATALOG['games']]


@route('ANCHOR_LIST_GAME')
def anchor_list_game(r):
    return ok(cat_games())


@route('OTHER_GAME_ANCHOR_LIST', 'LIVE_LIST_GAME_CID')
def game_lives(r):
    cid = r.i('cid')
    lives = live_list(lambda l: not cid or l['cid'] == cid)
    if r.path == EP['OTHER_GAME_ANCHOR_LIST'] or not cid:
        return ok({'cid': '0', 'cat_name': '其他直播', 'anchor_list': page(lives, r.i('page'), r.i('page_size', 20))['result']})
    return ok(page(lives, r.i('page'), r.i('page_size', 20)))


@route('ANCHOR_BANNER')
def anchor_banners(r):
    return ok([{'name': l['name'], 'anchor_id': str(l['anchor_id']), 'anchor_house_id': str(l['anchor_id']),
                'type': '1', 'image_url': l['image_url'] or slide_picture(), 'video_url': l['video_url'], 'banner_type': 1,
                'rtmp_video_url': l['video_url']} for l in live_list(lambda l: True)[:5]])


@route('ANCHOR_HOUSE')
def anchor_house(r):
    anchor_id = r.i('anchor_id')
    live = S['lives'].get(anchor_id) or {}
    return ok({'anchor_id': anchor_id, 'cid': live.get('cid', 1), 'cat_name': live.get('cat_name', ''),
               'name': live.get('name', ''), 'description': live.get('description', ''), 'image_url': live.get('image_url', ''),
               'orientation': live.get('orientation', 0), 'share_url': SETTINGS['share_host'] + '/live/%d' % anchor_id, 'type': 1})


@route('UPDATE_ANCHOR_HOUSE')
def update_anchor_house(r):
    u, anchor_id = own_anchor(r)
    live = S['lives'].setdefault(anchor_id, {'anchor_id': anchor_id, 'anchor_house_id': anchor_id, 'uid': str(u['uid']),
                                             'uid_int': u['uid'], 'is_live': 0, 'nick': u['nick'], 'cid': 1})
    for k in ('name', 'description', 'cid', 'cat_name', 'orientation', 'image_url'):
        if k in r.p:
            live[k] = r.i(k) if k in ('cid', 'orientation') else r.s(k)
    live['cat_name'] = cat_name(live['cid'])
    return ok()


@route('ANCHOR_HOUSE_INFO')
def house_info(r):
    live = S['lives'].get(r.i('anchor_id'))
    if live is None:
        raise ApiError(1042, '没有这个直播间')
    uid = r.i('uid')
    return ok({'is_live': live['is_live'], 'is_push': live.get('is_push', 1),
               'popularity': live.get('popularity', 0), 'rank': 0, 't_count': live.get('t_count', 0), 'gift_give_list': []})


def anchor_user(r):
    """The user whose anchor id the request names; not an anchor: 1190."""
    u = next((x for x in S['users'].values() if x['anchor_id'] and x['anchor_id'] == r.i('anchor_id')), None)
    if u is None:
        raise ApiError(1190, '不是主播')
    return u


@route('ANCHOR_INFO')
def anchor_info(r):
    """An anchor as his page's home tab reads him (PlayerPageActivity): room number, live state, video count."""
    u = anchor_user(r)
    v = public_user(u, r.i('uid'))
    return ok({k: v[k] for k in ('uid', 'nick', 'head_image_url', 'sex', 'signature', 'f_count', 'v_count', 'share_url')}
              | {'focus_user_state': v.get('focus_user_state', 0), 'anchor': 1, 'anchor_id': str(u['anchor_id']),
                 'anchor_house_id': str(u['anchor_id']), 'live': v['is_live']})


@route('ENTER_ANCHOR_HOUSE')
def enter_house(r):
    live = live_of(r.i('anchor_id'))
    if live is None or not live['is_live']:
        raise ApiError(1041, '未开播')
    S['lives'][live['anchor_id']]['u_count'] = S['lives'][live['anchor_id']].get('u_count', 0) + 1
    live['focus_user_state'] = focus_state(r.i('uid'), int(live['uid']))
    live['switch_status'] = 0 if push_on(r.i('uid'), live['anchor_id']) else 1
    live['certification'] = S['users'][int(live['uid'])]['certification']
    viewer = r.user or S['users'].get(r.i('uid'))
    if viewer is not None:
        live['live_task'] = live_task(viewer)
    return ok(live)


@route('LEAVE_ANCHOR_HOUSE')
def leave_house(r):
    live = S['lives'].get(r.i('house_id'))
    if live is not None and live.get('u_count', 0) > 0:
        live['u_count'] -= 1
    return ok()


# Push switches as the app reads them (LiveNotifyActivity, LiveAnchorInfoFragment, LiveNotifyAdapter):
# "0" is on, "1" off; on unless turned off. An anchor's pushes need the user's overall switch on too.
def push_on(uid, anchor_id):
    return S['push_switch'].get((uid, 0), 0) == 0 and S['push_switch'].get((uid, anchor_id), 0) == 0


@route('PUSH_SWITCH')
def get_push_switch(r):
    return ok(str(S['push_switch'].get((r.i('uid'), 0), 0)))


@route('SET_PUSH_SWITCH')
def set_push_switch(r):
    u = r.me()
    S['push_switch'][(u['uid'], 0)] = 0 if r.s('is_push') == 'true' else 1
    return ok(str(S['push_switch'][(u['uid'], 0)]))


@route('PUSH_SWITCH_BY_ANCHOR')
def get_push_switch_anchor(r):
    return ok(str(S['push_switch'].get((r.i('uid'), r.i('anchor_id')), 0)))


@route('SET_PUSH_SWITCH_BY_ANCHOR')
def set_push_switch_anchor(r):
    u = r.me()
    S['push_switch'][(u['uid'], r.i('anchor_id'))] = 0 if r.s('is_push') == 'true' else 1
    return ok()


@route('PUSH_TOKEN')
def push_token(r):
    u, anchor_id = own_anchor(r)
    return ok({'push_token': 'rtmp://127.0.0.1/live/%d?token=%s' % (anchor_id, secrets.token_hex(6))})


def room_admin(u, items):
    """Sends a MUC admin query (XEP-0045) to the anchor's live room as the anchor's own XMPP account (a resource of
    its own): items '' lists the outcasts, else sets the given <item/>s. Answers the jids of the answer's items; none
    when the room does not exist (the anchor has had no live)."""
    room = '%s@%s' % ('live-chat-%d' % u['anchor_id'], XMPP['xmpp_room_domain'])
    query = items or "<item affiliation='outcast'/>"
    try:
        conn = socket.create_connection(('127.0.0.1', XMPP['xmpp_port']), timeout=5)
    except OSError as e:
        raise ApiError(2006, '聊天服务器连接失败：%s' % e)
    with conn:
        def talk(data, until):
            conn.sendall(data.encode('utf-8'))
            got, end = '', time.time() + 5
            while not re.search(until, got) and time.time() < end:
                chunk = conn.recv(65536)
                if not chunk:
                    break
                got += chunk.decode('utf-8', 'replace')
            return got
        stream = ("<?xml version='1.0'?><stream:stream to='%s' xmlns='jabber:client' "
                  "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" % XMPP['xmpp_domain'])
        talk(stream, '</stream:features>')
        plain = base64.b64encode(('\0%d\0%s' % (u['uid'], u['xmpp_password'])).encode('utf-8')).decode('ascii')
        if '<success' not in talk("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>" % plain,
                                  '<success|<failure'):
            raise ApiError(2006, '聊天服务器登录失败')
        talk(stream, '</stream:features>')
        talk("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>api-%s</resource>"
             "</bind></iq>" % secrets.token_hex(4), "id=.bind.")
        answer = talk("<iq type='%s' id='admin' to='%s'><query xmlns='http://jabber.org/protocol/muc#admin'>%s</query></iq>"
                      % ('set' if items else 'get', room, query), "id=.admin.[^>]*>.*?</iq>|id=.admin.[^>]*/>")
        conn.sendall(b'</stream:stream>')
    return re.findall(r"<item[^>]*jid=['\"]([^'\"]+)['\"]", answer) if "type='result'" in answer or 'type="result"' in answer else []


@route('HOUSE_ADMINS', 'HOUSE_OUTCASTS', 'HOUSE_LIVE_LIST')
def house_admins(r):
    u = r.me()
    if r.path == EP['HOUSE_LIVE_LIST']:   # houses where I am admin
        owners = [a for a, b in S['admins'] if b == u['uid']]
        return ok(page([{'uid': str(o), 'nick': S['users'][o]['nick']} for o in owners], r.i('page'), r.i('page_size', 20)))
    if r.path == EP['HOUSE_ADMINS']:
        banned = sorted(b for a, b in S['admins'] if a == u['uid'])
    else:   # the live room's bans (禁言) are its outcasts, set in the room by the anchor or its admins
        banned = sorted(int(j.split('@')[0]) for j in room_admin(u, '') if j.split('@')[0].isdigit()) if u['anchor_id'] else []
    return ok([{'uid': str(b), 'nick': S['users'][b]['nick'], 'head_image_url': S['users'][b]['head_image_url']}
               for b in banned if b in S['users']])


@route('SET_HOUSE_ADMIN')
def set_admin(r):
    u = r.me()
    if r.i('admin_uid') == u['uid']:
        raise ApiError(2002, '不能把自己设为管理员')    # AddAuthorityActivity's codes
    if r.i('admin_uid') not in S['users']:
        raise ApiError(2003, '没有这个用户')
    S['admins'].add((u['uid'], r.i('admin_uid')))
    return ok()


@route('UNSET_HOUSE_ADMIN')
def unset_admin(r):
    if (r.me()['uid'], r.i('admin_uid')) not in S['admins']:
        raise ApiError(2004, '不是管理员')    # MyAuthorityStubFragment drops the row on 2004
    S['admins'].discard((r.me()['uid'], r.i('admin_uid')))
    return ok()


@route('UNBAN_HOUSE_USER')
def unban(r):
    u = r.me()
    jid = '%d@%s' % (r.i('ban_uid'), XMPP['xmpp_domain'])
    if not u['anchor_id'] or jid not in room_admin(u, ''):
        raise ApiError(2005, '未被禁言')    # MyForbidUserFragment drops the row on 2005
    room_admin(u, "<item affiliation='none' jid='%s'/>" % jid)
    return ok()


@route('ADD_REPORT')
def add_report(r):
    r.me()
    if not r.s('reason') and not r.i('reason_type'):
        raise ApiError(1050, '请填写举报理由')
    return ok(None, '举报成功')


def report_of(sessions, day=0):
    return {'add_yb': sum(x['add_yb'] for x in sessions), 'add_xd': sum(x['add_yb'] for x in sessions),
            'add_follower': sum(x['add_follower'] for x in sessions),
            'live_time': int(sum(x['end'] - x['start'] for x in sessions)),
            'valid_time': int(sum(x['end'] - x['start'] for x in sessions)), 'day_timestamp': day,
            'hourly_rate': '0', 'hourly_rate_income': '0'}


@route('LIVE_RECORD_BY_MONTH')
def live_record(r):
    """The anchor's ended live sessions of the month ("YYYY-MM" or "YYYY-M"), a report a day (day_timestamp in ms),
    newest first, then their total, which LiveReportActivity reads as the last entry and MyInComeActivity as
    total_result. Not an anchor: 1190."""
    u = anchor_user(r)
    year, _, month = r.s('month').partition('-')
    ended = [x for x in S['live_sessions'].get(u['anchor_id'], []) if x['end']
             and time.strftime('%Y-%m', time.localtime(x['start'])) == '%s-%02d' % (year, int(month or 0))]
    days = {}
    for x in ended:
        days.setdefault(time.strftime('%Y-%m-%d', time.localtime(x['start'])), []).append(x)
    result = [report_of(v, int(time.mktime(time.strptime(d, '%Y-%m-%d'))) * 1000) for d, v in sorted(days.items(), reverse=True)]
    total = report_of(ended)
    return ok({'result': result + [total], 'total_result': total,
               'anchor': {'anchor_id': str(u['anchor_id']), 'checkout_type': 1, 'hourly_rate': '0', 'anchor_status': 1}})


def since(date_type):
    """date_type of the ranking pages: 1 today, 2 this week, 3 this month; else all time."""
    now = time.localtime()
    start = time.mktime((now.tm_year, now.tm_mon, now.tm_mday, 0, 0, 0, 0, 0, -1))
    return {1: start, 2: start - now.tm_wday * 86400, 3: start - (now.tm_mday - 1) * 86400}.get(date_type, 0)


def ranked(totals, fields):
    out = []
    for uid, total in sorted(totals.items(), key=lambda t: -t[1]):
        u = S['users'][uid]
        d = dan_info(uid)
        out.append(dict({'id': uid, 'anchor_id': u['anchor_id'], 'nick': u['nick'], 'head_image_url': u['head_image_url'],
                         'sex': u['sex'], 'is_live': public_user(u)['is_live'], 'dan_level': d['dan_level'],
                         'dan_show': d['dan_show']}, **fields(total)))
    return out


@route('GUARDIAN_STAR', 'ANCHOR_GIFT_RANKING', 'ANCHOR_RANKING', 'ANCHOR_LIVE_RANKING', 'USER_TYRANT_RANKING')
def rankings(r):
    """From the gifts given and the lives held: an anchor's givers (guardian stars: type 1 this week,
    2 all time; gift ranking), anchors by gifts received or by live time, users by yb given."""
    gifts = S['gifts']
    if r.path in (EP['GUARDIAN_STAR'], EP['ANCHOR_GIFT_RANKING']):
        start = since(2) if r.path == EP['GUARDIAN_STAR'] and r.i('type') == 1 else 0
        gifts = [g for g in gifts if g['anchor_id'] == r.i('anchor_id') and g['time'] >= start]
        totals = {}
        for g in gifts:
            totals[g['from']] = totals.get(g['from'], 0) + g['yb']
        rows = ranked(totals, lambda t: {'yb': str(t), 'total_gift': t, 'total_use_yb': str(t)})
        if r.path == EP['GUARDIAN_STAR']:
            rows = [{k: str(v) for k, v in x.items() if k in ('id', 'yb', 'nick', 'head_image_url', 'dan_level',
                                                               'dan_show', 'sex')} for x in rows]
        return ok(rows)
    start, totals = since(r.i('date_type')), {}
    if r.path == EP['ANCHOR_LIVE_RANKING']:
        for anchor_id, sessions in S['live_sessions'].items():
            uid = next(x['uid'] for x in S['users'].values() if x['anchor_id'] == anchor_id)
            totals[uid] = sum(int((x['end'] or time.time()) - x['start']) for x in sessions if x['start'] >= start)
        return ok(ranked(totals, lambda t: {'live_time': t}))
    key = 'to' if r.path == EP['ANCHOR_RANKING'] else 'from'
    for g in gifts:
        if g['time'] >= start:
            totals[g[key]] = totals.get(g[key], 0) + g['yb']
    return ok(ranked(totals, lambda t: {'total_gift': t, 'total_popularity': t, 'yb': str(t), 'total_use_yb': str(t)}))


@route('ALBUM_LIST')
def album_list(r):
    albums = S['albums'].get(r.i('anchor_id'), [])
    return ok({'count': len(albums), 'result': albums})


# --- videos, comments, collects ------------------------------------------------------------------

def video_view(v, uid=0):
    out = dict(v)
    out['praised'] = 1 if (uid, 2, v['vid']) in S['ups'] else 0
    out['comment_count'] = len(S['comments'].get(v['vid'], []))
    out['focus_user_state'] = focus_state(uid, v['uid'])
    out['anchor_id'] = str(S['users'][v['uid']]['anchor_id'])    # the author's: his page opens with the anchor tabs
    out['sex'] = S['users'][v['uid']]['sex']     # the author's, for his mark (1 male, 0 female) as on his comments
    out['sub_title'] = v['title']
    picked = [t for t in CATALOG['video_tags'] if str(t['tid']) in v.get('tag_ids', '').split(',')]   # the row's tags
    out['tag'] = page([{'tag_id': t['tid'], 'tag_name': t['name']} for t in picked], 0, len(picked))
    out['share_url'] = SETTINGS['share_host'] + '/video/play/%d' % v['vid']
    return out


@route('SAVE_VIDEO_BY_ALI')
def save_video(r):
    """Asked at every start and resume of a recording's upload (UploadLocalVideoManager.startUpload): the same user's
    same video_id (the recording's file hash) is the same video, answered again. It is listed once its file is stored
    (oss_store); until then it waits in S['uploads']."""
    u = r.me()
    # The app uploads the file to <endpoint>/<bucket>/<dir><its video_id>.mp4 (UploadLocalVideoManager).
    url = oss_address('videos/%s.mp4' % (r.s('video_id') or next_id()))
    v = next((x for x in list(S['videos'].values()) + list(S['uploads'].values())
              if x['uid'] == u['uid'] and x['video_url'] == url), None)
    if v is None:
        vid = next_id()
        v = S['uploads'][vid] = {'vid': vid, 'uid': u['uid'], 'nick': u['nick'], 'content': r.s('videoDesc'),
                                 'title': r.s('videoTitle') or r.s('video_name'), 'cid': r.i('cid', 1), 'image_url': '',
                                 'tag_ids': r.s('tag'), 'cat_name': cat_name(r.i('cid', 1)), 'video_url': url,
                                 'duration': hms(r.i('video_duration') // 1000), 'add_time': int(time.time()), 'up_count': 0}
    return ok({'endpoint': SETTINGS['oss_endpoint'], 'bucket': SETTINGS['oss_bucket'], 'dir': 'videos/',
               'video_id': str(v['vid'])})


def hms(seconds):
    """A video's length as the app's readers take it (FormatUtil.formatTime): HH:MM:SS, 95 s is 00:01:35."""
    return '%02d:%02d:%02d' % (seconds // 3600, seconds // 60 % 60, seconds % 60)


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
    elif r.path == EP['TAG_RELATION_VIDEO']:   # a tag's page: the videos uploaded with it
        items = videos_where(lambda v: r.s('tag_id') in v.get('tag_ids', '').split(','), uid)
    elif r.path == EP['PLAYMATE']:    # 好友动态: the videos of the users uid follows
        items = videos_where(lambda v: (uid, v['uid']) in S['follows'], uid)
    else:
        items = videos_where(lambda v: True, uid)
    if r.path == EP['GAME_VIDEOS']:
        return ok(items[:r.i('page_size', 10)])
    return ok(page(items, r.i('page'), r.i('page_size', 10)))


@route('INDEX_RECOMMENDED_VIDEOS')
def index_recommended(r):
    """One game group (recommend_type 1: its 更多 opens that game's page) per catalog game that has videos."""
    groups = [{'id': g['cid'], 'name': g['cat_name'], 'recommend_type': 1,
               'video_list': videos_where(lambda v: v['cid'] == g['cid'])[:20]} for g in CATALOG['games']]
    return ok(page([x for x in groups if x['video_list']], r.i('page'), 20))


@route('VIDEO_RECOMMEND_LIST')
def recommend_videos(r):
    """The top slides: each a video (type 2: a tap opens its page), with the stand-in's slide.png as its banner
    picture where it has none."""
    return ok([dict(v, type=2, image_url=v['image_url'] or slide_picture()) for v in videos_where(lambda v: True)[:6]])


def slide_picture():
    """A banner's picture where it has none: the plain placeholder the stand-in serves."""
    return SETTINGS['api_host'] + '/slide.png'


@route('RECOMMEND_ACTIVITY_INFO')
def recommend_act(r):
    return ok({'image_url': slide_picture(), 'url': activity_url()})


@route('COMMENTARY_USER_RECOMMEND', 'ORIGINAL_COMMENT')
def empty_lists(r):
    return ok([])


@route('VIDEO_DETAIL')
def video_detail(r):
    v = S['videos'].get(r.i('vid'))
    if v is None:
        raise ApiError(1081, '没有这个视频')   # VideoInforActivity: "deleted"
    out = video_view(v, r.i('uid'))
    out['collected'] = 1 if (r.i('uid'), v['vid']) in S['collects'] else 0
    author = public_user(S['users'][v['uid']])
    out['f_count'], out['video_count'] = author['f_count'], author['v_count']     # the author row's 粉丝, 上传视频
    return ok(out)


@route('DELETE_VIDEO')
def delete_video(r):
    u = r.me()
    v = S['videos'].get(r.i('vid'))
    if v is None or v['uid'] != u['uid']:
        raise ApiError(1061, '不是你的视频')
    del S['videos'][v['vid']]
    return ok()


@route('ADD_COMMENT')
def add_comment(r):
    u = r.me()
    vid = r.i('vid')
    content = r.s('content').strip()
    if not content:
        raise ApiError(1001, '评论不能为空')
    if r.i('act_type') == 2 and vid not in S['videos']:
        raise ApiError(1060, '没有这个视频')
    reply = next((c for c in S['comments'].get(vid, []) if c['id'] == r.i('reply_id')), None)
    c = {'id': next_id(), 'pid': reply['id'] if reply else 0, 'vid': vid, 'uid': u['uid'], 'nick': u['nick'],
         'to_nick': reply['nick'] if reply else '', 'sex': u['sex'], 'head_image_url': u['head_image_url'],
         'content': content, 'add_time': int(time.time()), 'up_count': 0, 'praised': 0}
    S['comments'].setdefault(vid, []).insert(0, c)
    v = S['videos'].get(vid)
    if v and v['uid'] != u['uid']:
        add_message(v['uid'], '新评论', '%s：%s' % (u['nick'], content))
    return ok(no_reward(), '评论成功')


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
        raise ApiError(1063, '已经赞过了')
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
        raise ApiError(1060, '没有这个视频')
    S['collects'][(u['uid'], v['vid'])] = {'id': next_id(), 'top_id': v['vid'], 'title': v['title'], 'nick': v['nick'],
                                          'sex': S['users'][v['uid']]['sex'], 'image_url': v['image_url'],
                                          'duration': v['duration'], 'add_time': int(time.time())}
    return ok()


@route('REMOVE_COLLECT')
def uncollect(r):
    u = r.me()
    if S['collects'].pop((u['uid'], r.i('item_id')), None) is None:
        raise ApiError(1064, '未收藏')
    return ok()


@route('COLLECT_LIST')
def collect_list(r):
    uid = r.i('uid') or r.me()['uid']
    items = sorted((c for (a, _), c in S['collects'].items() if a == uid), key=lambda c: -c['id'])
    return ok(page(items, r.i('page'), 20))


@route('USER_MESSAGE')
def user_messages(r):
    """The user's news (Info, NewsMyVideoFragment): comments on the user's videos and replies to the user's
    comments (msg_type 1, reply-able; act_type 2 video), and new fans (act_type 6, the fan's page)."""
    uid = r.i('uid') or r.me()['uid']
    mine = {c['id'] for cs in S['comments'].values() for c in cs if c['uid'] == uid}
    items = []
    for vid, cs in S['comments'].items():
        v = S['videos'].get(vid)
        for c in cs:
            if c['uid'] != uid and ((v and v['uid'] == uid) or c['pid'] in mine):
                items.append({'id': c['id'], 'msg_type': 1, 'msg_id': c['id'], 'act_type': 2, 'act_id': vid,
                              'act_msg': '回复了你：' if c['pid'] in mine else '评论了你的视频：',
                              'act_nick': c['nick'], 'act_content': c['content'], 'act_uid': c['uid'], 'act_sex': c['sex'],
                              'act_image_url': c['head_image_url'], 'act_anchor_id': S['users'][c['uid']]['anchor_id'],
                              'act_add_time': c['add_time'], 'original_id': vid, 'original_type': 2, 'status': 0,
                              'original_nick': v['nick'] if v else '', 'original_content': v['title'] if v else '',
                              'original_image_url': v['image_url'] if v else '', 'original_add_time': v['add_time'] if v else 0})
    for (a, b), t in S['follow_times'].items():
        if b == uid and (a, b) in S['follows']:
            f = S['users'][a]
            items.append({'id': 10 ** 9 + a, 'msg_type': 2, 'msg_id': 0, 'act_type': 6, 'act_id': a, 'act_msg': '关注了你',
                          'act_nick': f['nick'], 'act_content': '', 'act_uid': a, 'act_sex': f['sex'],
                          'act_image_url': f['head_image_url'], 'act_anchor_id': f['anchor_id'], 'act_add_time': int(t),
                          'original_id': a, 'original_type': 6, 'original_nick': f['nick'],
                          'original_image_url': f['head_image_url'], 'original_add_time': int(t), 'status': 0})
    items.sort(key=lambda i: -i['act_add_time'])
    return ok(page(items, r.i('page'), 10))    # the client's page: a page of 10 means more may follow


@route('MESSAGE_LIST')
def system_messages(r):
    u = r.me()
    return ok(page(S['messages'].get(u['uid'], []), r.i('page'), 20))


@route('GAME_INFO')
def game_info(r):
    g = next((g for g in games(r.i('uid')) if g['cid'] == r.i('cid')), None)
    if g is None:
        raise ApiError(1070, '没有这个游戏')
    return ok(g)


@route('GAME_LIST', 'HOT_GAMES')
def game_list(r):
    return ok(page(games(r.i('uid')), r.i('page'), 20))


@route('GAME_RECOMMEND_LIST')
def recommend_games(r):
    return ok(games())


@route('SEARCH_INDEX')
def search(r):
    kind, key = r.i('type'), r.s('keyword').lower()
    if kind in (3, 5):
        items = [g for g in games(r.i('uid')) if key in g['cat_name'].lower()]
    elif kind == 4:
        items = [public_user(u, r.i('uid')) for u in S['users'].values() if key in u['nick'].lower() or key == str(u['uid'])]
    elif kind == 7:     # by title, anchor nick or room number (the anchor id)
        items = live_list(lambda l: key in l.get('name', '').lower() or key in l.get('nick', '').lower()
                          or key == str(l['anchor_id']))
    elif kind == 2:
        items = videos_where(lambda v: key in v['title'].lower())
    elif kind == 6:     # video tags (AddTagActivity)
        items = [t for t in CATALOG['video_tags'] if key in t['name'].lower()]
    else:
        items = []
    return ok(page(items, r.i('page'), 20))


@route('RECOMMENDED_TAG', 'TAG_DETAIL')
def tags(r):
    """The video tags (catalog.json video_tags) an upload picks from (AddTagActivity), and one tag's page."""
    if r.path == EP['RECOMMENDED_TAG']:
        return ok(CATALOG['video_tags'])
    return ok(next((t for t in CATALOG['video_tags'] if t['tid'] == r.i('tag_id')), {'tid': r.i('tag_id'), 'name': ''}))


def store_upload(name, data):
    """Keeps an uploaded picture under data/uploads/ and answers its address (served by GET /uploads/<name>)."""
    os.makedirs(os.path.join(HERE, 'data', 'uploads'), exist_ok=True)
    with open(os.path.join(HERE, 'data', 'uploads', name), 'wb') as f:
        f.write(data)
    return '%s/uploads/%s' % (SETTINGS['api_host'], name)


@route('UPLOAD_SIGN', 'OSS_UPLOAD_SIGN')
def upload_sign(r):
    r.me()
    # The OSS SDK sends this sign as the request's Authorization; the upload is taken only with a sign from here.
    sign = 'OSS local:%s' % md5(r.s('content') + SALT)
    S['upload_signs'].add(sign)
    return ok({'endpoint': SETTINGS['oss_endpoint'], 'bucket': SETTINGS['oss_bucket'], 'dir': 'uploads/', 'sign': sign})


@route('ANCHOR_UPLOAD', 'SAVE_USER_ERROR_LOG')
def uploads(r):
    r.me()
    if not r.files:
        raise ApiError(1080, '没有文件')
    name, data = next(iter(r.files.items()))
    return ok(store_upload('%s_%d' % (name, next_id()), data))


@route('UPLOAD_ANCHOR_ALBUM', 'EDIT_ANCHOR_ALBUM')
def album_upload(r):
    u, anchor_id = own_anchor(r)
    if not r.files:
        raise ApiError(1080, '没有文件')
    albums = S['albums'].setdefault(anchor_id, [])
    if r.path == EP['EDIT_ANCHOR_ALBUM']:
        album = next((a for a in albums if a['album_id'] == r.i('album_id')), None)
        if album is None:
            raise ApiError(1081, '没有这张相册照片')
    else:
        album = {'album_id': next_id(), 'anchor_id': anchor_id}
        albums.append(album)
    album['image_url'] = album['thumb_image_url'] = store_upload('album_%d_%d' % (album['album_id'], next_id()),
                                                                 next(iter(r.files.values())))
    return ok(album)


@route('DELETE_ANCHOR_ALBUM')
def delete_album(r):
    u, anchor_id = own_anchor(r)
    albums = S['albums'].get(anchor_id, [])
    album = next((a for a in albums if a['album_id'] == r.i('album_id')), None)
    if album is None:
        raise ApiError(1081, '没有这张相册照片')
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
        raise ApiError(1090, '没有这个商品')
    cost = goods['price'] * count
    if yb(u) < cost:
        raise ApiError(1091, '游币不足')
    set_yb(u, yb(u) - cost)
    now = int(time.time())
    # A bag entry a purchase (source 1 bought, as BackpackAdapter reads it), valid for the goods' days.
    S['props'].setdefault(u['uid'], []).append({'prop_id': goods['prop_id'], 'count': count, 'source': 1,
                                               'add_time': now, 'prop_timeout': now + goods['days'] * 86400})
    return ok({'user_info': {'uid': u['uid'], 'yb': u['yb']}, 'yb': u['yb'], 'xd': u['xd']}, '购买成功')


def live_props(u, pid=None):
    return [e for e in S['props'].get(u['uid'], []) if e['count'] > 0 and e['prop_timeout'] > time.time()
            and pid in (None, e['prop_id'])]


def take_props(u, pid, count, code=1092):
    """Uses count props pid from the unexpired bag entries, the soonest to expire first."""
    entries = sorted(live_props(u, pid), key=lambda e: e['prop_timeout'])
    if count <= 0 or sum(e['count'] for e in entries) < count:
        raise ApiError(code, '道具数量不足')
    for e in entries:
        n = min(count, e['count'])
        e['count'] -= n
        count -= n


def prop_name(pid):
    return next((g['name'] for g in CATALOG['prop_goods'] if g['prop_id'] == pid), '')


def record_use(u, pid, count):
    """A use of count of prop pid in u's prop use record (USER_SPEND_PROP), by month as the client asks (yyyyMM)."""
    S['spends'].setdefault(u['uid'], []).insert(0, {'prop_id': pid, 'quantity': count, 'add_time': int(time.time()),
                                                   'name': prop_name(pid), 'month': time.strftime('%Y%m')})


# Props whose use lasts the goods' days (catalog.json prop_goods): 2 the colour-name card (its colour "1".."3", as
# ColorNameChoseDialog sends it and the live chat's color_name reads it), 4 the enter card.
TIMED_PROPS = (2, 4)


def start_timer(u, pid, count, color=''):
    """A use of count timed props pid: the prop's time runs on from now, or from its end while one is still running."""
    now = int(time.time())
    days = next((g['days'] for g in CATALOG['prop_goods'] if g['prop_id'] == pid), 0)
    t = S['timers'].setdefault(u['uid'], {}).get(pid)
    if t is None or t['prop_timeout'] <= now:
        t = S['timers'][u['uid']][pid] = {'add_time': now, 'prop_timeout': now, 'color': '', 'count': 0}
    t['prop_timeout'] += days * 86400 * count
    t['used_time'], t['count'] = now, t['count'] + count
    if color:
        t['color'] = color


def timer_props(u):
    """u's timed props in use, as model.UserTimerProp reads them (all text; time left = prop_timeout - current_time);
    none running gives an empty list, which the client stores in place of the ones it held."""
    now = int(time.time())
    return [{'uid': str(u['uid']), 'prop_id': str(pid), 'used_time': str(t['used_time']), 'add_time': str(t['add_time']),
             'color': t['color'], 'count': str(t['count']), 'prop_timeout': str(t['prop_timeout']),
             'current_time': str(now), 'mark_image_url': ''}
            for pid, t in sorted(S['timers'].get(u['uid'], {}).items()) if t['prop_timeout'] > now]


@route('USER_PROP_LIST')
def prop_list(r):
    totals = {}
    for e in live_props(r.me()):
        n, timeout = totals.get(e['prop_id'], (0, 0))
        totals[e['prop_id']] = (n + e['count'], max(timeout, e['prop_timeout']))
    # timeout: seconds left (GiftDialog.onPropSelected reads "N天后失效" from it); the bag (USER_PROP_BAG) keeps dates.
    now = int(time.time())
    return ok(page([{'prop_id': pid, 'name': prop_name(pid), 'image_url': '', 'count': str(n), 'timeout': str(t - now)}
                    for pid, (n, t) in sorted(totals.items())], 0, 100))


@route('USER_PROP_BAG')
def prop_bag(r):
    items = [{k: str(v) for k, v in dict(e, name=prop_name(e['prop_id'])).items()}
             for e in reversed(S['props'].get(r.me()['uid'], [])) if e['count'] > 0]
    return ok(page(items, r.i('page'), r.i('page_size', 20)))


@route('SPEND_PROP')
def spend_prop(r):
    u = r.me()
    pid, count = r.i('prop_id'), r.i('count', 1)
    take_props(u, pid, count)
    left = sum(e['count'] for e in live_props(u, pid))
    if pid in TIMED_PROPS:
        start_timer(u, pid, count, r.s('color'))
    record_use(u, pid, count)
    return ok({'prop_id': pid, 'count': left, 'prop_info': {'prop_id': pid, 'count': left, 'timeout': ''},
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
        raise ApiError(1093, '没有这个充值项或支付方式')
    no = 'R%d%04d' % (int(time.time()), next_id())
    S['orders'][no] = {'id': next_id(), 'uid': u['uid'], 'order_no': no, 'order_amount': item['money'],
                       'payment_type': str(r.i('pay_type')), 'payment_time': 0, 'add_time': int(time.time()),
                       'status': 0, 'get_yb_number': str(item['yb']), 'additional_yb': '0'}
    return ok({'order_no': no, 'order_amount': item['money']})


def my_order(r):
    u = r.me()
    o = S['orders'].get(r.s('order_no'))
    if o is None or o['uid'] != u['uid']:
        raise ApiError(1094, '没有这个订单')
    return o


@route('RETURN_ALIPAY_INFO')
def alipay_info(r):
    o = my_order(r)
    return ok('out_trade_no="%s"&total_fee="%s"&subject="%s"' % (o['order_no'], o['order_amount'], r.s('subject')))


@route('RETURN_QQ_INFO')
def qq_info(r):
    o = my_order(r)
    return ok({'appId': SETTINGS['qq_pay_app_id'], 'bargainorId': SETTINGS['qq_pay_bargainor_id'],
               'nonce': secrets.token_hex(8), 'pubAcc': '', 'tokenId': o['order_no'],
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
    return ok(page([order_out(o) for o in items], r.i('page'), r.i('page_size', 20)))


@route('ORDER_DETAIL')
def order_detail(r):
    u = r.me()
    o = next((o for o in S['orders'].values() if o['id'] == r.i('order_id') and o['uid'] == u['uid']), None)
    if o is None:
        raise ApiError(1094, '没有这个订单')
    return ok(order_out(o))


PAY_NAMES = {'1': '支付宝', '3': '微信', '5': 'QQ钱包'}


def order_out(o):
    # OrderDetailActivity shows payment_type as it comes: the pay type's name.
    return dict({k: v for k, v in o.items() if k != 'uid'}, payment_type=PAY_NAMES.get(o['payment_type'], o['payment_type']))


# --- play together ---------------------------------------------------------------------------------

@route('PEIWAN_BANNERS', 'POSITION_AD')
def banners(r):
    """The play-together hall's banners are its newest offers (type 0: a tap opens the offer), the doll tab's
    (POSITION_AD) the 热门活动 page (type 1: a tap opens it); each with the stand-in's slide.png."""
    if r.path == EP['POSITION_AD']:
        return ok([{'type': '1', 'title': '热门活动', 'value': activity_url(), 'picture': slide_picture()}])
    offers = sorted((s for s in S['order_settings'].values() if s['enabled'] and approved(S['users'][s['uid']], s['game_id'])),
                    key=lambda s: -int(s['id']))
    return ok([{'type': '0', 'title': S['users'][s['uid']]['nick'], 'value': s['id'], 'picture': slide_picture()}
               for s in offers[:5]])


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
        raise ApiError(1100, '没有这个游戏')
    return ok(g)


def pt_user(uid, viewer=None):
    # The play-together screens read the user's uid under "id" (HallOrderDetailActivity, PlayOrderMakeActivity).
    return dict(public_user(S['users'][uid], viewer), id=str(uid))


def certification_of(uid, game_id):
    a = S['users'][uid].get('aptitudes', {}).get(game_id)
    if a is None:
        return None
    game = next(g for g in CATALOG['play_games'] if g['id'] == game_id)
    level = next((l for l in game['levels'] if l['id'] == a['level_id']), {'id': a['level_id'], 'name': ''})
    return {'id': a['certification_id'], 'uid': str(uid), 'game_id': game_id, 'certification_picture': a['picture'],
            'head_picture': a['head_pic'], 'publicity_voice': a['voice'], 'game_level_id': a['level_id'],
            'description': a['description'], 'game_level': level}


def setting_view(s, viewer=None):
    out = dict(s)
    out['user'] = pt_user(s['uid'], viewer)
    out.pop('uid')
    out['game'] = next((g for g in CATALOG['play_games'] if g['id'] == s['game_id']), None)
    out['certification'] = certification_of(s['uid'], s['game_id'])
    out['certification_level'] = (out['certification'] or {}).get('game_level')
    done = [o for o in S['play_orders'].values() if o['order_setting_id'] == s['id']]
    rated = [int(o['comment']['point']) for o in done if o.get('comment')]
    out['sales_volume'] = str(sum(1 for o in done if o['status'] == '3'))
    out['comment_count'] = str(len(rated))
    out['comment_point'] = out['point'] = '%.1f' % (sum(rated) / len(rated)) if rated else '0'
    out['labels'], out['videos'] = offer_labels(s), offer_videos(s)
    return out


def offer_labels(s):
    """The game's labels the dashen picked for the offer (tag_ids, comma-joined by ApiClient)."""
    game = next((g for g in CATALOG['play_games'] if g['id'] == s['game_id']), {'labels': []})
    return [l for l in game['labels'] if l['id'] in s.get('tag_ids', [])]


def offer_videos(s):
    return [video_view(S['videos'][int(v)]) for v in s.get('video_ids', []) if v.isdigit() and int(v) in S['videos']]


def approved(u, game_id):
    return u.get('aptitudes', {}).get(game_id, {}).get('status') == '3'


@route('SET_DASHEN_ORDER_SETTING')
def save_setting(r):
    u = r.me()
    game_id = r.s('game_id')
    if not any(g['id'] == game_id for g in CATALOG['play_games']) or r.i('price') <= 0:
        raise ApiError(1101, '游戏或价格不对')
    if not approved(u, game_id):
        raise ApiError(1112, '该游戏的资质还未通过')
    sid = next((k for k, s in S['order_settings'].items() if s['uid'] == u['uid'] and s['game_id'] == game_id), None)
    sid = sid or str(next_id())
    S['order_settings'][sid] = {'id': sid, 'uid': u['uid'], 'game_id': game_id, 'price': str(r.i('price')),
                                'unit': '0' if r.i('unit_type') == 0 else '1', 'enabled': r.s('enabled') == 'true',
                                'description': r.s('remark'), 'tag_ids': r.s('tag_ids').split(','),
                                'video_ids': r.s('video_ids').split(',')}
    return ok()


@route('DASHEN_ORDER_SETTING')
def get_setting(r):
    u = r.me()
    s = next((s for s in S['order_settings'].values() if s['uid'] == u['uid'] and s['game_id'] == r.s('game_id')), None)
    game = next((g for g in CATALOG['play_games'] if g['id'] == r.s('game_id')), None)
    setting = {'is_apply': '1' if s and s['enabled'] else '0', 'unit': s['unit'] if s else '1',
               'price': s['price'] if s else '', 'labels': offer_labels(s) if s else [],
               'videos': offer_videos(s) if s else [], 'description': s['description'] if s else ''}
    return ok({'game': game, 'setting': setting})


@route('PEIWAN_ORDER_SETTINGS')
def hall_orders(r):
    # The hall's filter (HomePlayTogetherFragment): region the player's sex ("0" 男, "1" 女 as its buttons say; a
    # user's sex is 1 male, 0 female), gender the aptitude's level id, level the unit ("0" per round, "1" per hour);
    # absent or empty: any. Its tabs (game_type): 0 推荐陪玩 every offer, 1 认证主播 the offers of
    # certified anchors, 2 新人陪玩 the offers with no finished order yet. The newest offer first.
    def wanted(s):
        u, want = S['users'][s['uid']], {k: r.s(k) for k in ('region', 'gender', 'level')}
        return (not want['region'] or str(u['sex']) == {'0': '1', '1': '0'}.get(want['region'])) \
            and (not want['level'] or s['unit'] == want['level']) \
            and (not want['gender'] or u['aptitudes'][s['game_id']]['level_id'] == want['gender'])
    tab = {'1': lambda o: S['users'][int(o['user']['id'])]['certification'] == 1,
           '2': lambda o: o['sales_volume'] == '0'}.get(r.s('game_type'), lambda o: True)
    items = [o for o in (setting_view(s) for s in S['order_settings'].values() if s['enabled'] and s['game_id'] == r.s('game_id')
                         and approved(S['users'][s['uid']], s['game_id']) and wanted(s)) if tab(o)]
    items.sort(key=lambda o: -int(o['id']))
    return ok(items[r.i('page') * r.i('page_size', 10):][:r.i('page_size', 10)])


@route('DASHEN_DETAIL')
def hall_order_detail(r):
    s = S['order_settings'].get(r.s('order_setting_id'))
    if s is None:
        raise ApiError(1103, '没有这个陪玩')
    return ok(setting_view(s, r.user and r.user['uid']))


@route('COMMENTS')
def order_comments(r):
    return ok([o['comment'] for o in S['play_orders'].values() if o['order_setting_id'] == r.s('order_setting_id') and o.get('comment')])


def order_view(o):
    out = dict(o)
    out['user'] = pt_user(o['uid'])
    out['dashen_user'] = pt_user(o['dashen_uid'])
    out['game'] = next((g for g in CATALOG['play_games'] if g['name'] == o['game_name']), None)
    for k in ('uid', 'dashen_uid', 'log'):
        out.pop(k)
    return out


@route('CHECKOUT')
def checkout(r):
    u = r.me()
    s = S['order_settings'].get(r.s('order_setting_id'))
    if s is None or not s['enabled']:
        raise ApiError(1103, '没有这个陪玩')
    if s['uid'] == u['uid']:
        raise ApiError(1104, '不能给自己下单')
    amount = r.i('amount')
    total = int(s['price']) * amount
    if amount <= 0:
        raise ApiError(1105, '数量不对')
    if yb(u) < total:
        raise ApiError(2043, '游币不足')    # PlayOrderMakeActivity opens its recharge dialog on 2043
    set_yb(u, yb(u) - total)
    oid = str(next_id())
    S['play_orders'][oid] = {'id': oid, 'order_sn': 'P' + oid, 'order_setting_id': s['id'], 'uid': u['uid'],
                             'dashen_uid': s['uid'], 'game_name': setting_view(s)['game']['name'], 'status': '0',
                             'start_time': str(r.i('start_time')), 'quantity': str(amount), 'unit': s['unit'],
                             'pay_total': str(total), 'finish_total': '0', 'remark': r.s('remark'), 'comment_point': '0',
                             'created_at': str(int(time.time())), 'log': [('0', 'created')]}
    add_message(s['uid'], '新订单', '%s 下单 %d %s。' % (u['nick'], amount, '局' if s['unit'] == '0' else '小时'))
    return ok(oid, '下单成功')


# Order statuses as the client names them (R.array.play_order_status, ChatOrderApdater, PlayOrderAdapter):
# 0 to confirm, 1 to serve, 2 serving, 3 finished, 4 expired, 5 cancelled, 6 refunded, 7 in dispute (refund
# refused), 8 refund asked (refund_order), 9 complained.
def order_step(r, role, allowed, new_status, note):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or o['uid' if role == 'customer' else 'dashen_uid'] != u['uid']:
        raise ApiError(1106, '没有这个订单')
    if o['status'] not in allowed:
        raise ApiError(1107, '订单状态（%s）不允许此操作' % o['status'])
    o['status'] = new_status or o['status']
    o['log'].append((o['status'], note))
    return o


def pay_back(o):
    payer = S['users'][o['uid']]
    set_yb(payer, yb(payer) + int(o['pay_total']))


def role_of(r):
    o = S['play_orders'].get(r.s('order_id'))
    return 'dashen' if o is not None and r.user is not None and o['dashen_uid'] == r.user['uid'] else 'customer'


@route('CANCEL_ORDER')
def cancel_order(r):
    pay_back(order_step(r, 'customer', ('0', '1'), '5', 'cancelled'))
    return ok()


@route('ORDER_CONFIRM')
def confirm_order(r):
    order_step(r, 'dashen', ('0',), '1', 'taken')
    return ok()


@route('ORDER_EARLY_START', 'EXC_ORDER_EARLY_START')
def start_order(r):
    order_step(r, role_of(r), ('1',), '2', 'serving')
    return ok()


@route('ORDER_FINISH', 'FINISH_ORDER')
def finish_order(r):
    """The customer finishes the order (paid to the dashen); the dashen's "提醒结单" reminds the customer."""
    if role_of(r) == 'dashen':
        o = order_step(r, 'dashen', ('2', '7'), None, 'reminded')
        add_message(o['uid'], '订单', '请完成订单 %s。' % o['order_sn'])
        return ok()
    o = order_step(r, 'customer', ('2', '7', '8'), '3', 'finished')
    o['finish_total'] = o['pay_total']
    o.pop('refund_order', None)
    dashen = S['users'][o['dashen_uid']]
    dashen['income'] = dashen.get('income', 0) + int(o['pay_total'])
    return ok()


@route('ORDER_REFUND')
def ask_refund(r):
    o = order_step(r, 'customer', ('1', '2'), '8', 'refund asked: ' + r.s('reason'))
    o['refund_order'] = {'id': str(next_id()), 'type': str(r.i('reason_type')), 'status': '0', 'reason': r.s('reason')}
    return ok()


@route('EXC_ORDER_REFUND')
def answer_refund(r):
    agree = r.s('agree') == 'true'
    o = order_step(r, 'dashen', ('8',), '6' if agree else '7', 'refund ' + ('agreed' if agree else 'refused'))
    o['refund_order']['status'] = '1' if agree else '2'
    if agree:
        pay_back(o)
    return ok()


@route('CONTACT_FOCUS_ORDER')
def respond_order(r):
    """The dashen takes (agree) or refuses a placed order; refused orders are paid back."""
    agree = r.s('agree') == 'true'
    o = order_step(r, 'dashen', ('0',), '1' if agree else '5', r.s('reason'))
    if not agree:
        pay_back(o)
    return ok()


@route('ORDER_COMPLAIN')
def complain(r):
    o = order_step(r, 'customer', ('7',), '9', 'complained: ' + r.s('reason'))
    o['complain'] = {'id': str(next_id()), 'type': '0', 'status': '0', 'reason': r.s('reason')}
    return ok()


@route('ORDER_COMMENT')
def comment_order(r):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or o['uid'] != u['uid'] or o['status'] != '3' or o.get('comment'):
        raise ApiError(1108, '该订单不能评价')
    point = r.i('point')
    if not 1 <= point <= 5:
        raise ApiError(1109, '评分须为1到5')
    o['comment'] = {'point': str(point), 'content': r.s('content'), 'user': pt_user(u['uid']),
                    'created_at': str(int(time.time()))}
    o['comment_point'] = str(point)
    return ok()


REFUND_STATES = ('6', '7', '8', '9')


@route('DASHEN_ORDERS', 'CUSTOMER_ORDERS')
def play_orders(r):
    u = r.me()
    role = 'dashen_uid' if r.path == EP['DASHEN_ORDERS'] else 'uid'
    target = r.s('target_uid')
    if target:      # the chat's orders between the two users, either side (ChatOrder)
        items = [dict(order_view(o), role_type='1' if o['dashen_uid'] == u['uid'] else '0')
                 for o in sorted(S['play_orders'].values(), key=lambda o: -int(o['id']))
                 if {o['uid'], o['dashen_uid']} == {u['uid'], int(target)}]
        return ok(items)
    # The list's tab (order_type, PlayOrderListActivity): 1 未完成, 2 已完成, then the placer's 3 未评价 and 4 退款/投诉,
    # the taker's 3 退款/投诉; 0 (全部) or any other: every order.
    tabs = {1: ('0', '1', '2'), 2: ('3',), 3: ('3',) if role == 'uid' else REFUND_STATES, 4: REFUND_STATES}
    kind = r.i('order_type')
    items = [order_view(o) for o in sorted(S['play_orders'].values(), key=lambda o: -int(o['id'])) if o[role] == u['uid']
             and (kind not in tabs or o['status'] in tabs[kind] and not (kind == 3 and role == 'uid' and o.get('comment')))]
    return ok(items[r.i('page') * r.i('page_size', 10):][:r.i('page_size', 10)])


@route('DASHEN_ORDER_DETAIL', 'CUSTOMER_ORDER_DETAIL')
def play_order_detail(r):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or u['uid'] not in (o['uid'], o['dashen_uid']):
        raise ApiError(1106, '没有这个订单')
    return ok(order_view(o))


@route('ORDER_ACTION_LOG')
def order_log(r):
    u = r.me()
    o = S['play_orders'].get(r.s('order_id'))
    if o is None or u['uid'] not in (o['uid'], o['dashen_uid']):
        raise ApiError(1106, '没有这个订单')
    return ok([{'order': order_view(o), 'order_refund': o.get('refund_order')}])


@route('DASHEN_INCOME')
def income(r):
    return ok(str(r.me().get('income', 0)))


@route('CERTIFICATION_LIST', 'APPLY_INFO', 'CERTIFICATION_STATUS', 'SAVE_APPLY')
def aptitude(r):
    """Aptitudes (a dashen's proof for a game). Nobody reviews here: a submitted one is approved at once
    (status "3", as the Me tab and AptitudeAdapter read an approved one)."""
    u = r.me()
    aps = u.setdefault('aptitudes', {})
    if r.path == EP['SAVE_APPLY']:
        if not any(g['id'] == r.s('game_id') for g in CATALOG['play_games']) or not r.s('certification_pic'):
            raise ApiError(1113, '请选择游戏并上传资质图片')
        aps[r.s('game_id')] = {'certification_id': str(next_id()), 'game_id': r.s('game_id'),
                               'picture': oss_address(r.s('certification_pic')), 'status': '3', 'reason': '',
                               'level_id': r.s('level_id'), 'description': r.s('description'),
                               'head_pic': oss_address(r.s('head_pic')), 'voice': oss_address(r.s('voice'))}
        return ok()
    listed = [{k: a[k] for k in ('certification_id', 'game_id', 'picture', 'status', 'reason')} for a in aps.values()]
    if r.path == EP['CERTIFICATION_LIST']:
        # A row per game (AptitudeAdapter): a game not applied for yet leads to its rules and the application.
        return ok([next((a for a in listed if a['game_id'] == g['id']), None) or
                   {'certification_id': '0', 'game_id': g['id'], 'picture': g['icon'], 'status': '-1', 'reason': ''}
                   for g in CATALOG['play_games']])
    if r.path == EP['CERTIFICATION_STATUS']:
        a = next((a for a in listed if a['certification_id'] == r.s('certification_id')), None)
        if a is None:
            raise ApiError(1110, '没有这个资质')
        return ok(a)
    game = next((g for g in CATALOG['play_games'] if g['id'] == r.s('game_id')), None)
    if game is None:
        raise ApiError(1100, '没有这个游戏')
    return ok({'name': game['name'], 'level_name': game['level_name'], 'levels': game['levels'], 'picture_info': '',
               'description_info': '', 'example_picture': '', 'certification': certification_of(u['uid'], game['id'])})


# --- doll game: each play costs yb by the catalog's price; the prize itself is the game server's ---

DOLL_ROUND = 30    # seconds a round keeps a room busy


@route('CATCH_DOLL', 'PUSH_COIN')
def play_doll(r):
    u = r.me()
    house = next((h for h in CATALOG['doll_houses'] if h['id'] == r.s('house_id')), None)
    if house is None:
        raise ApiError(9008, '没有这个房间')
    busy = S.setdefault('doll_busy', {}).get(house['id'])
    if busy and busy[0] != u['uid'] and busy[1] > time.time():
        raise ApiError(9010, '有人正在玩')
    cost = int(house['pay_num'])
    if yb(u) < cost:
        raise ApiError(9009, '游币不足')    # the game screens open their recharge dialog on 9009
    set_yb(u, yb(u) - cost)
    S['doll_busy'][house['id']] = (u['uid'], time.time() + DOLL_ROUND)
    out = {'new_yb': u['yb'], 'time': DOLL_ROUND}
    if r.path == EP['CATCH_DOLL']:
        out['prize_code'] = 'H%s-%d' % (house['id'], next_id())
    S.setdefault('doll_plays', []).insert(0, {'uid': u['uid'], 'catid': house['catid'], 'name': house['name'],
                                               'img_url': house['img_url'], 'indiana_name': house['prize_name'],
                                               'prize_code': out.get('prize_code', ''), 'ctime': str(int(time.time())),
                                               'caught': False})
    return ok(out)


def live_task(u):
    """The viewer's next watching chest (catalog live_tasks, in order): task_status 2 running, timed from when it
    was handed out; 0 when all are done."""
    tasks = CATALOG['live_tasks']
    done = u.setdefault('live_tasks', {})
    n = len(done)
    if n >= len(tasks):
        return {'task_id': 0, 'task_status': 0, 'current_task': n, 'total_task': len(tasks), 'start_time': 0,
                'interval_time': 0, 'gift_list': tasks[-1]['gift_list']}
    t = tasks[n]
    started = u.setdefault('task_started', {}).setdefault(t['task_id'], time.time())
    return dict(t, task_status=2, current_task=n + 1, total_task=len(tasks), start_time=int(started * 1000))


@route('FINISH_LIVE_TASK')
def finish_live_task(r):
    """finish_status as TaskChestController reads it: 1 rewarded, 2 reward already taken, 0 not yet due."""
    u = r.me()
    done = u.setdefault('live_tasks', {})
    task = live_task(u)
    if r.i('task_id') in done:
        status = 2
    elif task['task_status'] == 2 and r.i('task_id') == task['task_id'] \
            and time.time() >= task['start_time'] / 1000 + task['interval_time']:
        status = 1
        done[task['task_id']] = time.time()
        for g in task['gift_list']:     # type_id 1 yb, 3 xd
            coin = {1: 'yb', 3: 'xd'}.get(g['type_id'])
            if coin:
                u[coin] = str(int(float(u.get(coin) or 0)) + g['count'])
    else:
        status = 0
    return ok({'finish_status': status, 'user_info': {'id': str(u['uid']), 'yb': u['yb'], 'xd': u['xd']},
               'live_task': live_task(u)})


@route('REPRINT_DETAIL')
def reprint_detail(r):
    v = S['videos'].get(r.i('vid'))
    if v is None:
        raise ApiError(1060, '没有这个视频')
    return ok({'id': v['vid'], 'top_id': v['vid'], 'uid': v['uid'], 'nick': v['nick'], 'content': v['title'],
               'add_time': v['add_time'], 'comment_count': len(S['comments'].get(v['vid'], []))})


# --- doll game rooms (catalog) and the plays made in them ---

@route('GAME_HOUSE_LIST')
def doll_houses(r):
    """Rooms of a category (game_type; "0" all), is_action "0" free or "1" someone playing."""
    kind = r.s('game_type') or '0'
    now = time.time()
    rooms = [dict(h, is_action='1' if S.get('doll_busy', {}).get(h['id'], (0, 0))[1] > now else '0',
                  last_num=raffle_left(h))
             for h in CATALOG['doll_houses'] if kind in ('0', h['catid'])]
    size = r.i('page_size', 10)
    return ok(rooms[r.i('page') * size:][:size])


def doll_plays_in(h):
    """The plays made in room h (by its name, as its prize page counts them)."""
    return [p for p in S.get('doll_plays', []) if p['name'] == h['name']]


def raffle_left(h):
    """A raffle room's plays left to its draw (last_num): its num less the plays made in it since its last draw
    (one each num plays), as its prize page counts them."""
    num = int(h['num'])
    return str(num - len(doll_plays_in(h)) % num) if num else h['last_num']


@route('RECORD_CATNAME')
def doll_record_categories(r):
    return ok(CATALOG['doll_record_kinds'])


@route('RECORD_LIST')
def doll_records(r):
    """Plays by the record kinds RecordActivity shows (game_type): "1" catches of all users, "3" raffle plays (with a
    prize code), "4" the user's own (uid) by filter_type "1" caught, "0" not caught, "2" raffle. Newest first. Nothing
    is caught here: the claw machine stand-in never catches."""
    kind, mine = r.s('game_type'), r.s('filter_type')
    plays = S.get('doll_plays', [])
    if kind == '4':
        plays = [p for p in plays if p['uid'] == r.i('uid') and
                 (p['caught'] if mine == '1' else p['prize_code'] != '' if mine == '2' else not p['caught'])]
    elif kind == '3':
        plays = [p for p in plays if p['prize_code']]
    else:
        plays = [p for p in plays if p['caught']]
    size = r.i('page_size', 10)
    return ok([dict({k: v for k, v in p.items() if k not in ('uid', 'caught')},
                    ctime=time.strftime('%Y-%m-%d %H:%M:%S', time.localtime(int(p['ctime']))))
               for p in plays[r.i('page') * size:][:size]])


# --- web pages (wap_host): plain HTML from the state, with the dashen:// links the app's WebViewClients handle ---

def esc(v):
    return html.escape(str(v))


def web_user(headers):
    """The app sends its session as the AES "Authorization" header (HttpManager.buildUserInfoJson)."""
    try:
        info = json.loads(aes_decrypt(headers.get('Authorization', '')))
        uid = S['tokens'].get(info.get('token'))
        return S['users'][uid] if uid is not None and str(uid) == str(info.get('oid')) else None
    except (ValueError, KeyError, TypeError):
        return None


def call(fn, name, **params):
    r = Req(params, {})
    r.path = EP[name]
    return fn(r)


def links(rows):
    return '<ul>%s</ul>' % ''.join('<li><a href="%s">%s</a></li>' % (esc(h), esc(t)) if h else '<li>%s</li>' % esc(t)
                                   for h, t in rows) if rows else '<p>暂无内容。</p>'


def page_recharge(u, q, rest):
    rows = [('dashen://yb_recharge?yb_item_id=%s&pay_type=%s' % (item_id, kind),
             '%s 元充值 %s 游币（%s）' % (item['money'], item['yb'], name))
            for item_id, item in CATALOG['recharge_items'].items()
            for kind, name in (('alipay', '支付宝'), ('weixinpay', '微信支付'), ('qqpay', 'QQ钱包'))]
    head = '<p>余额：%s 游币</p>' % esc(u['yb']) if u else '<p><a href="dashen://login">登录</a>后即可充值。</p>'
    return '充值', head + links(rows)


def page_recharge_result(u, q, rest):
    o = S['orders'].get(q.get('order_no', ''))
    if o is None or u is None or o['uid'] != u['uid']:
        return '充值结果', '<p>没有这个订单。</p>'
    return '充值结果', '<p>订单 %s：%s 元，%s 游币，%s。</p>' % (
        esc(o['order_no']), esc(o['order_amount']), esc(o['get_yb_number']), '已支付' if o['status'] else '未支付')


def tasks(u):
    """The task page's tasks: (name, done, the link that does it). A user's task_reward is 1 once one is done."""
    return [('绑定手机号', bool(u.get('mobile')), 'dashen://bind_mobile'),
            ('设置头像', bool(u['head_image_url']), 'dashen://set_head_image'),
            ('成为认证主播', bool(u['certification']), 'dashen://verified')]


def page_task(u, q, rest):
    if u is None:
        return '任务', links([('dashen://login', '登录后查看任务')])
    rows = [('' if done else link, name + ('（已完成）' if done else '')) for name, done, link in tasks(u)]
    return '任务', links(rows + [('dashen://recharge', '充值游币（余额 %s）' % u['yb'])])


def ranking_rows(rows, what):
    return [('dashen://go_to_live?id=%d&type=%d' % (x['anchor_id'], S['lives'][x['anchor_id']]['cid'])
             if x['is_live'] else 'dashen://go_to_user_center?id=%d' % x['id'], '%d. %s：%s' % (i, x['nick'], x[what]))
            for i, x in enumerate(rows, 1)]


def page_ranking(u, q, rest):
    anchors = call(rankings, 'ANCHOR_RANKING', date_type=q.get('date_type', '2'))['result_data']
    tyrants = call(rankings, 'USER_TYRANT_RANKING', date_type=q.get('date_type', '2'))['result_data']
    return '排行榜', '<h2>主播榜（本周收礼）</h2>%s<h2>土豪榜（本周送礼）</h2>%s' % (
        links(ranking_rows(anchors, 'total_gift')), links(ranking_rows(tyrants, 'total_gift')))


def page_honors(u, q, rest):
    stars = call(rankings, 'ANCHOR_GIFT_RANKING', anchor_id=q.get('anchor_id', '0'))['result_data']
    return '荣誉榜', links([('dashen://go_to_user_center?id=%d' % x['id'], '%s 送出 %s 游币' % (x['nick'], x['yb'])) for x in stars])


def page_shop(u, q, rest):
    rows = [('', '%s：%s 游币（%s）' % (g['name'], g['price'], g['intro'])) for g in CATALOG['prop_goods']]
    head = '<p>余额：%s 游币。<a href="dashen://recharge">充值</a></p>' % esc(u['yb']) if u else \
        '<p><a href="dashen://login">登录</a></p>'
    return '商城', head + links(rows)


def page_exchange(u, q, rest):
    if u is None:
        return '兑换', links([('dashen://login', '登录')])
    return '兑换', '<p>你的星点：%s。兑换由客服办理，暂无兑换记录。</p>' % esc(u['xd'])


def page_withdraw(u, q, rest):
    if u is None:
        return '收益', links([('dashen://login', '登录')])
    done = [o for o in S['play_orders'].values() if o['dashen_uid'] == u['uid'] and o['status'] == '3']
    return '收益', '<p>陪玩收益：%s 游币。</p>%s' % (
        esc(u.get('income', 0)), links([('', '订单 %s：%s 游币' % (o['order_sn'], o['finish_total'])) for o in done]))


def page_activity(u, q, rest):
    return '热门活动', links([('dashen://go_to_live?id=%d&type=%d' % (l['anchor_id'], l['cid']), '%s（%s）' % (l['name'], l['nick']))
                              for l in live_list(lambda l: True)])


def page_live(u, q, rest):
    live = S['lives'].get(int(rest) if rest.isdigit() else 0)
    if live is None:
        return '直播', '<p>没有这个直播。</p>'
    return '直播', links([('dashen://go_to_live?id=%d&type=%d' % (live['anchor_id'], live['cid']),
                           '%s（主播：%s%s）' % (live['name'], live['nick'], '' if live['is_live'] else '，未开播'))])


def page_video(u, q, rest):
    v = S['videos'].get(int(rest) if rest.isdigit() else 0)
    if v is None:
        return '视频', '<p>没有这个视频。</p>'
    return '视频', links([('dashen://go_to_video?id=%d' % v['vid'], '%s（上传者：%s）' % (v['title'], v['nick']))])


def page_user(u, q, rest):
    x = S['users'].get(int(rest) if rest.isdigit() else 0)
    return '用户', links([('dashen://go_to_user_center?id=%d' % x['uid'], x['nick'])]) if x else '<p>没有这个用户。</p>'


def page_prize(u, q, rest):
    h = next((h for h in CATALOG['doll_houses'] if h['id'] == rest), None)
    if h is None:
        return '奖品', '<p>没有这个房间。</p>'
    plays = doll_plays_in(h)
    return '奖品', '<p>%s：%s，已玩 %d 次。</p>' % (esc(h['name']), esc(h['prize_name']), len(plays))


WEB = {'/mobile/yb_recharge': page_recharge, '/mobile/recharge_result': page_recharge_result, '/task': page_task,
       '/mobile/ranking': page_ranking, '/mobile/honors': page_honors, '/singlepage/shopMiddle': page_shop,
       '/mobile/exchange_record': page_exchange, '/mobile/sq_exchange': page_exchange, '/peiwan/withdraw': page_withdraw,
       '/peiwan/withdrawDetail': page_withdraw, '/hot_activity': page_activity, '/live/index/': page_live,
       '/live/': page_live, '/video/play/': page_video, '/user/': page_user, '/game/prize_detail/': page_prize}


def web_page(path, q, headers):
    path = unquote(path).strip()    # the app asks for "/mobile/androidstep " (a trailing space) too
    if path in CATALOG['pages']:
        title, text = CATALOG['pages'][path]
        return '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>' % (
            esc(title), esc(title), esc(text))
    fn, rest = WEB.get(path), ''
    if fn is None:
        prefix = next((p for p in sorted(WEB, key=len, reverse=True) if p.endswith('/') and path.startswith(p)), None)
        if prefix is None:
            return None
        fn, rest = WEB[prefix], path[len(prefix):]
    with LOCK:
        title, body = fn(web_user(headers), q, rest)
    return '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>%s</body></html>' % (
        esc(title), esc(title), body)


# --- Aliyun OSS (the uploads of the app's OSS SDK): PutObject and multipart upload, path style /<bucket>/<key> ---

def oss_file(bucket, key):
    path = os.path.normpath(os.path.join(OSS_DIR, bucket, key))
    if not path.startswith(OSS_DIR + os.sep) or not key:
        raise ApiError(400, '文件名不对')
    return path


def oss_address(key):
    """The address an object key the app uploaded (dir + name) is served at; an address or nothing stays as it is."""
    return key if not key or '://' in key else '%s/%s/%s' % (SETTINGS['oss_endpoint'], SETTINGS['oss_bucket'], key)


def oss_store(bucket, key, data):
    path = oss_file(bucket, key)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)
    log('OSS stored', bucket, key, len(data))
    url = '%s/%s/%s' % (SETTINGS['oss_endpoint'], bucket, key)
    for vid in [v for v, x in S['uploads'].items() if x['video_url'] == url]:
        S['videos'][vid] = S['uploads'].pop(vid)    # its file came: the video is listed
    return '"%s"' % hashlib.md5(data).hexdigest().upper()


def oss_xml(tag, **fields):
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<%s>%s</%s>' % (
        tag, ''.join('<%s>%s</%s>' % (k, v, k) for k, v in fields.items()), tag)).encode('utf-8')


# --- HTTP ------------------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def reply(self, body, status=200, ctype='application/json; charset=utf-8', headers=()):
        data = body.encode('utf-8') if isinstance(body, str) else body
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def oss(self, method):
        """One OSS request: PUT object or part, POST initiate/complete multipart, GET object or parts, DELETE abort."""
        url = urlsplit(self.path)
        q = parse_qs(url.query, keep_blank_values=True)
        bucket, _, key = url.path.lstrip('/').partition('/')
        key = unquote(key)
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        rid = [('x-oss-request-id', secrets.token_hex(12))]
        if method != 'GET' and self.headers.get('Authorization') not in S['upload_signs']:
            return self.reply(oss_xml('Error', Code='AccessDenied', Message='unknown sign'), 403, 'application/xml', rid)
        with LOCK:
            upload = S['multipart'].get((q.get('uploadId') or [''])[0])
            if 'uploadId' in q and (upload is None or upload['key'] != key):
                return self.reply(oss_xml('Error', Code='NoSuchUpload', Message='no such upload'), 404, 'application/xml', rid)
            if method == 'PUT' and upload is not None:
                upload['parts'][int(q['partNumber'][0])] = body
                etag = '"%s"' % hashlib.md5(body).hexdigest().upper()
                return self.reply(b'', 200, 'application/xml', rid + [('ETag', etag)])
            if method == 'PUT':
                return self.reply(b'', 200, 'application/xml', rid + [('ETag', oss_store(bucket, key, body))])
            if method == 'POST' and 'uploads' in q:
                uid = secrets.token_hex(16)
                S['multipart'][uid] = {'bucket': bucket, 'key': key, 'parts': {}}
                return self.reply(oss_xml('InitiateMultipartUploadResult', Bucket=bucket, Key=html.escape(key), UploadId=uid),
                                  200, 'application/xml', rid)
            if method == 'POST' and upload is not None:
                wanted = [int(n) for n in re.findall(r'<PartNumber>(\d+)</PartNumber>', body.decode('utf-8'))]
                if any(n not in upload['parts'] for n in wanted):
                    return self.reply(oss_xml('Error', Code='InvalidPart', Message='part missing'), 400, 'application/xml', rid)
                etag = oss_store(bucket, key, b''.join(upload['parts'][n] for n in sorted(wanted)))
                del S['multipart'][q['uploadId'][0]]
                return self.reply(oss_xml('CompleteMultipartUploadResult', Location='%s/%s/%s' % (
                    SETTINGS['oss_endpoint'], bucket, html.escape(key)), Bucket=bucket, Key=html.escape(key), ETag=etag),
                    200, 'application/xml', rid + [('ETag', etag)])
            if method == 'GET' and upload is not None:
                parts = ''.join('<Part><PartNumber>%d</PartNumber><LastModified>%s</LastModified><ETag>"%s"</ETag>'
                                '<Size>%d</Size></Part>' % (n, time.strftime('%Y-%m-%dT%H:%M:%S.000Z', time.gmtime()),
                                                            hashlib.md5(d).hexdigest().upper(), len(d))
                                for n, d in sorted(upload['parts'].items()))
                return self.reply(('<?xml version="1.0" encoding="UTF-8"?>\n<ListPartsResult><Bucket>%s</Bucket><Key>%s</Key>'
                                   '<UploadId>%s</UploadId><IsTruncated>false</IsTruncated>%s</ListPartsResult>' % (
                                       bucket, html.escape(key), q['uploadId'][0], parts)).encode('utf-8'), 200, 'application/xml', rid)
            if method == 'DELETE' and upload is not None:
                del S['multipart'][q['uploadId'][0]]
                return self.reply(b'', 204, 'application/xml', rid)
        if method == 'GET':
            try:
                data = open(oss_file(bucket, key), 'rb').read()
            except (OSError, ApiError):
                return self.reply(oss_xml('Error', Code='NoSuchKey', Message='no such key'), 404, 'application/xml', rid)
            return self.reply(data, 200, 'video/mp4' if key.endswith('.mp4') else 'application/octet-stream', rid)
        return self.reply(oss_xml('Error', Code='MethodNotAllowed', Message=method), 405, 'application/xml', rid)

    def is_oss(self):
        return urlsplit(self.path).path.startswith('/%s/' % SETTINGS['oss_bucket'])

    def do_PUT(self):
        self.oss('PUT')

    def do_DELETE(self):
        self.oss('DELETE')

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
        download = re.fullmatch(r'/download/([\w.]+)-(\d+)\.apk', url.path)
        if download and download.group(1) in OWN_VERSIONS and int(download.group(2)) == latest_version(download.group(1)):
            # the update package of the version check: a stand-in file, not an installable APK
            return self.reply(('stand-in update package: %s version %s\n' % download.groups()).encode('utf-8'), 200,
                              'application/vnd.android.package-archive')
        if self.is_oss():
            return self.oss('GET')
        if url.path in ('/slide.png', '/level.png'):    # plain placeholders: the banners' picture, the level badge's
            return self.reply(open(os.path.join(HERE, url.path[1:]), 'rb').read(), 200, 'image/png')
        if re.fullmatch(r'/uploads/\w+', url.path) and os.path.exists(os.path.join(HERE, 'data', url.path.lstrip('/'))):
            return self.reply(open(os.path.join(HERE, 'data', url.path.lstrip('/')), 'rb').read(), 200, 'image/jpeg')
        page = web_page(url.path, q, self.headers)
        if page is not None:
            return self.reply(page, 200, 'text/html; charset=utf-8')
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
                    files[name] = payload
                else:
                    params[name] = payload.decode('utf-8')
        else:
            params = {k: v[0] for k, v in parse_qs(raw.decode('utf-8'), keep_blank_values=True).items()}
        return params, files

    def do_POST(self):
        if self.is_oss():
            return self.oss('POST')
        url = urlsplit(self.path)
        encrypted = 'ysx_api_version=2.0' in self.path or 'kuaiqiang' in self.path
        try:
            params, files = self.read_form()
            if encrypted:
                if 'encrypt' not in params:
                    raise ApiError(1001, '缺少加密参数')
                try:
                    params = json.loads(aes_decrypt(params['encrypt']))
                except (ValueError, KeyError):
                    raise ApiError(1002, '无法解密')
            req = Req(params, files)
            req.path = url.path
            fn = ROUTES.get(url.path)
            with LOCK:
                if params.get('token'):
                    uid = S['tokens'].get(params['token'])
                    expected = md5(md5(str(params.get('oid')) + str(params.get('request_time'))) + SALT)
                    if uid is None or str(uid) != str(params.get('oid')) or str(params.get('secret', '')).lower() != expected:
                        raise ApiError(1004, '登录已失效，请重新登录')
                    req.user = S['users'][uid]
                if fn is None:    # an ApiEndpoints path without a route too: nothing here does its work
                    return self.reply(json.dumps({'error': 'not found'}), 404)
                answer = fn(req)
        except ApiError as e:
            answer = {'result_code': e.code, 'result_data': None, 'result_mag': e.msg}
        except Exception as e:  # a bug here must not look like a network error to the app
            log('error on', url.path, repr(e))
            answer = {'result_code': 500, 'result_data': None, 'result_mag': '服务器错误'}
        log(url.path, answer['result_code'])
        text = json.dumps(answer, ensure_ascii=False)
        self.reply(json.dumps({'result': aes_encrypt(text)}) if encrypted else text)


__import__('lrs').register(sys.modules[__name__])  # the werewolf app's routes: stubs/api-server/lrs.py
__import__('lrs_game').register(sys.modules[__name__])  # its game tables and role cards: lrs_game.py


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
