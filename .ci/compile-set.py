#!/usr/bin/env python3
"""Writes the pom's <excludes>: every source file (src/main/java and stubs/) that does not compile,
together with those that need it, until what is left compiles. Run from the project root after
`mvn -B -DskipTests generate-sources` (which makes R and unpacks the AARs into target/classes)."""
import os, re, shutil, subprocess, sys, tempfile

subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                '-Dmdep.outputFile=target/compile-classpath.txt'], check=True, stdout=subprocess.DEVNULL)
libs = tempfile.mkdtemp()
shutil.copytree('target/classes', libs + '/c', ignore=shutil.ignore_patterns('ru'))
cp = ':'.join([j for j in open('target/compile-classpath.txt').read().strip().split(':')
               if not j.endswith('.aar')] + [libs + '/c'])


def java_files(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))


generated = java_files('target/generated-sources/android')
current = set(java_files('src/main/java') + java_files('stubs'))
out = tempfile.mkdtemp()
while True:
    with open(out + '/sources.txt', 'w') as f:
        f.write('\n'.join(sorted(current) + generated))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '--release', '8', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-d', out, '-cp', cp, '@' + out + '/sources.txt'],
                       capture_output=True, text=True)
    bad = {os.path.relpath(m.group(1)) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M)}
    bad &= current
    print(len(current), 'files,', len(bad), 'with errors', file=sys.stderr)
    if not bad:
        if r.returncode:
            sys.exit(r.stderr)
        break
    current -= bad

good = {re.sub(r'^(src/main/java|stubs)/', '', f) for f in current}
every = {re.sub(r'^(src/main/java|stubs)/', '', f) for f in java_files('src/main/java') + java_files('stubs')}
keep = {'ru', 'ru/allazo', 'com', 'com/vk', 'com/vk/sdk'}
excludes = set()
for f in sorted(every - good):
    parts, top = os.path.dirname(f).split('/'), None
    for i in range(len(parts), 0, -1):
        d = '/'.join(parts[:i])
        if d in keep or any(g.startswith(d + '/') for g in good):
            break
        top = d
    excludes.add(top + '/**' if top else f)
pom = open('pom.xml').read()
pom = re.sub(r'<!--EXCLUDES-->.*?(?=\n          </excludes>)', '<!--EXCLUDES-->\n' + '\n'.join(
    '            <exclude>%s</exclude>' % e for e in sorted(excludes)), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(good), 'files compile;', len(excludes), 'excludes', file=sys.stderr)
