// Stand-in for the Microsoft Face client (the service is not reachable here): contract class with the fields the app reads or sets.
package com.microsoft.projectoxford.face.contract;

public class FaceRectangle {
    public int left;
    public int top;
    public int width;
    public int height;
}
