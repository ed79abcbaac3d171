#!/usr/bin/env bash
# Installs MariaDB (the MySQL server here) when missing, starts it without systemd, creates the
# user megacraft with an empty password and loads the schema. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (setsid mariadbd-safe >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb < src/main/resources/schema.sql
mariadb -e "CREATE USER IF NOT EXISTS 'megacraft'@'localhost'; CREATE USER IF NOT EXISTS 'megacraft'@'127.0.0.1';
  GRANT ALL ON megacraft.* TO 'megacraft'@'localhost', 'megacraft'@'127.0.0.1';"
echo "MariaDB is up with the megacraft schema."
