# Stand-in for the outside sites (providers, EPG, VieON, OnPlus, M3U link, chat servers): answers every request from a local folder; it ships no data of its own.
#
# Run: mitmdump -s addon.py --set webroot=FOLDER --set connection_strategy=lazy --set upstream_cert=false
# (or WEBROOT=FOLDER in the environment). start.sh does this for you.
#
# Mapping, for any host, GET/POST/... alike (the port is ignored):
#   https://HOST/PATH?QUERY  ->  FOLDER/HOST/PATH?QUERY  if that file exists ('/' inside QUERY written as %2F),
#                                else FOLDER/HOST/PATH.
#   PATH and QUERY are taken as sent (not percent-decoded). A PATH that is empty, ends in '/' or names
#   a directory maps to PATH/index.html (so "/?a=b" -> FOLDER/HOST/index.html?a=b, then FOLDER/HOST/index.html).
#   Content-Type comes from the file name (mimetypes, query ignored); files with no known extension
#   get application/json if they start with { or [, application/xml for <?xml, text/html for <, else text/plain.
#   No such file -> 404. A file with ".redirect" appended (same lookup) answers 302 to the URL it holds.
#   The body of a POST answered from FILE is appended as one line (newlines as \n) to FILE.sent.
# WebSocket upgrades: the same name with ".ws" appended (FOLDER/HOST/PATH?QUERY.ws, else FOLDER/HOST/PATH.ws).
#   Each line of it is sent to the app as a text message once it connects; each message the app sends
#   is appended as one line (newlines as \n) to the same name with ".sent" instead of ".ws". No .ws file -> 404.
#   (Upgrades are handed to a websockets server this addon runs on 127.0.0.1.)
# No request ever goes to the real hosts: every server connection other than that local one is refused.
import mimetypes, os

import websockets
from mitmproxy import ctx, http

HDR = "x-stand-in-ws-file"


def record(path, text):
    """Appends what the app sent as one line, newlines written as \\n."""
    with open(path, "a", encoding="utf-8") as f:
        f.write(text.replace("\n", "\\n") + "\n")


class StandIn:
    def __init__(self):
        self.ws_port = None

    def load(self, loader):
        loader.add_option("webroot", str, os.environ.get("WEBROOT", ""), "Folder the stand-in answers from.")

    async def running(self):
        server = await websockets.serve(self.ws_handler, "127.0.0.1", 0)
        self.ws_port = server.sockets[0].getsockname()[1]
        ctx.log.info(f"stand-in ready, answering from {ctx.options.webroot or '(nothing)'}")

    def root(self):
        return os.path.realpath(ctx.options.webroot or os.devnull)

    def find(self, host, path, suffix=""):
        root = self.root()
        path, _, query = path.partition("?")
        base = os.path.realpath(os.path.join(root, host.lower(), path.lstrip("/")))
        if base != root and not base.startswith(root + os.sep):
            return None
        if path.endswith("/") or os.path.isdir(base):
            base = os.path.join(base, "index.html")
        names = [base + "?" + query.replace("/", "%2F")] if query else []
        for name in names + [base]:
            name += suffix
            if len(os.path.basename(name).encode()) <= 255 and os.path.isfile(name):
                return name
        return None

    def request(self, flow: http.HTTPFlow):
        req = flow.request
        if req.headers.get("upgrade", "").lower() == "websocket":
            name = self.find(req.pretty_host, req.path, ".ws")
            if name and self.ws_port:
                req.headers[HDR] = name
                req.scheme, req.host, req.port = "http", "127.0.0.1", self.ws_port
                return
        else:
            name = self.find(req.pretty_host, req.path)
        moved = not name and self.find(req.pretty_host, req.path, ".redirect")
        if moved:
            with open(moved, encoding="utf-8") as f:
                flow.response = http.Response.make(302, b"", {"Location": f.read().strip()})
            return
        if not name:
            flow.response = http.Response.make(404, b"not in stand-in folder\n", {"Content-Type": "text/plain"})
            return
        if req.method == "POST":
            record(name + ".sent", req.get_text(strict=False))
        with open(name, "rb") as f:
            body = f.read()
        ctype = mimetypes.guess_type(name.split("?")[0])[0]
        if not ctype:
            head = body.lstrip()[:5]
            ctype = ("application/json" if head[:1] in (b"{", b"[") else "application/xml" if head == b"<?xml"
                     else "text/html" if head[:1] == b"<" else "text/plain")
        flow.response = http.Response.make(200, b"" if req.method == "HEAD" else body, {"Content-Type": ctype})
        if req.method == "HEAD":
            flow.response.headers["Content-Length"] = str(len(body))

    def server_connect(self, data):
        if data.server.address != ("127.0.0.1", self.ws_port):
            data.server.error = "stand-in: no outside connections"

    async def ws_handler(self, ws, path=None):
        name = ws.request_headers.get(HDR, "")
        if not (name.endswith(".ws") and name.startswith(self.root() + os.sep) and os.path.isfile(name)):
            return await ws.close(1008, "not found")
        with open(name, encoding="utf-8") as f:
            for line in f.read().splitlines():
                await ws.send(line)
        async for msg in ws:
            if isinstance(msg, bytes):
                msg = msg.decode("utf-8", "replace")
            record(name[:-3] + ".sent", msg)


addons = [StandIn()]
