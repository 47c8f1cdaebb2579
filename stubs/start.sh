#!/usr/bin/env bash
# Starts the stand-ins for the client's outside services, in the background on localhost:
#  - the real Apache Kafka broker (kafka_2.13, single node, KRaft): SASL_SSL + SCRAM-SHA-512 for the
#    client on 9093, PLAINTEXT on 9092 for putting messages into a user's topic;
#  - the platform HTTP API stand-in (api/PlatformApiStub.java) on 8089, seeded from api-data.json.
# The first user in api-data.json is also given to the broker as its SCRAM credential.
# Running it again while they run does nothing more. Logs and data: $STUB_RUN (default /tmp/cyvalix-stubs).
set -euo pipefail
DIR=$(cd "$(dirname "$0")" && pwd)
RUN=${STUB_RUN:-/tmp/cyvalix-stubs}
mkdir -p "$RUN"
cd "$DIR"

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

USER_NAME=$(grep -o '"name": *"[^"]*"' api-data.json | head -n 1 | sed 's/.*"\([^"]*\)"$/\1/')
USER_PASSWORD=$(grep -o '"password": *"[^"]*"' api-data.json | head -n 1 | sed 's/.*"\([^"]*\)"$/\1/')

mvn -B -q package dependency:build-classpath -Dmdep.outputFile="$RUN/cp.txt"
CP="$DIR/target/classes:$(cat "$RUN/cp.txt")"

if ! answers 9093; then
    rm -rf "$RUN/kafka-logs"
    sed "s#@DIR@#$DIR#; s#@RUN@#$RUN#" server.properties > "$RUN/server.properties"
    java -cp "$CP" kafka.tools.StorageTool format -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid)" \
        -c "$RUN/server.properties" --add-scram "SCRAM-SHA-512=[name=$USER_NAME,password=$USER_PASSWORD]" > "$RUN/format.log"
    nohup java -Xmx512m -cp "$CP" kafka.Kafka "$RUN/server.properties" > "$RUN/kafka.log" 2>&1 &
fi
if ! answers 8089; then
    nohup java -cp "$CP" PlatformApiStub 8089 "$DIR/api-data.json" > "$RUN/api.log" 2>&1 &
fi

for _ in $(seq 1 120); do
    if answers 9093 && answers 9092 && answers 8089; then
        echo "stand-ins up: Kafka SASL_SSL localhost:9093, PLAINTEXT localhost:9092; API http://localhost:8089; user $USER_NAME"
        exit 0
    fi
    sleep 1
done
echo "stand-ins did not start; see $RUN/kafka.log and $RUN/api.log" >&2
exit 1
