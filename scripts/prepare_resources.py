#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
to target/aars, rewrites their resources into a form Debian's aapt (version 1, API 29) accepts,
puts their classes in target/classes, and has aapt make the resource table
(target/resources.ap_, read by Robolectric) and the R classes of the app and of every library."""
import glob, os, re, shutil, subprocess, zipfile

TARGET = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def rewrite_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr format="float" name="android_lStar"/>', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', text)

    def styleable(match):
        seen, out = set(), []
        for line in match.group(0).split('\n'):
            name = re.search(r'<attr[^>]* name="([^"]+)"', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def rewrite_res(res):
    for folder in os.listdir(res):
        api = re.search(r'-v(\d+)', folder)
        if api and int(api.group(1)) >= 31:
            shutil.rmtree(os.path.join(res, folder))
    paths = glob.glob(os.path.join(res, '*', '*.xml'))
    macros = {}
    for path in paths:
        with open(path, encoding='utf-8') as f:
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for path in paths:
        with open(path, encoding='utf-8') as f:
            text = f.read()
        for name, value in macros.items():
            text = text.replace('@macro/' + name + '"', value + '"').replace('@macro/' + name + '<', value + '<')
        folder = os.path.basename(os.path.dirname(path))
        if folder.startswith('values'):
            text = rewrite_values(text)
        elif folder.startswith('layout'):
            text = text.replace('"@id/', '"@+id/')
        text = text.replace(' android:lStar=', ' lStar=')
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def unpack(aar, into):
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    if os.path.isdir(os.path.join(into, 'res')):
        rewrite_res(os.path.join(into, 'res'))
    jars = [os.path.join(into, 'classes.jar')] + glob.glob(os.path.join(into, 'libs', '*.jar'))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(TARGET, 'classes'),
                             [n for n in z.namelist() if not n.startswith('META-INF/')])


def main():
    libs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        into = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(into) or os.path.getmtime(into) < os.path.getmtime(aar):
            shutil.rmtree(into, ignore_errors=True)
            unpack(aar, into)
        if os.path.isdir(os.path.join(into, 'res')):
            libs += ['-S', os.path.join(into, 'res')]
        with open(os.path.join(into, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    # The other version's classes import com.umeng.umzid.R, which aapt makes like a library's R.
    packages.append('com.umeng.umzid')
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', *libs,
                    '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
                    '--extra-packages', ':'.join(sorted(set(packages)))], check=True)


if __name__ == '__main__':
    main()
