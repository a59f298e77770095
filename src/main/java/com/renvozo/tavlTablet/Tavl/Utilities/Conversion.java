package com.renvozo.tavlTablet.Tavl.Utilities;

import android.util.Base64;

import com.google.gson.Gson;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Text encodings used with the tracking server, and JSON to object mapping.
 */
public class Conversion {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // Standard Base64 with padding, on one line.
    public String EncodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public String DecodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), UTF8);
    }

    /**
     * The keyToken of the command URLs: URL-safe Base64 (no padding, one line) of the encoded
     * secret followed by ApplicationStatistics.passwordSalt.
     */
    public String getToken(String encodedSecret) {
        return Base64.encodeToString((encodedSecret + ApplicationStatistics.passwordSalt).getBytes(UTF8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public Object getObjectFromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
