#!/bin/sh
# Stand-in for Tomcat's bin/catalina.sh (no Tomcat is installed here), with only the line that
# zxywpub/JvmDogWatch reads for -Xms/-Xmx. mvn jetty:run sets catalina.home to stubs/tomcat.
CATALINA_OPTS="-Xms512m -Xmx512m"
