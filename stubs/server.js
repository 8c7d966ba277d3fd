// Stand-in for the BezDetVid API server (/api/) and its SSO service, for local runs and tests.
// All state lives in memory, seeded from data.json, and lasts as long as the process.
// Env: STUB_PORT (default 8765), STUB_TIME_SCALE (divides game timers, default 1), STUB_LOG.
'use strict';
const http = require('http');
const crypto = require('crypto');
const zlib = require('zlib');
const data = require('./data.json');

const PORT = Number(process.env.STUB_PORT) || 8765;
const BASE = `http://127.0.0.1:${PORT}`;
const SCALE = Number(process.env.STUB_TIME_SCALE) || 1;

const accounts = new Map(); // username -> account
const tokens = new Map(); // bearer token -> username
const likes = new Map(data.videos.map(v => [v.id, v.likes || 0]));
const favorites = new Map(); // username -> Set of video ids
const comments = new Map(data.videos.map(v => [v.id, []]));
const reactions = new Map(data.videos.map(v => [v.id, []]));
const reports = [];
const usage = new Map(); // username|day -> minutes
const progress = new Map(); // username|course -> {lesson: {score, total}}
const runs = new Map(); // username|game -> start time in seconds
const codes = new Map(); // SSO code -> {challenge, nonce, redirect_uri, username}
const idTokens = new Map(); // id_token -> {username, nonce}
let nextComment = 1;
const config = { sso_enabled: true }; // as the web admin sets it

for (const a of data.accounts) accounts.set(a.username, a);
data.demo.accounts.forEach((d, i) => accounts.set(d.username,
  { id: `demo${i + 1}`, username: d.username, name: d.name, role: d.role, password: data.demo.password, is_demo: true }));
for (const c of Object.values(data.classes)) {
  for (const k of c.children) accounts.set(k.id, { id: k.id, username: k.id, name: k.name, role: 'child' });
}
for (const c of data.comments) addComment(c.video, accounts.get(c.username), c.text);

const random = () => crypto.randomBytes(24).toString('base64url');
const fail = (status, detail, key = 'detail') => { throw { status, body: { [key]: detail } }; };
const find = (list, id) => list.find(x => x.id === id) || fail(404, 'not_found');

function send(res, status, body, type = 'application/json; charset=utf-8', headers = {}) {
  res.writeHead(status, { 'content-type': type, ...headers });
  res.end(typeof body === 'string' || Buffer.isBuffer(body) ? body : JSON.stringify(body));
}

function need(ctx) {
  return ctx.user || fail(401, 'not_authenticated');
}

function login(a) {
  const token = random();
  tokens.set(token, a.username);
  return accountOut(a, token);
}

function accountOut(a, token) {
  const out = { id: a.id, username: a.username, role: a.role, locale: a.locale || null,
    is_demo: !!a.is_demo, token, account_type: a.sso ? 'sso' : 'local' };
  if (a.profile) out.profile = { ...a.profile, edit_url: `${BASE}/sso/profile` };
  return out;
}

function videoOut(v) {
  const { color, subtitles, ...rest } = v;
  return { ...rest, language: 'cs', likes: likes.get(v.id), translations: v.translations || {},
    thumbnailUrl: `${BASE}/media/${v.id}.png`, videoUrl: `${BASE}/media/${v.id}.mp4`,
    subtitles: (subtitles || []).map(lang => ({ lang, url: `${BASE}/media/${v.id}.${lang}.vtt` })) };
}

function addComment(videoId, a, text) {
  const status = a.role === 'child' ? 'pending' : 'visible';
  comments.get(videoId).push({ id: `c${nextComment++}`, author_name: a.name, username: a.username, text, status, likes: 0 });
  return { status };
}

// Picks the requested language from {cs, en, ...} maps anywhere in a value, falling back to cs.
function loc(v, lang) {
  if (Array.isArray(v)) return v.map(x => loc(x, lang));
  if (!v || typeof v !== 'object') return v;
  if ('cs' in v) return loc(Object.hasOwn(v, lang) ? v[lang] : v.cs, lang);
  return Object.fromEntries(Object.entries(v).map(([k, x]) => [k, loc(x, lang)]));
}

