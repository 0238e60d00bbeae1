/*
 * Tests embedded and external pool images: file names and URLs, generated ids, media type support,
 * locale matching, Base64 decoding, copy constructors and toString. Embedded images carry their
 * bytes as Base64 text, while external ones name a file.
 */
package internal.osp.common.imagepool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.uri.GenericURI;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class ImageTest
{
    private static final byte[] RAW = {(byte)0xfb, (byte)0xff, (byte)0xbf, 0x00, 0x7f};

    /**
     * Builds an embedded image with fixed label and alternative text.
     */
    private static ImageEmbedded embedded(String id, String locale, MediaType type, String encoded)
    {
        return new ImageEmbedded(id, "Logo", "Our logo", locale, type, encoded);
    }

    @Test
    void embeddedImageServedFromPool() throws Exception
    {
        ImageEmbedded image = embedded("logo", "en#fr", MediaType.IMAGE_PNG, Base64.getEncoder().encodeToString(RAW));
        // An embedded image's file name is its id plus the extension for its media type, and its
        // URL appends that name to the pool base.
        assertEquals("logo.png", image.getFileName());
        assertEquals("https://cdn.example/pool/logo.png", image.getUrl(new GenericURI("https://cdn.example/pool")).toString());
        assertArrayEquals(RAW, image.getRawImage());
    }

    @Test
    void idsAndFileNames()
    {
        // A null or empty id is replaced with a generated, non-blank id, and two such images get
        // different ids.
        String a = embedded(null, null, MediaType.IMAGE_GIF, "").getId();
        String b = embedded("", null, MediaType.IMAGE_GIF, "").getId();
        assertFalse(a.isBlank() || b.isBlank());
        assertNotEquals(a, b);
        // An external image keeps the file name it was given, even where it differs from the jpg
        // that getFileExtension gives for JPEG.
        assertEquals("photo.jpeg",
            new ImageExternal("x", null, null, null, MediaType.IMAGE_JPEG, "photo.jpeg").getFileName());
    }

    @Test
    void mediaTypes()
    {
        assertEquals("gif", Image.getFileExtension(MediaType.IMAGE_GIF));
        assertEquals("png", Image.getFileExtension(MediaType.IMAGE_PNG));
        assertEquals("jpg", Image.getFileExtension(MediaType.IMAGE_JPEG));
        ImageEmbedded none = embedded("n", null, null, "");
        // With no media type the image falls back to UNSUPPORTED and an empty extension.
        assertEquals(MediaType.UNSUPPORTED, none.getMediaType());
        assertEquals("", none.getFileExtension());
        for (MediaType type : MediaType.values())
        {
            // A type counts as supported exactly when its text starts with image/, whether passed
            // as the constant or as its text.
            boolean image = type.toString().startsWith("image/");
            assertEquals(image, Image.isSupported(type), type.name());
            assertEquals(image, Image.isSupported(type.toString()), type.name());
        }
        assertFalse(Image.isSupported((String)null));
    }

    @Test
    void locales()
    {
        ImageEmbedded image = embedded("l", "en#fr", MediaType.IMAGE_PNG, "");
        assertEquals("en#fr", image.getLocale());
        assertFalse(image.supportsAllLocales());
        // Locales are joined with #; fr_CA matches fr only when the exact-match flag is false.
        assertTrue(image.supportsLocale("fr_CA", false));
        assertFalse(image.supportsLocale("fr_CA", true));
        assertFalse(image.supportsLocale("de", false));
        ImageEmbedded all = embedded("a", null, MediaType.IMAGE_PNG, "");
        // A null locale means ALL_LOCALES, which accepts any locale even when an exact match is
        // asked for.
        assertEquals(Image.ALL_LOCALES, all.getLocale());
        assertTrue(all.supportsAllLocales());
        assertTrue(all.supportsLocale("de_AT", true));
    }

    @Test
    void rawImageDecoding() throws Exception
    {
        // URL-safe Base64 without padding decodes to the same bytes as the standard form, while
        // text with other characters throws.
        String urlSafe = Base64.getUrlEncoder().withoutPadding().encodeToString(RAW);
        assertArrayEquals(RAW, embedded("u", null, MediaType.IMAGE_PNG, urlSafe).getRawImage());
        assertThrows(Exception.class, () -> embedded("g", null, MediaType.IMAGE_PNG, "not*base64!").getRawImage());
    }

    @Test
    void copiesAndToString()
    {
        // 60 zero bytes encode to 80 Base64 characters, so toString, which shows only the first
        // 20, cannot contain the whole text.
        String encoded = Base64.getEncoder().encodeToString(new byte[60]);
        ImageEmbedded e = embedded("e", "en#fr", MediaType.IMAGE_PNG, encoded);
        ImageEmbedded eCopy = new ImageEmbedded(e);
        assertEquals(e.toString(), eCopy.toString());
        assertEquals(encoded, eCopy.getEncodedImage());
        assertTrue(e.toString().contains("Image: " + encoded.substring(0, 20)));
        assertFalse(e.toString().contains(encoded));

        ImageExternal x = new ImageExternal("x", "Label", "Alt", "en#fr", MediaType.IMAGE_GIF, "x-file.gif");
        // Each locale gets its own line under Locale(s), split at the #.
        String expected = "ImageExternal\n  Identifier: x\n  Label: Label\n  Alternative text: Alt\n"
            + "  Locale(s):\n    en\n    fr\n  Media type: image/gif\n  Filename: x-file.gif\n";
        assertEquals(expected, x.toString());
        assertEquals(expected, new ImageExternal(x).toString());
    }
}
