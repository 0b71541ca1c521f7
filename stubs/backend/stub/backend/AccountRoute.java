/*
 * STAND-IN part of the backend: the account service (air/json.php User.Login.*, accounts.php
 * Profile.* and Password.Modify, whose passwords come as a form in a POST's body) and the region
 * list (json.php User.Misc.Location). A login finds or creates the account of that QQ openid or
 * WeChat code and gives it a new token. The app sends no token with its account requests, so they
 * act on the account of the last login. Accounts are kept in the shared store under "account:" +
 * key (a test may put one, e.g. an "mx" account with a password); the region list is the store's
 * "regions" (its own two provinces unless a test sets one). Answers are the envelope {code,
 * message, data}; a refusal has a code other than 200.
 */
package stub.backend;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AccountRoute implements BackendStandIn.Route {

    /** Store key of the key of the last logged-in account. */
    public static final String CURRENT = "account.current";
    /** Store key of the region list (a List of maps: name, pid, citys [{name, cid}]). */
    public static final String REGIONS = "regions";
    private static final List<String> GENDERS = Arrays.asList("保密", "男", "女");

    /** An account as the service keeps it. */
    public static final class Account {
        public int uid;
        public String token;
        public String loginType;
        public String password;
        public String nickname;
        public String slogan;
        public String gender;
        public String birthday;
        public String province;
        public String city;
        public String avatar;
        public String thumb;
        public int lvid;
    }

    private final BackendStandIn backend;

    AccountRoute(BackendStandIn backend) {
        this.backend = backend;
        backend.store.put(REGIONS, Arrays.asList(region("北京", 1, "北京", 101),
                region("广东", 2, "广州", 201, "深圳", 202)));
    }

    private static Map<String, Object> region(String name, int pid, Object... cities) {
        List<Map<String, Object>> citys = new ArrayList<>();
        for (int i = 0; i < cities.length; i += 2) {
            Map<String, Object> city = new HashMap<>();
            city.put("name", cities[i]);
            city.put("cid", cities[i + 1]);
            citys.add(city);
        }
        Map<String, Object> region = new HashMap<>();
        region.put("name", name);
        region.put("pid", pid);
        region.put("citys", citys);
        return region;
    }

    @Override
    public boolean handle(BackendStandIn.Request request) throws IOException {
        Map<String, String> q = query(request.query);
        String action = q.get("do");
        if (action == null || !Arrays.asList("/air/json.php", "/accounts.php", "/json.php").contains(request.path)) {
            return false;
        }
        if (action.equals("User.Misc.Location")) {
            request.answer(200, "", backend.store.get(REGIONS));
            return true;
        }
        if (action.startsWith("User.Login.")) {
            boolean qq = action.equals("User.Login.QQ");
            String id = qq ? q.get("openid") : q.get("code");
            if (isEmpty(id) || qq && isEmpty(q.get("access_token"))) {
                request.answer(400, "登录参数缺失", null);
                return true;
            }
            login(request, qq ? "qq" : "wechat", id);
            return true;
        }
        Account account = (Account) backend.store.get("account:" + backend.store.get(CURRENT));
        if (account == null) {
            request.answer(401, "请先登录", null);
        } else if (action.equals("Profile.Get")) {
            request.answer(200, "", profile(account));
        } else if (action.equals("Profile.Modify")) {
            modify(request, account, q);
        } else if (action.equals("Password.Modify")) {
            Map<String, String> form = query(new String(request.body, StandardCharsets.UTF_8));
            if (account.password == null || !account.password.equals(form.get("password_old"))) {
                request.answer(400, "原密码错误", null);
            } else {
                account.password = form.get("password_new");
                request.answer(200, "", true);
            }
        } else if (action.equals("Profile.Avatar") || action.equals("Profile.Thumb")) {
            byte[] file = UserRoute.partBytes(request, "file");
            if (file == null) {
                request.answer(400, "没有收到图片", null);
                return true;
            }
            String path = "/" + (action.equals("Profile.Avatar") ? "avatar" : "thumb") + "/" + account.uid
                    + "-" + UUID.randomUUID() + ".jpg";
            backend.store.put("file:" + path, file);
            String url = "http://" + request.host + path;
            if (action.equals("Profile.Avatar")) {
                account.avatar = url;
            } else {
                account.thumb = url;
            }
            request.answer(200, "", true);
        } else {
            return false;
        }
        return true;
    }

    private void login(BackendStandIn.Request request, String type, String id) throws IOException {
        String key = type + ":" + id;
        Account account = (Account) backend.store.get("account:" + key);
        if (account == null) {
            account = new Account();
            account.uid = 10000 + (int) backend.store.keySet().stream().filter(k -> k.startsWith("account:")).count();
            account.loginType = type;
            account.nickname = "用户" + account.uid;
            backend.store.put("account:" + key, account);
        }
        account.token = UUID.randomUUID().toString();
        backend.store.put(CURRENT, key);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", account.uid);
        user.put("nickname", account.nickname);
        user.put("avatar", account.avatar);
        user.put("slogan", account.slogan);
        user.put("lvid", account.lvid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", account.token);
        data.put("loginType", account.loginType);
        data.put("user", user);
        request.answer(200, "", data);
    }

    private Map<String, Object> profile(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", account.uid);
        data.put("nickname", account.nickname);
        data.put("gender", account.gender);
        data.put("province", account.province);
        data.put("city", account.city);
        data.put("birthday", account.birthday);
        data.put("avatar", account.avatar);
        data.put("thumb", account.thumb);
        data.put("slogan", account.slogan);
        return data;
    }

    @SuppressWarnings("unchecked")
    private void modify(BackendStandIn.Request request, Account account, Map<String, String> q) throws IOException {
        if (q.containsKey("province")) {
            String province = null;
            String city = null;
            for (Map<String, Object> region : (List<Map<String, Object>>) backend.store.get(REGIONS)) {
                if (String.valueOf(region.get("pid")).equals(q.get("province"))) {
                    province = (String) region.get("name");
                    for (Map<String, Object> c : (List<Map<String, Object>>) region.get("citys")) {
                        if (String.valueOf(c.get("cid")).equals(q.get("city"))) {
                            city = (String) c.get("name");
                        }
                    }
                }
            }
            if (province == null || city == null) {
                request.answer(400, "地区不存在", null);
                return;
            }
            account.province = province;
            account.city = city;
        }
        if (q.containsKey("gender")) {
            account.gender = GENDERS.get(Integer.parseInt(q.get("gender")));
        }
        if (q.containsKey("birthday")) {
            account.birthday = q.get("birthday");
        }
        if (q.containsKey("slogan")) {
            account.slogan = q.get("slogan");
        }
        if (q.containsKey("nickname")) {
            account.nickname = q.get("nickname");
        }
        request.answer(200, "", true);
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
