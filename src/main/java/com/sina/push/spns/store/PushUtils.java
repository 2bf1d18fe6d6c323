/*
 * Static helpers used across the push client: byte and IP conversions, hex dumps for verbose
 * logging, stream reading, form-field encoding for multipart requests, device, locale and local
 * address lookup, and a cache of notification icons on external storage. On the icon path,
 * loadBitmapOrDownload tries loadCachedIcon before HttpHelper.downloadBitmap. saveBitmap writes
 * files under getIconCacheDir using names from sanitizeFileName. Both sides return or skip quietly
 * when storage is not mounted.
 */
package com.sina.push.spns.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.push.spns.net.HttpHelper;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.net.NetworkType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;

@SuppressLint("NewApi")
public class PushUtils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Reads the array as a big-endian unsigned number: {0x01, 0x02} gives 0x0102 = 258, and an
     * empty array gives 0. Only up to four bytes fit in the int result.
     */
    public static int bytesToInt(byte data[]) {
        int value = 0;
        int start = data.length - 1;
        for (int i = start; i >= 0; i--) {
            int shift = (start - i) * 8;
            value += (data[i] & 0x000000FF) << shift;
        }

        return value;
    }

    public static Bitmap scaleBitmap(Context context, Bitmap originalBm) {
        int bmWidth = originalBm.getWidth();
        int bmHeight = originalBm.getHeight();
        // Each ratio is the size a 350-pixel reference on a 480x800 screen would have here,
        // divided by the bitmap's size. Example: on 1080x1920, a 1000x1000 bitmap gets heightScale
        // 0.84 and widthScale 0.7875, so the smaller 0.7875 is used. A 500x500 bitmap gets 1.68
        // and 1.575, both at least 1, so it stays unscaled and is never enlarged.
        double heightScale = context.getResources().getDisplayMetrics().heightPixels / 800.0D * 350.0D / bmHeight;
        double widthScale = context.getResources().getDisplayMetrics().widthPixels / 480.0D * 350.0D / bmWidth;
        float scale = 0.0F;
        if (heightScale >= 1.0D && widthScale >= 1.0D)
            scale = 1.0F;
        else if (heightScale >= 1.0D && widthScale < 1.0D)
            scale = (float) widthScale;
        else if (heightScale < 1.0D && widthScale >= 1.0D)
            scale = (float) heightScale;
        else if (heightScale < 1.0D && widthScale < 1.0D) {
            scale = ((float) (heightScale <= widthScale ? heightScale : widthScale));
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap newbm = null;
        try {
            // Returns null when createBitmap throws, so callers must handle a missing result.
            newbm = Bitmap.createBitmap(originalBm, 0, 0, bmWidth, bmHeight, matrix, true);
            Logger.verbose((new StringBuilder("bmWidth bmHeight f1 d3 d6 :")).append(bmWidth).append(" ").append(bmHeight).append(" ").append(scale).append(" ").append(heightScale).append(" ").append(widthScale).append("   ")
                    .append(newbm)
                    .toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return newbm;
    }

    /**
     * Returns null for an empty URL, unmounted storage, a missing file or an undecodable image;
     * the stream is closed in finally on every path.
     */
    public static Bitmap loadCachedIcon(String imageUrl) {
        FileInputStream fileinputstream = null;
        Bitmap bm = null;
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return bm;
            }
            String cachedIconDir = getIconCacheDir();
            if (cachedIconDir == null) {
                return bm;
            }

            File f = new File(cachedIconDir, sanitizeFileName(imageUrl));
            if (f.exists()) {
                fileinputstream = new FileInputStream(f);
                bm = BitmapFactory.decodeStream(fileinputstream);
            }
        } catch (FileNotFoundException filenotfoundexception) {
            return bm;
        } finally {
            try {
                if (fileinputstream!=null)
                    fileinputstream.close();
            } catch (IOException e) {
            }
        }
        return bm;
    }

    /**
     * Takes the lowest byte as the first octet, matching the byte order of WifiManager addresses:
     * 0x0101A8C0 becomes 192.168.1.1.
     */
    public static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String getLocalIp(Context context) {

        String ip = "";
        if (NetworkState.current == NetworkType.WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            ip = intToIp(ipAddress);
        } else {
            try {
                // Keeps the last non-loopback address across all interfaces, which may be IPv6;
                // the result stays empty if there is none or enumeration fails.
                Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
                while (e.hasMoreElements()) {
                    NetworkInterface networkInterface = e.nextElement();
                    Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                    while (enumIpAddress.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException e1) {
                e1.printStackTrace();
            }
        }
        return ip;
    }


    /**
     * Writes each non-byte[] entry as a header line, a blank line and its URL-encoded value, then
     * a boundary line; byte[] values are left out. The opening boundary is not written here.
     * Bundle.getString gives null for non-String values, so those become empty, as do null
     * entries.
     */
    public static String buildMultipartBody(Bundle param, String boundary) {
        if (param == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String key : param.keySet()) {
            Object parameter = param.get(key);
            if (parameter == null || !(parameter instanceof byte[])) {
                String value = param.getString(key);
                if(value==null) value="";
                sb.append("Content-Disposition: form-data; name=\"" + URLEncoder.encode(key) + "\"\r\n\r\n" + URLEncoder.encode(value));
                sb.append("\r\n" + "--" + boundary + "\r\n");
            }
        }

        return sb.toString();
    }


    public static String readStream(InputStream is) {

        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // readLine drops line terminators, so the lines "a" and "b" come back as "ab".
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            in.close();

        } catch (IOException e) {
            // Passes the IOException on to the caller unchanged
            throw PushUtils.<RuntimeException>rethrow(e);
        }

        return buffer.toString();
    }

    public static void saveBitmap(String imageUrl, Bitmap bmimg) throws FileNotFoundException {

        String cachedIconDir = getIconCacheDir();
        if (cachedIconDir == null) {
            return;
        }
        File file = new File(cachedIconDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File f = new File(cachedIconDir, sanitizeFileName(imageUrl));
        // The stream is opened before the try, so a FileNotFoundException reaches the caller with
        // nothing to close.
        FileOutputStream outStream = new FileOutputStream(f);
        try {
            // The format follows the URL text: any occurrence of "png", in any case, gives
            // lossless PNG; everything else becomes JPEG at quality 100.
            if(imageUrl.toLowerCase().contains("png")){
                bmimg.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }else{
                bmimg.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void printHex(String label, byte data[]) {

        if (data == null || data.length == 0)
            return;

        StringBuilder info = new StringBuilder((new StringBuilder(String.valueOf(label))).append(": ").toString());
        int length = data.length;

        for (int j = 0; j < length; j++) {
            byte b = data[j];
            // Bytes are printed unsigned and without zero padding, so 0x0A appears as "a" and 0xFF
            // as "ff".
            info.append((new StringBuilder(String.valueOf(Integer.toHexString(b & 0xff)))).append(" ").toString());
        }
        Logger.verbose(info.toString());
    }

    public static boolean isExternalStorageMounted() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static Bitmap loadBitmapOrDownload(String url) {

        Bitmap bm = loadCachedIcon(url);
        if (bm == null) {
            bm = HttpHelper.downloadBitmap(url);
        }
        return bm;
    }

    public static String getIconCacheDir() {

        if (isExternalStorageMounted()) {
            // Returns null when external storage is not mounted; loadCachedIcon and saveBitmap
            // both check for that.
            return Environment.getExternalStorageDirectory().toString() + "/sina/mps/icon/";
        }
        return null;
    }

    public static String getLocale(Context context) {
        String locale = context.getResources().getConfiguration().locale.toString().toLowerCase();
        // Any English locale collapses to "en"; others keep their full lowercased form, such as
        // "zh_cn".
        if (!TextUtils.isEmpty(locale) && locale.startsWith("en"))
            return "en";
        return locale;
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceToken = telephonymanager.getDeviceId();
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String wlanMac = wm.getConnectionInfo().getMacAddress();
            StringBuilder deviceInfo = new StringBuilder();
            // Joins the device id, Wi-Fi MAC, manufacturer and model with underscores before
            // hashing through Md5.md5Short. Any exception, such as a refused permission, leaves
            // the result null.
            deviceInfo.append(deviceToken).append("_").append(wlanMac).append("_").append(Build.MANUFACTURER).append("_").append(Build.MODEL);

            Logger.debug("deviceInfo:" + deviceInfo.toString());

            deviceId = Md5.md5Short(deviceInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String sanitizeFileName(String imageUrl) {
        if (imageUrl == null || "".equals(imageUrl.trim())) {
            return null;
        }

        return imageUrl.replace('/', '_').replace(':', '_');
    }

    /**
     * At the call site T is inferred as RuntimeException and the cast is erased, so the original
     * checked exception is thrown unchanged without being declared. The return type only lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