function courseProgress(user, id) {
  const key = `${user.username}|${id}`;
  if (!progress.has(key)) progress.set(key, {});
  return progress.get(key);
}

function courseSummary(c, lang, user) {
  const t = loc(c, lang);
  const done = user ? t.lessons.filter(l => courseProgress(user, c.id)[l.id]).length : 0;
  return { id: c.id, audience: c.audience, age: c.age, icon: c.icon, color: c.color, title: t.title,
    description: t.description, lessons: t.lessons.length, minutes: t.lessons.reduce((s, l) => s + l.minutes, 0), done };
}

function gameState(g, user) {
  const now = Date.now() / 1000;
  const start = user && runs.get(`${user.username}|${g.id}`);
  if (start) {
    const endsAt = start + g.play_minutes * 60 / SCALE;
    const breakUntil = endsAt + g.break_minutes * 60 / SCALE;
    if (now < endsAt) return { status: 'playing', ends_at: endsAt, now };
    if (now < breakUntil) return { status: 'break', break_until: breakUntil, now };
  }
  return { status: 'ready', now };
}

const gameOut = (g, user) => ({ ...g, embed_url: `https://games.example/${g.id}/`, state: gameState(g, user) });

function heartbeat(user) {
  const key = `${user.username}|${new Date().toDateString()}`;
  const limit = user.limit || (user.role === 'child' ? data.childLimit : 0);
  let used = usage.get(key) || 0;
  if (!limit || used < limit) usage.set(key, ++used);
  if (!limit) return { restriction: null };
  if (used < limit) return { restriction: { locked: false, usedMinutes: used, limitMinutes: limit } };
  const midnight = new Date();
  midnight.setHours(24, 0, 0, 0);
  return { restriction: { locked: true, reason: 'daily_limit', message: 'Dnešní čas na videa vypršel. Zase zítra!',
    until: midnight.toISOString(), usedMinutes: used, limitMinutes: limit } };
}

function png(hex, w = 160, h = 90) {
  const rgb = [1, 3, 5].map(i => parseInt(hex.slice(i, i + 2), 16));
  const row = Buffer.from([0, ...Array(w).fill(rgb).flat()]);
  const chunk = (type, body) => {
    const out = Buffer.alloc(body.length + 12);
    out.writeUInt32BE(body.length);
    out.write(type, 4);
    body.copy(out, 8);
    let c = ~0;
    for (const b of out.subarray(4, out.length - 4)) {
      c ^= b;
      for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xedb88320 & -(c & 1));
    }
    out.writeUInt32BE(~c >>> 0, out.length - 4);
    return out;
  };
  const head = Buffer.alloc(13);
  head.writeUInt32BE(w);
  head.writeUInt32BE(h, 4);
  head[8] = 8; // bit depth
  head[9] = 2; // truecolour
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', head),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

function media(ctx) {
  const m = /^(.+?)(?:\.([a-z]{2}))?\.(png|vtt)$/.exec(ctx.params[0]) || fail(404, 'not_found');
  const v = find(data.videos, m[1]);
  if (m[3] === 'png') return send(ctx.res, 200, png(v.color), 'image/png');
  if (!(v.subtitles || []).includes(m[2])) fail(404, 'not_found');
  const text = v.translations?.[m[2]]?.title || v.title;
  send(ctx.res, 200, `WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n${text}\n`, 'text/vtt; charset=utf-8');
}

function authorize(ctx) {
  const q = ctx.query;
  let target;
  try { target = new URL(q.redirect_uri); } catch { fail(400, 'invalid_request', 'error'); }
  if (q.response_type !== 'code' || !q.code_challenge || q.code_challenge_method !== 'S256') fail(400, 'invalid_request', 'error');
  const code = random();
  const sso = data.accounts.find(a => a.sso);
  codes.set(code, { challenge: q.code_challenge, nonce: q.nonce, redirect_uri: q.redirect_uri, username: sso.username });
  target.searchParams.set('code', code);
  if (q.state) target.searchParams.set('state', q.state);
  send(ctx.res, 302, '', 'text/plain', { location: target.href });
}

