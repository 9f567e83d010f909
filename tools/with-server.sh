#!/usr/bin/env bash
# Runs a command with the replacement backend server (stubs/server, the stand-in for the app's backend,
# which can't be had) up on this machine:  bash tools/with-server.sh CMD...
# - target/stub/hosts: every host the code names -> 127.0.0.1 (for -Djdk.net.hosts.file)
# - target/stub/server.p12 + target/stub/truststore.p12 (PKCS12, password changeit): a self-signed
#   certificate for those names (for -Djavax.net.ssl.trustStore)
# - builds the server, starts it (HTTPS 443, HTTP 80; log target/stub/server.log; starting state from
#   env STUB_STATE, default stubs/server/data/default.json), waits until it answers, runs CMD, stops it
#   and exits with CMD's status.
set -u
cd "$(dirname "$0")/.."
S=target/stub
# STUB_IP: the loopback address the hosts file and the server use (another one lets two checkouts run at once)
IP=${STUB_IP:-127.0.0.1}
mkdir -p "$S"

# Every *.example host named in the app's sources and resources, plus fixed ones.
HOSTS=$( { echo "api.example portal.example payments.example ttoa.example cms.example app-backend.example app.example \
app-server.example service.example www.homepage.example www.disclaimer.example img.youtube.com localhost" | tr ' ' '\n';
  grep -rhoE 'https?://[A-Za-z0-9.-]+\.example' src/main 2>/dev/null | sed -E 's#https?://##'; } | sort -u | tr '\n' ' ')
if [ ! -f "$S/hosts" ] || [ ! -f "$S/server.p12" ] || [ ! -f "$S/truststore.p12" ] || [ "$(cat "$S/hosts.list" 2>/dev/null)" != "$IP $HOSTS" ]; then
  rm -f "$S/server.p12" "$S/truststore.p12" "$S/stub.crt"
  echo "$IP $HOSTS" > "$S/hosts"
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
    -ext "SAN=$SAN" -keystore "$S/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1 &&
  keytool -exportcert -alias stub -keystore "$S/server.p12" -storetype PKCS12 -storepass changeit -rfc -file "$S/stub.crt" >/dev/null 2>&1 &&
  keytool -importcert -noprompt -alias stub -file "$S/stub.crt" -keystore "$S/truststore.p12" -storetype PKCS12 \
    -storepass changeit >/dev/null 2>&1 || { echo "with-server: could not make the test certificate" >&2; exit 1; }
  echo "$IP $HOSTS" > "$S/hosts.list"
fi

# Question -> session ids of the bundled form DB, so the server files submitted answers under their sessions.
if [ -f src/main/db/cic_ttoa_db_v4.sql ]; then
  python3 - src/main/db/cic_ttoa_db_v4.sql "$S/qsid.json" <<'EOF' || echo "with-server: no question sessions from the form DB" >&2
import json, sqlite3, sys
db = sqlite3.connect(':memory:')
db.executescript(open(sys.argv[1], encoding='utf-8').read())
rows = db.execute('select form_id, question_id, session_id from template_form_link').fetchall()
json.dump({'%s:%s' % (f, q): s for f, q, s in rows}, open(sys.argv[2], 'w'))
EOF
fi

mvn -B -q -f stubs/server/pom.xml package > "$S/server-build.log" 2>&1 ||
  { cat "$S/server-build.log" >&2; echo "with-server: server build failed" >&2; exit 1; }

ping() { curl -s -o /dev/null -f --max-time 2 --cacert "$S/stub.crt" --resolve ttoa.example:443:$IP https://ttoa.example/__admin/ping; }
PID=
if ping; then
  echo "with-server: a stub server already answers on 443; using it (STUB_STATE not applied)" >&2
else
  java -Djava.awt.headless=true -Dstub.ip="$IP" -Dstub.state="${STUB_STATE:-stubs/server/data/default.json}" \
    -Dstub.keystore="$S/server.p12" -Dstub.qsid="$S/qsid.json" \
    -jar stubs/server/target/stub-server.jar > "$S/server.log" 2>&1 &
  PID=$!
  trap 'kill "$PID" 2>/dev/null; wait "$PID" 2>/dev/null' EXIT
  for _ in $(seq 1 120); do
    ping && break
    kill -0 "$PID" 2>/dev/null || { echo "with-server: server did not start, see $S/server.log" >&2; cat "$S/server.log" >&2; exit 1; }
    sleep 0.5
  done
  ping || { echo "with-server: server did not answer, see $S/server.log" >&2; exit 1; }
fi

"$@"
exit $?
