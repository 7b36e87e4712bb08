// STAND-IN: a small working replacement of the app's API server (the one SealHttpAction calls),
// for running and testing the app on this machine. It keeps its state in memory, computes every
// answer from the requests it got, and serves exactly the endpoints that SealHttpAction calls.
// Its own stand-ins, as ../shared/API.md says: the SMS gateway (codes are printed as
// "SMS <phone> <code>" on this program's output), the one-key sign-in service (quickLogin always
// refuses), billing (an order is always unpaid) and the app-switch table below.
// Start: node stubs/server.js [port]   (default port 8099, on 127.0.0.1)
'use strict';
const http = require('http');
const crypto = require('crypto');

const AES_KEY = 'YOUR_AES_KEY_16B'; // the key SealHttpAction.sendSms encrypts with
const SPECS = [
  { id: '1', name: '月度会员', price: '30.00', days: '30' },
  { id: '2', name: '季度会员', price: '78.00', days: '90' },
  { id: '3', name: '年度会员', price: '238.00', days: '365' },
];
const PAY_TYPES = [{ configId: '1', name: '微信支付' }, { configId: '2', name: '支付宝' }];
// switchKey ("platSign_qudao") -> ad switch; an unknown key means ads off
const SWITCHES = { locaitonpeople_official: { switchValue: '0', switchRemark: '1' } };

const users = new Map(); // phone -> user (with passWord)
const tokens = new Map(); // token -> phone
const smsCodes = new Map(); // smsLsh -> {phone, code}
const orders = new Map(); // outTradeNo -> {phone, ...}
const points = []; // {userPhone, address, latitude, longitude, createTime}
const careList = []; // direct adds: {id, srcPhone, userPhone, remarks, createTime}
const applies = []; // applications: {id, srcPhone, userPhone, remarks, dealState, createTime}
const urgents = []; // {id, userCode, urgentPhone, createTime, reserve1..3}
let nextId = 1;

const ok = (data) => ({ code: '200', message: '成功', data });
const refuse = (message, code = '500') => ({ code, message });

function userInfo(user) {
  const { passWord, ...info } = user;
  return info;
}

function signIn(user, token = crypto.randomBytes(16).toString('hex')) {
  tokens.set(token, user.userPhone);
  return ok({ token, userInfo: userInfo(user) });
}

function checkSms(body) {
  const sms = smsCodes.get(String(body.smsLsh));
  if (!sms || sms.phone !== body.userPhone || sms.code !== String(body.code)) return false;
  smsCodes.delete(String(body.smsLsh));
  return true;
}

function careTarget(me, phone) {
  if (!users.has(phone)) return refuse('该用户不存在');
  if (phone === me.userPhone) return refuse('不可以关注自己');
  return null;
}

function agreed(a, b) {
  return applies.some((x) => x.dealState === '1'
    && ((x.srcPhone === a && x.userPhone === b) || (x.srcPhone === b && x.userPhone === a)));
}

function pointsOf(phone, body) {
  const start = Number(body.startTime) || 0;
  const end = Number(body.endTime) || Date.now();
  return points.filter((p) => p.userPhone === phone && p.createTime >= start && p.createTime <= end);
}

// Endpoints open to anyone: (body, query) -> answer
const open = {
  '/user/sendSms': (body, query) => {
    let request;
    try {
      const decipher = crypto.createDecipheriv('aes-128-ecb', Buffer.from(AES_KEY), null);
      request = JSON.parse(decipher.update(query.get('data') || '', 'base64', 'utf8') + decipher.final('utf8'));
    } catch (e) {
      return refuse('参数错误');
    }
    const smsLsh = String(nextId++);
    const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
    smsCodes.set(smsLsh, { phone: request.userPhone, code });
    console.log(`SMS ${request.userPhone} ${code}`);
    return ok({ smsLsh });
  },
  '/user/register': (body) => {
    if (!checkSms(body)) return refuse('验证码错误');
    if (users.has(body.userPhone)) return refuse('该手机号已注册');
    const user = {
      userCode: users.size + 1, userPhone: body.userPhone, userName: body.userName || '', userUrl: '',
      vipState: '0', vipTime: '', vipDay: '', gender: body.gender || '', birthDay: '', passWord: body.userPassword,
    };
    users.set(user.userPhone, user);
    return signIn(user);
  },
  '/user/userPhoneLogin': (body) => {
    const user = users.get(body.userPhone);
    if (!user || user.passWord !== body.passWord) return refuse('手机号或密码错误');
    return signIn(user);
  },
  '/user/quickLogin': () => refuse('一键登录服务暂不可用，请使用手机号登录'),
  '/user/resetPwd': (body) => {
    if (!checkSms(body)) return refuse('验证码错误');
    const user = users.get(body.userPhone);
    if (!user) return refuse('该手机号未注册');
    user.passWord = body.newPassword;
    return ok(null);
  },
  '/pay/getPaySpecs': () => ok(SPECS),
  '/pay/getPayTypeList': () => ok(PAY_TYPES),
  '/task/appSwitch': (body, query) => ok(SWITCHES[query.get('switchKey')] || { switchValue: '0', switchRemark: '' }),
};

