// Stands in for the host's charset names: Android takes "UTF_8" (as the app's
// EntityUtils.toString(entity, "UTF_8") calls pass it); the desktop JVM needs this provider for it.
package org.velravo.host;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

public class AndroidCharsetNames extends CharsetProvider {

    @Override
    public Charset charsetForName(String charsetName) {
        return "UTF_8".equalsIgnoreCase(charsetName) ? StandardCharsets.UTF_8 : null;
    }

    @Override
    public Iterator<Charset> charsets() {
        return Collections.singleton(StandardCharsets.UTF_8).iterator();
    }
}
