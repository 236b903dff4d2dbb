// Stand-in for the Microsoft Face client: the Face service can't be had here, so detect refuses.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;

import java.io.IOException;
import java.io.InputStream;

public class FaceServiceRestClient implements FaceServiceClient {
    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
    }

    @Override
    public Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks,
                         FaceAttributeType[] returnFaceAttributes) throws IOException {
        throw new IOException("The Face service is not available here");
    }
}