function ssoToken(ctx) {
  const b = ctx.body;
  const c = codes.get(b.code);
  const hash = crypto.createHash('sha256').update(String(b.code_verifier || '')).digest('base64url');
  if (b.grant_type !== 'authorization_code' || !c || c.redirect_uri !== b.redirect_uri || hash !== c.challenge) {
    fail(400, 'invalid_grant', 'error');
  }
  codes.delete(b.code);
  const idToken = random();
  idTokens.set(idToken, { username: c.username, nonce: c.nonce });
  return { id_token: idToken, access_token: random(), refresh_token: random(), expires_in: 900, token_type: 'Bearer' };
}

function loginOidc(ctx) {
  const t = idTokens.get(ctx.body.id_token);
  if (!t || (t.nonce && t.nonce !== ctx.body.nonce)) fail(401, 'sso_failed');
  idTokens.delete(ctx.body.id_token);
  return login(accounts.get(t.username));
}

// [method, path with * for a segment, handler(ctx)]; ctx.params holds the * segments in order.
const routes = [
  ['GET', 'media/*', media],
  ['GET', 'sso/authorize', authorize],
  ['POST', 'api/sso/oauth/token', ssoToken],
  ['GET', 'api/config', () => config],
  ['PUT', 'api/config', ({ body }) => Object.assign(config, { sso_enabled: body.sso_enabled === true })],
  ['GET', 'api/themes/active', () => data.theme],
  ['GET', 'api/cms/pages', () => data.pages],
  ['GET', 'api/cms/builtin', () => data.builtin],
  ['GET', 'api/demo/accounts', () => data.demo],

  ['POST', 'api/login', ({ body }) => {
    const a = accounts.get(body.username);
    if (!a || !a.password || a.password !== body.password) fail(401, 'wrong_credentials');
    return login(a);
  }],
  ['POST', 'api/login/oidc', loginOidc],
  ['POST', 'api/login/picture', ({ body }) => {
    const c = data.classes[String(body.code || '').trim().toUpperCase()] || fail(404, 'class_not_found');
    const kid = c.children.find(k => k.id === body.childId);
    if (!kid || !Array.isArray(body.pictures) || body.pictures.join() !== kid.pictures.join()) fail(401, 'wrong_credentials');
    return login(accounts.get(kid.id));
  }],
  ['GET', 'api/kids/class', ({ query }) => {
    const c = data.classes[String(query.code || '').trim().toUpperCase()] || fail(404, 'class_not_found');
    return { groupName: c.groupName, children: c.children.map(k =>
      ({ id: k.id, name: k.name, avatar: { preset: k.avatar }, pictureCount: k.pictures.length })) };
  }],

  ['GET', 'api/me', ctx => accountOut(need(ctx))],
  ['PATCH', 'api/me', ctx => {
    const user = need(ctx);
    if (typeof ctx.body.locale !== 'string' || !ctx.body.locale.trim()) fail(400, 'invalid_locale');
    user.locale = ctx.body.locale.trim();
    return accountOut(user);
  }],
  ['POST', 'api/me/heartbeat', ctx => heartbeat(need(ctx))],

  ['GET', 'api/videos', () => data.videos.map(videoOut)],
  ['POST', 'api/videos/*/like', ({ params }) => {
    const v = find(data.videos, params[0]);
    likes.set(v.id, likes.get(v.id) + 1);
    return { likes: likes.get(v.id) };
  }],
  ['GET', 'api/videos/*/comments', ({ params }) =>
    comments.get(find(data.videos, params[0]).id).filter(c => c.status === 'visible')],
  ['POST', 'api/videos/*/comments', ctx => {
    const user = need(ctx);
    const v = find(data.videos, ctx.params[0]);
    const text = String(ctx.body.text || '').trim() || fail(400, 'empty_comment');
    return addComment(v.id, user, text);
  }],
  ['GET', 'api/videos/*/reactions', ({ params }) => reactions.get(find(data.videos, params[0]).id)],
  ['POST', 'api/videos/*/react', ctx => {
    need(ctx);
    const v = find(data.videos, ctx.params[0]);
    const emoji = String(ctx.body.emoji || '').trim() || fail(400, 'invalid_emoji');
    reactions.get(v.id).push({ emoji });
    return { status: 'ok' };
  }],
  ['POST', 'api/videos/*/report', ctx => {
    const user = need(ctx);
    const v = find(data.videos, ctx.params[0]);
    const reason = String(ctx.body.reason || '').trim() || fail(400, 'invalid_reason');
    reports.push({ video: v.id, username: user.username, reason, note: String(ctx.body.note || '') });
    return { status: 'ok' };
  }],

  ['GET', 'api/favorites/*', ctx => {
    need(ctx);
    const ids = favorites.get(ctx.params[0]) || new Set();
    return data.videos.filter(v => ids.has(v.id)).map(videoOut);
  }],
  ['POST', 'api/favorites', ctx => {
    const user = need(ctx);
    const v = find(data.videos, ctx.body.video_id);
    if (!favorites.has(user.username)) favorites.set(user.username, new Set());
    favorites.get(user.username).add(v.id);
    return { status: 'ok' };
  }],

  ['GET', 'api/courses', ({ query, user }) => data.courses.map(c => courseSummary(c, query.lang, user))],
  ['GET', 'api/courses/*', ({ params, query, user }) => {
    const c = find(data.courses, params[0]);
    return { ...loc(c, query.lang), progress: user ? courseProgress(user, c.id) : {} };
  }],
  ['POST', 'api/courses/*/lessons/*/done', ctx => {
    const user = need(ctx);
    const c = find(data.courses, ctx.params[0]);
    const lesson = find(c.lessons, ctx.params[1]);
    const { score, total } = ctx.body;
    if (!Number.isInteger(score) || !Number.isInteger(total) || score < 0 || score > total) fail(400, 'invalid_score');
    const done = courseProgress(user, c.id);
    if (!done[lesson.id] || score > done[lesson.id].score) done[lesson.id] = { score, total };
    return done[lesson.id];
  }],

  ['GET', 'api/games', ({ user }) => data.games.map(g => gameOut(g, user))],
  ['GET', 'api/games/*', ({ params, user }) => gameOut(find(data.games, params[0]), user)],
  ['POST', 'api/games/*/start', ctx => {
    const user = need(ctx);
    const g = find(data.games, ctx.params[0]);
    const status = gameState(g, user).status;
    if (status === 'playing') fail(409, 'game_already_running');
    if (status === 'break') fail(409, 'game_on_break');
    runs.set(`${user.username}|${g.id}`, Date.now() / 1000);
    return gameOut(g, user);
  }],
];

