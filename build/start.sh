#!/usr/bin/env bash
# Starts the program as its host does: the stand-in backend on 127.0.0.1:18080 (the shipped
# config's hosts), then the app from its launcher activity under Robolectric, printing each screen
# it reaches and writing target/start-screen.png.
cd "$(dirname "$0")/.."
exec mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
