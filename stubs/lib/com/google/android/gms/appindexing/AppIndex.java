// Stand-in for Google Play services' AppIndex (app indexing): only the API name the app builds
// its GoogleApiClient with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();

    private AppIndex() {
    }
}
