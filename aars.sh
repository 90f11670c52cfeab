#!/usr/bin/env bash
# Unzips classes.jar (and res/) of the Android libraries that ship only as .aar into .aar/,
# where pom.xml takes them as system-scope jars; run before mvn.
set -e
cd "$(dirname "$0")"
repo=${MAVEN_REPO:-$HOME/.m2/repository}
mkdir -p .aar
for gav in com.android.support:support-compat:28.0.0 com.android.support:localbroadcastmanager:28.0.0 \
           com.android.support:palette-v7:28.0.0 androidx.test:monitor:1.8.0; do
  IFS=: read -r g a v <<<"$gav"
  f="$repo/${g//.//}/$a/$v/$a-$v.aar"
  [ -f "$f" ] || mvn -q -B dependency:get -Dartifact="$gav:aar" -Dtransitive=false
  [ .aar/$a.jar -nt "$f" ] && continue
  unzip -p "$f" classes.jar > ".aar/$a.jar"
  rm -rf ".aar/$a-res"; unzip -q -o "$f" 'res/*' -d ".aar/$a-res" 2>/dev/null || true
done
