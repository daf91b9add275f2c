#!/usr/bin/env python3
"""Stand-in for the playlist's server (a panel's player API), Python 3 standard library only.
Serves player_api.php on 127.0.0.1 for the account in catalogue.json beside it.
Usage: python3 stubs/panel.py PORT"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json")) as f:
    CATALOGUE = json.load(f)


def answer(query):
    account = CATALOGUE["account"]
    if (query.get("username"), query.get("password")) != (account["username"], account["password"]):
        return {"user_info": {"auth": 0}}
    action, series = query.get("action"), CATALOGUE["series"]
    if action == "get_vod_streams":
        return CATALOGUE["vod_streams"]
    if action == "get_series":
        return [{"series_id": s["series_id"], "name": s["name"]} for s in series]
    found = [s for s in series if action == "get_series_info" and str(s["series_id"]) == query.get("series_id")]
    return {"info": {"name": found[0]["name"]}, "episodes": found[0]["episodes"]} if found else []

class Panel(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/player_api.php":
            self.send_error(404)
            return
        body = json.dumps(answer({k: v[0] for k, v in parse_qs(url.query).items()})).encode()
        self.send_response(200)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Panel).serve_forever()
