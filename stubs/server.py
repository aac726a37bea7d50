#!/usr/bin/env python3
"""Stand-in for the TelroRio backend server, the real API behind the app's TelroRioApi:
accounts and tokens, contacts, and business-card processing (OCR text / barcode -> contact).

Start:  python3 stubs/server.py [--port 8000]    (or set TELRORIO_PORT)
Listens on 127.0.0.1. All data is kept in memory and lost on exit; uploaded card images
go to $TELRORIO_UPLOADS or a fresh temp dir. Standard library only.
"""
import argparse, email.parser, email.policy, hashlib, json, os, re, secrets, sys, tempfile, threading, uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

LOCK = threading.Lock()
USERS, TOKENS, CONTACTS = {}, {}, {}  # email -> user, token -> user id, contact id -> contact
UPLOADS = None


class HTTPError(Exception):
    """args: (status, detail)"""


def blank():
    return {"id": "", "user_id": "", "first_name": None, "last_name": None, "company": None, "title": None,
            "emails": [], "phones": [], "websites": [],
            "social_media": dict.fromkeys(("linkedin", "twitter", "instagram", "facebook", "github")),
            "address": dict.fromkeys(("street", "city", "state", "zip_code", "country")), "notes": None,
            "tags": [], "card_image_front": None, "card_image_back": None, "raw_ocr_text": None,
            "qr_data": None, "confidence_scores": {}, "created_at": None, "updated_at": None}


def from_create(b):
    """A Contact from a ContactCreate body; absent or null keys get the defaults."""
    c = blank()
    try:
        for k in list(c)[2:18]:
            v, d = b.get(k), c[k]
            if v is None:
                continue
            if not isinstance(v, str if d is None else type(d)):
                raise TypeError
            if k == "phones":
                v = [{"number": str(p["number"]), "label": str(p.get("label") or "mobile")} for p in v]
            elif k == "confidence_scores":
                v = {str(a): float(x) for a, x in v.items()}
            elif isinstance(d, dict):
                v = {s: None if v.get(s) is None else str(v[s]) for s in d}
            elif d is not None:
                v = [str(x) for x in v]
            c[k] = v
    except (AttributeError, LookupError, TypeError, ValueError):
        raise HTTPError(422, "Invalid contact body")
    return c


# --- card parsing
EMAIL_RE = re.compile(r"[\w.+-]+@[\w-]+(?:\.[\w-]+)+")
SOCIAL_RE = re.compile(r"(?<![\w.-])(?:https?://)?(?:www\.)?(linkedin\.com/(?:in|company)/|twitter\.com/|x\.com/"
                       r"|instagram\.com/|facebook\.com/|github\.com/)[^\s,;]+", re.I)
URL_RE = re.compile(r"(?:https?://|www\.)[^\s,;]+|(?<![\w@.-])[a-z0-9][a-z0-9-]+(?:\.[a-z0-9-]+)*"
                    r"\.(?:com|net|org|io|dev|app|ai|biz|info|tech|[a-z]{2})\b(?!\.\w)(?:/[^\s,;]*)?", re.I)
PHONE_RE = re.compile(r"\+?\(?\d[\d\s().-]{5,}\d")
LABELS = (("fax", r"\bfax\b|\bf\s*:"), ("mobile", r"\b(?:mobile|mob|cell)\b|\bm\s*:"), ("home", r"\bhome\b"),
          ("office", r"\b(?:office|work|tel|telephone|phone|direct)\b|\b[tp]\s*:"))
TEL_TYPES = {"fax": "fax", "cell": "mobile", "mobile": "mobile", "work": "office", "home": "home"}
JOB_RE = re.compile(r"\b(?:engineer|manager|director|ceo|cto|cfo|founder|president|developer|designer|consultant"
                    r"|officer|head|lead|sales|marketing|vp|partner|analyst|specialist|architect|coordinator"
                    r"|assistant)\b", re.I)
COMPANY_RE = re.compile(r"\b(?:inc|llc|ltd|gmbh|corp|co\.|company|group|labs|solutions|technologies|systems"
                        r"|studio|s\.a\.|ag)(?!\w)", re.I)
