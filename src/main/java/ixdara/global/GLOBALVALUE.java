/*
 * Server base URLs taken from system properties, the signed-in user's id and name, and one-time
 * setup of the shared Universal Image Loader. The rest are static helpers that keep no state:
 * locale code, QR bitmap drawing, phone and e-mail checks, pinyin initials worked out from GB2312
 * codes, resource lookup by reflection, EXIF rotation and SHA-1 hex. Call initImageLoader before
 * any ImageLoader display call.
 */
package ixdara.global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ixdara.geclass.MD5Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GLOBALVALUE {

    // Server base URL (ends with "/"), from the system property eventbook.httpurl.
    public static String HTTPURL = System.getProperty("eventbook.httpurl", "http://127.0.0.1:8080/");
    /**
     * LOGOURL falls back to HTTPURL. DEFAULTLOGOURL is joined once when the class loads, so a
     * later change to HTTPURL does not reach it.
     */
    public static String LOGOURL = System.getProperty("eventbook.logourl", HTTPURL);
    public static String DEFAULTLOGOURL = HTTPURL + "static/defaultlogo.png";

    /**
     * Empty until sign-in; ThridpartyRegisterTask.logIn sets both.
     */
    public static String USERID = "";
    public static String USERNAME = "";

    /**
     * Mutable statics that go back to these defaults whenever the process restarts.
     */
    public static int FIRSTCHECKUPLOAD = 1;
    public static int FIRSTLOGIN = 1;
    public static int FRIENDSHARE_CURMAX = 0;
    public static int IS_BIND_WECHAT = 0;
    public static int InviteEventId = 0;
    public static int WebAction = 0;
    public static int SHOWWARNDIALOG = 1;
    public static final int MSG_FRIEND = 1;

    public static void initImageLoader(Context context) {
        // Init runs once per process; later calls return here and keep the first configuration.
        if (ImageLoader.getInstance().isInited())
            return;
        // The application context keeps the singleton from holding an Activity. Disk cache is 50
        // MB with MD5 file names, and LIFO loads the most recently queued request first.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
                .build());
    }

    public static DisplayImageOptions GetUserImageOptions() {
        // Builds fresh options on each call. The app logo shows while loading, for an empty URI
        // and on failure; RGB_565 uses 2 bytes per pixel instead of 4.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.applogo)
                .showImageForEmptyUri(R.mipmap.applogo)
                .showImageOnFail(R.mipmap.applogo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** 1 = Simplified Chinese, 2 = Traditional Chinese (TW/HK/MO or Hant), 3 = English; else 1. */
    public static int getCurrentLocale(Context context) {
        // Examples: zh-CN gives 1, zh-TW or any zh Hant script gives 2, en-US gives 3, and fr-FR
        // falls through to 1.
        Locale locale = context.getResources().getConfiguration().locale;
        if ("en".equals(locale.getLanguage()))
            return 3;
        if ("zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry())))
            return 2;
        return 1;
    }

    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 keeps Chinese text intact, and a margin of 1 leaves a narrow one-module quiet
        // zone.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Row-major copy, where pixel (x, y) goes to index y * w + x. For size 200 that is 40000
        // entries, each pure black or white.
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Mainland China mobile number: 11 digits, 1 then 3-9. */
    public static boolean isMobileNO(String s) {
        // 13812345678 matches; 12812345678 fails on the second digit, and a 10-digit number fails
        // on length.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /** Any phone number (mobile or fixed line): optional +, digit groups split by '-' or ' ', 7 to 15 digits. */
    public static boolean isPhone(String s) {
        // Checks the shape, then counts digits. +86 10-1234 5678 has 12 digits and passes; 123-45
        // has 5 and fails.
        if (s == null || !s.matches("\\+?\\d+([- ]\\d+)*"))
            return false;
        int digits = s.replaceAll("\\D", "").length();
        return digits >= 7 && digits <= 15;
    }

    public static boolean isWeixinAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // First GB2312 level-1 character of each pinyin initial (level 1 is sorted by pinyin; no i/u/v).
    private static final String INITIAL_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * Returns the two-byte GB2312 code as one int, high byte first. Characters that encode to a
     * single byte, such as ASCII, give -1.
     */
    private static int gbCode(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        return b.length == 2 ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : -1;
    }

    /** Pinyin initials of a name: each Chinese (GB2312 level 1) character becomes its lower-case initial, others stay. */
    public static String getPinYin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            int code = gbCode(c);
            char out = c;
            // Only level-1 codes are mapped; level-2 characters and non-Chinese text are kept
            // unchanged.
            if (code >= 0xB0A1 && code <= 0xD7F9)
                for (int i = INITIAL_CHARS.length() - 1; i >= 0; i--)
                    if (code >= gbCode(INITIAL_CHARS.charAt(i))) {
                        out = INITIALS.charAt(i);
                        break;
                    }
            sb.append(out);
        }
        return sb.toString();
    }

    public static int getResId(String name, Class<?> rClass) {
        try {
            // Reads a static int field of an R class by name; an unknown name or any reflection
            // error gives 0.
            return rClass.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int readPictureDegree(String path) {
        try {
            // Only the three plain rotations map to degrees. Normal, missing and mirrored
            // orientations give 0, and so does an unreadable file.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes. */
    public static String SHA(String plain) {
        return MD5Util.digestHex("SHA-1", plain);
    }
}
