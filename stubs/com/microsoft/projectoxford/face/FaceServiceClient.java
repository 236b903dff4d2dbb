// Stand-in for the Microsoft Face client: the client interface, with the attributes the app asks for.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;

import java.io.IOException;
import java.io.InputStream;

public interface FaceServiceClient {
    enum FaceAttributeType { Age, Gender, Smile, Glasses, FacialHair }

    Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks,
                  FaceAttributeType[] returnFaceAttributes) throws IOException;
}