STREET_RE = re.compile(r"\b(?:street|st|avenue|ave|road|rd|boulevard|blvd|lane|ln|drive|dr|suite|ste)\b", re.I)
CITY_RE = re.compile(r"([A-Za-z][A-Za-z .'-]*?),\s*([A-Z]{2})\s+(\d{4,5}(?:-\d{4})?)\b")
NAME_WORD = re.compile(r"[^\W\d_]+(?:[.'-][^\W\d_]*)*")


def uniq(items, key):
    seen = set()
    return [x for x in items if not (key(x) in seen or seen.add(key(x)))]


def phone_key(p):
    return re.sub(r"\D", "", p["number"])[-10:]


def add(c, k, *items):
    c[k] = uniq(c[k] + list(items), phone_key if k == "phones" else str.lower)


def set_name(c, name):
    *first, c["last_name"] = name.split()
    c["first_name"] = " ".join(first) or None


def add_url(c, url):
    m = SOCIAL_RE.fullmatch(url)
    if m:
        key = m.group(1).split(".")[0].lower()
        key = {"x": "twitter"}.get(key, key)
        c["social_media"][key] = c["social_media"][key] or url
    else:
        add(c, "websites", url.lower())


def scan_line(line, c):
    """Move a line's emails, profiles, sites and phones into c; True if it had any."""
    found = [m.lower() for m in EMAIL_RE.findall(line)]
    add(c, "emails", *found)
    rest = EMAIL_RE.sub(" ", line)
    for rx in (SOCIAL_RE, URL_RE):
        for m in rx.finditer(rest):
            add_url(c, m.group(0).rstrip(".)"))
            found.append(m)
        rest = rx.sub(" ", rest)
    prev = 0
    for m in PHONE_RE.finditer(rest):
        if 7 <= len(re.sub(r"\D", "", m.group(0))) <= 15:
            label = next((lab for seg in (rest[prev:m.start()], rest) for lab, rx in LABELS
                          if re.search(rx, seg, re.I)), "mobile")
            add(c, "phones", {"number": m.group(0).strip(), "label": label})
            found.append(m)
            prev = m.end()
    return bool(found)


def namelike(s):
    words = s.split()
    return (2 <= len(words) <= 4 and all(NAME_WORD.fullmatch(w) for w in words)
            and not JOB_RE.search(s) and not COMPANY_RE.search(s) and not scan_line(s, blank()))


def parse_ocr(text, blocks):
    c, plain = blank(), []
    for line in (x.strip() for x in text.splitlines()):
        if line and not scan_line(line, c):
            plain.append(line)
    conf = {k: 0.9 for k in ("emails", "phones", "websites") if c[k]}
    blocks = sorted((b for b in blocks if isinstance(b, dict) and isinstance(b.get("height", 0), (int, float))),
                    key=lambda b: b.get("height", 0), reverse=True)
    firsts = [(str(b.get("text") or "").strip().splitlines() or [""])[0].strip() for b in blocks]
    name, nconf = next(((x, n) for xs, n in ((firsts, 0.8), (plain, 0.6)) for x in xs if namelike(x)), (None, 0))
    if name:
        set_name(c, name)
        conf["first_name"] = conf["last_name"] = nconf
        plain = [x for x in plain if x.casefold() != name.casefold()]
    c["title"] = next((x for x in plain if JOB_RE.search(x) and not COMPANY_RE.search(x)), None)
    a, others = c["address"], []
    for line in plain:
        m = CITY_RE.search(line)
        s = line[:m.start()].strip(" ,") if m else line
        if m and not a["city"]:
            a["city"], a["state"], a["zip_code"] = m.groups()
        if s and not a["street"] and re.search(r"\d", s) and STREET_RE.search(s):
            a["street"], m = s, True
        if not m and line != c["title"]:
            others.append(line)
    c["company"] = (next((x for x in others if COMPANY_RE.search(x)), None)
                    or next((x for x in others if not re.search(r"\d", x)), None))
    conf.update({k: 0.6 for k, v in (("title", c["title"]), ("company", c["company"]), ("address", any(a.values())))
                 if v})
    return c, conf


def unesc(v):
    return re.sub(r"\\(.)", lambda m: "\n" if m.group(1) in "nN" else m.group(1), v).strip()


