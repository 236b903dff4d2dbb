// Stand-in for the Microsoft Face client (the service is not reachable here): contract class with the fields the app reads or sets.
package com.microsoft.projectoxford.face.contract;

import java.util.UUID;

public class Face {
    public UUID faceId;
    public FaceRectangle faceRectangle;
    public FaceLandmarks faceLandmarks;
    public FaceAttribute faceAttributes;
}
