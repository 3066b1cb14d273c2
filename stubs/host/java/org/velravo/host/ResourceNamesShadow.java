// Stands in for the host's resource-name lookup: Android's Resources.getIdentifier takes a name
// written "@type/entry" (the Glimpse cards look their bundled drawables up as "@drawable/<name>");
// Robolectric's port of that lookup does not skip the '@'. Registered in robolectric.properties.
package org.velravo.host;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(Resources.class)
public class ResourceNamesShadow extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        return reflector(ResourcesReflector.class, resources)
                .getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
