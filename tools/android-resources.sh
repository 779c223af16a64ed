#!/usr/bin/env bash
# Android resources for the Maven build (generate-resources phase):
# unpacks each AAR the build depends on (its classes.jar onto the class path, its res/ to aapt),
# runs aapt over src/main/AndroidManifest.xml and src/main/res to package resources.ap_ and make R
# for every package the code takes an R from, then compiles those R classes into target/classes.
set -euo pipefail
target=${1:-target}
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"

# packages whose R the code imports (one resource table for the whole app)
packages=(
  com.albeno.security com.albeno.security.popularize com.bellanor.cleaner com.dalrarel.shuffle
  com.ellalor.credit com.ellalor.credit.ui com.example.calendarcard com.lanvavik.booster.gm com.lib.ads
  com.lib.notification com.lormetor.uninstall com.lorvovia.launchercardbase com.lorvovia.recentcard
  com.module.app.exit.clean com.renrenor.tools.booster com.sellelia.aar.applock com.taldario.lock.throne
  com.taldario.locker.sdk com.taldario.throne.calendar com.taldario.throne.card com.taldario.throne.card.usage
  org.af.cardprotocol org.brilaria.popupad.module org.cardlist.widget org.ellalor.account.core
  org.ellalor.account.ui org.ellalor.activity org.ellalor.booster.account org.evlelix.brand_sdk
  org.galvalor.splash.sdk org.galvalor.stark.interstitial.comb org.galvalor.stark.sub org.lormetor.notify org.lormetor.notify.clean
  org.obsadex org.pelrivel org.ralmeno.hotwordrank org.solrirel org.solrirel.libexportedwebview
  org.solrirel.liteborwser org.solrirel.searchlocker org.uma org.welberia.appexit
  org.welberia.back.surprise.module org.welberia.callshow org.welberia.splash.sdk
)

mkdir -p "$target/classes" "$target/test-classes" "$target/aar-unpacked" "$target/generated-sources/r"
res_dirs=(-S src/main/res)
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  # androidx.test's AARs come with Robolectric: test class path only
  case "$name" in *.monitor-*|*.espresso-idling-resource-*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the package's channel, which RegistrationUtil reads from META-INF/np_<channel>_<tags>: Play, "gp"
mkdir -p "$target/channel/META-INF"
touch "$target/channel/META-INF/np_gp_gp"
(cd "$target/channel" && aapt add ../resources.ap_ META-INF/np_gp_gp >/dev/null)

javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$target/generated-sources/r" -name R.java)