// Endpoints that act for the user of the "token" header: (me, body, query, token) -> answer
const signedIn = {
  '/user/getUserData': (me, body, query, token) => signIn(me, token),
  '/user/updatePwd': (me, body) => {
    if (!body.passWord) return refuse('密码不能为空');
    me.passWord = body.passWord;
    return ok(null);
  },
  '/user/updateUserData': (me, body) => {
    for (const key of ['userName', 'gender', 'birthDay', 'userUrl']) {
      if (body[key] !== undefined) me[key] = body[key];
    }
    return ok(userInfo(me));
  },
  '/pay/unifiedOrder': (me, body) => {
    const spec = SPECS.find((s) => s.id === body.specsId);
    if (!spec) return refuse('会员套餐不存在');
    if (!PAY_TYPES.some((t) => t.configId === body.configId)) return refuse('支付方式不存在');
    const outTradeNo = `${Date.now()}${nextId++}`;
    orders.set(outTradeNo, { phone: me.userPhone, specsId: spec.id, configId: body.configId });
    return ok({ outTradeNo, totalFee: spec.price });
  },
  '/pay/queryOrder': (me, body) => {
    const order = orders.get(body.outTradeNo);
    if (!order || order.phone !== me.userPhone) return refuse('订单不存在');
    return ok({ outTradeNo: body.outTradeNo, tradeState: 'NOTPAY' });
  },
  '/dw/uploadPoints': (me, body) => {
    const point = {
      userPhone: me.userPhone, address: body.address, latitude: body.latitude,
      longitude: body.longitude, createTime: Date.now(),
    };
    points.push(point);
    return ok(point);
  },
  '/dw/getUserDingWeiList': (me, body) => {
    if (body.userPhone && body.userPhone !== me.userPhone) return refuse('只能查看自己的位置');
    return ok(pointsOf(me.userPhone, body));
  },
  '/dw/getCareUserAgreeListWithFriend': (me, body) => {
    if (body.srcPhone !== me.userPhone || !agreed(me.userPhone, body.userPhone)) return refuse('对方尚未同意关注');
    return ok(pointsOf(body.userPhone, body));
  },
  '/dw/addCareUser': (me, body, query) => {
    const phone = query.get('userPhone');
    const refused = careTarget(me, phone);
    if (refused) return refused;
    const row = { id: nextId++, srcPhone: me.userPhone, userPhone: phone, remarks: query.get('remarks') || '', createTime: Date.now() };
    careList.push(row);
    return ok(row);
  },
  '/dw/addCareUserApply': (me, body, query) => {
    const phone = query.get('userPhone');
    const refused = careTarget(me, phone);
    if (refused) return refused;
    const row = {
      id: nextId++, srcPhone: me.userPhone, userPhone: phone, remarks: query.get('remarks') || '',
      dealState: '0', createTime: Date.now(),
    };
    applies.push(row);
    return ok(row);
  },
  '/dw/getCareUserApply': (me, body, query) => {
    const side = query.get('type') === '1' ? 'srcPhone' : 'userPhone';
    const dealState = query.get('dealState');
    return ok(applies.filter((x) => x[side] === me.userPhone && (!dealState || x.dealState === dealState)));
  },
  '/dw/addCareUserAgree': (me, body, query) => {
    const row = applies.find((x) => String(x.id) === query.get('id'));
    if (!row || row.userPhone !== me.userPhone) return refuse('申请不存在');
    if (!['1', '2'].includes(query.get('status'))) return refuse('参数错误');
    row.dealState = query.get('status');
    return ok(row);
  },
  '/dw/getCareUserList': (me) => {
    const relations = careList.concat(applies.filter((x) => x.dealState === '1'));
    return ok({
      myCare: relations.filter((x) => x.srcPhone === me.userPhone),
      careMe: relations.filter((x) => x.userPhone === me.userPhone),
    });
  },
  '/dw/getCareUserAgreeList': (me) => ok(applies.filter((x) => x.dealState === '1'
    && (x.srcPhone === me.userPhone || x.userPhone === me.userPhone))),
  '/dw/addUrgentUser': (me, body) => {
    if (!body.urgentPhone) return refuse('请输入手机号');
    if (urgents.some((x) => x.userCode === me.userCode && x.urgentPhone === body.urgentPhone)) return refuse('该紧急联系人已存在');
    const row = {
      id: nextId++, userCode: me.userCode, urgentPhone: body.urgentPhone, createTime: Date.now(),
      reserve1: body.reserve1 || '', reserve2: body.reserve2 || '', reserve3: body.reserve3 || '',
    };
    urgents.push(row);
    return ok(row);
  },
  '/dw/getUrgentUserList': (me) => ok(urgents.filter((x) => x.userCode === me.userCode)),
  '/dw/deleteUrgentUser': (me, body) => {
    const index = urgents.findIndex((x) => String(x.id) === String(body.id) && x.userCode === me.userCode);
    if (index < 0) return refuse('紧急联系人不存在');
    urgents.splice(index, 1);
    return ok(null);
  },
};

function answer(req, text) {
  const url = new URL(req.url, 'http://localhost');
  let body = {};
  if (text) {
    try {
      body = JSON.parse(text);
    } catch (e) {
      return [200, refuse('参数错误')];
    }
  }
  if (open[url.pathname]) return [200, open[url.pathname](body, url.searchParams)];
  if (!signedIn[url.pathname]) return [404, refuse('接口不存在', '404')];
  const token = req.headers.token || '';
  const me = users.get(tokens.get(token));
  if (!me) return [200, refuse('请先登录', '401')];
  return [200, signedIn[url.pathname](me, body, url.searchParams, token)];
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (chunk) => chunks.push(chunk));
  req.on('end', () => {
    const [status, json] = answer(req, Buffer.concat(chunks).toString('utf8'));
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(json));
  });
}).listen(Number(process.argv[2]) || 8099, '127.0.0.1', () => {
  console.log(`stand-in API server listening on http://127.0.0.1:${Number(process.argv[2]) || 8099}`);
});
