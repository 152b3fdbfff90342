// Stand-in: not part of the app. Robolectric doesn't read an archive through getPackageArchiveInfo(path,
// PackageInfoFlags) (the platform's parser is native-backed), so this shadow does: the package name and versionCode
// from the archive's binary AndroidManifest.xml (aapt's XML chunks), the signers from its jar (v1) signature, each
// entry read in full so that java.util.jar checks it against the signature. Registered in
// src/test/resources/robolectric.properties; it keeps Robolectric's own PackageManager shadow for the rest.
// signInstalledApp gives the installed app the stand-in release key's certificate (target/stand-in/release.crt,
// made by the build with the releases the stand-in server offers).
package stubs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

@Implements(PackageManager.class)
public class ShadowPackageArchive extends ShadowPackageManager {
    @Implementation(minSdk = 33)
    protected static PackageInfo getPackageArchiveInfo(String archiveFilePath, PackageManager.PackageInfoFlags flags) {
        try (JarFile jar = new JarFile(archiveFilePath, true)) {
            List<Certificate> signers = null;
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    in.readAllBytes();
                }
                List<Certificate> these = entry.getCertificates() == null ? List.of() : Arrays.asList(entry.getCertificates());
                // Entries signed by different keys (or some not at all) have no one signer set.
                signers = signers == null || signers.equals(these) ? these : List.of();
            }
            PackageInfo info = manifest(jar.getInputStream(jar.getEntry("AndroidManifest.xml")).readAllBytes());
            if (info != null && signers != null && !signers.isEmpty()) sign(info, signers, flags.getValue());
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** The manifest element's package and versionCode, read from aapt's binary XML. */
    static PackageInfo manifest(byte[] xml) {
        ByteBuffer b = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
        List<String> strings = new ArrayList<>();
        for (int at = b.getShort(2); at < xml.length; at += b.getInt(at + 4)) {
            int type = b.getShort(at) & 0xffff;
            if (type == 0x0001) {
                // String pool: count, styles, flags (0x100 = UTF-8), strings start; then the offsets.
                boolean utf8 = (b.getInt(at + 16) & 0x100) != 0;
                int count = b.getInt(at + 8), start = at + b.getInt(at + 20);
                for (int i = 0; i < count; i++) {
                    int p = start + b.getInt(at + b.getShort(at + 2) + 4 * i);
                    if (utf8) {
                        p += (xml[p] & 0x80) != 0 ? 2 : 1;
                        int n = xml[p] & 0x7f;
                        if ((xml[p] & 0x80) != 0) n = n << 8 | xml[++p] & 0xff;
                        strings.add(new String(xml, p + 1, n, StandardCharsets.UTF_8));
                    } else {
                        int n = b.getShort(p) & 0x7fff;
                        if ((b.getShort(p) & 0x8000) != 0) n = n << 16 | b.getShort(p += 2) & 0xffff;
                        strings.add(new String(xml, p + 2, 2 * n, StandardCharsets.UTF_16LE));
                    }
                }
            } else if (type == 0x0102) {
                // The first start element is <manifest>: its attributes after the element's own fields.
                int ext = at + b.getShort(at + 2), first = ext + b.getShort(ext + 8), size = b.getShort(ext + 10);
                PackageInfo info = new PackageInfo();
                for (int i = 0; i < b.getShort(ext + 12); i++) {
                    int a = first + i * size, raw = b.getInt(a + 8);
                    String name = strings.get(b.getInt(a + 4));
                    if (name.equals("package")) info.packageName = strings.get(raw >= 0 ? raw : b.getInt(a + 16));
                    if (name.equals("versionCode")) info.setLongVersionCode(b.getInt(a + 16));
                }
                return info.packageName == null ? null : info;
            }
        }
        return null;
    }

    static void sign(PackageInfo info, List<Certificate> signers, long flags) throws Exception {
        Signature[] signatures = new Signature[signers.size()];
        for (int i = 0; i < signatures.length; i++) signatures[i] = new Signature(signers.get(i).getEncoded());
        if ((flags & PackageManager.GET_SIGNING_CERTIFICATES) != 0) {
            // Robolectric's SigningInfo keeps its signers in its shadow.
            info.signingInfo = new SigningInfo();
            shadowOf(info.signingInfo).setSignatures(signatures);
        }
        if ((flags & PackageManager.GET_SIGNATURES) != 0) info.signatures = signatures;
    }

    /** The phone's installed app as the stand-in release key signed it. */
    public static void signInstalledApp(Context context) throws Exception {
        byte[] der = Files.readAllBytes(Path.of(System.getProperty("stubs.release.cert", "target/stand-in/release.crt")));
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        sign(installed, List.of(cert), PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
    }
}
