/*
 * Content URI naming the secret component names table under this package's settings authority.
 */
package com.prinedex.reginapro;

import android.net.Uri;

public final class SecretNamesUri {
    public final static Uri SECRET_COMPONENT_NAMES_URI = Uri.parse("content://com.prinedex.reginapro.settings/secret_component_names");
}
