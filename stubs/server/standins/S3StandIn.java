// Stand-in for Amazon S3 (the app's cloud file store): the served org.gaul:s3proxy over an
// in-memory jclouds "transient" blob store, with the app's bucket "spacemanager" made at start.
// It is not the real service: nothing is kept after the JVM ends and no request is authorised.
package standins;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

import java.net.URI;

class S3StandIn {
    static final String BUCKET = "spacemanager";

    /** Starts s3proxy on 127.0.0.1:port and returns its endpoint, e.g. http://127.0.0.1:PORT. */
    static String start(int port) throws Exception {
        BlobStore blobStore = ContextBuilder.newBuilder("transient")
                .credentials("identity", "credential")
                .build(BlobStoreContext.class).getBlobStore();
        blobStore.createContainerInLocation(null, BUCKET);
        String endpoint = "http://127.0.0.1:" + port;
        S3Proxy proxy = S3Proxy.builder()
                .blobStore(blobStore)
                .endpoint(URI.create(endpoint))
                .awsAuthentication(AuthenticationType.NONE, null, null)
                // Cognito credentials add x-amz-security-token, which s3proxy refuses otherwise
                .ignoreUnknownHeaders(true)
                .build();
        proxy.start();
        while (!"STARTED".equals(proxy.getState()))
            Thread.sleep(20);
        return endpoint;
    }
}
