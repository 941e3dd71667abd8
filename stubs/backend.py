#!/usr/bin/env python3
"""Stand-in for the app's backend server, which can't be had here.

Answers the calls the app makes under /cbs/ on its five host names (stubs/hosts points them
all at 127.0.0.1), from backend-data.json next to this file, today's date and what the
devices told it while it runs (registrations and notification choices, kept in memory).
Every JSON answer has "success" ("true"/"false") and "message"; lists go under "data".

    python3 stubs/backend.py [host [port]]   (or CBS_BACKEND_HOST / CBS_BACKEND_PORT;
                                              default 127.0.0.1 port 80, as the app's URLs
                                              carry no port)
Requests are logged to stderr.
"""
import json
import os
import struct
import sys
import threading
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "backend-data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

THUMB_URL = "http://cbs-api.example/cbs/thumbs/%s.png"
CHANNELS = DATA["channels"]
SUBS = {sub["sub_cat_id"]: sub for ch in CHANNELS for sub in ch["sub_categories"]}
PROGRAMMES = {p["id"]: (ch, p) for ch in CHANNELS
              for sub in ch["sub_categories"] for p in sub["programmes"]}
IMAGES = ({"/cbs/thumbs/%s.png" % pid for pid in PROGRAMMES}
          | {"/cbs/" + ad["ad_file"] for ad in DATA["ads"]})

devices = {}  # device_id -> {"apns_key", "type", "ctn", "mytv", "cnc", "on": programme ids}
lock = threading.Lock()


def device(device_id):
    return devices.setdefault(device_id, {"on": set()})


def answer(success, message, data=None):
    body = {"success": "true" if success else "false", "message": message}
    if data is not None:
        body["data"] = data
    return body


def programme(ch, p, device_id, today):
    """One programme as the app reads it, dated today."""
    start = datetime.strptime(today + " " + p["start_time"], "%Y/%m/%d %H:%M")
    on = p["id"] in devices.get(device_id, {"on": ()})["on"]
    item = dict(p)
    item.update(channel=ch["id"], thumb=THUMB_URL % p["id"], notification="1" if on else "0",
                added_date=start.strftime("%Y/%m/%d %H:%M:%S"),
                added_timestamp=str(int(start.timestamp())),
                end_date=today + " " + p["end_time"] + ":00")
    return item


def today():
    return datetime.now().strftime("%Y/%m/%d")


def channellist(q):
    day = today()
    items = [programme(ch, p, q.get("device_id"), day) for ch, p in PROGRAMMES.values()]
    items.sort(key=lambda item: item["start_time"], reverse=True)
    return answer(True, "Data found", items)


def getchanneldetail(q):
    return answer(True, "Data found", [dict(name=ch["name"], **ch["links"]) for ch in CHANNELS])


def adsdetails(q):
    if not DATA["ads"]:
        return answer(False, "No data found")
    return answer(True, "Data found", DATA["ads"])


def links_detail(q):
    return answer(True, "Data found", [DATA["app_links"]])


def register(form):
    if not form.get("device_id") or not form.get("apns_key"):
        return answer(False, "device_id and apns_key are required")
    known = form["device_id"] in devices
    dev = device(form["device_id"])
    dev.update({k: form[k] for k in ("apns_key", "type", "ctn", "mytv", "cnc") if k in form})
    return answer(True, "Device updated" if known else "Device registered")


def programid(form):
    if form.get("program_id") not in PROGRAMMES:
        return answer(False, "Programme not found")
    if not form.get("device_id"):
        return answer(False, "device_id is required")
    device(form["device_id"])["on"].add(form["program_id"])
    title = PROGRAMMES[form["program_id"]][1]["title"]
    return answer(True, "You will be notified when %s starts" % title)


def getnotificationdetail(q):
    day = today()
    data = [{"id": ch["id"], "name": ch["name"], "sub_category": [
        {"sub_cat_id": sub["sub_cat_id"], "sub_name": sub["sub_name"],
         "programmes": [programme(ch, p, q.get("device_id"), day) for p in sub["programmes"]]}
        for sub in ch["sub_categories"]]} for ch in CHANNELS]
    return answer(True, "Data found", data)


def update_subcategory(q):
    sub, status = SUBS.get(q.get("sub_catid")), q.get("status")
    if sub is None or not q.get("device_id"):
        return answer(False, "Unknown sub category or device")
    ids = [p["id"] for p in sub["programmes"]]
    if status in ("0", "1"):
        if q.get("channel_id") not in ids:
            return answer(False, "Unknown programme")
        ids = [q["channel_id"]]
    elif status not in ("2", "3"):
        return answer(False, "Unknown status")
    on = device(q["device_id"])["on"]
    if status in ("1", "2"):
        on.update(ids)
        return answer(True, "Notification turned on")
    on.difference_update(ids)
    return answer(True, "Notification turned off")


ROUTES = {
    ("GET", "/cbs/channellist.php"): channellist,
    ("GET", "/cbs/getchanneldetail.php"): getchanneldetail,
    ("GET", "/cbs/adsdetails.php"): adsdetails,
    ("GET", "/cbs/links_detail.php"): links_detail,
    ("POST", "/cbs/register.php"): register,
    ("POST", "/cbs/programid.php"): programid,
    ("GET", "/cbs/getnotificationdetail.php"): getnotificationdetail,
    ("GET", "/cbs/notification/update_subcategory.php"): update_subcategory,
}


def png(width, height, rgb):
    """A solid-colour PNG."""
    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data)))
    rows = (b"\0" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def handle_request(self, method):
        url = urlsplit(self.path)
        params = parse_qs(url.query)
        if method == "POST":
            length = int(self.headers.get("Content-Length") or 0)
            params.update(parse_qs(self.rfile.read(length).decode("utf-8")))
        params = {k: v[0] for k, v in params.items()}
        if method == "GET" and url.path in IMAGES:
            size = (320, 50) if "/ads/" in url.path else (160, 90)
            colour = zlib.crc32(url.path.encode()).to_bytes(4, "big")[:3]
            return self.send(200, "image/png", png(*size, colour))
        route = ROUTES.get((method, url.path))
        if route is None:
            body = answer(False, "Not found")
            return self.send(404, "application/json; charset=utf-8", json.dumps(body).encode())
        with lock:
            body = route(params)
        self.send(200, "application/json; charset=utf-8", json.dumps(body).encode())

    def send(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    host = sys.argv[1] if len(sys.argv) > 1 else os.environ.get("CBS_BACKEND_HOST", "127.0.0.1")
    port = int(sys.argv[2] if len(sys.argv) > 2 else os.environ.get("CBS_BACKEND_PORT", "80"))
    ThreadingHTTPServer((host, port), Handler).serve_forever()
