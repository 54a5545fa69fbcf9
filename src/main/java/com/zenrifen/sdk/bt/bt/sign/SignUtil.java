/*
 * Flattens map-shaped responses into a canonical string and signs or verifies text with a named
 * JCA algorithm from the "BC" provider, using unwrapped Base64 for signatures. The object form of
 * verify flattens the map with getSortObjectToString and passes the text to the string form, so
 * signer and verifier must flatten fields the same way. Because lookups name "BC" explicitly, a
 * provider must be registered under that name; Sm2Util's static block installs one. The remaining
 * helpers decode Base64 into text or bitmaps.
 */
package com.zenrifen.sdk.bt.bt.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

  private static final String INPUT_CHARSET = "UTF-8";

  public static final String SHA256WITHRSA = "SHA256withRSA";

  public static final String SHA512WITHECDSA = "SHA512withECDSA";

  /**
   * 验证签名的公共类
   */
  public static boolean verify(Object result, String sign, PublicKey sm2PublicKey, String SIGALG) {
    return verify(getSortObjectToString(result), sign, sm2PublicKey, SIGALG);
  }

  /**
   * 对返回对象按键排序，拼接生成签名字符串（跳过sign、startRow、endRow及空值）
   */
  public static String getSortObjectToString(Object result) {
    Map response = null;
    if (result instanceof Map) {
      response = (Map) result;
    }
    // Copying into a TreeMap walks the keys in natural String order. For example, {b=2, a=1}
    // always yields "12", whatever order the source map iterates in.
    TreeMap<String, Object> params = new TreeMap<>();
    params.putAll(response);
    StringBuffer sb = new StringBuffer();
    Iterator<String> it = params.navigableKeySet().iterator();
    while (it.hasNext()) {
      String key = it.next();
      if ("sign".equals(key)) {
        continue;
      }
      if ("startRow".equals(key) || "endRow".equals(key)) {
        continue;
      }

      // Only values are appended, with no keys or separators. So {a="1", b="23"} and {a="12",
      // b="3"} both give "123".
      Object value = params.get(key);
      if (value == null) {
        continue;
      }
      // 如果是列表，逐项拼接
      if (value instanceof List<?>) {
        // List entries keep their list order and null entries are dropped. Maps inside a list are
        // flattened recursively by the same rules, but a map that is a direct value is appended
        // through its toString.
        for (int i = 0; i < ((List<?>) value).size(); i++) {
          Object lv = ((List<?>) value).get(i);
          if (lv == null) {
            continue;
          }
          if (lv instanceof Map) {
            sb.append(getSortObjectToString(lv));
          } else {
            sb.append(String.valueOf(lv));
          }
        }
      } else {
        sb.append(String.valueOf(value));
      }
    }
    return sb.toString();
  }

  /**
   * An empty or null charset falls back to the platform default; an unknown charset becomes a
   * RuntimeException.
   */
  private static byte[] getContentBytes(String content, String charset) {
    if (charset == null || "".equals(charset)) {
      return content.getBytes();
    }
    try {
      return content.getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(
          "MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
    }
  }

  /**
   * 加签
   *
   * @param content 加签内容
   * @param privateKey 密钥
   * @return Base64编码的签名
   * @throws Exception
   */
  public static String sign(String content, String uniqueKey, PrivateKey privateKey, String SIGALG)
      throws Exception {
    // The UTF-8 bytes of content are signed, and NO_WRAP keeps the Base64 result on one line with
    // no trailing newline.
    Signature signature = Signature.getInstance(SIGALG, "BC");
    signature.initSign(privateKey);
    signature.update(content.getBytes(StandardCharsets.UTF_8));
    byte[] signed = signature.sign();
    return new String(Base64.encode(signed, Base64.NO_WRAP));
  }

  /**
   * bytes[] to hexString
   */
  private static String bytesToHexString(byte[] bytes) {
    // Each byte gives two lowercase hex digits after "0x", so {0x0A, (byte) 0xFF} gives "0x0aff".
    // The mask after the shift stops negative bytes from sign-extending. Null or empty input
    // returns null.
    StringBuilder sb = new StringBuilder("0x");
    if (bytes == null || bytes.length <= 0) {
      return null;
    }

    for (byte aByte : bytes) {
      sb.append(Character.forDigit((aByte >>> 4) & 0x0F, 16));
      sb.append(Character.forDigit(aByte & 0x0F, 16));
    }

    return sb.toString();
  }

  /**
   * @param content 需要验签字符串
   * @param signStr 签名值
   * @param publicKey 密钥
   */
  public static boolean verify(
      String content, String signStr, PublicKey publicKey, String SIGALG) {
    // Any failure is reported as false instead of being thrown, so callers cannot tell a bad
    // signature from a setup error. Such failures include an unknown algorithm or provider, an
    // unsuitable key or malformed Base64.
    try {
      Signature signature = Signature.getInstance(SIGALG, "BC");
      signature.initVerify(publicKey);
      signature.update(content.getBytes(StandardCharsets.UTF_8));
      boolean flag = signature.verify(Base64.decode(signStr, 0));
      if (!flag) return false;
    } catch (Exception ex) {
      return false;
    }

    return true;
  }

  /**
   * Signs a fixed string with SHA512withECDSA and discards the result, which only exercises the
   * signing path.
   */
  public static void main(String[] args) throws Exception {
    String json = "doorEditVO";
    PrivateKey privateKeyObj = SM2Utils.createPrivateKey(SM2Utils.generateSmKey()[1]);
    SignUtil.sign(json, "", privateKeyObj, SignUtil.SHA512WITHECDSA);
  }

  /**
   * The decoded bytes are turned into text with the platform default charset, not with UTF-8.
   */
  public static String decodeToString(String str) {
    return new String(Base64.decode(str.getBytes(StandardCharsets.UTF_8), 0));
  }

  public static String decodeToString(byte[] str) {
    return new String(Base64.decode(str, 0));
  }

  /**
   * base64格式转bitmap
   */
  public static Bitmap base64ToBitmap(String photo) {
    // Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
    // null when the bytes are not a decodable image.
    byte[] bitmapArray = Base64.decode(photo, Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
  }
}
