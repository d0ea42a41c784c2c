#!/bin/bash
# Starts the Eclipse IDE workbench with the M2M wizard (File > New > Other... > M2M > M2M Projects):
# the platform bundles that setup.sh installs, the project's bundles and the stand-ins in stubs/.
# The stand-in eclipsec.exe goes into the install location, and Eclipse runs from / so that the
# launcher path GenmodelCreater builds (the install path minus its first character) resolves.
#   ./run-eclipse.sh [workspace]     the IDE (default workspace: ~/m2m-workspace)
#   ./run-eclipse.sh --standalone    M2MWizard.main, the wizard outside the workbench
set -e
root=$(cd "$(dirname "$0")" && pwd)
[ -d "$root/platform/debian-jars" ] || sh "$root/setup.sh"
ls "$root"/com.zalrilio.m2m.adapter.wizard/target/*.jar >/dev/null 2>&1 || (cd "$root" && mvn -B -q package -DskipTests)
m2=${M2_REPO:-$HOME/.m2/repository}
bundles="$(ls /usr/lib/eclipse/plugins/*.jar "$root"/platform/debian-jars/*.jar | grep -v '/org.eclipse.osgi_[0-9]')"
# the Maven Central bundles of the target definition, with the SWT fragment of this machine
bundles="$bundles $(sed -n 's#.*<groupId>\(.*\)</groupId><artifactId>\(.*\)</artifactId><version>\(.*\)</version>.*#\1 \2 \3#p' \
  "$root/platform/platform.target" | grep -v -e junit -e opentest4j -e apiguardian -e 'swt.gtk' |
  while read -r g a v; do echo "$m2/${g//.//}/$a/$v/$a-$v.jar"; done)"
fragment=org.eclipse.swt.gtk.linux.$(uname -m)
bundles="$bundles $m2/org/eclipse/platform/$fragment/3.122.0/$fragment-3.122.0.jar"
bundles="$bundles $(ls "$root"/com.zalrilio.m2m.*/target/*.jar "$root"/stubs/*/target/*.jar)"
if [ "$1" = "--standalone" ]; then
  exec java -cp "$(echo $bundles | tr ' ' ':')" com.zalrilio.m2m.wizard.ui.M2MWizard
fi
install=$root/target/eclipse
mkdir -p "$install/configuration"
ln -sf "$root/stubs/eclipsec/eclipsec.exe" "$install/eclipsec.exe"
{
  echo "osgi.bundles.defaultStartLevel=4"
  echo "org.osgi.framework.bootdelegation=*"
  printf 'osgi.bundles='
  for b in $bundles; do
    case $b in
      */org.apache.felix.scr-*|*/org.eclipse.equinox.common_*) start='@2:start' ;;
      */org.eclipse.core.runtime_*) start='@start' ;;
      *) start='' ;;
    esac
    printf 'reference:file:%s%s,' "$b" "$start"
  done
  echo
} > "$install/configuration/config.ini"
cd /
exec java -Dosgi.install.area="file:$install/" -jar /usr/lib/eclipse/plugins/org.eclipse.osgi_*.jar -clean -consoleLog -configuration "$install/configuration" -data "${1:-$HOME/m2m-workspace}" -application org.eclipse.ui.ide.workbench