def put(c, k, v, types, mecard):
    parts = [unesc(x) for x in re.split(r"(?<!\\)" + ("," if mecard else ";"), v)]
    val = unesc(v)
    if not val:
        return
    if k == "N":  # last;first;...  (MECARD: last,first)
        c["last_name"], c["first_name"] = parts[0] or None, (parts + [""])[1] or None
    elif k in ("FN", "ORG", "TITLE", "NOTE"):
        c[{"FN": "_fn", "ORG": "company", "TITLE": "title", "NOTE": "notes"}[k]] = (
            parts[0] if k == "ORG" and not mecard else val)
    elif k == "EMAIL":
        add(c, "emails", val.lower())
    elif k == "TEL":
        label = next((lab for t, lab in TEL_TYPES.items() if t in types), "mobile")
        add(c, "phones", {"number": val, "label": label})
    elif k == "URL":
        add_url(c, val)
    elif k == "ADR" and mecard:
        c["address"]["street"] = val
    elif k == "ADR":  # pobox;ext;street;city;region;zip;country
        p = (parts + [""] * 7)[:7]
        p[2] = ", ".join(x for x in (p[2], p[1]) if x)
        c["address"] = dict(zip(c["address"], [x or None for x in p[2:]]))


def parse_barcode(qr):
    c = blank()
    mecard = qr.upper().startswith("MECARD:")
    if mecard or qr.upper().startswith("BEGIN:VCARD"):
        for line in re.split(r"(?<!\\);", qr[7:]) if mecard else re.sub(r"\r?\n[ \t]", "", qr).splitlines():
            key, sep, val = line.partition(":")
            name, *params = key.split(";")
            types = {t.strip().lower() for p in params for t in p.split("=")[-1].split(",")}
            if sep:
                put(c, name.split(".")[-1].strip().upper(), val, types, mecard)
    elif re.fullmatch(r"(?:https?://|www\.)\S+", qr, re.I):
        add_url(c, qr)
    fn = c.pop("_fn", None)
    if fn and not (c["first_name"] or c["last_name"]):
        set_name(c, fn)
    return c


def merge(bc, c, conf):
    """Barcode values win over the OCR results c (confidence 0.95); lists merge without duplicates."""
    for k, v in bc.items():
        if isinstance(v, dict):
            c[k], v = {s: v[s] or c[k][s] for s in v}, any(v.values())
        elif isinstance(v, list):
            c[k] = uniq(v + c[k], phone_key if k == "phones" else str.lower)
        elif v:
            c[k] = v
        if v and k not in ("notes", "social_media"):
            conf[k] = 0.95
    return c, conf


# --- HTTP
def pw_hash(pw, salt):
    return hashlib.pbkdf2_hmac("sha256", pw.encode(), salt, 100_000)


def token_for(uid):
    token = secrets.token_urlsafe(32)
    with LOCK:
        TOKENS[token] = uid
    return {"access_token": token, "token_type": "bearer"}


def auth(action, b):
    keys = ("email", "password", "name")[:3 if action == "register" else 2]
    if not isinstance(b, dict) or not all(isinstance(b.get(k), str) and b[k].strip() for k in keys):
        raise HTTPError(422, f"{', '.join(keys)} are required")
    key, pw, salt = b["email"].strip().lower(), b["password"], secrets.token_bytes(16)
    if action == "login":
        with LOCK:
            user = USERS.get(key)
        if not user or not secrets.compare_digest(pw_hash(pw, user["salt"]), user["hash"]):
            raise HTTPError(401, "Invalid email or password")
        return 200, token_for(user["id"])
    user = {"id": str(uuid.uuid4()), "name": b["name"], "salt": salt, "hash": pw_hash(pw, salt)}
    with LOCK:
        if key in USERS:
            raise HTTPError(409, "Account already exists")
        USERS[key] = user
    return 201, token_for(user["id"])


