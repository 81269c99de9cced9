// Stand-in for Firebase Dynamic Links' link builder: no shortening service here, so the "short"
// link is <prefix>/?link=<encoded long link>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forResult(new ShortDynamicLink(Uri.parse(domainUriPrefix).buildUpon()
                    .path("/").appendQueryParameter("link", link.toString()).build()));
        }
    }
}
