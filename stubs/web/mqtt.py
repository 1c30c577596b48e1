# Stand-in for the MQTT chat broker (Xôi Lạc's wss://HOST/mqtt): runs Debian's mosquitto with a WebSocket listener
# on 127.0.0.1:443 whose TLS certificate for HOST is made from the web stand-in's CA, and publishes the chat
# lines from a local folder; it ships no data of its own.
#
# Run (as root, for port 443): /usr/bin/python3 mqtt.py FOLDER HOST CONFDIR RUNDIR  (start.sh does this when
# FOLDER/HOST exists and puts HOST in the JVM's -Djdk.net.hosts.file). CONFDIR holds mitmproxy's CA; RUNDIR
# gets the certificate, mosquitto's config and socket. Prints mosquitto's log ("... running" once it listens).
#
# Each time a client subscribes to a topic T, every line of FOLDER/HOST/T (e.g. FOLDER/HOST/chat/room/ID/message)
# is published to T as one message, deflated with zlib (what the app's decompress inflates). Needs mosquitto
# and mosquitto-clients (mosquitto_pub).
import os, re, signal, subprocess, sys, zlib

from cryptography.hazmat.primitives import serialization
from mitmproxy.certs import CertStore

folder, host, confdir, rundir = sys.argv[1:5]
root = os.path.realpath(os.path.join(folder, host))

entry = CertStore.from_store(confdir, "mitmproxy", 2048).get_cert(host, [host])
with open(os.path.join(rundir, "mqtt.pem"), "wb") as f:
    f.write(entry.cert.to_pem())
    f.write(entry.privatekey.private_bytes(serialization.Encoding.PEM, serialization.PrivateFormat.PKCS8,
                                           serialization.NoEncryption()))
sock = os.path.join(rundir, "mqtt.sock")
conf = os.path.join(rundir, "mosquitto.conf")
with open(conf, "w") as f:
    f.write(f"""per_listener_settings false
allow_anonymous true
user root
log_dest stderr
log_type error
log_type warning
log_type notice
log_type information
log_type subscribe
listener 443 127.0.0.1
protocol websockets
certfile {rundir}/mqtt.pem
keyfile {rundir}/mqtt.pem
listener 0 {sock}
""")

broker = subprocess.Popen(["/usr/sbin/mosquitto", "-c", conf], stderr=subprocess.PIPE, text=True)
signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
try:
    for line in broker.stderr:
        print(line, end="", flush=True)
        # A subscription is logged as "TIME: CLIENT_ID QOS TOPIC".
        sub = re.match(r"\d+: \S+ [012] (.+)$", line)
        name = sub and os.path.realpath(os.path.join(root, sub.group(1)))
        if name and name.startswith(root + os.sep) and os.path.isfile(name):
            with open(name, encoding="utf-8") as data:
                for text in data.read().splitlines():
                    subprocess.run(["mosquitto_pub", "--unix", sock, "-t", sub.group(1), "-s"],
                                   input=zlib.compress(text.encode()))
            print(f"published {name} to {sub.group(1)}", flush=True)
finally:
    broker.terminate()
    broker.wait()
