/*
 * Runs under Robolectric because the tests use Android's ContentValues. The first tests check that
 * buildQueryUrl appends the pairs after "?", joined by "&", with each value URL-encoded, and how
 * it handles null or empty bases and values. The last test pins toSignedUrl's MD5 hex output for
 * one phone number.
 */
package com.brarenex.clt.supplier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The query and signing rules every request of the app goes through. */
@RunWith(RobolectricTestRunner.class)
public class SupplierApiUrlsTest {

    @Test
    public void queryUrlJoinsPairsAndEncodesTheirValues() {
        ContentValues values = new ContentValues();
        values.put("keyword", "a b&c");
        String url = SupplierApiUrls.buildQueryUrl("http://h/p", values);
        assertEquals("http://h/p?keyword=a%20b%26c", url);

        // An int value is written as its decimal text, so 2 becomes page=2.
        values.put("page", 2);
        url = SupplierApiUrls.buildQueryUrl("http://h/p", values);
        // ContentValues gives no key order, so either order of the two pairs passes.
        assertTrue(url, url.equals("http://h/p?keyword=a%20b%26c&page=2")
                || url.equals("http://h/p?page=2&keyword=a%20b%26c"));
    }

    @Test
    public void queryUrlWithoutParamsOrHost() {
        assertEquals("http://h/p", SupplierApiUrls.buildQueryUrl("http://h/p", null));
        // Empty values still add the "?", while null values leave the base untouched.
        assertEquals("http://h/p?", SupplierApiUrls.buildQueryUrl("http://h/p", new ContentValues()));
        // An empty or null base yields an empty string, whatever the values are.
        assertEquals("", SupplierApiUrls.buildQueryUrl("", new ContentValues()));
        assertEquals("", SupplierApiUrls.buildQueryUrl(null, null));
    }

    @Test
    public void phoneSignatureIsMd5OfLettersWithCltAfterThirdCharacter() {
        // 13800138000 -> YAJXXYAJXXX -> YAJCLTXXYAJXXX -> md5
        assertEquals("a6db235ff6356ba81e0044bb0b8a2edb", SupplierApiUrls.toSignedUrl("13800138000"));
    }
}
