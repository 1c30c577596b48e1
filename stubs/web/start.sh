#!/bin/sh
# Stand-in for the outside sites: stubs/web/start.sh [FOLDER] -- COMMAND [ARGS...]
# Starts mitmdump with addon.py answering from FOLDER (none: every request answers 404), puts the JVM flags
# that route the app through it in $WEB_JAVA_OPTS (also $WEB_PROXY_PORT, $WEB_CA_PEM, $WEB_TRUSTSTORE),
# runs COMMAND, stops the stand-in and exits with COMMAND's status. Needs mitmproxy, python3-websockets, keytool.
# When FOLDER has an emqx.api-score.com folder, mqtt.py (the MQTT chat broker's stand-in) runs too, on
# 127.0.0.1:443 (so as root), and $WEB_JAVA_OPTS names that host in -Djdk.net.hosts.file (Needs mosquitto,
# mosquitto-clients).
set -e
here=$(cd "$(dirname "$0")" && pwd)
usage() { echo "usage: $0 [FOLDER] -- COMMAND [ARGS...]" >&2; exit 2; }
folder=
[ $# -gt 0 ] || usage
[ "$1" = "--" ] || { folder=$1; shift; }
[ "$1" = "--" ] && shift
[ $# -gt 0 ] || usage
[ -z "$folder" ] || folder=$(cd "$folder" && pwd)
conf="$here/../../target/web-stand-in"
mkdir -p "$conf"
conf=$(cd "$conf" && pwd)
port=$(/usr/bin/python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
run=$(mktemp -d "$conf/run.XXXXXX")
: >"$run/mitmdump.log"
WEBROOT=$folder mitmdump --listen-host 127.0.0.1 -p "$port" -s "$here/addon.py" --set confdir="$conf" \
  --set connection_strategy=lazy --set upstream_cert=false >>"$run/mitmdump.log" 2>&1 &
pid=$!
mqtt= mqtt_host=emqx.api-score.com
trap 'kill $pid $mqtt 2>/dev/null; wait $pid $mqtt 2>/dev/null; mv "$run"/*.log "$conf/"; rm -rf "$run"' EXIT
trap 'exit 143' INT TERM
i=0
until grep -q "stand-in ready" "$run/mitmdump.log" && [ -s "$conf/mitmproxy-ca-cert.pem" ]; do
  i=$((i + 1)); sleep 0.2
  if [ $i -gt 150 ] || ! kill -0 $pid 2>/dev/null; then cat "$run/mitmdump.log" >&2; exit 1; fi
done
keytool -importcert -noprompt -alias stand-in-ca -file "$conf/mitmproxy-ca-cert.pem" \
  -keystore "$run/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1 || { echo "keytool failed" >&2; exit 1; }
export WEB_PROXY_PORT=$port WEB_CA_PEM="$conf/mitmproxy-ca-cert.pem" WEB_TRUSTSTORE="$run/truststore.p12"
export WEB_JAVA_OPTS="-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$port -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port -Djavax.net.ssl.trustStore=$WEB_TRUSTSTORE -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12"
if [ -n "$folder" ] && [ -d "$folder/$mqtt_host" ]; then
  /usr/bin/python3 "$here/mqtt.py" "$folder" "$mqtt_host" "$conf" "$run" >"$run/mqtt.log" 2>&1 &
  mqtt=$!
  i=0
  until grep -q " running" "$run/mqtt.log"; do
    i=$((i + 1)); sleep 0.2
    if [ $i -gt 150 ] || ! kill -0 $mqtt 2>/dev/null; then cat "$run/mqtt.log" >&2; exit 1; fi
  done
  echo "127.0.0.1 $mqtt_host" >"$run/hosts"
  WEB_JAVA_OPTS="$WEB_JAVA_OPTS -Djdk.net.hosts.file=$run/hosts"
fi
set +e
"$@"