def process_card(ctype, body):
    msg = email.parser.BytesParser(policy=email.policy.default).parsebytes(
        b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
    parts = {}
    for p in msg.iter_parts() if msg.is_multipart() else ():
        parts.setdefault(p.get_param("name", header="content-disposition"), p.get_payload(decode=True) or b"")
    text = lambda k: parts.get(k, b"").decode("utf-8", "replace")
    if not parts.get("image"):
        raise HTTPError(422, "image is required")
    ocr, qr = text("ocr_text"), text("qr_data").strip()
    if not ocr.strip() and not qr:
        raise HTTPError(422, "No text found on the card")
    try:
        blocks = json.loads(text("ocr_blocks") or "[]")
    except ValueError:
        blocks = []
    names = {}
    for side, part in (("front", "image"), ("back", "image_back")):
        if parts.get(part):
            names[side] = f"{uuid.uuid4()}_{side}.jpg"
            with open(os.path.join(UPLOADS, names[side]), "wb") as f:
                f.write(parts[part])
    c, conf = merge(parse_barcode(qr), *parse_ocr(ocr, blocks if isinstance(blocks, list) else []))
    extra = {"confidence_scores": conf, "card_image_front": names["front"], "card_image_back": names.get("back"),
             "raw_ocr_text": ocr, "qr_data": qr or None}
    c.update(extra)
    return 200, {"contact": c, **extra}


class Server(ThreadingHTTPServer):
    request_queue_size = 128  # the default of 5 resets bursts of connections


class Handler(BaseHTTPRequestHandler):
    def log_request(self, code="-", size="-"):
        print(self.command, self.path, code, file=sys.stderr)

    def handle_any(self):
        n = self.headers.get("Content-Length", "").strip()
        self.body = self.rfile.read(int(n)) if n.isdigit() else b""
        try:
            status, data = self.route(self.command, urlsplit(self.path).path.strip("/").split("/"))
        except HTTPError as e:
            status, data = e.args[0], {"detail": e.args[1]}
        except Exception as e:
            print("error:", repr(e), file=sys.stderr)
            status, data = 500, {"detail": "Internal server error"}
        body = b"" if status == 204 else json.dumps(data).encode()
        self.send_response(status)
        if status != 204:
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any

    def json(self):
        try:
            return json.loads(self.body or b"null")
        except ValueError:
            raise HTTPError(422, "Invalid JSON body")

    def user(self):
        scheme, _, token = self.headers.get("Authorization", "").partition(" ")
        with LOCK:
            uid = TOKENS.get(token.strip()) if scheme.lower() == "bearer" else None
        if not uid:
            raise HTTPError(401, "Not authenticated")
        return uid

    def route(self, m, seg):
        if m == "POST" and seg in (["auth", "register"], ["auth", "login"]):
            return auth(seg[1], self.json())
        if m == "POST" and seg == ["cards", "process"]:
            self.user()
            return process_card(self.headers.get("Content-Type", ""), self.body)
        if seg == ["contacts"] and m in ("GET", "POST"):
            uid = self.user()
            if m == "GET":
                with LOCK:
                    return 200, sorted((c for c in CONTACTS.values() if c["user_id"] == uid),
                                       key=lambda c: c["created_at"], reverse=True)
            c = from_create(self.json())
            stamp = datetime.now(timezone.utc).isoformat(timespec="microseconds").replace("+00:00", "Z")
            c.update(id=str(uuid.uuid4()), user_id=uid, created_at=stamp, updated_at=stamp)
            with LOCK:
                CONTACTS[c["id"]] = c
            return 201, c
        if len(seg) == 2 and seg[0] == "contacts" and m in ("GET", "DELETE"):
            uid = self.user()
            with LOCK:
                c = CONTACTS.get(seg[1])
                if not c or c["user_id"] != uid:
                    raise HTTPError(404, "Contact not found")
                if m == "DELETE":
                    del CONTACTS[seg[1]]
                    return 204, None
            return 200, c
        raise HTTPError(404, "Not found")


def main():
    global UPLOADS
    ap = argparse.ArgumentParser(description="TelroRio stand-in backend server")
    ap.add_argument("--port", type=int, default=int(os.environ.get("TELRORIO_PORT") or 8000))
    UPLOADS = os.environ.get("TELRORIO_UPLOADS") or tempfile.mkdtemp(prefix="telrorio_uploads_")
    os.makedirs(UPLOADS, exist_ok=True)
    server = Server(("127.0.0.1", ap.parse_args().port), Handler)
    print(f"TelroRio stub server on port {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
