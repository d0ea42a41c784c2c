#!/bin/sh
# Installs what the build, the tests and the start need (run as root on a new machine): Debian's
# Eclipse 4.26 platform packages, Xvfb and xdotool (the tests answer the system file dialog with
# it), the platform/debian-jars symlink folder that the target definition reads, and the EMF code
# generator jars that the eclipsec.exe stand-in runs with.
set -e
cd "$(dirname "$0")"
packages="libeclipse-ui-ide-application-java libeclipse-jdt-launching-java libeclipse-emf-ecore-xmi-java
 libequinox-event-java libeclipse-emf-ecore-change-java libcommons-jxpath-java libbatik-java
 libservlet-api-java libeclipse-ui-navigator-resources-java libequinox-frameworkadmin-java
 libequinox-simpleconfigurator-manipulator-java libequinox-p2-director-java libequinox-p2-director-app-java
 libequinox-p2-repository-tools-java libequinox-p2-garbagecollector-java libequinox-p2-touchpoint-eclipse-java
 libxz-java libjna-java libicu4j-java libgeronimo-annotation-1.3-spec-java libatinject-jsr330-api-java libxml-commons-external-java
 libeclipse-emf-common-java libeclipse-emf-ecore-java libeclipse-jdt-core-java libequinox-common-java libeclipse-core-runtime-java
 libeclipse-osgi-java libequinox-preferences-java libeclipse-core-resources-java libeclipse-core-jobs-java
 libeclipse-core-contenttype-java libeclipse-text-java xvfb xdotool"
if ! dpkg-query -W $packages >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $packages
fi
d=platform/debian-jars
rm -rf "$d"; mkdir -p "$d"
for j in atinject-jsr330-api-1.0.jar xml-apis-ext-1.4.01.jar geronimo-annotation-1.3-spec-1.3.jar icu4j-60.2.jar \
  commons-jxpath.jar batik-css.jar batik-util.jar batik-i18n.jar batik-gui-util.jar servlet-api-4.0.1.jar \
  xz-1.9.jar jna-5.13.0.jar jna-platform-5.13.0.jar; do
  [ -f "/usr/share/java/$j" ] || { echo "missing /usr/share/java/$j" >&2; exit 1; }
  ln -s "/usr/share/java/$j" "$d/$j"
done
for a in org.eclipse.emf:org.eclipse.emf.codegen.ecore:2.32.0 org.eclipse.emf:org.eclipse.emf.codegen:2.22.0 \
  org.osgi:org.osgi.service.prefs:1.1.2; do
  (cd /tmp && mvn -B -q dependency:get -Dartifact=$a -Dtransitive=false)
done
