#!/bin/sh
# Creates a self-signed server certificate for manager.rsaze.test and a trust store holding it.
set -eu
mkdir -p "${1:-certs}" && cd "${1:-certs}"
# kept between builds: the trust store and the key must stay a pair
[ -f server.p12 ] && [ -f truststore.p12 ] && exit 0
rm -f server.p12 truststore.p12 manager.crt
keytool -genkeypair -alias manager -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=manager.rsaze.test" -ext "SAN=dns:manager.rsaze.test" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias manager -keystore server.p12 -storetype PKCS12 \
  -storepass changeit -file manager.crt
keytool -importcert -noprompt -alias manager -file manager.crt \
  -keystore truststore.p12 -storetype PKCS12 -storepass changeit