function match(path, method) {
  const parts = path.split('/').filter(Boolean).map(decodeURIComponent);
  for (const [m, pattern, handler] of routes) {
    const p = pattern.split('/');
    if (m !== method || p.length !== parts.length) continue;
    if (p.every((s, i) => s === '*' || s === parts[i])) return { handler, params: parts.filter((_, i) => p[i] === '*') };
  }
  fail(404, 'not_found');
}

function parseBody(raw, type) {
  if (!raw) return {};
  if (/urlencoded/.test(type || '') && !raw.trimStart().startsWith('{')) return Object.fromEntries(new URLSearchParams(raw));
  let body;
  try { body = JSON.parse(raw); } catch { fail(400, 'invalid_json'); }
  return body && typeof body === 'object' && !Array.isArray(body) ? body : {};
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    if (process.env.STUB_LOG) console.error(req.method, req.url);
    try {
      const url = new URL(req.url, BASE);
      const auth = /^Bearer (.+)$/.exec(req.headers.authorization || '');
      const ctx = {
        res,
        query: Object.fromEntries(url.searchParams),
        user: auth ? accounts.get(tokens.get(auth[1])) : undefined,
      };
      const route = match(url.pathname, req.method);
      ctx.params = route.params;
      ctx.body = parseBody(Buffer.concat(chunks).toString('utf8'), req.headers['content-type']);
      const out = route.handler(ctx);
      if (out !== undefined) send(res, 200, out);
    } catch (e) {
      if (e.status) send(res, e.status, e.body);
      else if (e instanceof URIError) send(res, 400, { detail: 'bad_path' });
      else { console.error(e); send(res, 500, { detail: 'server_error' }); }
    }
  });
});

server.listen(PORT, '127.0.0.1', () => console.error(`stub server on ${BASE}`));
