// Part of the back-end replacement for the tests and the start (see BackendServer): the content
// service (upload credentials, pre-upload) and the object storage, the QR image, the web site's
// help page and the seed's files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.map;

/** Content service (upload credentials, pre-upload), object storage (PUT/GET /bucket/key), the order QR image, and files generated for the seed. */
class Storage {

    static void register(BackendServer s) {
        State st = s.state;
        s.openGet("/services/rs/oss/ossStsAuthentic", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String id = "STS.local" + hex(8), token = hex(32);
            st.stsTokens.put(token, id);
            return map("accessKeyId", id, "accessKeySecret", hex(16), "securityToken", token,
                    "hostId", s.url(), "expiration", f.format(new Date(System.currentTimeMillis() + 3600_000L)),
                    "bucketName", st.bucket);
        });
        s.openPost("/services/rs/oss/preUploadBatch", r -> {
            // The request class is the app's PreUploadRequest(type, paths): take its one list of strings and its string.
            List<String> paths = null;
            String type = "FILE";
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    paths = new ArrayList<>();
                    for (JsonElement p : (JsonArray) e.getValue()) paths.add(p.getAsString());
                } else if (e.getValue().isJsonPrimitive() && ((JsonPrimitive) e.getValue()).isString()) {
                    type = e.getValue().getAsString();
                }
            }
            if (paths == null || paths.isEmpty()) throw fail("没有要上传的文件");
            String day = java.time.LocalDate.now(State.ZONE).toString().replace("-", "");
            List<Object> list = new ArrayList<>();
            for (String p : paths) {
                int dot = p.lastIndexOf('.');
                String ext = dot > p.lastIndexOf('/') && dot >= 0 ? p.substring(dot).toLowerCase() : "";
                String key = type.toLowerCase() + "/" + day + "/" + hex(12) + ext;
                list.add(map("bucketName", st.bucket, "objectKey", key, "localPath", p,
                        "url", s.url() + "/" + st.bucket + "/" + key, "uploaded", false));
            }
            return map("preUploadBoList", list);
        });
    }

    /** Answers the non-JSON paths; false when the path is an API call. */
    static boolean serveRaw(BackendServer s, HttpExchange ex, String method, String path, byte[] raw) throws IOException {
        State st = s.state;
        if (path.equals("/scrat/qrcode") && method.equals("GET")) {
            String id = null;
            String q = ex.getRequestURI().getQuery();
            if (q != null) for (String p : q.split("&")) if (p.startsWith("orderId=")) id = p.substring(8);
            State.Order o;
            synchronized (st) {
                o = id == null ? null : st.order(id);
            }
            if (o == null) {
                BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "工单不存在".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            BackendServer.send(ex, 200, "image/png", qr(s.url() + "/scrat/order/confirm?orderNumber=" + o.orderNumber, 360));
            return true;
        }
        if (path.equals("/scrat/help/index.html") && method.equals("GET")) {
            BackendServer.send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>帮助</title></head><body>"
                    + "<h1>帮助</h1><p>有疑问请拨打客服电话 " + st.servicePhoneNumber + "。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String prefix = "/" + st.bucket + "/";
        if (!path.startsWith(prefix) || path.length() == prefix.length()) return false;
        String key = path.substring(1);
        if (method.equals("PUT")) {
            // only with credentials from ossStsAuthentic (the signature itself is not checked)
            String id = st.stsTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (id == null || auth == null || !auth.startsWith("OSS " + id + ":")) {
                // OSS error bodies also carry Message, RequestId and HostId elements. This stub
                // sends only Code and Key, both here and for NoSuchKey below.
                BackendServer.send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Key>"
                        + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
                return true;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            st.objects.put(key, new State.Blob(type == null ? typeOf(key) : type, raw));
            ex.getResponseHeaders().set("ETag", "\"" + md5(raw) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", hex(12));
            BackendServer.send(ex, 200, null, new byte[0]);
            return true;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            State.Blob b = st.objects.get(key);
            if (b == null) {
                BackendServer.send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Key>"
                        + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("HEAD")) {
                // On HEAD this stub sets only Content-Type and sends no length. OSS also returns
                // the object's ETag, Content-Length and Last-Modified on HEAD, and the ETag on
                // GET.
                ex.getResponseHeaders().set("Content-Type", b.contentType);
                ex.sendResponseHeaders(200, -1);
            } else {
                BackendServer.send(ex, 200, b.contentType, b.bytes);
            }
            return true;
        }
        return false;
    }

    /** A QR code PNG of the text. */
    static byte[] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img, "png");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the bytes of a file named in the seed: a picture, a PDF, a page or an APK. */
    static State.Blob generate(String key) {
        String type = typeOf(key);
        String name = key.substring(key.lastIndexOf('/') + 1);
        try {
            if (type.startsWith("image/")) return new State.Blob(type, picture(key, type.endsWith("png") ? "png" : "jpg"));
            if (type.equals("application/pdf")) return new State.Blob(type, pdf("Installation guide", "Document: " + name));
            if (type.startsWith("text/html"))
                return new State.Blob(type, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>安装视频</title></head><body>"
                        + "<h3>安装视频</h3><p>" + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            if (key.endsWith(".apk")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("README.txt"));
                    zip.write(("update package " + name).getBytes(StandardCharsets.UTF_8));
                }
                return new State.Blob(type, out.toByteArray());
            }
            return new State.Blob(type, name.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture whose colours come from the key, so each seeded picture looks different. */
    private static byte[] picture(String key, String format) throws IOException {
        int h = key.hashCode();
        Color bg = Color.getHSBColor((h & 0xFF) / 255f, 0.35f, 0.95f);
        Color fg = Color.getHSBColor(((h >> 8) & 0xFF) / 255f, 0.6f, 0.7f);
        BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(bg);
        g.fillRect(0, 0, 320, 320);
        g.setColor(Color.WHITE);
        g.fillRoundRect(50, 50, 220, 220, 40, 40);
        g.setColor(fg);
        g.fillOval(90 + (h >> 16 & 0x1F), 90, 140 - (h >> 16 & 0x1F), 140);
        g.dispose();
        return png(img, format);
    }

    private static byte[] png(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A one-page PDF with two lines of text. */
    static byte[] pdf(String title, String line) {
        String text = "BT /F1 22 Tf 60 760 Td (" + esc(title) + ") Tj /F1 12 Tf 0 -32 Td (" + esc(line) + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String esc(String s) { return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"); }

    static String typeOf(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".pdf")) return "application/pdf";
        if (k.endsWith(".html")) return "text/html;charset=UTF-8";
        if (k.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        BackendServer.random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(byte[] raw) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(raw)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
