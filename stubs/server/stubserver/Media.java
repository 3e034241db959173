// Stand-in: part of the test-only stand-in server (stubs/server), not a real media service.
// Builds the bytes the stub serves: a short MPEG-TS clip, small PNG images and the update APK.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private Media() {}

    static final int PMT_PID = 0x1000, VIDEO_PID = 0x100;

    /**
     * One second of 16x16 H.264 video (25 IDR frames, each a single I_PCM macroblock) in MPEG-TS:
     * PAT, PMT (stream type 0x1B on VIDEO_PID, which also carries the PCR), then one PES per frame.
     */
    static byte[] mpegTs(int shade) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] cc = new int[0x2000];
        psi(out, cc, 0, new byte[] {0x00, (byte) 0xB0, 13, 0x00, 0x01, (byte) 0xC1, 0, 0,
                0x00, 0x01, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID});
        psi(out, cc, PMT_PID, new byte[] {0x02, (byte) 0xB0, 18, 0x00, 0x01, (byte) 0xC1, 0, 0,
                (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                0x1B, (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0x00});
        for (int f = 0; f < 25; f++) {
            long pcr = 3600L * f, pts = pcr + 9000;
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(0); pes.write(0); pes.write(1); pes.write(0xE0);
            pes.write(0); pes.write(0); // unbounded length, allowed for video
            pes.write(0x80); pes.write(0x80); pes.write(5);
            pes.write((int) (0x21 | (pts >> 29 & 0x0E)));
            pes.write((int) (pts >> 22)); pes.write((int) (pts >> 14 | 1));
            pes.write((int) (pts >> 7)); pes.write((int) (pts << 1 | 1));
            pes.writeBytes(frame(f, (shade + f * 4) & 0xFF));
            byte[] af = {0x50, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1),
                    (byte) ((pcr & 1) << 7 | 0x7E), 0};
            packetize(out, cc, VIDEO_PID, pes.toByteArray(), af);
        }
        return out.toByteArray();
    }

    private static void psi(ByteArrayOutputStream out, int[] cc, int pid, byte[] section) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47; p[1] = (byte) (0x40 | pid >> 8); p[2] = (byte) pid; p[3] = (byte) (0x10 | cc[pid]++ & 0xF);
        p[4] = 0; // pointer_field
        System.arraycopy(section, 0, p, 5, section.length);
        int crc = crc32mpeg(section);
        for (int k = 0; k < 4; k++) p[5 + section.length + k] = (byte) (crc >>> (24 - 8 * k));
        out.writeBytes(p);
    }

    private static void packetize(ByteArrayOutputStream out, int[] cc, int pid, byte[] data, byte[] firstAf) {
        int off = 0;
        while (off < data.length) {
            byte[] af = off == 0 ? firstAf : new byte[0];
            int n = Math.min(af.length > 0 ? 183 - af.length : 184, data.length - off);
            boolean hasAf = af.length > 0 || n < 184;
            byte[] p = new byte[188];
            p[0] = 0x47; p[1] = (byte) ((off == 0 ? 0x40 : 0) | pid >> 8); p[2] = (byte) pid;
            p[3] = (byte) ((hasAf ? 0x30 : 0x10) | cc[pid]++ & 0xF);
            int q = 4;
            if (hasAf) {
                int afTotal = 184 - n; // adaptation field including its length byte
                p[q++] = (byte) (afTotal - 1);
                int end = q + afTotal - 1;
                if (af.length > 0) { System.arraycopy(af, 0, p, q, af.length); q += af.length; }
                else if (afTotal > 1) p[q++] = 0; // flags
                while (q < end) p[q++] = (byte) 0xFF;
            }
            System.arraycopy(data, off, p, q, n);
            off += n;
            out.writeBytes(p);
        }
    }

    static int crc32mpeg(byte[] b) {
        int crc = 0xFFFFFFFF;
        for (byte x : b) {
            crc ^= (x & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        return crc;
    }

    /** Access unit delimiter, SPS, PPS and an IDR slice holding one I_PCM macroblock of the given shade. */
    private static byte[] frame(int idrPicId, int shade) {
        ByteArrayOutputStream au = new ByteArrayOutputStream();
        Bits aud = new Bits(); aud.u(3, 0); nal(au, 0x09, aud);
        Bits sps = new Bits();
        sps.u(8, 66); sps.u(8, 0xC0); sps.u(8, 10); // baseline, level 1.0
        sps.ue(0); sps.ue(0); sps.ue(2); sps.ue(1); sps.u(1, 0); // sps id, frame_num bits 4, poc type 2, 1 ref
        sps.ue(0); sps.ue(0); sps.u(1, 1); sps.u(1, 1); sps.u(1, 0); sps.u(1, 0); // 1x1 MBs, frame only
        nal(au, 0x67, sps);
        Bits pps = new Bits();
        pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(1, 0); pps.ue(0); pps.ue(0); pps.ue(0);
        pps.u(1, 0); pps.u(2, 0); pps.se(0); pps.se(0); pps.se(0); pps.u(1, 0); pps.u(1, 0); pps.u(1, 0);
        nal(au, 0x68, pps);
        Bits s = new Bits();
        s.ue(0); s.ue(7); s.ue(0); s.u(4, 0); s.ue(idrPicId & 1); // first mb, I slice, pps, frame_num, idr_pic_id
        s.u(1, 0); s.u(1, 0); s.se(0); // dec_ref_pic_marking, slice_qp_delta
        s.ue(25); // mb_type I_PCM
        while (s.n % 8 != 0) s.u(1, 0);
        for (int k = 0; k < 256; k++) s.u(8, Math.max(shade, 16));
        for (int k = 0; k < 128; k++) s.u(8, 128);
        nal(au, 0x65, s);
        return au.toByteArray();
    }

    private static void nal(ByteArrayOutputStream out, int header, Bits rbsp) {
        rbsp.u(1, 1);
        while (rbsp.n % 8 != 0) rbsp.u(1, 0);
        out.write(0); out.write(0); out.write(0); out.write(1); out.write(header);
        byte[] b = rbsp.out.toByteArray();
        int zeros = 0;
        for (byte x : b) { // emulation prevention
            if (zeros >= 2 && (x & 0xFF) <= 3) { out.write(3); zeros = 0; }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
    }

    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;
        void u(int bits, int v) {
            for (int k = bits - 1; k >= 0; k--) {
                cur = cur << 1 | (v >> k & 1);
                if (++n % 8 == 0) { out.write(cur); cur = 0; }
            }
        }
        void ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            u(len - 1, 0);
            u(len, v + 1);
        }
        void se(int v) { ue(v <= 0 ? -2 * v : 2 * v - 1); }
    }

    /** A w x h PNG filled with one RGB colour. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[raw.size() + 64];
        int len = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[] {(byte) (n >>> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[] {(byte) (c >>> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A small zip standing in for the update APK; fixed entry times keep its sha256 stable. */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // The manifest is plain XML text and the zip has no signing block, so unlike an
                // installable APK, whose AndroidManifest.xml is binary XML and which must be
                // signed, this file cannot be installed.
                for (String[] e : new String[][] {
                        {"AndroidManifest.xml", "<manifest package=\"com.syvemex.app\" versionName=\"" + version + "\"/>"},
                        {"classes.dex", "stand-in update payload " + version}}) {
                    ZipEntry z = new ZipEntry(e[0]);
                    z.setTime(0);
                    zip.putNextEntry(z);
                    zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
